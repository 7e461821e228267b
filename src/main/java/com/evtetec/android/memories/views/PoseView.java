/*
 * Positions a pose sticker inside a rectangle by fractional offsets read from a PoseObject,
 * optionally mirrored horizontally. The rectangle comes from setRect, which StickerLayer calls
 * with the child's layout bounds before asking for the matrix, or from the canvas clip bounds on
 * the first onDraw; getTransformMatrix needs one of these first.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.evtetec.android.memories.dataobjects.AssetObject;
import com.evtetec.android.memories.dataobjects.PoseObject;

public class PoseView extends StickerView{

    float xOffsetPercent, yOffsetPercent;
    Rect r;
    boolean mFirstDraw = true;

    public PoseView (Context context) {
        super(context);
    }

    public PoseView(Context context, AssetObject sticker, Object sticker_drawable, SceneView ParentEditor) {
        super(context, sticker, sticker_drawable, ParentEditor, (byte) 1);
        __init(sticker);
    }

    private void __init(AssetObject sticker) {
        mFitToWidth = false;
        if(sticker instanceof PoseObject) {
            PoseObject po = (PoseObject)sticker;
            xOffsetPercent = po.getXOffsetPercent();
            yOffsetPercent = po.getYOffsetPercent();
        }
    }

    public void setRect(Rect R) {
        r = R;
    }

    protected Matrix _matrix() {
        return getTransformMatrix();
    }

    /**
     * Places the sticker's center at the offset fraction of r: with r 600 wide, an x offset of
     * 0.25 and a center 50 past the first bounds point, x = 150 - 50 = 100, so the center lands at
     * 150.
     */
    public Matrix getTransformMatrix() {
        resetBounds();
        mTransform.reset();
        mTransform.mapPoints(mBounds);
        mTransform.mapPoints(mCenter);

        float nuX = xOffsetPercent;
        if (isFlipped) {
          nuX = 1-nuX;
        }

        float x,y;
        x = (r.width()  * nuX) - (mCenter[0] - mBounds[0]);
        y = (r.height() * yOffsetPercent) - (mCenter[1] - mBounds[1]);

        mTransform.postTranslate(x, y);

        resetBounds();
        mTransform.mapPoints(mBounds);
        mTransform.mapPoints(mCenter);

        // Pre-applied, so a point x in the sticker maps to mWidth - x before placement; bounds and
        // center were mapped earlier and describe the unflipped box.
        if (isFlipped) {
          mTransform.preTranslate(mWidth, 0);
          mTransform.preScale(-1, 1);
        }

        return mTransform;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mFirstDraw) {
            r = new Rect(canvas.getClipBounds());
            mFirstDraw = false;
        }
        super.onDraw(canvas);
    }

    /**
     * Reports every touch as handled and does nothing else.
     */
    public boolean doTouchEvent(MotionEvent event) {
        return true;
    }
}
