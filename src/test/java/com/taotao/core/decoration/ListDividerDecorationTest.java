/*
 * Lays out a two-row list with ListDividerDecoration and checks the space it leaves between the
 * rows.
 */
package com.taotao.core.decoration;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListDividerDecorationTest {
    @Test
    public void dividerUnderEachRow() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The 3 passed here is the gap, in pixels, that the assertions expect.
        list.addItemDecoration(new ListDividerDecoration(context, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(context);
                // Each row is 100 px tall, which fixes the positions asserted below.
                row.setMinimumHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 2;
            }
        });
        // Exact 500x500 specs leave room for both rows, so both are laid out as children.
        list.measure(makeMeasureSpec(500, EXACTLY), makeMeasureSpec(500, EXACTLY));
        list.layout(0, 0, 500, 500);
        assertEquals(100, list.getChildAt(0).getBottom());
        // The first row spans 0 to 100, and the decoration adds 3 px after it, so the second row
        // starts at 103.
        assertEquals(103, list.getChildAt(1).getTop());
    }
}
