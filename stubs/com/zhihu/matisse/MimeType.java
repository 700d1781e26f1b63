// Stand-in for Matisse's MimeType (com.zhihu.matisse): the kinds of media a pick may return,
// each carrying its mime family.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Matisse's own enum has more kinds, such as GIF and WEBP, along with their file extensions.
 */
public enum MimeType {
    JPEG("image"),
    PNG("image"),
    MPEG("video"),
    MP4("video");

    private final String family;

    MimeType(String family) {
        this.family = family;
    }

    /**
     * "image" or "video".
     */
    public String getFamily() {
        return family;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4);
    }
}
