/*
 * Shows picked media as tiles, each with a Glide-loaded thumbnail and a mark on the selected one,
 * and lets subclasses react to taps. setItems hands in the list. onBindViewHolder reads each
 * VideoUrlHolder's Uri and selected flag. A tap rewrites the selected flag of every item before it
 * calls onTileClick. The selection lives only in the VideoUrlHolder objects, so whoever owns the
 * list sees it too.
 */
package com.taotao.tools.smartprojector.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.ui.bean.VideoUrlHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked media shared by LocalVideoAdapter and LocalImageAdapter: one tile per
 * VideoUrlHolder with its thumbnail, the selected one marked. A tap selects that holder alone.
 */
public abstract class LocalMediaAdapter extends RecyclerView.Adapter<LocalMediaAdapter.TileHolder> {
    private final Context context;
    /**
     * Starts empty, so getItemCount gives 0 before setItems is called.
     */
    private List<VideoUrlHolder> items = new ArrayList<>();

    LocalMediaAdapter(Context context) {
        this.context = context;
    }

    void setItems(List<VideoUrlHolder> items) {
        // The list itself is kept, not copied: changes its owner makes show up on the next rebind,
        // and the tap handler writes the selection into these same objects.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Called after a tap has made holder the selected one.
     */
    abstract void onTileClick(VideoUrlHolder holder, View view);

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_local_media, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder tile, int position) {
        final VideoUrlHolder holder = items.get(position);
        Glide.with(context).load(holder.getUri()).into(tile.thumb);
        tile.selectedMark.setVisibility(holder.getSelected() ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind because recycled tiles move between positions; it
        // captures the holder of this position.
        tile.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (VideoUrlHolder item : items) {
                    // Compares by identity, so only the tapped holder ends up selected, even when
                    // two holders are equal by value.
                    item.setSelected(item == holder);
                }
                // Redraws every tile so the old mark disappears and the new one appears before the
                // subclass is told.
                notifyDataSetChanged();
                onTileClick(holder, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final View selectedMark;

        TileHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            selectedMark = itemView.findViewById(R.id.iv_selected);
        }
    }
}
