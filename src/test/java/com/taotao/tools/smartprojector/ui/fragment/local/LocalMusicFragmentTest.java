package com.taotao.tools.smartprojector.ui.fragment.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.taotao.core.util.FastClickUtils;
import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.ui.ConnectActivity;
import com.taotao.tools.smartprojector.ui.LocalMusicActivity;
import com.taotao.tools.smartprojector.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import tvstandin.FakeTv;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicFragmentTest {
    @After
    public void tearDown() {
        CastFixture.release();
    }

    @Test
    public void picksOneAudioAndCastsItAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the mirror's unlock is due, the music's is not: music casts
        app.getSharedPreferences("online_config", 0).edit().putBoolean("online_config_loaded", true)
                .putString("mirror_reward", "1").putString("local_reward_music", "0").putString("comment", "0").commit();
        CastFixture.bindUpnpService();
        ActivityController<LocalMusicActivity> controller = Robolectric.buildActivity(LocalMusicActivity.class).setup();
        LocalMusicActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.tv_title_message);
        assertTrue(status.getText().toString().contains("尚未"));
        activity.findViewById(R.id.iv_search).performClick();
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConnectActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(33, search.requestCode);
        FakeTv tv = CastFixture.connect();
        controller.pause().resume();
        assertTrue(status.getText().toString().contains("客厅电视"));

        Field lastClick = FastClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        activity.findViewById(R.id.btn_select).performClick();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        File file = new File(activity.getCacheDir(), "song.mp3");
        Files.write(file.toPath(), new byte[]{1});
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        CastFixture.await(() -> (MainActivity.serverUrl + file).equals(tv.getUri()) && "PLAYING".equals(tv.getState()));
        assertTrue(tv.getMetadata().contains("object.item.audioItem"));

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
}
