/*
 * Draws one sticker image, either a platform Bitmap or a native asset bitmap, through an
 * accumulated transform matrix, and lets touch gestures drag, rotate and scale it. mTransform is
 * what drawing uses. The four corners in mBounds and the point in mCenter are kept in screen space
 * by applying the same step-by-step translate, rotate and scale to them, so hit tests and corner
 * queries never have to invert the matrix. doTouchEvent turns one-finger moves into clamped
 * translation and two-finger moves into rotation and scale about the center. The bound AssetObject
 * holds the matrix, angle and flip: bind writes them out, and the constructors, setBinder and
 * restore read them back.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.FuzzHoloFragmentActivity;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.dataobjects.AssetObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.filters.FilterSystem;
import com.evtetec.android.memories.io.AssetManager;

public class StickerView extends View implements Scene.Bindable {
	/**
	 * Static, so every instance shares one decoded bitmap; _init decodes it only while it is still
	 * null.
	 */
	protected static Bitmap mIcon;
	protected static Bitmap mRotateIcon;
	/**
	 * mInitFlag defaults to 0, which equals SCALE_50, so a view built without an explicit init
	 * flag starts at half size about its center.
	 */
	public static final byte NO_SCALE = 1;
	public static final byte SCALE_50 = 0;
	static final byte COUNTER_CLOCKWISE = -1;
	static final byte CLOCKWISE = 1;
	/**
	 * A drag is refused on an axis when it would push the sticker's extreme corner more than half
	 * its axis-aligned extent past the view edge; with extent 200 and right edge 1080, the right
	 * corner may reach 1180.
	 */
	static final float OFFSCREEN_ALLOWANCE = 0.5f;
	protected float mCumulativeScale = 1f;
	/**
	 * The menu icon's touch box is 1.5 times the icon bitmap, so a 40px icon gets a 60x60 box.
	 */
	static final float ICON_BOUNDS_SCALE_FACTOR = 1.5f;
	static final float ICON_BOUNDS_VISIBLE_SCALE_FACTOR = (float) (2.0 / 3.0);
	/**
	 * Corner pairs x,y at indices 0-1, 2-3, 4-5 and 6-7 are the raw top-left, top-right,
	 * bottom-left and bottom-right corners mapped to current screen space. The menu icon sits on
	 * 2-3 and the rotate icon on 4-5.
	 */
	protected float[] mBounds = new float[8];
	protected float[] mIconBounds = new float[8];
	protected float[] mRotateIconBounds = new float[8];
	/**
	 * Latest positions of the first two pointers as x0, y0, x1, y1, filled only on moves with two
	 * or more pointers.
	 */
	protected float[] mTouchPoints = new float[4];
	/**
	 * Touch segment from the previous two-finger move; computeAngle compares it with the current
	 * one.
	 */
	protected float[] mSavedLineSegment = new float[4];
	protected float[] mSavedMidPoint = new float[2];
	protected float[] mCenter = new float[2];
	protected float[] mRotateIconCenter = new float[2];
	protected PointF mScaleCenter = new PointF();
	boolean isActive = false;
	/**
	 * Each down resets this to TRANSLATE, and a move with two pointers sets MULTI_TOUCH_EVENT;
	 * one-finger motion moves the sticker only while it is TRANSLATE.
	 */
	protected int mState = ROTATE;
	float mInitialX;
	float mInitialY;
	float mDownX;
	float mDownY;
	float mUpX;
	float mUpY;
	int mWidth = 0;
	int mHeight = 0;
	/**
	 * The sticker's whole placement, built with post-operations so each gesture step acts in
	 * screen space on top of earlier steps.
	 */
	protected Matrix mTransform;
	/**
	 * Scratch matrix holding only the latest step; it is reset before each use and applied to
	 * mBounds and mCenter so they keep pace with mTransform.
	 */
	protected Matrix mBoundsMatrix;
	protected Matrix mIconMatrix;
	protected Matrix mRotateIconMatrix;
	protected Paint mOutlinePaint;
	protected float scaleFactor = 1.0f;
	protected float angle = 0;
	protected Path mPath;
	boolean showMenu = false;
	Paint pointsPaint = new Paint();
	Paint savedLSPaint = new Paint();
	protected boolean debugDraw = false;
	PointF mLeft = new PointF();
	PointF mRight = new PointF();
	PointF mTop = new PointF();
	PointF mBottom = new PointF();

	PointF intersection = new PointF();
	protected static byte EXCLUDE_TRANSPARENCY = 0;
	protected static byte INCLUDE_TRANSPARENCY = 1;
	protected static byte DEFAULT_TOUCH = EXCLUDE_TRANSPARENCY;
	protected byte mInitFlag = 0;
	/**
	 * Running sum of rotation degrees; stored in the binder and used to turn the rotate icon.
	 */
	protected float mCumulativeAngle = 0f;
	protected float mCumulativeTransX = 0f;
	protected float mCumulativeTransY = 0f;
	protected float[] leftBottom = new float[2];
	Matrix mRotateMatrix = new Matrix();
	PointF mMenuPointF = new PointF();
	
	/**
	 * Set after a two-finger move has filled mTouchPoints, so the next move has a previous segment
	 * to compare; cleared on up and on returning to one finger.
	 */
	boolean manipulatorInitiated = false;
	boolean mInvalidMoveEvent = false;
	float[] mSavedTest = new float[4];
	float[] mCurrentTest = new float[4];
	ActiveLayer mActiveLayer;
	protected boolean mFitToWidth = false;
	protected boolean mFitToMeasuredDimensions = false;
	Matrix boundaryMatrix = new Matrix();
	Matrix flipHorizontalMatrix = new Matrix();
	PointF mTopLeft = new PointF();
	PointF mTopRight = new PointF();
	PointF mBottomLeft = new PointF();
	PointF mBottomRight = new PointF();
	protected PointF[] points = {
		new PointF(), 
		new PointF(), 
		new PointF(), 
		new PointF()
	};
	protected PointF midPoint = new PointF();
	Matrix hypoMatrix = new Matrix();
	PointF hypPointF = new PointF();
	/**
	 * Scale that onDraw applies after mTransform, so it acts in the sticker's own pixel space
	 * before placement.
	 */
	Matrix mFitMatrix = new Matrix();
	protected static int NO_STATE = -1;
	protected static int TRANSLATE = 0;
	protected static int SCALE = 1;
	protected static int ROTATE = 2;
	protected static int MULTI_TOUCH_EVENT = 3;
	protected Bitmap mSticker;
	AssetObject mModelBinder;
	SceneView mParentEditor;
	boolean isFlipped;
	/**
	 * resetBounds and onDraw prefer this native image when it is set, while getSticker and
	 * getBitmap prefer mSticker.
	 */
	protected AssetManager.AssetBitmap mNativeSticker;
		
	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * _init runs after mSticker is set, so the bounds come from the bitmap's size.
	 */
	public StickerView(Context context, Bitmap bitmap) {
		super(context);
		mSticker = bitmap;
		_init();
	}
	
	public StickerView(Context context) {
		super(context);
		_init();
	}
	
	/**
	 * The sticker may be a Bitmap or an AssetBitmap; any other type leaves both unset and the
	 * bounds zero-sized. binder must be non-null, as it is read without a check.
	 */
	public StickerView(Context context, AssetObject binder, Object sticker, SceneView parentEditor) {
		super(context);
		
		mModelBinder = binder;
		if( sticker instanceof Bitmap )
			mSticker = (Bitmap) sticker;
		else if( sticker instanceof AssetManager.AssetBitmap )
			mNativeSticker = (AssetManager.AssetBitmap) sticker;
		mParentEditor = parentEditor;
		_init();
		// With a saved matrix, the half scale from _init is discarded: resetBounds reloads the raw
		// corners, setValues replaces the matrix, and the corners are mapped through the saved
		// one.
		if( mModelBinder.getMatrixElements() != null ) {
			resetBounds();
			mTransform.setValues(mModelBinder.getMatrixElements());
			mTransform.mapPoints(mBounds);
			mTransform.mapPoints(mCenter);
			mCumulativeAngle = mModelBinder.getRotationAngle();
			mRotateMatrix.setRotate(mCumulativeAngle);
		}
		isFlipped = mModelBinder.isFlipped();
	}
	
	/**
	 * initFlag is stored before _init, so passing NO_SCALE skips the initial half scale; unlike
	 * the other binder constructor, a null binder is accepted here.
	 */
	public StickerView(Context context, AssetObject binder, Object sticker, SceneView parentEditor, byte initFlag) {
		super(context);
		mModelBinder = binder;
		if( sticker instanceof Bitmap )
			mSticker = (Bitmap) sticker;
		else if( sticker instanceof AssetManager.AssetBitmap )
			mNativeSticker = (AssetManager.AssetBitmap) sticker;
		mParentEditor = parentEditor;
		mInitFlag = initFlag;
		_init();
		if( mModelBinder != null ) {
			if( mModelBinder.getMatrixElements() != null ) {
				resetBounds();
				mTransform.setValues(mModelBinder.getMatrixElements());
				mTransform.mapPoints(mBounds);
				mTransform.mapPoints(mCenter);
				mCumulativeAngle = mModelBinder.getRotationAngle();
				mRotateMatrix.setRotate(mCumulativeAngle);
			}
			isFlipped = mModelBinder.isFlipped();
		}
	}
	
	protected void _init() {
		mTransform = new Matrix();
		mBoundsMatrix = new Matrix();
		// Only the first instance to initialise decodes the icons; later ones reuse them.
		if( mIcon == null ) mIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.edit_magic_wand);
		if( mRotateIcon == null ) mRotateIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_rotate);
		mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mOutlinePaint.setStrokeWidth(5f);
	    mOutlinePaint.setColor(0xff63d1f4);
	    mOutlinePaint.setStyle(Paint.Style.STROKE);
	    // Must run before the mapping below, because it loads the corners in raw bitmap pixels.
	    resetBounds();
	    
	    mIconMatrix = new Matrix();
	    mRotateIconMatrix = new Matrix();
	    
	    mIconBounds[0] = 0f;
	    mIconBounds[1] = 0f;
	    mIconBounds[2] = (float) (mIcon.getWidth() * ICON_BOUNDS_SCALE_FACTOR);
	    mIconBounds[3] = 0f;
	    mIconBounds[4] = 0f;
	    mIconBounds[5] = (float) (mIcon.getHeight() * ICON_BOUNDS_SCALE_FACTOR);
	    mIconBounds[6] = (float) (mIcon.getWidth() * ICON_BOUNDS_SCALE_FACTOR);
	    mIconBounds[7] = (float) (mIcon.getHeight() * ICON_BOUNDS_SCALE_FACTOR);
	    // For a 400x300 sticker with center (200,150), scaling by 0.5 about the center moves the
	    // corners to (100,75) through (300,225).
	    if( mInitFlag == SCALE_50 ) {
	    	mTransform.setScale(0.5f, 0.5f, mCenter[0], mCenter[1]);
	    	mRotateIconMatrix.setScale(0.5f, 0.5f, mRotateIconCenter[0], mRotateIconCenter[1]);
	    }
	    mTransform.mapPoints(mBounds);
	    mTransform.mapPoints(mCenter);
	    mRotateIconMatrix.mapPoints(mRotateIconBounds);
	    mRotateIconMatrix.mapPoints(mRotateIconCenter);
	    mScaleCenter.x = mCenter[0];
	    mScaleCenter.y = mCenter[1];
	    leftBottom = new float[2];
    	// Keeps the bottom-left corner as it stands after the initial transform.
    	leftBottom[0] = mBounds[4];
    	leftBottom[1] = mBounds[5];
	}
	
	/**
	 * Moves the matrix and the tracked corners and center by the same offset so hit tests stay in
	 * step; translate(10,-5) moves corner (0,0) to (10,-5).
	 */
	public void translate(float x, float y) {
		mTransform.postTranslate(x, y);
		mBoundsMatrix.reset();
	    mBoundsMatrix.setTranslate(x, y);
	    mBoundsMatrix.mapPoints(mBounds);
	    mBoundsMatrix.mapPoints(mCenter);
	}
	
	/**
	 * Rebuilds the rotate-icon box from mWidth and mHeight: full width, from the top edge down to
	 * the height minus the icon height, then mapped through mRotateIconMatrix.
	 */
	protected void updateRotateIconBounds() {
		int width = mWidth;
		int height = mHeight;
		 mRotateIconBounds[0] = 0f;
		 mRotateIconBounds[1] = 0f;
		 mRotateIconBounds[2] = width;
		 mRotateIconBounds[3] = 0f;
		 mRotateIconBounds[4] = 0f;
		 mRotateIconBounds[5] = height - mRotateIcon.getHeight();
		 mRotateIconBounds[6] = width;
		 mRotateIconBounds[7] = height - mRotateIcon.getHeight();
		 mRotateIconCenter[0] = width/2;
		 // The center y is half the shortened height, not half the sticker height.
		 mRotateIconCenter[1] = mRotateIconBounds[5]/2;
		 mRotateIconMatrix.mapPoints(mRotateIconBounds);
		 mRotateIconMatrix.mapPoints(mRotateIconCenter);
	}
	
	/**
	 * Native size wins over bitmap size; with neither set, every bound is zero.
	 */
	protected void resetBounds() {
		int width = 0;
		int height = 0;
		if( mNativeSticker != null ) {
			width  = mNativeSticker.width;
			height = mNativeSticker.height;
		}
		else if( mSticker != null ) {
			width = mSticker.getWidth();
			height = mSticker.getHeight();
		}
		mWidth = width;
		mHeight = height;
	    mBounds[0] = 0f;
	    mBounds[1] = 0f;
	    mBounds[2] = width;
	    mBounds[3] = 0f;
	    mBounds[4] = 0f;
	    mBounds[5] = height;
	    mBounds[6] = width;
	    mBounds[7] = height;
	    // Integer division: a 401-pixel-wide sticker gets center x 200.
	    mCenter[0] = width/2;
	    mCenter[1] = height/2;
	    
	    mRotateIconBounds[0] = 0f;
	    mRotateIconBounds[1] = 0f;
	    mRotateIconBounds[2] = width;
	    mRotateIconBounds[3] = 0f;
	    mRotateIconBounds[4] = 0f;
	    // Reads mRotateIcon, so it needs _init to have decoded the icon first.
	    mRotateIconBounds[5] = height - mRotateIcon.getHeight();
	    mRotateIconBounds[6] = width;
	    mRotateIconBounds[7] = height - mRotateIcon.getHeight();
	    mRotateIconCenter[0] = width/2;
	    mRotateIconCenter[1] = mRotateIconBounds[5]/2;
	}
	
	public float getIconHeight() {
		// Valid while the icon box is axis-aligned, as resetIconBounds and both draw methods build
		// it.
		return mIconBounds[5] - mIconBounds[1];
	}
	
	public float getIconWidth() {
		return mIconBounds[2] - mIconBounds[0];
	}
	
	public void enableMenu(boolean b) {
		showMenu = b;
	}
	
	public void setActive(boolean b) {
		isActive = b;
	}
	
	protected void hideMenu() {
        mParentEditor.dismissMenu();
    }
	
	public void doIconClick() {
		showMenu = !showMenu;
		showMenu = true;
	    if( ! showMenu ) {
	        mParentEditor.dismissMenu();
	    }
	    else {
	    	// Inside that activity, y adds the status bar height (the top of the window's visible
	    	// frame) and the action bar height to the icon box's bottom edge, then subtracts half
	    	// the padding the 1.5x box adds; a 40px icon in a 60px box subtracts 10. x is the
	    	// editor's left plus the top-right corner x times the editor's zoom.
	    	if( getContext() instanceof FuzzHoloFragmentActivity ) {
	    		int abHeight = ((FuzzHoloFragmentActivity) getContext()).getSupportActionBar().getHeight();
	    		Rect r = new Rect();
	    		Window w = ((FuzzHoloFragmentActivity) getContext()).getWindow();
	    		w.getDecorView().getWindowVisibleDisplayFrame(r);
	    		int statusBarHeight = r.top;
	    		Matrix m = new Matrix();
	    		m.setScale(ICON_BOUNDS_VISIBLE_SCALE_FACTOR, ICON_BOUNDS_VISIBLE_SCALE_FACTOR);
	    		mParentEditor.showMenuAt(mParentEditor.getLeft() + mBounds[2] * mParentEditor.getZoom(), statusBarHeight + abHeight + mIconBounds[5] - ((ICON_BOUNDS_SCALE_FACTOR * mIcon.getHeight()) - mIcon.getHeight())/2);
	    	}
	    	else {
	    		mParentEditor.showMenuAt(mParentEditor.getLeft() + mBounds[2] * mParentEditor.getZoom(), mParentEditor.getTop() + mBounds[3] + mIcon.getHeight()/2);
	    	}
	    	// Keeps the anchor without zoom; debugDraw marks it.
	    	mMenuPointF.x = mParentEditor.getLeft() + mBounds[2];
    		mMenuPointF.y = mParentEditor.getTop() + mIconBounds[5];
	    }
	    invalidate();
	}
	
	public void closeMenu() {
		showMenu = false;
	}
	
	public boolean wasTouched(float x, float y) {
		return isWithInBounds(x, y);
	}
	
	/**
	 * Returns true for every down and for any event while active.
	 */
	public boolean doTouchEvent(MotionEvent event) {	
		int numTouch = event.getPointerCount();
		float x = event.getX();
		float y = event.getY();
		boolean touchWasHandled = false;
		// Actions are compared unmasked, so secondary-pointer down and up events match no branch
		// and only reach the final active check.
		if( event.getAction() == MotionEvent.ACTION_DOWN ) {
			touchWasHandled = true;
			mInitialX = x;
			mDownX = x;
			mInitialY = y;
			mDownY = y;
			// Each gesture starts in TRANSLATE, and the down point becomes the reference for the
			// first move's delta.
			mState = TRANSLATE;
			if( ! isActive ) {
				mInvalidMoveEvent = true;
			}
		}
		else if( event.getAction() == MotionEvent.ACTION_MOVE ) {
			
			if( showMenu ) hideMenu();
			// After a pinch, mState stays MULTI_TOUCH_EVENT until the next down, so a remaining
			// single finger neither moves nor reuses the old segment.
			if( numTouch > 1 ) {
				mState = MULTI_TOUCH_EVENT;
			}
			else {
				if( mState == MULTI_TOUCH_EVENT ) 
					manipulatorInitiated = false;
			}
			// Stays 1 when there is no previous segment, so the scale below is only meaningful
			// once manipulatorInitiated is set.
			float oldDistance = 1.0f;
			float translationX = x - mInitialX;
			float translationY = y - mInitialY;
			// Axis-aligned extent between the extreme corners, used to size the offscreen
			// allowance.
			float w = Math.abs(left().x - right().x);
			float h = Math.abs(top().y - bottom().y);
			// Each axis is clamped on its own: with right edge 1080, extent 200 and right corner
			// at 1150, a +40 move would reach 1190 past 1180, so x is dropped while y may still
			// apply.
			if( right().x + translationX > ( getRight() + OFFSCREEN_ALLOWANCE * w ) || left().x + translationX < ( getLeft() - OFFSCREEN_ALLOWANCE * w ) ) {
				translationX = 0;
			}
			if( top().y + translationY < ( getTop() - OFFSCREEN_ALLOWANCE * h ) || bottom().y + translationY > ( getBottom() + OFFSCREEN_ALLOWANCE * h)){ 
				translationY = 0;
			}
			if( mState != TRANSLATE ) {
				translationX = 0;
				translationY = 0;
			}
			
			if( manipulatorInitiated ) {
				// The previous segment is saved before the loop below overwrites mTouchPoints.
				saveLineSegment(mTouchPoints);
				oldDistance = computeDistance(mTouchPoints);
				mScaleCenter = midPoint(mTouchPoints);
			}
			for( int i = 0; i < numTouch && i < 2; ++i ) {
				if( numTouch <= 1 ) break;
				// Index i + (1 * i) is 2i, so pointer 0 fills slots 0-1 and pointer 1 fills slots
				// 2-3.
				mTouchPoints[i + (1 * i)] = event.getX(i);
				mTouchPoints[1 + i + (1 * i)] = event.getY(i);
			}
			scaleFactor = 1.0f;
			angle = 0;
			
			// Fingers 100 apart that move to 110 apart give scaleFactor 1.1. Translation is zeroed
			// during a pinch, so at most one of translation, or rotation and scale, is
			// non-identity in a step.
			if( manipulatorInitiated && numTouch == 2 ) {
				angle = truncate(computeAngle(mTouchPoints), 2);
				scaleFactor = computeDistance(mTouchPoints) / oldDistance;
				translationX = 0;
				translationY = 0;
				
				if( Float.isNaN(angle) )
					angle = 0;
			}
			mCumulativeScale *= scaleFactor;
			mCumulativeAngle += angle;
			mCumulativeTransX += translationX;
			mCumulativeTransY += translationY;
			
			// mBoundsMatrix repeats exactly this order of translate, rotate about mCenter, then
			// scale about mCenter, so mBounds and mCenter keep matching the corners under
			// mTransform.
			mTransform.postTranslate(translationX, translationY);
			mTransform.postRotate(angle, mCenter[0], mCenter[1]);
			mTransform.postScale(scaleFactor, scaleFactor, mCenter[0], mCenter[1]);
			
			mRotateMatrix.postRotate(angle);
			mBoundsMatrix.reset();
		    mBoundsMatrix.setTranslate(translationX, translationY);
		    mBoundsMatrix.postRotate(angle, mCenter[0], mCenter[1]);
		    mBoundsMatrix.postScale(scaleFactor, scaleFactor, mCenter[0], mCenter[1]);
		    mBoundsMatrix.mapPoints(mBounds);
		    mBoundsMatrix.mapPoints(mCenter);
			// The reference moves even when the clamp zeroed the motion, so a refused drag is
			// dropped rather than stored up.
			mInitialX = x;
			mInitialY = y;
			// The first two-finger move only records points; rotation and scale start on the
			// following move.
			if( numTouch == 2 ) {
				manipulatorInitiated = true;
			}
			invalidate();
		}
		else if( event.getAction() == MotionEvent.ACTION_UP ) {
			mUpX = x;
			mUpY = y;
			// Lifting clears this so the next pinch starts from a fresh segment.
			manipulatorInitiated = false;
			invalidate();
		}
		if( isActive ) touchWasHandled = true;
		return touchWasHandled;
	}
	
	public void setActiveLayer(ActiveLayer activeLayer) {
		mActiveLayer = activeLayer;
	}
	
	protected void copy(float[] dst, float[] src) {
		// Copies dst.length elements, so src must be at least as long.
		for( int i = 0; i < dst.length; ++i ) {
			dst[i] = src[i];
		}
	}
	
	@Override
	public void invalidate() {
		// Also redraws the active layer, its View parent and the parent editor, so changes show in
		// the composed scene.
		super.invalidate();

		if( mActiveLayer != null ) {
			mActiveLayer.invalidate();
			if( mActiveLayer.getParent() != null && mActiveLayer.getParent() instanceof View )
				((View) mActiveLayer.getParent()).invalidate();
		}
		if( mParentEditor != null )
			mParentEditor.invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if( mFitToWidth ) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			// These two view types fit to the large reusable native bitmap's size rather than the
			// measured size.
			if( this instanceof UserImageView || this instanceof FrameView ) {
				width = AssetManager.nativeReusableBitmap_LARGE.getWidth();
				height = AssetManager.nativeReusableBitmap_LARGE.getHeight();
			}
			fit(width, height);
		}
		else if( mFitToMeasuredDimensions ) {
			fit(getMeasuredWidth(), getMeasuredHeight());
		}
		
	}
	
	public void drawBoundaryAndMenuIcon(Canvas canvas) {
		canvas.save();
		// The offset is 5 percent of each dimension; a 1000-wide view gives x = 50, applied after
		// the canvas is scaled to 90 percent.
		float x = ((float) getWidth() - (0.9f) * (float) getWidth()) / 2.0f;
		float y = ((float) getHeight() - (0.9f) * (float) getHeight()) / 2.0f;
		canvas.scale(0.9f, 0.9f);
		canvas.translate(x, y);
		// path() is rebuilt in raw pixels and transformed in place into screen space on each call.
		path().transform(mTransform);
	    canvas.drawPath(mPath, mOutlinePaint);
	    
	    mIconMatrix.reset();
	    // The menu icon is centered on the top-right corner; its touch box is reset and moved by
	    // the same offset, so its top-left meets the icon's top-left and it reaches 1.5 icon sizes
	    // right and down.
	    mIconMatrix.setTranslate(mBounds[2] - mIcon.getWidth()/2, mBounds[3] - mIcon.getHeight()/2);
	    resetIconBounds();
	    mIconMatrix.mapPoints(mIconBounds);
	    
	    mRotateIconMatrix.reset();
	    // The rotate icon sits 5 pixels right of the bottom-left corner with its bottom on that
	    // corner, then turns by the cumulative angle about the corner.
	    mRotateIconMatrix.setTranslate(mBounds[4] + 5, mBounds[5] - mRotateIcon.getHeight());
	    mRotateIconMatrix.postRotate(mCumulativeAngle, mBounds[4], mBounds[5]);
	    canvas.drawBitmap(mRotateIcon, mRotateIconMatrix, null);
	    
	    canvas.drawBitmap(mIcon, mIconMatrix, null);
		
	    if( debugDraw ) {
	    	debugDraw(canvas);
	    }
	    canvas.restore();
	}
	
	/**
	 * preConcat order applies mTransform first, then zoom, then the editor offset: corner (100,50)
	 * with zoom 2 and offset (10,20) lands at (210,120).
	 */
	public void drawBoundaryAndMenuIcon(Canvas canvas, float translationX, float translationY, float zoom, float px, float py) {
		canvas.save();
		boundaryMatrix.reset();
		boundaryMatrix.preTranslate(translationX, translationY);
		boundaryMatrix.preScale(zoom, zoom);
		boundaryMatrix.preConcat(mTransform);
		path().transform(boundaryMatrix );
	    canvas.drawPath(mPath, mOutlinePaint);
	    canvas.drawBitmap(mIcon, mBounds[2] * zoom + translationX - mIcon.getWidth()/2, mBounds[3] * zoom + translationY - mIcon.getHeight()/2, null);
	    boundaryMatrix.reset();
	    boundaryMatrix.setTranslate(mBounds[4] * zoom + translationX - mRotateIcon.getWidth()/2, mBounds[5] * zoom + translationY - mRotateIcon.getHeight()/2);
	    boundaryMatrix.postRotate(mCumulativeAngle, mBounds[4] * zoom + translationX, mBounds[5] * zoom + translationY);
	    canvas.drawBitmap(mRotateIcon, boundaryMatrix , null);
	    canvas.restore();
	    // The reset comes first so getIconWidth and getIconHeight return the box size, not a stale
	    // mapped box; the box is then centered on the zoomed top-right corner, in the same
	    // coordinates iconWasTouched receives.
	    resetIconBounds();
	    float cw = (zoom * mBounds[2]) + translationX;
	    float ch = (zoom * mBounds[3]) + translationY;
	    float w = getIconWidth()/2;
	    float h = getIconHeight()/2;
	    mIconBounds[0] = cw - w;
	    mIconBounds[1] = ch - h;
	    mIconBounds[2] = cw + w;
	    mIconBounds[3] = ch - h;
	    mIconBounds[4] = cw - w;
	    mIconBounds[5] = ch + h;
	    mIconBounds[6] = cw + w;
	    mIconBounds[7] = ch + h;
	}
	
	/**
	 * Replaces the source and size only; mBounds and mTransform are left as they were, and other
	 * types change nothing but still redraw.
	 */
	public void setImageBitmap(Object bmp) {
		if( bmp instanceof AssetManager.AssetBitmap ) {
			mNativeSticker = (AssetManager.AssetBitmap) bmp;
			mWidth = mNativeSticker.width;
			mHeight = mNativeSticker.height;
		}
		else if( bmp instanceof Bitmap ) {
			mSticker = (Bitmap) bmp;
			mWidth = mSticker.getWidth();
			mHeight = mSticker.getHeight();
		}
		invalidate();
	}
	protected Matrix _matrix() {
		return mTransform;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		if( mParentEditor != null ) mParentEditor.getZoom();
		// mTransform is concatenated before mFitMatrix, so the fit scale acts on bitmap pixels
		// first.
		canvas.concat(_matrix());
		canvas.concat(mFitMatrix);
		if( AssetManager.USING_NATIVE ) {
			if( mNativeSticker != null ) {
				if( !(this instanceof PoseView) ) {
					if( isFlipped ) {
						Matrix m = new Matrix();
						// Translating by the width and then mirroring sends x to width - x,
						// keeping the image in its own rectangle; with width 200, x = 0 draws at
						// 200.
						m.preTranslate(mWidth, 0);
						m.preScale(-1f, 1f);
						
						canvas.concat(m);
					}
				}
				// Either draws through a shared reusable bitmap the size of the sticker, or lets
				// the native image draw straight to the canvas.
				if( ! AssetManager.USE_DIRECT_DRAW ) {
					mNativeSticker.draw(canvas, AssetManager.getReusableBitmap(mNativeSticker.width, mNativeSticker.height, Bitmap.Config.ARGB_8888));
				}
				else {
					mNativeSticker.draw(canvas);
				}
			}
			else if( mSticker != null ){
				if( isFlipped ) {
					flipHorizontalMatrix.setScale(-1f, 1f);
					flipHorizontalMatrix.postTranslate(mSticker.getWidth(), 0);
					canvas.drawBitmap(mSticker, flipHorizontalMatrix, null);
				}
				else {
					canvas.drawBitmap(mSticker, 0, 0, null);
				}
			}
		}
		else {
			if( isFlipped ) {
				flipHorizontalMatrix.setScale(-1f, 1f);
				flipHorizontalMatrix.postTranslate(mSticker.getWidth(), 0);
				canvas.drawBitmap(mSticker, flipHorizontalMatrix, null);
			}
			else {
				canvas.drawBitmap(mSticker, 0, 0, null);
			}
		}
		canvas.restore();
		if( debugDraw ) {
	    	debugDraw(canvas);
	    }
	}
	
	public void debugDraw(Canvas canvas) {
		// Marks corners, center, test segments, icon box and menu anchor.
		if( debugDraw ) {
			
			pointsPaint.setStrokeWidth(20);
			canvas.drawPoints(mBounds, pointsPaint);
			canvas.drawPoints(mCenter, pointsPaint);
			pointsPaint.setColor(0xf63d1f40);
			savedLSPaint.setColor(Color.GREEN);
			savedLSPaint.setStrokeWidth(10);
			canvas.drawLine(mSavedTest[0], mSavedTest[1], mSavedTest[2], mSavedTest[3], savedLSPaint);
			canvas.drawLine(mCurrentTest[0], mCurrentTest[1], mCurrentTest[2], mCurrentTest[3], pointsPaint);
			canvas.drawPoints(mIconBounds, savedLSPaint);
			pointsPaint.setColor(0xff3d00ff);
			canvas.drawPoint(mMenuPointF.x, mMenuPointF.y, pointsPaint);
		}
	}
	
	/**
	 * Smallest x, with ties going to the larger y. The shared mLeft is overwritten on the next
	 * call, and the same holds for each corner query below.
	 */
	protected PointF left() {		
		float x = mBounds[0];
		float y = mBounds[1];
		for( int i = 0; i < 8; i += 2 ) {
			if( x > mBounds[i] || ( x == mBounds[i] && y < mBounds[i + 1] ) ) {
				x = mBounds[i];
				y = mBounds[i+1];
			}
		}
		mLeft.x = x;
		mLeft.y = y;
		return mLeft;
	}
	
	protected PointF topLeft() {
		float x = mBounds[0];
		float y = mBounds[1];
		for( int i = 0; i < 8; i += 2 ) {
			// Moves to a corner only when its x is no larger and its y strictly smaller than the
			// current pick, starting from corner 0.
			if( x >= mBounds[i] && y > mBounds[i + 1] ) {
				x = mBounds[i];
				y = mBounds[i+1];
			}
		}
		mTopLeft.x = x;
		mTopLeft.y = y;
		return mTopLeft;
	}
	
	protected PointF topRight() {
		float x = mBounds[0];
		float y = mBounds[1];
		for( int i = 0; i < 8; i += 2 ) {
			if( x <= mBounds[i] && y > mBounds[i + 1] ) {
				x = mBounds[i];
				y = mBounds[i+1];
			}
		}
		mTopRight.x = x;
		mTopRight.y = y;
		return mTopRight;
	}
	
	/**
	 * Largest x, with ties going to the smaller y.
	 */
	protected PointF right() {
		float x = mBounds[0];
		float y = mBounds[1];
		for( int i = 0; i < 8; i += 2 ) {
			if( x < mBounds[i] || ( x == mBounds[i] && y > mBounds[i + 1] ) ) {
				x = mBounds[i];
				y = mBounds[i+1];
			}
		}
		mRight.x = x;
		mRight.y = y;
		return mRight;
	}
	
	/**
	 * Smallest y, with ties going to the smaller x.
	 */
	protected PointF top() {
		float x = mBounds[0];
		float y = mBounds[1];
		for( int i = 1; i < 8; i += 2 ) {
			if( y > mBounds[i] || ( y == mBounds[i] && x > mBounds[i-1] ) ) {
				x = mBounds[i - 1];
				y = mBounds[i];
			}
		}
		mTop.x = x;
		mTop.y = y;
		return mTop;
	}
	
	/**
	 * Largest y, with ties going to the larger x.
	 */
	protected PointF bottom() {
		float x = mBounds[0];
		float y = mBounds[1];
		for( int i = 1; i < 8; i += 2 ) {
			if( y < mBounds[i] || ( y == mBounds[i] && x < mBounds[i-1] ) ) {
				x = mBounds[i - 1];
				y = mBounds[i];
			}
		}
		mBottom.x = x;
		mBottom.y = y;
		return mBottom;
	}
	
	protected PointF bottomLeft() {
		float x = mBounds[0];
		float y = mBounds[1];
		for( int i = 1; i < 8; i += 2 ) {
			if( x >= mBounds[i - 1] && y <= mBounds[i] ) {
				x = mBounds[i - 1];
				y = mBounds[i];
			}
		}
		mBottomLeft.x = x;
		mBottomLeft.y = y;
		return mBottomLeft;
	}
	
	protected PointF bottomRight() {
		float x = mBounds[0];
		float y = mBounds[1];
		for( int i = 1; i < 8; i += 2 ) {
			if( x <= mBounds[i - 1] && y <= mBounds[i] ) {
				x = mBounds[i - 1];
				y = mBounds[i];
			}
		}
		mBottomRight.x = x;
		mBottomRight.y = y;
		return mBottomRight;
	}
	
	/**
	 * A four-pass bubble sort by x splits the corners into a left pair and a right pair, then each
	 * pair puts the smaller y first: top-left, bottom-left, top-right, bottom-right. PointF
	 * references are reordered, not copied.
	 */
	protected void orderBounds() {
		float x = mBounds[0];
		float y = mBounds[1];
		for( int i = 0, j = 0; i < 8; i += 2, ++j ) {
			points[j].x = mBounds[i];
			points[j].y = mBounds[i + 1];
		}
		
		for( int i = 0; i < 4; ++i ) {
			for( int j = 1; j < 4; ++j ) {
				if( points[j - 1].x > points[j].x ) {
					PointF tmp = points[j];
					points[j] = points[j - 1];
					points[j - 1] = tmp;
				}
			}
		}
		
		if( points[0].y > points[1].y ) {
			swapPoints(0, 1);
		}
		if( points[2].y > points[3].y ) {
			swapPoints(2, 3);
		}
		
	}
	void swapPoints(int firstIndex, int secondIndex) {
		PointF tmp = points[firstIndex];
		points[firstIndex] = points[secondIndex];
		points[secondIndex] = tmp;
	}
	
	/**
	 * True when the line through p1 and p2, taken at x, has a greater y than the point, so the
	 * point is above it on screen; for a vertical line, true when the point is left of it.
	 */
	protected boolean aboveLineSegment(PointF p1, PointF p2, float x, float y) {
		boolean isBelow = false;
		if( p1.x != p2.x ) {
			float slope = (p2.y - p1.y) / (p2.x - p1.x);
			float func_y = slope * ( x - p2.x ) + p2.y;
			if( func_y > y ) 
				isBelow = true;
		}
		else if( p1.x > x ) {
			isBelow = true;
		}
		return isBelow;
	}
	
	/**
	 * True when the point's y is greater than the line's at x, so the point is below it on screen;
	 * for a vertical line, true when the point is right of it.
	 */
	protected boolean belowLineSegment(PointF p1, PointF p2, float x, float y) {
		boolean isAbove = false;
		if( p1.x != p2.x ) {
			float slope = (p2.y - p1.y) / (p2.x - p1.x);
			float func_y = slope * ( x - p2.x ) + p2.y;
			if( func_y < y )
				isAbove = true;
		}
		else if( p1.x < x ) {
			isAbove = true;
		}
		return isAbove;
	}
	
	protected boolean isTransparentPixel(float x, float y) {
		int px = (int)( (float) mCumulativeScale * x );
		int py = (int)( (float) mCumulativeScale * y );
		return false;
	}

	/**
	 * For an unrotated 100x100 sticker at the origin, the four edge tests use lines y=0, x=0,
	 * x=100 and y=100 and pass only strictly inside, so (50,50) hits and (0,50) misses.
	 */
	public boolean isWithInBounds(float x, float y) {
		return (DEFAULT_TOUCH != EXCLUDE_TRANSPARENCY || ! isTransparentPixel(x, y) || !mParentEditor.hasObjectAtPoint(this, x, y)) && 
				belowLineSegment(top(), right(), x, y) &&	 
				belowLineSegment(top(), left(), x, y) &&
				aboveLineSegment(bottom(), right(), x, y) &&
				aboveLineSegment(left(), bottom(), x, y);
	}
	
	protected float computeDistance(float[] segment) {
		// Euclidean length of x0, y0, x1, y1; (0,0,3,4) gives 5, and any other array length gives
		// 0.
		if( segment.length != 4 ) return 0f;
		return FloatMath.sqrt( ( segment[0] - segment[2] ) * ( segment[0] - segment[2] ) + ( segment[1] - segment[3] ) * ( segment[1] - segment[3] ) );
	}
	
	protected void saveLineSegment(float[] newLineSegment) {
		if( newLineSegment.length == 4 ) {
			for( int i = 0; i < 4; ++i ) {
				mSavedLineSegment[i] = newLineSegment[i];
			}
			// Stores half the difference between the endpoints.
			mSavedMidPoint[0] = (newLineSegment[2] - newLineSegment[0]) / 2f;
			mSavedMidPoint[1] = (newLineSegment[3] - newLineSegment[1]) / 2f;
		}
	}
	
	protected float slope(float[] lineSegment) {
		float slope = 0f;
		// Vertical segments and wrong-length arrays get slope 0.
		if( lineSegment.length == 4 && lineSegment[0] != lineSegment[2] )
			slope = ( lineSegment[3] - lineSegment[1] ) / ( lineSegment[2] - lineSegment[0] );
		return slope;
	}
	
	protected float yIntercept(float[] lineSegment) {
		// b = y0 - m * x0.
		return ( ( -1f ) * slope(lineSegment) * lineSegment[0] ) + ( lineSegment[1] );
	}
	
	protected PointF intersection(float[] ls1, float[] ls2) {
		float m1, m2, b1, b2, x, y;
		m1 = slope(ls1);
		m2 = slope(ls2);
		b1 = yIntercept(ls1);
		b2 = yIntercept(ls2);
		// Solves m1x + b1 = m2x + b2; equal slopes divide by zero, giving an infinite or NaN point
		// under float rules. The result is the shared intersection field.
		x = (b2 - b1) / (m1 - m2);
		y = m1 * (x - ls1[0]) + ( ls1[1] );
		intersection.x = x;
		intersection.y = y;
		return intersection;
	}
	
	protected PointF midPoint(float[] segment) {
		if( segment.length != 4 ) 
			return null;
		midPoint.x = (segment[2] + segment[0]) / 2f;
		midPoint.y = (segment[3] + segment[1]) / 2f;
		return midPoint;
	}
	
	protected float computeAngle(float[] currentLineSegment) {
		float theta;
		PointF i = intersection(mSavedLineSegment, currentLineSegment);
		// Each angle is that of the segment's second endpoint seen from the crossing point.
		float theta1 = (float) Math.atan2(mSavedLineSegment[3] - i.y, mSavedLineSegment[2] - i.x);
		float theta2 = (float) Math.atan2(currentLineSegment[3] - i.y, currentLineSegment[2] - i.x);
		
		
		if( Float.isNaN(theta1) || Float.isNaN(theta2) ) {
			theta1 = 0f;
			theta2 = 0f;
		}
		if( ! equalSign(theta1, theta2) && (float) Math.PI - theta1 != 0f ) {
			theta1 *= -1f;
		}
		theta = (float) ((theta2 - theta1) * (180.0 / Math.PI));
		// Any step beyond 10 degrees either way becomes exactly 1 degree with the same sign: 25
		// gives 1 and -12 gives -1.
		if( ( theta > 0 && theta > 10 ) || ( theta < 0 && theta < -10 ) ) {
			theta = (float) (1f * ( theta / Math.abs(theta) ));
		}
		return theta;
	}
	
	protected boolean equalSign(float f1, float f2) {
		boolean areEqual = false;
		if( ( f1 < 1 && f2 < 1 ) || ( f1 >= 0 && f2 >= 0 ) ) {
			areEqual = true;
		}
		return areEqual;
	}
	
	protected void computeCenter(float[] lineSegment, float[] outCenter) {
		if( lineSegment != null && lineSegment.length == 4 && outCenter != null && outCenter.length != 2 ) {
		}
	}
	
	/**
	 * Rotates mSavedLineSegment in place about its midpoint and returns its first endpoint in the
	 * shared hypPointF.
	 */
	protected PointF hypotheticalRotation(float angle) {
		PointF retVal = null;
		midPoint(mSavedLineSegment);
		hypoMatrix.reset();
		hypoMatrix.setRotate(angle, midPoint.x, midPoint.y);
		hypoMatrix.mapPoints(mSavedLineSegment);
		hypPointF.x = mSavedLineSegment[0];
		hypPointF.y = mSavedLineSegment[1];
		retVal = hypPointF;
		return retVal;
	}
	
	protected float distanceBetween(PointF p1, PointF p2) {
		return FloatMath.sqrt( ( p1.x - p2.x ) * ( p1.x - p2.x ) + ( p1.y - p2.y ) * ( p1.y - p2.y ) );
	}
	
	protected float distanceBetween(float p1_x, float p1_y, float p2_x, float p2_y) {
		return FloatMath.sqrt( ( p1_x - p2_x ) * ( p1_x - p2_x ) + ( p1_y - p2_y ) * ( p1_y - p2_y ) );
	}
	
	/**
	 * Scales by 10^places, cuts toward zero and adds one when the first dropped digit is 5 or
	 * more: round(1.236, 2) gives 123.6, then 124, then 1.24.
	 */
	protected float round(float value, int places) {
        int m = 1;
        for( int i = 0; i < places; ++i )
        	m *= 10;
        int i = (int) (m * value);
        float rem = (m * value) - i;
        if( (int)(10*rem) >= 5 ) i++;
        return (float) i / m;
	}
	
	/**
	 * Cuts toward zero: truncate(1.239, 2) is 1.23 and truncate(-1.239, 2) is -1.23.
	 */
	protected float truncate(float value, int places) {
        float multpl = 1; 
        for( int i = 0; i < places; ++i )
        	multpl *= 10;
        int i = (int) (value * multpl);
        return i / multpl;
	}
	
	public boolean iconWasTouched(float x, float y) {
		boolean wasTouched = false;
		// Checks only the top-left and bottom-right entries, which works because both draw methods
		// build the box axis-aligned.
		if( mIconBounds[0] <= x && mIconBounds[1] <= y && mIconBounds[6] >= x && mIconBounds[7] >= y ) wasTouched = true;
		return wasTouched;
	}
	
	protected void resetIconBounds() {
		mIconBounds[0] = 0f;
	    mIconBounds[1] = 0f;
	    mIconBounds[2] = (float) (mIcon.getWidth() * ICON_BOUNDS_SCALE_FACTOR);
	    mIconBounds[3] = 0f;
	    mIconBounds[4] = 0f;
	    mIconBounds[5] = (float) (mIcon.getHeight() * ICON_BOUNDS_SCALE_FACTOR);
	    mIconBounds[6] = (float) (mIcon.getWidth() * ICON_BOUNDS_SCALE_FACTOR);
	    mIconBounds[7] = (float) (mIcon.getHeight() * ICON_BOUNDS_SCALE_FACTOR);
	}
	
	/**
	 * The Path is reused and rebuilt in raw pixels on each call, since callers transform it in
	 * place.
	 */
	protected Path path() {
		if( mPath == null ) {
			mPath = new Path();
		}
		else mPath.reset();
		mPath.moveTo(0.0f, 0.0f);
		mPath.lineTo(mWidth, 0.0f);
		mPath.lineTo(mWidth, mHeight);
		mPath.lineTo(0.0f, mHeight);
		mPath.close();
		
	    return mPath;
	}
	
	/**
	 * Length of the top edge in screen space, so it follows scaling whatever the rotation; a
	 * 400-wide sticker at half scale gives 200.
	 */
	protected float stickerWidth() {
		return distanceBetween(mBounds[0], mBounds[1], mBounds[2], mBounds[3]);
	}
	
	protected float stickerHeight() {
		return distanceBetween(mBounds[0], mBounds[1], mBounds[4], mBounds[5]);
	}
	
	/**
	 * Carries over only mSticker and the editor; the binder, transform, flip and native image are
	 * not copied, and the new view starts at half scale from _init.
	 */
	public View copy() {
		StickerView ds = new StickerView(getContext(), mSticker);
		ds.setParentEditor(mParentEditor);
		return ds;
	}
	
	public void horizontalFlip() {
		isFlipped = ! isFlipped;
		invalidate();
	}
	
	public void setParentEditor(SceneView editor) {
		mParentEditor = editor;
	}
	
	public View getParentEditor() {
		return mParentEditor;
	}
	
	/**
	 * Does nothing without a binder; the values written are what the constructors, setBinder and
	 * restore read back.
	 */
	@Override
	public void bind() {
		
		if( mModelBinder != null ) {
			mModelBinder.setFlip(isFlipped);
			float[] values = new float[9];
			mTransform.getValues(values);
			mModelBinder.setMatrixElements(values);
			mModelBinder.setRotationAngle(mCumulativeAngle);
		}
	}
	
	@Override
	public AssetObject getDetachedBinder() {
		// Builds a new model of the same subclass as the current binder, so mModelBinder must be
		// non-null.
		AssetObject returnObject = null; 
		if( mModelBinder instanceof AccessoryObject )
			returnObject = new AccessoryObject();
		else if( mModelBinder instanceof StickerObject )
			returnObject = new StickerObject();
		else
			returnObject = new AssetObject();
		returnObject.setName(mModelBinder.getName());
		returnObject.setUid(mModelBinder.getUid());
		returnObject.setFilePath(mModelBinder.getFilePath());
		returnObject.setFlip(isFlipped);
		returnObject.setRotationAngle(mCumulativeAngle); 
		// The offset is applied to a copy, so the live mTransform is unchanged.
		Matrix transform = new Matrix(mTransform);
		transform.postTranslate(-1.5f*32, -1.5f*32);
		float[] values = new float[9];
		transform.getValues(values);
		returnObject.setMatrixElements(values);
		return returnObject;
	}
	
	@Override
	public void setBinder(AssetObject binder) {
		mModelBinder = binder;
		// Unlike the constructors, mRotateMatrix and the flip are left as they were.
		if( mModelBinder.getMatrixElements() != null ) {
			resetBounds();
			mTransform.setValues(mModelBinder.getMatrixElements());
			mTransform.mapPoints(mBounds);
			mTransform.mapPoints(mCenter);
			mCumulativeAngle = mModelBinder.getRotationAngle();
		}
		invalidate();
	}

	@Override
	public AssetObject getBinder() {
		return mModelBinder;
	}
	
	public void flip() {
		isFlipped = ! isFlipped;
		invalidate();
	}

	public Matrix getTransformMatrix() {
		// Matches the order onDraw uses: the fit scale first, then for flipped stickers a mirror
		// about the width. A new Matrix is returned, so callers may change it.
		Matrix m = new Matrix(mTransform);

		m.preConcat(mFitMatrix);
		if( isFlipped ) {
			m.preTranslate(mWidth, 0f);
			m.preScale(-1f, 1f);
		}
		
		return m;
	}
	
	public Matrix getFitMatrix() {
		return mFitMatrix;
	}
	
	public void rotateToNearestMultipleOf90(byte direction) {
		// Clockwise from 30 degrees: quadrant 0 and deg 60, giving 90. Counter-clockwise: 60 - 90
		// = -30, giving 0. At exactly 90 counter-clockwise, deg is 0 and becomes -90.
		int quadrant = (int) (mCumulativeAngle / 90f);
		float deg = (float) ( ( ( quadrant + 1 ) * 90 ) - mCumulativeAngle  );
		if( direction == COUNTER_CLOCKWISE ) {
			deg -= 90f;
			if( deg == 0f ) deg = -90f;
		}
		mCumulativeAngle += deg;
		// Applies the same rotation about mCenter to the matrix, mRotateMatrix and the tracked
		// corners, as a touch step does.
		mTransform.postRotate(deg, mCenter[0], mCenter[1]);
		mRotateMatrix.postRotate(deg);
		mBoundsMatrix.reset();
	    mBoundsMatrix.setRotate(deg, mCenter[0], mCenter[1]);
	    mBoundsMatrix.mapPoints(mBounds);
	    mBoundsMatrix.mapPoints(mCenter);
	    printBounds();
		invalidate();
	}
	
	void printBounds() {
	}
	
	void fit(float containerWidth, float containerHeight) {
		// Width is tried first and only scaling up happens: a 300x400 sticker in 600x500 gets
		// fitToWidth(600) at scale 2, even though it then stands 800 tall.
		if( mSticker != null || mNativeSticker != null ) {
			if( containerWidth > mWidth ) 
				fitToWidth(containerWidth);
			else if( containerHeight > mHeight ) {
				fitToHeight(containerHeight);
			}
		}
	}
	
	protected float mAdjustedWidth;
	protected float mAdjustedHeight;
	
	void fitToWidth(float width) {
		mFitMatrix.reset();
		// A 320-wide sticker fitted to 640 gets scale 2, so the adjusted size becomes 640 by twice
		// mHeight.
		float scale = width / (float) mWidth;
		// For UserImageView the corners are rebuilt as raw bounds, scaled from the origin by the
		// fit, then mapped through mTransform so hit tests match the drawn size; other views scale
		// about mCenter and keep mBounds as they are.
		if( this instanceof UserImageView ) {
			resetBounds();
			mFitMatrix.postScale(scale, scale);
			mFitMatrix.mapPoints(mCenter);
			mFitMatrix.mapPoints(mBounds);
			mTransform.mapPoints(mCenter);
			mTransform.mapPoints(mBounds);
		}
		else {
			mFitMatrix.postScale(scale, scale, mCenter[0], mCenter[1]);
		}
		mAdjustedWidth = scale * (float) mWidth;
		mAdjustedHeight = scale * (float) mHeight;
		invalidate();
	}
	
	void fitToHeight(float height) {
		mFitMatrix.reset();
		// Mirrors fitToWidth with height as the driving dimension.
		float scale = height / (float) mHeight;
		if( this instanceof UserImageView ) {
			resetBounds();
			mFitMatrix.postScale(scale, scale);
			mFitMatrix.mapPoints(mCenter);
			mFitMatrix.mapPoints(mBounds);
			mTransform.mapPoints(mCenter);
			mTransform.mapPoints(mBounds);
		}
		else {
			mFitMatrix.postScale(scale, scale, mCenter[0], mCenter[1]);
		}
		mAdjustedWidth = scale * (float) mWidth;
		mAdjustedHeight = scale * (float) mHeight;
		invalidate();
	}
	
	void fitToWidthAndAspectRatio(float width, float aspectRatio) {
		if( mSticker != null ) {
			mFitMatrix.reset();
			float sticker_width  = mSticker.getWidth();
			float scale = width / sticker_width;
			
			if( this instanceof UserImageView )
				mFitMatrix.postScale(scale, scale);
			else
				mFitMatrix.postScale(scale, scale, mCenter[0], mCenter[1]);
			// preConcat folds the fit into mTransform so it acts in bitmap space, before the
			// existing placement.
			mTransform.preConcat(mFitMatrix);
			invalidate();
		}
	}
	
	void fit() {
		if( mSticker != null ) {
			float sticker_width  = mSticker.getWidth();
			float sticker_height = mSticker.getHeight();
			float view_width     = getWidth();
			float view_height    = getHeight();
			
			float ar = sticker_width / sticker_height;
			// fit to width
			float scale = view_width / sticker_width;
			// Scales in screen space about the origin; mBounds and mCenter are not updated.
			mTransform.postScale(scale, scale);
			invalidate();
		}
	}

	public float getAdjustedWidth() {
		return mAdjustedWidth;
	}
	
	public float getAdjustedHeight() {
		return mAdjustedHeight;
	}

	public void applyFilter(FilterObject newFilter) {
		FilterSystem system = new FilterSystem();
		if( mNativeSticker != null ) {
			// Only a changed filter runs: the native image is drawn into a shared 640x640 buffer,
			// filtered with a second swap buffer, handed back to the native side, and the filter
			// is recorded.
			if( ! newFilter.equals(mNativeSticker.getFilter()) ) {
				AssetManager.nativeClear(AssetManager.nativeReusableBitmap_640x640);
				AssetManager.nativeClear(AssetManager.nativeReusableBitmap_640x640_SWAP);
				AssetManager.nativeDraw(AssetManager.nativeReusableBitmap_640x640, mNativeSticker.getId());
				Bitmap filtered = system.filterBitmap(getContext(), AssetManager.nativeReusableBitmap_640x640, AssetManager.nativeReusableBitmap_640x640_SWAP, newFilter);
				AssetManager.nativeSetFilter(filtered, mNativeSticker);
				mNativeSticker.setFilter(newFilter);
			}
		}
		else if( mSticker != null ) {
			// Replaces mSticker with the bitmap the filter system returns.
			mSticker = system.filterBitmap(getContext(), mSticker, newFilter);
		}
		invalidate();
	}
	
	public Object getSticker() {
		return mSticker != null ? mSticker : mNativeSticker;
	}
	
	public Bitmap getBitmap() {
		Bitmap bmp = null;
		bmp = mSticker;
		if( bmp == null ) {
			// With no platform bitmap, the native image is drawn into a reusable bitmap of its own
			// size, so mNativeSticker must be set.
			bmp = AssetManager.getReusableBitmap(mNativeSticker.width, mNativeSticker.height, Bitmap.Config.ARGB_8888);
			AssetManager.nativeDraw(bmp, mNativeSticker.getId());
		}
		return bmp;
	}
	
	public Bitmap getBitmap(Bitmap reusableBitmap) {
		Bitmap bmp = null;
		bmp = mSticker;
		if( bmp == null && reusableBitmap != null && mNativeSticker != null ) {
			// The reusable bitmap supplies only size and config; with neither image available,
			// null is returned.
			bmp = AssetManager.getReusableBitmap(reusableBitmap.getWidth(), reusableBitmap.getHeight(), reusableBitmap.getConfig());
			AssetManager.nativeDraw(bmp, mNativeSticker.getId());
		}
		return bmp;
	}
	
	public int getStickerHeight() {
		return mHeight;
	}
	
	public int getStickerWidth() {
		return mWidth;
	}

	public void restore() {
		if( mModelBinder.getMatrixElements() != null ) {
			resetBounds();
			mTransform.setValues(mModelBinder.getMatrixElements());
			mTransform.mapPoints(mBounds);
			mTransform.mapPoints(mCenter);
			// The rotation for mRotateMatrix is taken from where the matrix sends the point (1,0);
			// for a pure 90-degree rotation that is (0,1), giving 90. mCumulativeAngle is left
			// unchanged.
			float[] testLine = {1f, 0f};
			mTransform.mapPoints(testLine);
			float deg = (float) ( Math.atan2(testLine[1], testLine[0]) * (180f / Math.PI) );
			mRotateMatrix.setRotate(deg);
		}
		isFlipped = mModelBinder.isFlipped();
	}

	public void removeFilter() {
		// Clears the filter state of the native image only; nothing is redrawn and mSticker is
		// untouched.
		if( mNativeSticker != null ) {
			mNativeSticker.isFiltered = false;
			mNativeSticker.setFilter(null);
		}
	}

}
