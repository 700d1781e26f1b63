package com.taotao.tools.smartprojector.util;

import android.net.Uri;

public class FileNameUtil {

    /**
     * The last segment of the URL's path, or "" when the path has none. The content disposition
     * and MIME type are not consulted.
     */
    public static String getFileName(String url, String contentDisposition, String mimeType) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
