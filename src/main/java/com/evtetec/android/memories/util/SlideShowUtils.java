/*
 * Shared slideshow timing values; the display time and interpolator speed are both 2000.
 */
package com.evtetec.android.memories.util;

public class SlideShowUtils {
    public static final int SLIDESHOW_TIME = 2000;
    public static final int INTERPOLATOR_SPEED = 2000;
}
