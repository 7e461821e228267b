/*
 * Fits sizes to a 3:4 width-to-height shape built from whole units, so every result is an exact
 * multiple of 3 wide and 4 high, rounded down.
 */
package com.evtetec.android.memories.util;

import android.graphics.Point;

public class AspectRatioHelper {
    
    private static final int WIDTH_RATIO = 3;
    private static final int HEIGHT_RATIO = 4;
    
    /**
     * @param width
     * @param height
     * @return Point with point.X as the width and point.Y as the height. 
     */
    public static Point computeSize(int width, int height){
        Point p = new Point();
        
        // The full width is tried first: width 300 gives unit 100 and a 300x400 size. If that is
        // too tall for a height of 350, the unit is taken from the height instead: 350/4 floors to
        // 87, giving 261x348.
        int unit = (int)Math.floor((float)width / WIDTH_RATIO);
        int pheight = unit * HEIGHT_RATIO;
        int pwidth = unit * WIDTH_RATIO;
        
        if(pheight > height){
            unit = (int)Math.floor((float)height / HEIGHT_RATIO);
            pheight = unit * HEIGHT_RATIO;
            pwidth = unit * WIDTH_RATIO;
        }
        
        p.set(pwidth, pheight);
        
        return p;
    }
    
    /**
     * With widthIsHeight the input is treated as a height and only rounded down to a multiple of 4
     * (403 gives 400). Otherwise it is a width scaled to its 3:4 height (301 gives unit 100, so
     * 400).
     */
    public static int computeHeight(int width, boolean widthIsHeight){
        int retVal;
        if(widthIsHeight){
            int unit = (int)Math.floor((float)width / HEIGHT_RATIO);
            retVal = unit * HEIGHT_RATIO;
        }else{
            int unit = (int)Math.floor((float)width / WIDTH_RATIO);
            retVal = unit * HEIGHT_RATIO;
        }
        return retVal;
    }
    
    /**
     * Mirror of computeHeight. A height input yields its 3:4 width (403 gives unit 100, so 300),
     * and a width input is rounded down to a multiple of 3 (301 gives 300).
     */
    public static int computeWidth(int width, boolean widthIsHeight){
        int retVal;
        if(widthIsHeight){
            int unit = (int)Math.floor((float)width / HEIGHT_RATIO);
            retVal = unit * WIDTH_RATIO;
        }else{
            int unit = (int)Math.floor((float)width / WIDTH_RATIO);
            retVal = unit * WIDTH_RATIO;
        }
        return retVal;
    }
}
