/*
 * Checks that FileNameUtil.getFileName returns a URL's last path segment without its query, and an
 * empty string when the path ends in a slash.
 */
package com.taotao.tools.smartprojector.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileNameUtilTest {
    @Test
    public void lastPathSegmentOrEmpty() {
        assertEquals("movie.mp4", FileNameUtil.getFileName("http://h.cn/v/movie.mp4?t=1", "inline", "video/mp4"));
        assertEquals("", FileNameUtil.getFileName("http://h.cn/", null, null));
    }
}
