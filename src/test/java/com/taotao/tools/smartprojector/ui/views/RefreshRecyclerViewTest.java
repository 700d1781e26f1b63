/*
 * Tests RefreshRecyclerView with a 30-row single-column adapter. The swipe layout's refresh
 * callback must reach onRefresh, and scrolling to the bottom must fire onLoadMore. The footer row
 * must disappear from the item count while refreshing and come back afterwards. Counting calls in
 * a two-element array lets the anonymous listener change them.
 */
package com.taotao.tools.smartprojector.ui.views;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taotao.core.adapter.BaseRecyclerAdapter;
import com.taotao.tools.smartprojector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RefreshRecyclerViewTest {
    /**
     * A fixed 30 data rows, each at least 100 px tall, so the list is taller than the screen and
     * can be scrolled to a bottom. Binding does nothing, because only counts and scrolling matter.
     */
    static class Rows extends BaseRecyclerAdapter {
        public int getDataCount() {
            return 30;
        }

        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
            View row = new View(parent.getContext());
            row.setMinimumHeight(100);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void pullRefreshesBottomLoadsMoreFooterFollowsRefreshing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshRecyclerView view = new RefreshRecyclerView(activity);
        activity.setContentView(view);
        Rows rows = new Rows();
        view.setAdapter(rows);
        view.setGridLayoutManager(1);
        view.setFooterRefreshEnable(true);
        // calls[0] counts onRefresh and calls[1] counts onLoadMore.
        int[] calls = new int[2];
        view.setRefreshListener(new RefreshRecyclerView.RefreshListener() {
            public void onRefresh() {
                calls[0]++;
            }

            public void onLoadMore() {
                calls[1]++;
            }
        });
        // Lets the view lay out its children before the inner swipe layout and list are looked up.
        shadowOf(getMainLooper()).idle();
        SwipeRefreshLayout swipe = view.findViewById(R.id.layout_swiperefresh);
        RecyclerView list = view.findViewById(R.id.layout_recyclerview);
        // 30 data rows plus one footer row, since footer refresh is on and nothing is refreshing.
        assertEquals(31, rows.getItemCount());

        // what the layout does when its pull-down spinner has settled
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private on SwipeRefreshLayout, so reflection must open it before the
        // listener the view installed can be invoked directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The pull-down reaches onRefresh only; load-more is untouched.
        assertArrayEquals(new int[]{1, 0}, calls);

        // Scrolls far past the end. Reaching the bottom may fire onLoadMore more than once, hence
        // the greater-than-zero check, and must not trigger another refresh.
        list.scrollBy(0, 100000);
        assertEquals(1, calls[0]);
        assertTrue(calls[1] > 0);

        view.setRefreshing(true);
        assertTrue(swipe.isRefreshing());
        // While refreshing, the footer row is dropped: 30 items instead of 31. Clearing refreshing
        // restores it.
        assertEquals(30, rows.getItemCount());
        view.setRefreshing(false);
        assertFalse(swipe.isRefreshing());
        assertEquals(31, rows.getItemCount());
    }
}
