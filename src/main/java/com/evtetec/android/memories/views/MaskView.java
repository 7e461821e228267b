package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.evtetec.android.memories.R;

/**
 * View holding a mask rectangle. When drawing, the canvas is clipped to
 * everything outside the mask (clip out instead of normal clipping).
 */
public class MaskView extends View {

    /**
     * setMask copies the rectangle, so later changes to the caller's RectF have no effect here.
     */
    private RectF mMask;
    
    Bitmap mTile;
    

    public MaskView(Context context) {
        super(context);
        _init();
    }

    public MaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        _init();
    }
    
    void _init() {
        mTile = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.blue_texture_bg);
    }

    
    /**
     * Sets the new mask
     * 
     * @param mask the new mask to use. 
     */
    public void setMask(RectF mask) {
        mMask = new RectF(mask);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mMask != null) {
            canvas.save();
            // DIFFERENCE removes the mask rectangle from the clip, so only drawing outside it
            // would show.
            canvas.clipRect(mMask, Region.Op.DIFFERENCE);
            Paint tilePaint = new Paint();
            tilePaint.setShader(new BitmapShader(mTile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawPaint(tilePaint);
            canvas.restore();
        }
    }
}
