package com.lorretor.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.math.Vector3f;

/**
 * ZoomView is a custom {@link FrameLayout} that allows zooming and panning on the child view. 
 * A scale gesture zooms in around the center of the view.
 * After zooming in, to pan, tap and drag a finger around the screen. 
 *  <br><br>
 * Double tapping zooms in to 2.5x, or returns to normal zoom if the zoom is already 2.5x or more.
 * <br><br>
 * Only supports zooming and panning on the first child view.
 *
 */
public class ZoomView extends FrameLayout {
	// The 3 states (events) which the user is trying to perform
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode;

	private float MIN_ZOOM = 1.f;
	private float MAX_ZOOM = 5f;
	// These two variables keep track of the X and Y coordinate of the finger when it first
	// touches the screen
	private float startX = 0f;
	private float startY = 0f;

	private float translateX = 0f;
	private float translateY = 0f;

	// These two variables keep track of the translation at the end of the previous gesture
	private float previousTranslateX = 0f;
	private float previousTranslateY = 0f;

	private ScaleGestureDetector sDetector;
	private GestureDetector gDetector;

	private boolean dragged = false;
	public boolean isTouchable = true;

	/**
	 * Constructor for ZoomView
	 * @param context The context
	 */
	public ZoomView(Context context) {
		super(context);
		setWillNotDraw(false);
		sDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
		gDetector = new GestureDetector(getContext(), new GestureListener());
	}

