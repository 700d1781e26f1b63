// Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine), the thumbnail loader its own
// screen would call; the system picker draws its own thumbnails, so nothing here is called.
package com.zhihu.matisse.engine;

/**
 * Empty, unlike Matisse's interface, which declares the thumbnail and image load methods.
 */
public interface ImageEngine {
}
