/*
 * Pairs a Uri, fixed at construction, with a selection flag that starts out false and can be
 * changed by the setter.
 */
package com.taotao.tools.smartprojector.ui.bean;

import android.net.Uri;

public class VideoUrlHolder {
    private boolean selected;
    private Uri uri;

    public VideoUrlHolder(Uri uri) {
        this.uri = uri;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Uri getUri() {
        return uri;
    }
}
