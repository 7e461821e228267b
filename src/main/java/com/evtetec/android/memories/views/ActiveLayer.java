/*
 * A touch overlay drawn over a SceneView that shows the selected sticker's boundary and menu icon
 * and routes gestures. It maps screen touches into the scene's zoomed, centred space to find the
 * sticker under a finger. A short tap selects that sticker, or clears the selection through the
 * SceneView. Taps on the icon go to the sticker's icon action, and drags go to the current
 * sticker. The translation is computed on the first draw, so the SceneView must be set and laid
 * out before then.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

public class ActiveLayer extends View {

    /**
     * Distance in pixels from the press point beyond which a gesture stops counting as a tap.
     */
    private static final float CLICK_TOLERANCE = 15f;
    /**
     * True while the press began on the current sticker's icon and has stayed on it; the up event
     * then clicks the icon.
     */
    private boolean mIconActive = false;
    private boolean mMovedOutSideOfIconBounds = false;
    /**
     * Makes onDraw compute the translation only once, so later changes of size or zoom are not
     * picked up.
     */
    boolean firstDraw = true;
    Paint dp = new Paint();
    private SceneView mSceneView;
    private StickerView mCurrent;
    private float mDownX;
    private float mDownY;
    /**
     * Sticker under the finger at press time, other than the current one; cleared once the gesture
     * stops being a tap.
     */
    StickerView mTouchedInteractive;
    /**
     * True from a press until the finger moves past CLICK_TOLERANCE or a second pointer appears.
     */
    private boolean mClickTestInitiated;
    /**
     * Offsets that centre the zoomed scene in this view, shared by drawing and hit-testing.
     */
    float translate_x;
    float translate_y;
    /**
     * While true, onTouchEvent returns false, so touches are not consumed here.
     */
    private boolean locked = false;

    public ActiveLayer(Context context) {
        super(context);
    }

    public ActiveLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActiveLayer(Context context, SceneView parent) {
        super(context);
        mSceneView = parent;
    }

    /**
     * Also hands this layer to the sticker so the sticker can refer back to it; passing null
     * clears the selection.
     */
    public void setCurrentItem(StickerView item) {
        mCurrent = item;
        if (mCurrent != null) {
            mCurrent.setActiveLayer(this);
        }
        invalidate();
    }

    public void setSceneView(SceneView sceneView) {
        mSceneView = sceneView;
    }

    /**
     * Requires a current item, since the sticker is called directly.
     */
    public void closeMenu() {
        mCurrent.closeMenu();
        invalidate();
    }

    public void releaseCurrentItem() {
        mCurrent = null;
        invalidate();
    }

    public StickerView getCurrentItem() {
        return mCurrent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (firstDraw) {
            compute_translation();
            firstDraw = false;
        }
        if (mCurrent != null) {
            // The sticker draws its own boundary and icon using the same translation and zoom that
            // touch mapping uses.
            mCurrent.drawBoundaryAndMenuIcon(canvas, translate_x, translate_y, mSceneView.getZoom(), getWidth() / 2, getHeight() / 2);

        }
    }

    protected float distanceBetween(float p1_x, float p1_y, float p2_x, float p2_y) {
        return FloatMath.sqrt((p1_x - p2_x) * (p1_x - p2_x) + (p1_y - p2_y) * (p1_y - p2_y));
    }

    public void lockView() {
        locked = true;
    }

    public void unLockView() {
        locked = false;
    }

    /**
     * Centres the scene scaled by zoom. A 1000-wide layer showing an 800-wide scene gives
     * translate_x = 100 at zoom 1.0, and (1000 - 1200) / 2 = -100 at zoom 1.5, shifting the larger
     * scene left.
     */
    protected void compute_translation() {
        float width = mSceneView.getWidth();
        float height = mSceneView.getHeight();
        translate_x = (getWidth() - mSceneView.getZoom() * width) / 2;
        translate_y = (getHeight() - mSceneView.getZoom() * height) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!locked) {

            int pointerCount = event.getPointerCount();

            float x = event.getX();
            float y = event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = x;
                mDownY = y;
                // A hit on the sticker that is already selected is dropped, so releasing on it
                // clears the selection instead of reselecting it. The scene is drawn zoomed and
                // centred, so the point is mapped into scene space first.
                mTouchedInteractive = mSceneView.getTouchedInteractive((x - translate_x) / mSceneView.getZoom(),
                        (y - translate_y) / mSceneView.getZoom());

                if (mTouchedInteractive != null) {
                    if (mTouchedInteractive == mCurrent) {
                        mTouchedInteractive = null;
                    }
                }
                // The icon hit uses raw view coordinates, unlike the scene lookup above.
                mIconActive = false;
                if (mCurrent != null) {
                    if (mCurrent.iconWasTouched(x, y)) {
                        mIconActive = true;
                    }
                    // The current sticker always receives the down event, whether or not its icon
                    // was hit.
                    mCurrent.doTouchEvent(event);

                }

                mClickTestInitiated = true;

            }

            else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                if (pointerCount > 1) {
                    // Avoid telling the current scene about this event
                    mClickTestInitiated = false;
                    mTouchedInteractive = null;
                }
                // If we're a click event we have to test for the movement tolerance
                if (mClickTestInitiated && distanceBetween(mDownX, mDownY, x, y) > CLICK_TOLERANCE) {
                    mClickTestInitiated = false;
                    mTouchedInteractive = null;
                }
                // Sliding off the icon cancels the icon click, and sliding back on does not re-arm
                // it, because only a down event sets the flag.
                if (mIconActive && !mCurrent.iconWasTouched(x, y)) {
                    mIconActive = false;
                }
                // We're allowed to scroll/swipe this
                if (!mIconActive && !mClickTestInitiated && mCurrent != null) {
                    // Moves still within the tap tolerance are held back, so a small jitter does
                    // not drag the sticker.
                    mCurrent.doTouchEvent(event);
                }

            }

            else if (event.getAction() == MotionEvent.ACTION_UP) {

                // if we have an active icon, click that icon and eat the event
                if (mIconActive) {
                    mCurrent.doIconClick();
                    mIconActive = false;
                }
                else {
                    // We're not an active icon
                    // if we had a touched interactive, set ourselves that one
                    if (mTouchedInteractive != null) {
                        mSceneView.setCurrentItem(mTouchedInteractive);
                        invalidate();
                        mSceneView.invalidate();
                        mTouchedInteractive = null;
                    }
                    else if (mClickTestInitiated) {
                        // Deselecting goes through the SceneView rather than releaseCurrentItem,
                        // and both views are redrawn.
                        mSceneView.setCurrentItem(null);
                        invalidate();
                        mSceneView.invalidate();
                    }
                    else if (mCurrent != null) {
                        // Only the end of a drag or multi-touch gesture reaches the sticker here.
                        mCurrent.doTouchEvent(event);
                    }
                }

                mMovedOutSideOfIconBounds = false;
            }

            // Every event is consumed while unlocked, even those that change nothing.
            return true;
        }
        return false;
    }
}
