/*
 * Casts pictures from LocalPictureActivity to a fake TV. It grants storage permissions, binds and
 * connects the UPnP device, opens the image picker and picks two files. It then checks that the
 * grid shows both with the first selected, that play casts the first as an image item, that
 * tapping the second casts it and moves the selection marker, and that stop leaves the TV stopped.
 */
package com.taotao.tools.smartprojector.ui.fragment.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.ui.LocalPictureActivity;
import com.taotao.tools.smartprojector.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import tvstandin.FakeTv;

@RunWith(RobolectricTestRunner.class)
public class LocalImageFragmentTest {
    @After
    public void tearDown() {
        CastFixture.release();
    }

    @Test
    public void picksTwoPicturesAndCastsThem() throws Exception {
        // Granted before the activity is built, since a screen may check storage permission while
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CastFixture.bindUpnpService();
        LocalPictureActivity activity = Robolectric.buildActivity(LocalPictureActivity.class).setup().get();
        FakeTv tv = CastFixture.connect();
        Intent picker = CastFixture.tapSelect(activity);
        assertEquals("image/*", picker.getType());
        // pick creates and returns the files. Each is served at MainActivity.serverUrl followed by
        // its absolute path, which is the URI the TV must receive.
        File[] files = CastFixture.pick(activity, picker, "a.jpg", "b.png");

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getChildCount());
        // After picking, the first item carries the selected marker, so play has something to
        // cast.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        activity.findViewById(R.id.tv_play).performClick();
        // Casting runs off the test thread, so await polls until the TV reports this file's URI
        // and the PLAYING state.
        CastFixture.await(() -> (MainActivity.serverUrl + files[0]).equals(tv.getUri()) && "PLAYING".equals(tv.getState()));
        // The DIDL-Lite metadata sent with the URI must mark it as a UPnP image item.
        assertTrue(tv.getMetadata().contains("object.item.imageItem"));
        // Tapping a grid item casts it directly, with no separate play tap.
        grid.getChildAt(1).performClick();
        CastFixture.await(() -> (MainActivity.serverUrl + files[1]).equals(tv.getUri()) && "PLAYING".equals(tv.getState()));
        // Lets the posted adapter update run so the selected markers reflect the second pick.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());
        activity.findViewById(R.id.tv_stop).performClick();
        CastFixture.await(() -> "STOPPED".equals(tv.getState()));
    }
}
