/*
 * Shows a user-supplied image as a sticker that can be dragged, rotated and pinch-scaled, and
 * paints a background rectangle before the inherited drawing. Touch input is ignored until
 * unlockView() is called, because the view starts locked. Each move event builds one small delta:
 * a translation for one finger, or a rotation and scale for two. That delta is added to mTransform
 * and mRotateMatrix and mapped into mBounds and mCenter, so those stay in view coordinates. The
 * next move event's delta starts from those updated values.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.evtetec.android.memories.dataobjects.AssetObject;

public class UserImageView extends StickerView {

  Paint mBackgroundPaint = new Paint();
  Rect mBackgroundRect;
  public UserImageView(Context context) {
    super(context);
    // The rectangle takes mWidth and mHeight as they stand after the super constructor runs. It is
    // never resized later.
    mBackgroundRect = new Rect(0, 0, mWidth, mHeight);
    mFitToWidth = false;
    mBackgroundPaint.setAlpha(0);
  }

  public UserImageView(Context context, AssetObject assetObject, Object networkProvider, SceneView parentEditor) {
    super(context, assetObject, networkProvider, parentEditor, (byte) 1);
    mBackgroundRect = new Rect(0, 0, mWidth, mHeight);
    mFitToWidth = true;
    mBackgroundPaint.setAlpha(0);
  }

  public UserImageView(Context context, AssetObject assetObject, Object networkProvider, SceneView parentEditor, boolean fit) {
    super(context, assetObject, networkProvider, parentEditor, (byte) 1);
    mBackgroundRect = new Rect(0, 0, mWidth, mHeight);
    mFitToMeasuredDimensions = fit;
    mBackgroundPaint.setAlpha(0);
  }

  @Override
  public void setBackgroundColor(int color) {
    // Paint.setColor replaces the alpha too, so the transparent alpha set in the constructors is
    // lost once a color is given.
    mBackgroundPaint.setColor(color);
    invalidate();
  }

  boolean locked = true;

  boolean mByPassRect = false;

  public void setByPass(boolean bypass) {
    mByPassRect = bypass;
  }

  @Override
  public void onDraw(Canvas canvas) {
    canvas.drawRect(mBackgroundRect, mBackgroundPaint);
    super.onDraw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (locked) {
      // Returning false lets the event pass on to other views while locked.
      return false;
    }

    int touches = ev.getPointerCount();
    final float x = ev.getX();
    final float y = ev.getY();

    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      mInitialX = x;
      mDownX = x;
      mInitialY = y;
      mDownY = y;

      mState = TRANSLATE;
      if (!isActive) {
        mInvalidMoveEvent = true;
      }
    } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      if (showMenu) {
        hideMenu();
      }

      if (touches > 1) {
        mState = MULTI_TOUCH_EVENT;
      } else {
        if (mState == MULTI_TOUCH_EVENT) {
          manipulatorInitiated = false;
        }
      }

      // mInitialX and mInitialY are reset at the end of every move, so dx and dy are the change
      // since the previous event, not since ACTION_DOWN.
      float dx = x - mInitialX;
      float dy = y - mInitialY;

      float prevScaleFactor = 1.0f;
      if (mState != TRANSLATE) {
        dx = 0.0f;
        dy = 0.0f;
      }

      // manipulatorInitiated is only true if the previous move had two pointers, so mTouchPoints
      // still holds those old positions. Their spacing becomes the divisor for the new scale.
      if (manipulatorInitiated) {
        saveLineSegment(mTouchPoints);
        prevScaleFactor = computeDistance(mTouchPoints);
        mScaleCenter = midPoint(mTouchPoints);
      }

      if (touches > 1) { // only handle at most two finger touches
        for (int i = 0; i < touches && i < 2; ++i) {
          mTouchPoints[2 * i + 0] = ev.getX(i);
          mTouchPoints[2 * i + 1] = ev.getY(i);
        }
      }

      scaleFactor = 1.0f;
      angle = 0.0f;

      if (manipulatorInitiated && touches == 2) {
        angle = truncate(computeAngle(mTouchPoints), 2);
        float distance = computeDistance(mTouchPoints);
        // Fingers that were 100px apart and are now 120px apart give a scale of 1.2 for this step.
        scaleFactor = distance / prevScaleFactor;
        dx = 0.0f;
        dy = 0.0f;
        if (Float.isNaN(angle)) {
          angle = 0.0f;
        }
      }

      if (scaleFactor > 1.0f) {
        mCumulativeScale *= scaleFactor;
      } else if (scaleFactor < 1.0f) {
        mCumulativeScale *= scaleFactor;
      }

      // Rotation and scale pivot on mCenter, so a two-finger gesture turns and grows the image
      // about its own center rather than the view origin.
      mTransform.postTranslate(dx, dy);
      mTransform.postRotate(angle, mCenter[0], mCenter[1]);
      mTransform.postScale(scaleFactor, scaleFactor, mCenter[0], mCenter[1]);

      mCumulativeAngle += angle;
      mRotateMatrix.postRotate(angle);

      // mBoundsMatrix holds only this step's delta. Mapping it onto mBounds and mCenter moves them
      // by exactly what mTransform just gained.
      mBoundsMatrix.reset();
      mBoundsMatrix.setTranslate(dx, dy);
      mBoundsMatrix.postRotate(angle, mCenter[0], mCenter[1]);
      mBoundsMatrix.postScale(scaleFactor, scaleFactor, mCenter[0], mCenter[1]);
      mBoundsMatrix.mapPoints(mBounds);
      mBoundsMatrix.mapPoints(mCenter);

      mInitialX = x;
      mInitialY = y;

      if (touches == 2) {
        // The first two-finger move only records the finger positions. Rotation and scale start
        // with the next move.
        manipulatorInitiated = true;
      }

      invalidate();
    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
      mUpX = x;
      mUpY = y;
      // Clearing this prevents a later gesture from using stale finger positions as its baseline.
      manipulatorInitiated = false;
      invalidate();
    }

    return true;
  }

  public void setImageBitmap(Bitmap bm) {
    mSticker = bm;
    mNativeSticker = null;
    invalidate();
  }

  /**
   * locks the view and prevents touch events to be detected
   */
  public void lockView() {
    locked = true;
  }

  /**
   * unlocks the view and allows touch events to be detected
   */
  public void unlockView() {
    locked = false;
  }
}
