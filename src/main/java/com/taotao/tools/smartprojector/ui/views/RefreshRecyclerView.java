/*
 * List view with pull-to-refresh, built from an inflated layout holding an AutoSwipeRefreshLayout
 * around a RecyclerView. A swipe is forwarded to RefreshListener.onRefresh, and scrolling that
 * reaches the bottom calls onLoadMore. Footer and refreshing state are passed on to the adapter
 * given to setAdapter, which must be set before setRefreshing is used.
 */
package com.taotao.tools.smartprojector.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taotao.core.adapter.BaseRecyclerAdapter;
import com.taotao.tools.smartprojector.R;

public class RefreshRecyclerView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private AutoSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private RefreshListener refreshListener;

    public RefreshRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_refresh_recycleview, this);
        swipeRefreshLayout = findViewById(R.id.layout_swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.layout_recyclerview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) being false means the list cannot move further down, so
                // it is at the bottom. onLoadMore can fire on each scroll event there, so the
                // listener has to tolerate repeats.
                boolean isBottom = !recyclerView.canScrollVertically(1);
                triggerLoadMore(isBottom);
            }
        });
    }

    private void triggerLoadMore(boolean isBottom) {
        if (isBottom && refreshListener!=null){
            refreshListener.onLoadMore();
        }
    }

    /**
     * Kept so footer and refreshing state can be forwarded to the same adapter the RecyclerView
     * shows.
     */
    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing until an adapter has been set.
     */
    public void setFooterRefreshEnable(boolean enable) {
        if (adapter != null) {
            adapter.setFooterEnable(enable);
        }
    }

    /**
     * Replaces any current layout manager with a grid of column columns.
     */
    public void setGridLayoutManager(int column) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, column);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }

    }

    /**
     * Updates the swipe spinner and the adapter together. setAdapter must have been called first,
     * since adapter is used without a null check.
     */
    public void setRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
        adapter.setRefreshing(isRefreshing);
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
