/*
 * Tests LocalVideoActivity's casting path. Multi-select picking of two videos must cast the first
 * on play and the second on tap. Play without a device, or without a picked video, must only show
 * a toast and send nothing. A video picked through the media documents provider must be resolved
 * to its file path through a stub media store. start grants permissions, binds the UPnP service
 * and builds the activity, and tearDown releases the binding.
 */
package com.taotao.tools.smartprojector.ui.fragment.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import tvstandin.FakeTv;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoFragmentTest {
    @After
    public void tearDown() {
        CastFixture.release();
    }

    /**
     * Keeps the order every test needs: permissions, then the binding, then the activity build.
     */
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
        Intent picker = CastFixture.tapSelect(activity);
        assertEquals("video/*", picker.getType());
        // The video picker must allow multiple selection; without it only one file could come
        // back.
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File[] files = CastFixture.pick(activity, picker, "a.mp4", "b.mp4");

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getChildCount());
        // Only the first picked item starts out selected.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());
        activity.findViewById(R.id.tv_play).performClick();
        // The first video is cast as serverUrl plus its absolute path and must reach PLAYING.
        CastFixture.await(() -> (MainActivity.serverUrl + files[0]).equals(tv.getUri()) && "PLAYING".equals(tv.getState()));
        // The metadata must mark the item as a UPnP video item.
        assertTrue(tv.getMetadata().contains("object.item.videoItem"));
        grid.getChildAt(1).performClick();
        CastFixture.await(() -> (MainActivity.serverUrl + files[1]).equals(tv.getUri()) && "PLAYING".equals(tv.getState()));

        // Reuses the shared checks for pause, stop and volume on the second video now playing.
        CastFixture.pauseStopAndVolume(tv, activity.findViewById(R.id.tv_pause), activity.findViewById(R.id.tv_stop),
                activity.findViewById(R.id.tv_increase), activity.findViewById(R.id.tv_decrease));
    }

    @Test
    public void playWithoutDeviceOrVideoOnlyTells() throws Exception {
        LocalVideoActivity activity = start();
        activity.findViewById(R.id.tv_play).performClick();
        assertEquals(activity.getString(R.string.connect_first_tip), ShadowToast.getTextOfLatestToast());
        FakeTv tv = CastFixture.connect();
        // Recorded right after connecting, so the final assert proves the second play sent no new
        // URI to the TV.
        String uri = tv.getUri();
        activity.findViewById(R.id.tv_play).performClick();
        assertEquals(activity.getString(R.string.select_video_first), ShadowToast.getTextOfLatestToast());
        assertEquals(uri, tv.getUri());
    }

    @Test
    public void castsAVideoPickedFromTheMediaDocumentsProvider() throws Exception {
        // Registers the stub under the "media" authority, the MediaStore authority, before the
        // activity exists, so media queries made while resolving the pick reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        LocalVideoActivity activity = start();
        FakeTv tv = CastFixture.connect();
        Intent picker = CastFixture.tapSelect(activity);
        // A document URI whose encoded id is video:41. The app must turn it into a media-store
        // lookup for row 41 and use that row's DATA path.
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/video%3A41");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_play).performClick();
        // The cast URI must be serverUrl followed by the path the stub returned, proving the DATA
        // column was used.
        CastFixture.await(() -> (MainActivity.serverUrl + MediaStoreProvider.PATH).equals(tv.getUri()) && "PLAYING".equals(tv.getState()));
    }

    /** The host's media store: its files table holds row 41 with its file path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The file path the stub returns for row 41. It never has to exist, because the test
         * checks only the URI sent to the TV.
         */
        static final String PATH = "/storage/emulated/0/Movies/clip.mp4";

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (uri.equals(MediaStore.Files.getContentUri("external", 41))) {
                cursor.addRow(new Object[]{PATH});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created successfully.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
