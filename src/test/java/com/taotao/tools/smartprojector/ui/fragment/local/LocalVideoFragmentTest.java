package com.taotao.tools.smartprojector.ui.fragment.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taotao.core.util.FastClickUtils;
import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.ui.LocalVideoActivity;
import com.taotao.tools.smartprojector.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import tvstandin.FakeTv;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoFragmentTest {
    @After
    public void tearDown() {
        CastFixture.release();
    }

    private static LocalVideoActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CastFixture.bindUpnpService();
        return Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
    }

    @Test
    public void picksTwoVideosAndCastsThem() throws Exception {
        LocalVideoActivity activity = start();
        FakeTv tv = CastFixture.connect();
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        activity.findViewById(R.id.btn_select).performClick();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("video/*", picker.intent.getType());
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File[] files = {new File(activity.getCacheDir(), "a.mp4"), new File(activity.getCacheDir(), "b.mp4")};
        for (File file : files) {
            Files.write(file.toPath(), new byte[]{1});
        }
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(files[0]));
        clip.addItem(new ClipData.Item(Uri.fromFile(files[1])));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getChildCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());
        activity.findViewById(R.id.tv_play).performClick();
        CastFixture.await(() -> (MainActivity.serverUrl + files[0]).equals(tv.getUri()) && "PLAYING".equals(tv.getState()));
        assertTrue(tv.getMetadata().contains("object.item.videoItem"));
        grid.getChildAt(1).performClick();
        CastFixture.await(() -> (MainActivity.serverUrl + files[1]).equals(tv.getUri()) && "PLAYING".equals(tv.getState()));

        activity.findViewById(R.id.tv_pause).performClick();
        CastFixture.await(() -> "PAUSED_PLAYBACK".equals(tv.getState()));
        activity.findViewById(R.id.tv_stop).performClick();
        CastFixture.await(() -> "STOPPED".equals(tv.getState()));
        int volume = tv.getVolume();
        activity.findViewById(R.id.tv_increase).performClick();
        CastFixture.await(() -> tv.getVolume() == volume + 1);
        activity.findViewById(R.id.tv_decrease).performClick();
        CastFixture.await(() -> tv.getVolume() == volume);
    }

    @Test
    public void playWithoutDeviceOrVideoOnlyTells() throws Exception {
        LocalVideoActivity activity = start();
        activity.findViewById(R.id.tv_play).performClick();
        assertEquals(activity.getString(R.string.connect_first_tip), ShadowToast.getTextOfLatestToast());
        FakeTv tv = CastFixture.connect();
        String uri = tv.getUri();
        activity.findViewById(R.id.tv_play).performClick();
        assertEquals(activity.getString(R.string.select_video_first), ShadowToast.getTextOfLatestToast());
        assertEquals(uri, tv.getUri());
    }
}
