/*
 * Draws a movable, resizable crop rectangle over the view: the area outside it is shaded with four
 * translucent rectangles and its edge is traced with a white dashed outline. onDraw sizes the crop
 * area from the view's width once, then on every frame rebuilds the shaded regions and paths from
 * the current mCropArea. onTouchEvent_withoutGesture drags the area or grows it from the
 * bottom-right handle. A double tap, or a release after a touch that began outside both targets,
 * passes the area as an integer Rect to the ImageCorrection delegate, along with the delegate
 * sticker's transform matrix.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtetec.android.memories.image.ImageCorrection;

public class CropView extends StickerView {

	/**
	 * Drag states: NO_STATE when the touch began outside the crop area and the handle, TRANSLATE
	 * while dragging the area, SCALE while dragging the bottom-right handle.
	 */
	static final int NO_STATE = -1;
	static final int TRANSLATE = 0;
	static final int SCALE = 1;

	int mState;
	/**
	 * Last touch position seen during a drag; each move applies only the change since this point
	 * and then overwrites it.
	 */
	float mInitialX, mInitialY;

	
	public static final byte OVERLAY = 0;
	public static final byte UNDERLAY = 1;
	
	/**
	 * Set only by the three-argument constructor; the other constructors leave it 0, which equals
	 * OVERLAY.
	 */
	private byte mMode;
	    
    Path path = new Path();
    public CropView(Context context) {
		super(context);
	}
	
	public CropView(Context context, ImageCorrection mDelegate) {
		super(context);
		this.mDelegate = mDelegate;
	}
	
	
	public CropView(Context context, ImageCorrection del, byte mode) {
		super(context);
		mDelegate = del;
		mMode = mode;
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	
	/**
	 * Receives the crop in doOperation; it stays null with the Context-only and AttributeSet
	 * constructors, so doOperation would then throw NullPointerException.
	 */
	ImageCorrection mDelegate;
	
	
	/**
	 * Allocates every paint, rect and path that drawing reuses, so onDraw allocates nothing per
	 * frame.
	 */
	@Override
	protected void _init() {

		mTransform = new Matrix ();
		mBoundsMatrix = new Matrix ();
		mCropAreaOutlinePaint = new Paint (Paint.ANTI_ALIAS_FLAG);
		
		mOuterRegionPaint = new Paint (Paint.ANTI_ALIAS_FLAG);
		mControlPaint = new Paint (Paint.ANTI_ALIAS_FLAG);

		mCropAreaOutlinePaint.setStyle(Paint.Style.STROKE);
		mCropAreaOutlinePaint.setStrokeWidth (10);

		// Dashes of 10 px followed by gaps of 20 px, starting at phase 0.
		mCropAreaOutlinePaint.setPathEffect(new DashPathEffect (new float[]{ 10, 20 },0));
		mCropAreaOutlinePaint.setColor (Color.WHITE);
		
		mOuterRegionPaint.setStyle (Paint.Style.FILL);
		// 136 of 255 is about 53 percent opaque; the colour stays the paint's default black.
		mOuterRegionPaint.setAlpha (136);

		mControlPaint.setColor (Color.GREEN);
		
		mTopOuterRegion = new RectF ();
		mLeftOuterRegion = new RectF ();
		mRightOuterRegion = new RectF ();
		mBottomOuterRegion = new RectF ();
		
		mTopPath = new Path ();
		mLeftPath = new Path ();
		mRightPath = new Path ();
		mBottomPath = new Path ();
		mCropPath = new Path ();
		
		// default
		mCropArea = new RectF (0,0,200,250);
		// The scale handle is a 40 x 40 box centred on the crop area's bottom-right corner, here
		// spanning (180,230) to (220,270); setupOuterRegion and the release handler put it back on
		// that corner.
		mScaleControl = new RectF (mCropArea.right - 20, mCropArea.bottom - 20, mCropArea.right + 20, mCropArea.bottom + 20);
		mTopControl = new RectF ();
		mLeftControl = new RectF ();
		mRightControl = new RectF ();
		mBottomControl = new RectF ();
		
	}
	
	
	Paint mCropAreaOutlinePaint;
	Paint mControlPaint;
	Paint mOuterRegionPaint;
	
	RectF mCropArea;
	
	RectF mScaleControl;			// Without transform.
	RectF mLeftControl;
	RectF mRightControl;
	RectF mTopControl;
	RectF mBottomControl;
	
	RectF mTopOuterRegion;
	RectF mLeftOuterRegion;
	RectF mRightOuterRegion;
	RectF mBottomOuterRegion;
	
	Path mTopPath;
	Path mLeftPath;
	Path mRightPath;
	Path mBottomPath;
	Path mCropPath;

	/**
	 * Defers sizing to the first draw, when getWidth and getHeight hold the laid-out size.
	 */
	boolean mFirstDraw = true;
	
    /**
     * Makes the crop area span the full view width with a height of 1.25 times the width, centred
     * vertically; a 400 x 800 view gives top 150 and bottom 650. It also pins the shaded regions'
     * outer edges to the view edges, stores the view's four corners in mBounds and half its width
     * and height in mCenter.
     */
    private void setupOuterRegion () {
    	    	    	
    	float apectHeight  = 1.25f;
    	
    	float cropHeight = (getRight() - getLeft()) * apectHeight;
    	mCropArea.left = 0;
    	mCropArea.right = getWidth ();
    	
    	mCropArea.top = (getHeight () - cropHeight)/2;
    	mCropArea.bottom = mCropArea.top + cropHeight;
    	
    	// offsetTo keeps the handle's 40 x 40 size while centring it on the new corner.
    	mScaleControl.offsetTo(mCropArea.right - 20, mCropArea.bottom - 20);
    	
    	mTopOuterRegion.top = 0;
    	mTopOuterRegion.left = 0;
    	mTopOuterRegion.right = getWidth ();
    	
    	mLeftOuterRegion.left = 0;
    	mRightOuterRegion.right = getWidth ();
    	
    	mBottomOuterRegion.bottom = getHeight ();
    	mBottomOuterRegion.left = 0;
    	mBottomOuterRegion.right = getWidth ();
    	
    	mBounds[0] = getLeft ();		// Topleft
    	mBounds[1] = getTop ();
    	
    	mBounds[2] = getRight ();		// TopRight
    	mBounds[3] = getTop ();
    	
    	mBounds[4] = getLeft ();	// BottomLeft
    	mBounds[5] = getBottom ();
    	
    	mBounds[6] = getRight ();  // BottomRight
    	mBounds[7] = getBottom ();
    	
		mCenter[0] = (mBounds [2] - mBounds [0]) / 2.0f;
		mCenter[1] = (mBounds [5] - mBounds [1]) / 2.0f;
    }
    
	/**
	 * Rebuilds four paths around the corners read from points after orderBounds (in the order TL,
	 * BL, TR, BR). Each path runs along a view edge and back along one side of the corners, then
	 * the crop outline is built from mCropArea, and the four outer paths are joined into path.
	 */
	private void refactorOuterPaths () {

		 orderBounds ();

    	// Ordered corner points.
    	PointF TL = points [ 0 ];
    	PointF BL = points [ 1 ];
    	PointF TR = points [ 2 ];
    	PointF BR = points [ 3 ];
    	
    	mTopPath.reset ();
    	mTopPath.moveTo (getLeft (), getTop ());
    	mTopPath.lineTo (getRight (), getTop ());
    	mTopPath.lineTo (getRight (), TR.y);
    	mTopPath.lineTo (TR.x, TR.y);
    	mTopPath.lineTo (TL.x, TL.y);
    	mTopPath.lineTo (getLeft (), TL.y);
    	mTopPath.close ();
    	
    	mLeftPath.reset ();
    	mLeftPath.moveTo (getLeft (), TL.y);
    	mLeftPath.lineTo (getLeft (), BL.y);
    	mLeftPath.lineTo (BL.x, BL.y);
    	mLeftPath.lineTo (TL.x, TL.y);
    	mLeftPath.close ();
    	
    	mBottomPath.reset ();
    	mBottomPath.moveTo (getLeft (), getBottom ());
    	mBottomPath.lineTo (getRight (), getBottom ());
    	mBottomPath.lineTo (getRight (), BR.y);
    	mBottomPath.lineTo (BR.x, BR.y);
    	mBottomPath.lineTo (BL.x, BL.y);
    	mBottomPath.lineTo (getLeft (), BL.y);
    	mBottomPath.close ();
    	
    	
    	mRightPath.reset ();
    	mRightPath.moveTo (getRight (), TR.y);
    	mRightPath.lineTo (getRight (), BR.y);
    	mRightPath.lineTo (BR.x, BR.y);
    	mRightPath.lineTo (TR.x, TR.y);
    	mRightPath.close ();
    	
    	
    	mCropPath.reset ();
    	// The crop area's corners are visited TL, TR, BR, BL so the outline goes round the edge
    	// instead of crossing itself.
    	mCropPath.moveTo (mCropArea.left, mCropArea.top);
    	mCropPath.lineTo (mCropArea.right, mCropArea.top);
    	mCropPath.lineTo (mCropArea.right, mCropArea.bottom);
    	mCropPath.lineTo (mCropArea.left, mCropArea.bottom);
    	mCropPath.close ();
    	
    	// Combine the outer paths into one path.
    	path.reset ();
    	path.addPath (mTopPath);
    	path.addPath (mLeftPath);
    	path.addPath (mBottomPath);
    	path.addPath (mRightPath);
    	
    	
    }
	
	/**
	 * Fits the four shaded rectangles around mCropArea: top and bottom span the full width above
	 * and below it, while left and right fill only the band between its top and bottom, so the
	 * rectangles do not overlap.
	 */
	private void refactorOuterRegion () {
		// Factor out the outer region
    	mTopOuterRegion.bottom = mCropArea.top;
    	mLeftOuterRegion.top = mCropArea.top;
    	mRightOuterRegion.top = mCropArea.top;
    	
    	mBottomOuterRegion.top = mCropArea.bottom;
    	mLeftOuterRegion.bottom = mCropArea.bottom;
    	mRightOuterRegion.bottom = mCropArea.bottom;
    	
    	mLeftOuterRegion.right = mCropArea.left;
    	mRightOuterRegion.left = mCropArea.right;
	}
	

	
	@Override
	public void onDraw(Canvas canvas) {
		
		if ( mFirstDraw ) {
			setupOuterRegion();
			mFirstDraw = false;
		}
		
		// Both are rebuilt on every frame because the touch handler moves mCropArea without
		// updating them.
		refactorOuterRegion();
		refactorOuterPaths ();
		
		// Paint the outer region of the cropped area
		canvas.drawRect(mTopOuterRegion,mOuterRegionPaint);
		canvas.drawRect(mLeftOuterRegion,mOuterRegionPaint);
		canvas.drawRect(mRightOuterRegion,mOuterRegionPaint);
		canvas.drawRect(mBottomOuterRegion,mOuterRegionPaint);
		
		// Paint the outline for the cropped area
		canvas.drawPath(mCropPath, mCropAreaOutlinePaint);
		
	}
	/**
	 * mDownX/mDownY hold where a crop-area press began; mNumberOfClicks counts releases within 20
	 * px of that point.
	 */
	float mDownX, mDownY;
	boolean mDoubleClickTest = false;
	int mNumberOfClicks = 0;
	int mTimer = 0;
	
	/**
	 * Returns false for every event; the crop interaction runs only when events are passed to
	 * onTouchEvent_withoutGesture.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		
		boolean retVal = false;	
		
		return retVal;
	}
	
	
	/**
	 * Always returns true, and invalidates after each event so the next onDraw shows the changed
	 * area.
	 */
	public boolean onTouchEvent_withoutGesture(MotionEvent event) {
		
		boolean retVal = true;	
		
		float ex = event.getX();
		float ey = event.getY();
				
		if ( event.getAction() == MotionEvent.ACTION_DOWN) {
			
			mTimer = 0;
			mDoubleClickTest = true;
						
			// The handle is tested first, so a press on the part of it inside the crop area scales
			// instead of dragging.
			if ( mScaleControl.contains(ex,ey)) {				// Intersects scale control			
				mInitialX = ex; mInitialY = ey;
				mState = SCALE;			
			} else if ( mCropArea.contains((int)ex,(int)ey)) {	// Intersects crop area				
				// Only this branch records the down position that the tap test on release compares
				// against.
				mInitialX = ex; mDownX = ex; mInitialY = ey;mDownY = ey;
				mState = TRANSLATE;			
			} else {
				mState = NO_STATE;			// Nothing intersected.
			}						
		} else if ( event.getAction() == MotionEvent.ACTION_MOVE) {
				
			if (mState == TRANSLATE) {
				mCropArea.offset(ex - mInitialX, ey - mInitialY);
				mScaleControl.offset(ex -mInitialX, ey - mInitialY);
				
				mInitialX = ex; mInitialY = ey;

			} else if ( mState == SCALE ) {
				// The distance is straight-line and turns negative if either axis moved left or
				// up: (100,100) to (103,104) gives +5, adding 5 to both right and bottom, while
				// (100,100) to (103,96) gives -5 and shrinks both.
				float distPixels = distanceBetween(ex, ey, mInitialX, mInitialY);
				
				if ( ex < mInitialX || ey < mInitialY) {
					distPixels *= -1;
				}
				
				
				mCropArea.right += distPixels;
				mCropArea.bottom += distPixels;


				// The handle follows the raw finger movement, not distPixels, and is snapped back
				// onto the corner on release.
				mScaleControl.offset(ex - mInitialX, ey - mInitialY);
				
				mInitialX = ex; mInitialY = ey;
			}
				
		} else if ( event.getAction() == MotionEvent.ACTION_UP) {

			// Two releases in a row within 20 px of the down point call doOperation; any longer
			// move resets the count.
			float distPixels = distanceBetween(mDownX,mDownY,ex, ey);
			if (  distPixels < 20 ){
				mNumberOfClicks ++;				
			}else{
				mDoubleClickTest = false;
				mNumberOfClicks = 0;
			}
			
			if ( mNumberOfClicks == 2 ) {
				doOperation();
				mNumberOfClicks = 0;
			}
			
			if ( mState == SCALE  ) {
				mScaleControl.offsetTo(mCropArea.right - 20, mCropArea.bottom - 20);
			} else if ( mState == NO_STATE) {
				doOperation();
				
			}			
			mState = NO_STATE;
		}
		
		invalidate();
		
		return retVal;
	}
	
	/**
	 * Truncates the float edges to an int Rect (left 10.7 becomes 10) and passes it with the
	 * delegate sticker's transform; mDelegate and mDelegateObject must both be non-null.
	 */
	public void doOperation(){
		Rect rect = new Rect((int)mCropArea.left,(int)mCropArea.top,
				(int)mCropArea.right,(int)mCropArea.bottom);
	
		mDelegate.crop(rect,mDelegateObject.getTransformMatrix());
		
	}

	public void setDelegateObject(StickerView stickerView) {
		mDelegateObject = stickerView;
		
	}

	/**
	 * Supplies the transform matrix sent with each crop; it is set through setDelegateObject.
	 */
	StickerView mDelegateObject;
}
