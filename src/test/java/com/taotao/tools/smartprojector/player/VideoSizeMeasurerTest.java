/*
 * Sets VideoSizeMeasurer's video size, aspect mode and rotation, measures it with the same spec
 * mode on both sides and reads the result back as WxH. It is built with a null argument, so only
 * its measuring is exercised.
 */
package com.taotao.tools.smartprojector.player;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoSizeMeasurerTest {
    private static String measure(int mode, int rotation, int w, int h, int specMode, int vw, int vh) {
        VideoSizeMeasurer m = new VideoSizeMeasurer(null);
        m.setVideoSize(vw, vh);
        m.setAspectMode(mode);
        m.setVideoRotation(rotation);
        m.measure(makeMeasureSpec(w, specMode), makeMeasureSpec(h, specMode));
        return m.getMeasuredWidth() + "x" + m.getMeasuredHeight();
    }

    @Test
    public void modes() {
        // Mode 0 fits 640x480 (4:3) into 1920x1080, where height limits: 1080*4/3 = 1440. Mode 1
        // fills instead, so width limits: 1920*3/4 = 1440.
        assertEquals("1440x1080", measure(0, 0, 1920, 1080, AT_MOST, 640, 480));
        assertEquals("1920x1440", measure(1, 0, 1920, 1080, AT_MOST, 640, 480));
        // Mode 4 takes the whole available size and ignores aspect; mode 2 keeps the video's own
        // 640x480.
        assertEquals("1920x1080", measure(4, 0, 1920, 1080, AT_MOST, 640, 480));
        assertEquals("640x480", measure(2, 0, 1920, 1080, AT_MOST, 640, 480));
        // In a portrait 1080x1920 space, width limits: 1080*3/4 = 810.
        assertEquals("1080x810", measure(0, 0, 1080, 1920, AT_MOST, 640, 480));
        // Rotation 90 treats the video as 480x640, so it fits as 1080 wide by 1440 tall and the
        // measured size comes back with its sides swapped, 1440x1080.
        assertEquals("1440x1080", measure(0, 90, 1080, 1920, AT_MOST, 640, 480));
        // With EXACTLY 1000x1000 and a 16:9 video, the result is 1000*16/9 = 1777 (truncated) by
        // 1000, wider than the spec.
        assertEquals("1777x1000", measure(0, 0, 1000, 1000, EXACTLY, 1600, 900));
    }

    @Test
    public void oneExactSideKeepsItsSizeAndMatchParentTakesTheSpecSizes() {
        VideoSizeMeasurer m = new VideoSizeMeasurer(null);
        m.setVideoSize(640, 480);
        // One EXACTLY side keeps its size and the other follows the aspect: 800 wide gives 800*3/4
        // = 600, and 600 high gives 600*4/3 = 800.
        m.measure(makeMeasureSpec(800, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        assertEquals("800x600", m.getMeasuredWidth() + "x" + m.getMeasuredHeight());
        m.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(600, EXACTLY));
        assertEquals("800x600", m.getMeasuredWidth() + "x" + m.getMeasuredHeight());
        // Mode 3 takes the spec sizes as given, 1920x1080, whatever the aspect.
        m.setAspectMode(3);
        m.measure(makeMeasureSpec(1920, EXACTLY), makeMeasureSpec(1080, AT_MOST));
        assertEquals("1920x1080", m.getMeasuredWidth() + "x" + m.getMeasuredHeight());
    }
}
