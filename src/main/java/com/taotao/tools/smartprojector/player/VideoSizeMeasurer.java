/*
 * Works out the on-screen size of a video view from the parent's MeasureSpecs. It uses the video's
 * pixel size, sample aspect ratio, rotation and an aspect mode. The setters only store values.
 * measure reads them, writes measuredWidth and measuredHeight, and the getters return the last
 * result, so callers set the video properties and mode first, then call measure, then read the
 * size. Mode 3 ignores the video shape entirely. The other modes keep the video's shape only when
 * both video dimensions are positive; otherwise the default sizes from the specs are kept.
 */
package com.taotao.tools.smartprojector.player;

import android.view.View;

import java.lang.ref.WeakReference;

public final class VideoSizeMeasurer {
    private WeakReference<View> viewRef;

    private int videoWidth;
    private int videoHeight;

    /**
     * Sample aspect ratio; it widens or narrows the pixel ratio only when both parts are positive,
     * and only in the modes that use the video's own ratio.
     */
    private int sarNum;
    private int sarDen;


    /**
     * Meanings are listed on setAspectMode; 0 (fit) is the default until that is called.
     */
    private int aspectMode = 0;

    /**
     * Only 90 and 270 have any effect; other values, including 180, measure as unrotated.
     */
    private int rotation;

    private int measuredWidth;
    private int measuredHeight;

    // Fixed display ratios for the 16:9 and 4:3 modes
    private static final float RATIO_16_9 = 16f / 9f;
    private static final float RATIO_4_3 = 4f / 3f;

    public VideoSizeMeasurer(View view) {
        viewRef = new WeakReference<View>(view);
    }


    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
    }

    public void setVideoRotation(int degree) {
        rotation = degree;
    }


    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a quarter turn the parent's width and height specs trade places, so the whole
        // calculation below runs against the swapped dimensions.
        if (rotation == 90 || rotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // Fallback result: the spec size for AT_MOST or EXACTLY, the video size for UNSPECIFIED.
        // This stands when the video size is still 0.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        // Fill mode: skip aspect ratio calculation, use full measure spec
        if (aspectMode != 3) {
            if (videoWidth > 0 && videoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
                int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

                // Aspect modes apply only when both dimensions are AT_MOST; the later branches
                // always follow the video's own ratio.
                if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                    float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                    float displayAspectRatio = 0;

                    // Calculate target aspect ratio based on mode
                    switch (aspectMode) {
                        case 4:
                            displayAspectRatio = RATIO_16_9;
                            // The fixed ratio is inverted to 9:16 for a quarter turn; mode 5 does
                            // the same, giving 3:4.
                            if (rotation == 90 || rotation == 270) {
                                displayAspectRatio = 1.0f / RATIO_16_9;
                            }
                            break;
                        case 5:
                            displayAspectRatio = RATIO_4_3;
                            if (rotation == 90 || rotation == 270) {
                                displayAspectRatio = 1.0f / RATIO_4_3;
                            }
                            break;
                        default:
                            // Example: 720x576 gives 1.25, and a sample ratio of 16:15 turns it
                            // into 1.25 * 16 / 15 = 1.333.
                            displayAspectRatio = videoWidth / (float) videoHeight;
                            if (sarNum > 0 && sarDen > 0) {
                                displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                            }
                            break;
                    }

                    // Example: a 1080x1920 spec has ratio 0.5625; a 1920x1080 video (1.778) is
                    // wider. Fit gives 1080x607, fill gives 3413x1920, and wrap gives min(1920,
                    // 1080) = 1080 wide by 607 high.
                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                    switch (aspectMode) {
                        case 4:
                        case 5:
                        case 0:
                            if (shouldBeWider) {
                                width = widthSpecSize;
                                height = (int) (width / displayAspectRatio);
                            } else {
                                height = heightSpecSize;
                                width = (int) (height * displayAspectRatio);
                            }
                            break;
                        case 1:
                            // Fill pins the opposite dimension to the spec, so the result
                            // overflows the parent along the other axis.
                            if (shouldBeWider) {
                                height = heightSpecSize;
                                width = (int) (height * displayAspectRatio);
                            } else {
                                width = widthSpecSize;
                                height = (int) (width / displayAspectRatio);
                            }
                            break;
                        default:
                            // Wrap also fits the spec but never grows past the video's own pixel
                            // size.
                            if (shouldBeWider) {
                                width = Math.min(videoWidth, widthSpecSize);
                                height = (int) (width / displayAspectRatio);
                            } else {
                                height = Math.min(videoHeight, heightSpecSize);
                                width = (int) (height * displayAspectRatio);
                            }
                            break;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                    width = widthSpecSize;
                    height = heightSpecSize;
                    // Integer cross-multiplication grows the short side to keep the video shape,
                    // so the result can exceed the exact spec. Example: spec 1000x1000 and video
                    // 1920x1080 give width 1920*1000/1080 = 1777.
                    if (videoWidth * height < videoHeight * width) {
                        height = videoHeight * width / videoWidth;
                    } else if (videoWidth * height > videoHeight * width) {
                        width = videoWidth * height / videoHeight;
                    }
                } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                    height = heightSpecSize;
                    width = videoWidth * height / videoHeight;
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                    width = widthSpecSize;
                    height = videoHeight * width / videoWidth;
                } else {
                    width = videoWidth;
                    height = videoHeight;

                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                        height = heightSpecSize;
                        width = height * videoWidth / videoHeight;
                    }
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                        width = widthSpecSize;
                        height = width * videoHeight / videoWidth;
                    }
                }
            }
        } else {
            // Mode 3 takes the spec sizes as they are, stretching the video to the parent.
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }

        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Sets the aspect ratio mode for measurement
     * @param mode 0 fit parent, 1 fill parent, 3 match parent, 4 16:9, 5 4:3, any other value wraps content
     */
    public void setAspectMode(int mode) {
        this.aspectMode = mode;
    }
}