	/**
	 * Constructor for ZoomView
	 * @param context The content
	 * @param attrs AttributeSet
	 */
	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		sDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
		gDetector = new GestureDetector(getContext(), new GestureListener());
	}

	/**
	 * Overrides the TouchEvent method to handle zooming and panning
	 * @param event The MotionEvent
	 * @return true if the event was handled
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Get handle to the child of the ZoomView
		if(getChildCount() > 0){
			View mChild = getChildAt(0);
			// The child sees every event first. Its return value is ignored.
			mChild.onTouchEvent(event);
		} else {
			return false;
		}
		boolean eaten = false;
		boolean scaleGesture = false, dTap = false;

		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			// Stores the down point minus the pan left by earlier gestures, so MOVE continues from
			// the current offset. With previousTranslateX 40 and a touch at x 100, startX is 60,
			// and moving to 130 gives translateX 70.
			startX = event.getX() - previousTranslateX;
			startY = event.getY() - previousTranslateY;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The pan reached so far becomes the base for the next gesture.
			mode = DRAG;
			previousTranslateX = translateX;
			previousTranslateY = translateY;
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			dragged = false;
			previousTranslateX = translateX;
			previousTranslateY = translateY;
			break;
		case MotionEvent.ACTION_MOVE:
			translateX = event.getX() - startX;
			translateY = event.getY() - startY;

			// startX + previousTranslateX is the x of ACTION_DOWN, so this is the distance from
			// the first touch point.
			double distance = Math.sqrt(Math.pow(event.getX() - (startX + previousTranslateX), 2) +
					Math.pow(event.getY() - (startY+ previousTranslateY ), 2));
			// Below this threshold the gesture is not a drag, so small movements are not consumed.
			if(distance > DeviceInfo.convertToDensity(10, getContext())){
				dragged = true;
			}

			if (mRotationOn && event.getPointerCount() > 1) {
				mRotation += getRotation(event);
				// Float % keeps the sign, so mRotation stays within (-360, 360).
				mRotation = mRotation % 360;
			}

			break;
		}

		// Both detectors see every event, including DOWN and UP, and their results feed the
		// consume decision below. The scale detector answers true for every event, so only a scale
		// in progress counts as a scale gesture.
		scaleGesture = sDetector.onTouchEvent(event) && sDetector.isInProgress();
		dTap = gDetector.onTouchEvent(event);


		// The event is consumed when dragging while zoomed, zooming, double tapping or scaling
		if(((mode == DRAG && scaleFactor != 1f && dragged) || (mode == ZOOM) || dTap || scaleGesture)){
			eaten = true;
			invalidate();
		}

		Log.e("FuzzLib","Mode: " + mode);
		Log.e("FuzzLib","Eaten: " + eaten);

		return eaten;
	}

	// Scale the canvas when it draws
	private float scaleFactor = 1.0f;
	private float mRotation = 0;
	private boolean mRotationOn = false;

	@Override
	public void dispatchDraw (Canvas canvas){
		// Both branches restore once, so save and restore stay balanced.
		canvas.save();
		if(getChildCount() == 0){
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			if (isTouchable) {
				float width = getChildAt(0).getWidth();
				float height = getChildAt(0).getHeight();
				View mChild = getChildAt(0);
				if (mChild instanceof ImageView) {
					float childRatio;
					float containerRatio = (float) getWidth() / getHeight();
					Drawable d = ((ImageView) mChild).getDrawable();
					// Drawables without an intrinsic size report -1, so the size is only computed
					// for a positive height.
					if (d != null && d.getIntrinsicHeight() > 0) {
						childRatio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
						// Fits the drawable inside the view so pan limits follow the visible
						// image. A 1080x1920 view with a 1000x500 image gives width 1080 and
						// height 540.
						if (containerRatio < 1.0f) {
							// The container is tall
							if (childRatio < containerRatio) {
								// The image is taller than the view
								height = getHeight();
								width = (height / d.getIntrinsicHeight()) * d.getIntrinsicWidth();
							} else {
								width = getWidth();
								height = (width / d.getIntrinsicWidth()) * d.getIntrinsicHeight();
							}
						} else {
							// The container is wide
							if (childRatio < containerRatio) {
								// The image is taller than the view
								height = getHeight();
								width = (height / d.getIntrinsicHeight()) * d.getIntrinsicWidth();
							} else {
								width = getWidth();
								height = (width / d.getIntrinsicWidth()) * d.getIntrinsicHeight();
							}
						}
					}
				}
				// Perform the transformation before drawing the child; the state is restored afterwards
				canvas.scale(scaleFactor, scaleFactor, getWidth() / 2, getHeight() / 2);

				/*
				 *	Calculates the amount of panning we can achieve, including taking
				 * 	scaling into account
				 */
				float xPanAmount = (scaleFactor - 1) * width / 2;
				float yPanAmount = (scaleFactor - 1) * height / 2;
				// The clamp writes back to translateX, so the stored pan is corrected at draw
				// time.
				if((-1 * translateX) < (0 - xPanAmount)) {
					translateX = -1 * (0 - xPanAmount);
				} else if ((-1 * translateX) > (((scaleFactor - 1) * width / 2))) {
					translateX = -1 * ((scaleFactor - 1) * width / 2);
				}
				if((-1 * translateY) < (0 - yPanAmount)) {
					translateY = -1 * (0 - yPanAmount);
				} else if ((-1 * translateY) > (((scaleFactor - 1) * height / 2))) {
					translateY = -1 * ((scaleFactor - 1) * height / 2);
				}

				// This runs after scale, so it is divided by scaleFactor to move the child by
				// translateX screen pixels.
				canvas.translate(translateX / scaleFactor, translateY / scaleFactor);
				if (mRotationOn) {
					canvas.rotate(mRotation, getWidth() / 2, getHeight() / 2);
				}
			} else {
				// Identity transforms: the child is drawn unchanged while the zoom state is kept.
				canvas.scale(1, 1);
				canvas.translate(0, 0);
				canvas.rotate(0);
			}
			super.dispatchDraw(canvas);
			canvas.restore();
		}
	}

	/**
	 * If desired, sets the max zoom value for the child view, otherwise the default is 5x.
	 * @param maxZoom the maximum zoom value for the child view
	 */
	public void setMaxZoom(float maxZoom){
		// Takes effect at the next scale step. The current scaleFactor is not reclamped.
		MAX_ZOOM = maxZoom;
	}

	/**
	 * If desired, sets the min zoom value for the child view, otherwise the default is 1x.
	 * @param minZoom the minimum zoom value for the child view
	 */
	public void setMinZoom(float minZoom){
		MIN_ZOOM = minZoom;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Intercepts the ScaleGestureEvents and records the change in scaleFactor,
		 * clamped between the min and max zoom. The actual scaling is applied
		 * in the dispatchDraw() method.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float prevScale = scaleFactor;
			// Scale changes multiply. Returning false at a limit tells the detector the step was
			// not handled.
			scaleFactor *= detector.getScaleFactor();
			scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));
			return !(prevScale == scaleFactor);
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// This resets to 1 regardless of MIN_ZOOM. The pan is clamped back to 0 on the next
			// draw.
			if(scaleFactor >= 2.5f){
				scaleFactor = 1f;
			} else {
				scaleFactor = 2.5f;
			}
			super.onDoubleTap(e);
			return true;
		}

	}
	/**
	 * Returns the signed angle in degrees between the pointer 0 to pointer 1 vector now and in the
	 * oldest sample of this event. It returns 0 when the event has no history.
	 */
	private float getRotation(MotionEvent newevent) {
		float rot = 0;
		if  (newevent.getHistorySize() < 1) {
			return 0;
		}
		try {
			//Current Delta(s) based on old pointer
			float dx = newevent.getX(1) - newevent.getX(0);
			float dy = newevent.getY(1) - newevent.getY(0);

			//Past Delta(s) based on old pointer
			float dxPrev = newevent.getHistoricalX(1, 0) - newevent.getHistoricalX(0, 0);
			float dyPrev = newevent.getHistoricalY(1, 0) - newevent.getHistoricalY(0, 0);

			Vector3f prevVector = new Vector3f(dx, dy, 0);
			Vector3f newVector = new Vector3f(dxPrev, dyPrev, 0);
			prevVector = prevVector.normalize();
			newVector = newVector.normalize();
			float cosAngle = prevVector.dot(newVector);
			// Float rounding can push the dot product past ±1, which would make acos return NaN.
			if (cosAngle > 1.0 ) {
				cosAngle = 1;
			}
			if (cosAngle < -1.0 ) {
				cosAngle = -1;
			}
			float s1, s2;
			s1 = dx / dy;
			s2 = dxPrev / dyPrev;

			rot = (float)( Math.acos( cosAngle ) * (180 / Math.PI) );
			// The sign comes from comparing the dx/dy slopes of the two vectors.
			if( !(s2 > s1) ) {
				rot = -rot;
			}
		} catch( Exception e ) {
			return mRotation;
		}
		return rot;
	}

	/**
	 * Enable or disable applying the zoom, pan and rotation when drawing the child element
	 */
	public void setTouchable(boolean touchable){
		isTouchable = touchable;
	}

	/**
	 * Check if the zoom, pan and rotation are applied to the child element
	 */
	public boolean isTouchable(){
		return isTouchable;
	}

	/**
	 * Enables rotating the child view with a 2-finger gesture
	 */
	public void setRotationOn(boolean rotation){
		mRotationOn = rotation;
	}

	/**
	 * Resets all values to their default
	 */
	public void reset() {
		scaleFactor = 1.0f;

		startX = 0f;
		startY = 0f;

		translateX = 0f;
		translateY = 0f;
		mRotation = 0f;

		previousTranslateX = 0f;
		previousTranslateY = 0f;

		dragged = false;
		isTouchable = true;
		mRotationOn = false;

		invalidate();
	}
}
