/*
 * Uses the shared media grid for videos and passes each tap, after the selection has changed, to
 * an optional OnVideoClickListener.
 */
package com.taotao.tools.smartprojector.ui.adapter;

import android.content.Context;
import android.view.View;

import com.taotao.tools.smartprojector.ui.bean.VideoUrlHolder;

import java.util.List;

/**
 * The picked videos' grid in LocalVideoFragment.
 */
public class LocalVideoAdapter extends LocalMediaAdapter {
    private OnVideoClickListener listener;

    public LocalVideoAdapter(Context context) {
        super(context);
    }

    public void setData(List<VideoUrlHolder> videos) {
        // Passes the list straight through, so the caller's list is the one displayed.
        setItems(videos);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onTileClick(VideoUrlHolder holder, View view) {
        // With no listener the tap still moves the selection mark; only the notification is
        // skipped.
        if (listener != null) {
            listener.onVideoClick(holder, view);
        }
    }

    public interface OnVideoClickListener {
        void onVideoClick(VideoUrlHolder holder, View view);
    }
}
