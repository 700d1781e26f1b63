/*
 * Opens the Local tab of MainActivity and checks that the video, picture and music tiles each
 * start their own local-media activity. The assertions compare only the component class name of
 * each started intent.
 */
package com.taotao.tools.smartprojector.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.ui.LocalMusicActivity;
import com.taotao.tools.smartprojector.ui.LocalPictureActivity;
import com.taotao.tools.smartprojector.ui.LocalVideoActivity;
import com.taotao.tools.smartprojector.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalScreenFragmentTest {
    @After
    public void tearDown() {
        CastFixture.release();
    }

    @Test
    public void tilesOpenTheVideoPictureAndMusicScreens() {
        CastFixture.bindUpnpService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_local).performClick();
        // tiles[i] must start screens[i]; the two arrays are kept in the same order.
        int[] tiles = {R.id.local_video, R.id.local_picture, R.id.local_music};
        Class<?>[] screens = {LocalVideoActivity.class, LocalPictureActivity.class, LocalMusicActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
