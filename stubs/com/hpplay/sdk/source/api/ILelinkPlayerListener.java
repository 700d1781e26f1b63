// Stand-in for the Lelink casting SDK's play-state listener (com.hpplay.sdk.source.api): the two states
// the app shows, mirroring started and stopped.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {

    void onStart();

    void onStop();
}
