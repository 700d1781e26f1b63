/*
 * Implements the picker's ImageEngine and declares no members of its own.
 */
package com.taotao.tools.smartprojector.util;

import com.zhihu.matisse.engine.ImageEngine;

public class ImageLoaderEngine implements ImageEngine {
    // Handed to the picker for thumbnails; the system picker draws its own, so nothing is called.
}
