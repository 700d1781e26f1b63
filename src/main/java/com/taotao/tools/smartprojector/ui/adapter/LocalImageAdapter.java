/*
 * Picture grid adapter built on LocalMediaAdapter. setImages hands the list to setItems, and each
 * tile click from the base class goes to the image listener if one is set.
 */
package com.taotao.tools.smartprojector.ui.adapter;

import android.content.Context;
import android.view.View;

import com.taotao.tools.smartprojector.ui.bean.VideoUrlHolder;

import java.util.List;

/**
 * The picked pictures' grid in LocalImageFragment.
 */
public class LocalImageAdapter extends LocalMediaAdapter {
    private OnImageClickListener listener;

    public LocalImageAdapter(Context context) {
        super(context);
    }

    public void setImages(List<VideoUrlHolder> images) {
        setItems(images);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onTileClick(VideoUrlHolder holder, View view) {
        if (listener != null) {
            listener.onImageClick(holder, view);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(VideoUrlHolder holder, View view);
    }
}
