/*
 * Exercises LocalMusicActivity from the not-connected state. The search icon must start
 * ConnectActivity for result, and after connecting and resuming the title must show the device.
 * Picking an audio file must cast it immediately as an audio item, without a play tap. The shared
 * playback controls are then checked through CastFixture.pauseStopAndVolume. Online config is
 * seeded through SharedPreferences before the activity is built, so it is read at startup.
 */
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
        // Bound only after preferences and permissions are in place, since everything before the
        // activity build must be ready when it starts.
        CastFixture.bindUpnpService();
        ActivityController<LocalMusicActivity> controller = Robolectric.buildActivity(LocalMusicActivity.class).setup();
        LocalMusicActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.tv_title_message);
        // Before any device is connected, the title shows the not-connected message.
        assertTrue(status.getText().toString().contains("尚未"));
        activity.findViewById(R.id.iv_search).performClick();
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConnectActivity.class.getName(), search.intent.getComponent().getClassName());
        // The search icon must use request code 33 when it starts ConnectActivity for result.
        assertEquals(33, search.requestCode);
        FakeTv tv = CastFixture.connect();
        // The pause/resume cycle lets the activity re-read the connection state that
        // CastFixture.connect set, so the title switches to the device name.
        controller.pause().resume();
        assertTrue(status.getText().toString().contains("客厅电视"));

        Intent picker = CastFixture.tapSelect(activity);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The music picker is an ACTION_PICK on the external audio media URI, not a typed
        // GET_CONTENT like the video and picture pickers.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, picker.getData());
        File file = new File(activity.getCacheDir(), "song.mp3");
        Files.write(file.toPath(), new byte[]{1});
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        CastFixture.await(() -> (MainActivity.serverUrl + file).equals(tv.getUri()) && "PLAYING".equals(tv.getState()));
        assertTrue(tv.getMetadata().contains("object.item.audioItem"));

        // Drives the pause, stop and volume up and down buttons through the shared helper against
        // the same fake TV.
        CastFixture.pauseStopAndVolume(tv, activity.findViewById(R.id.tv_pause), activity.findViewById(R.id.tv_stop),
                activity.findViewById(R.id.tv_increase), activity.findViewById(R.id.tv_decrease));
    }
}
