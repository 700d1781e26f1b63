/*
 * Adds an optional loading footer after a subclass's data rows. The footer counts as one extra
 * item only while footerEnable is set and refreshing is clear. Both setters call
 * notifyDataSetChanged, so the item count and the view types are recomputed together. The view
 * type decides how each row is created and bound: footer rows get a centred text view built here,
 * and data rows go to the abstract hooks with their position unchanged.
 */
package com.taotao.core.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter with a "loading more" footer row after the data rows. The footer shows
 * while it is enabled and no refresh is running. Subclasses supply the data rows.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_DATA = 0;
    public static final int TYPE_FOOTER = 1;

    private boolean footerEnable;
    private boolean refreshing;

    /** Number of data rows. */
    public abstract int getDataCount();

    /** Creates the holder of a data row. */
    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent);

    /** Binds the data row at position. */
    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setFooterEnable(boolean enable) {
        footerEnable = enable;
        notifyDataSetChanged();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        notifyDataSetChanged();
    }

    /**
     * Footer visibility is worked out from both flags on every call rather than stored. For
     * example, enabling the footer during a refresh shows it as soon as setRefreshing(false) is
     * called.
     */
    private boolean isFooterShown() {
        return footerEnable && !refreshing;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (isFooterShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index getDataCount(). With 10 data rows it is position 10 of 11
        // items.
        if (isFooterShown() && position == getDataCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_DATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            footer.setText("加载中...");
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateDataViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is never bound, because its text is fixed when it is created.
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindDataViewHolder(holder, position);
        }
    }
}
