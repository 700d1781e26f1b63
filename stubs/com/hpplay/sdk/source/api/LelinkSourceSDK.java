// Stand-in for the Lelink casting SDK (com.hpplay.sdk.source.api.LelinkSourceSDK): it knows no Lelink
// device, so browsing finds nothing; mirroring only keeps its state and reports it to the play listener
// on the caller's thread.
package com.hpplay.sdk.source.api;

public class LelinkSourceSDK {

    private static final LelinkSourceSDK instance = new LelinkSourceSDK();

    private ILelinkPlayerListener playListener;
    private boolean mirroring;

    public static LelinkSourceSDK getInstance() {
        return instance;
    }

    public void startBrowse() {
    }

    public void stopBrowse() {
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void startMirror() {
        mirroring = true;
        if (playListener != null) {
            playListener.onStart();
        }
    }

    public void stopPlay() {
        if (mirroring && playListener != null) {
            playListener.onStop();
        }
        mirroring = false;
    }
}
