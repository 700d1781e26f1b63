/*
 * Adds no behaviour to SwipeRefreshLayout; the two constructors let it be built in code or
 * inflated from XML, where the attribute set arrives.
 */
package com.taotao.tools.smartprojector.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh layout of RefreshRecyclerView (layout_refresh_recycleview).
 */
public class AutoSwipeRefreshLayout extends SwipeRefreshLayout {

    public AutoSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
