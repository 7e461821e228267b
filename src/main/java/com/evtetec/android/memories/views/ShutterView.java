/*
 * Draws a camera-shutter animation from one blade bitmap shared by four Blade objects, each drawn
 * twice with the second set turned 45 degrees, which gives eight blades. The first onDraw stages
 * the blades and turns them open, then stays idle until playAnimation clears finish. Each later
 * frame calls update_frame, which turns the blades, fires onClose and onReOpen through the
 * listener, and invalidates to request the next frame until the cycle ends.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class ShutterView extends View {

	Blade[] mBlades;
	boolean mBladesPositioned;
	int mNumberOfBlades;
	boolean doAnimation;
	float degree = 0;
	int reverse;
	boolean finish = false;
	float speed = 5F;
	OnAnimateListener mOnAnimateListener;

	void _doOnClose() {
		if(mOnAnimateListener!=null) {
			mOnAnimateListener.onClose();
		}
	}

	void _doOnReOpen() {
		if(mOnAnimateListener!=null) {
			mOnAnimateListener.onReOpen();
		}
	}

	public void setOnAnimateListener(OnAnimateListener ol) {
		mOnAnimateListener = ol;
	}

	public abstract static class OnAnimateListener {
		public abstract void onClose();
		public abstract void onReOpen();
	}

	public void playAnimation() {
		finish = false;
		invalidate();
	}

	/**
	 * One blade: its bitmap, the matrix used to draw it and the pivot x, y it rotates around each
	 * frame.
	 */
	private class Blade {

		public float x,y;
		public float[] bounds;
		public float[] center;
		public float[] anchor;

		public Bitmap bitmap;
		public Matrix transform;

		public Blade(Bitmap bmp, int ax,int ay) {

			bounds = new float[8];
			center = new float[2];
			anchor = new float[2];

			bitmap = bmp;
			anchor[0] = ax;
			anchor[1] = ay;
			transform = new Matrix();

			resetBounds();

		}


		/**
		 * Fills bounds with the four bitmap corners and center with its midpoint; without a bitmap
		 * both stay zero.
		 */
		protected void resetBounds() {
			if (bitmap == null) return;
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			bounds[0] = 0; bounds[1] = 0;
			bounds[2] = w; bounds[3] = 0;
			bounds[4] = 0; bounds[5] = h;
			bounds[6] = w; bounds[7] = h;

			center[0]=w/2; center[1]=h/2;
		}
	}


	public ShutterView(Context context) {
		super(context);
		init(context,null);
	}

	public ShutterView(Context context, Bitmap bladeBmp) {
		super(context);
		init(context,bladeBmp);
	}

	public ShutterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,null);
	}

	/**
	 * All blades share the same bitmap; with none, onDraw returns before anything is staged.
	 */
	void init(Context context, Bitmap bladeBmp) {
		mBladesPositioned = false;
		mNumberOfBlades = 4;
		mBlades = new Blade[mNumberOfBlades];

		for(int i=0;i<mNumberOfBlades;i++) {
			mBlades[i] = new Blade(bladeBmp,0,0);
		}

	}

	public void startAnimation() {
		doAnimation = true;
		invalidate();
	}

	private void stage_blades() {
		// place each blade rotated by a further quarter turn around the view center
		int bw = mBlades[0].bitmap.getWidth();
		int bh = mBlades[0].bitmap.getHeight();

		int offset_x = getWidth() / 2 - bw;
		int offset_y = getHeight()/ 2 - bh;

		int r_offset_x = getWidth() / 2 - bh;
		int r_offset_y = getHeight()/ 2 - bw;

		mBlades[0].x = r_offset_x-bh;
		mBlades[0].y = offset_y + bh -bw;
		mBlades[0].transform.setRotate(-90);
		mBlades[0].transform.postTranslate(r_offset_x, offset_y + bh);

		mBlades[1].x = offset_x;
		mBlades[1].y = offset_y + bh*3;
		mBlades[1].transform.setRotate(-180);
		mBlades[1].transform.postTranslate(offset_x + bw, offset_y + bh*2);

	    mBlades[2].x = r_offset_x +bh*3;
	    mBlades[2].y = r_offset_y + bw+bw;
	    mBlades[2].transform.setRotate(-270);
	    mBlades[2].transform.postTranslate(r_offset_x +bh*2, r_offset_y + bw);

	    mBlades[3].x = offset_x+bw+bw;
	    mBlades[3].y = offset_y - bh;
	    mBlades[3].transform.setRotate(-360);
	    mBlades[3].transform.postTranslate(offset_x+bw, offset_y);
	}

	/**
	 * With speed 5, frames at 5 through 30 degrees turn each blade by -5 around its pivot, undoing
	 * the +30 of _open, so the shutter closes; frames 35 through 60 turn +5 and reopen it. onClose
	 * fires once, on the frame at 35, and at exactly 60 onReOpen fires, finish stops further
	 * frames and degree returns to 0.
	 */
	boolean update_frame() {
		if(!finish) {

        degree += speed;
    		reverse = 1;
    		// blades close for the first 30 degrees, then open again
    		if(degree>30&&degree<61) {
    			if(degree - speed <= 30) _doOnClose();
    			reverse=-1;
    			if(degree==60) {
    				_doOnReOpen();
    				finish = true;
    				degree = 0;
    			}
    		}

    		for(int i=0;i<mNumberOfBlades;i++) {
    			mBlades[i].transform.postRotate(-speed*reverse, mBlades[i].x,  mBlades[i].y);
    		}

        invalidate();
		}
		return true;
	}

	/**
	 * Starts the blades turned 30 degrees open so the first half of a cycle can close them.
	 */
	void _open() {
		for(int i=0;i<mNumberOfBlades;i++) {
			mBlades[i].transform.postRotate(30, mBlades[i].x,  mBlades[i].y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mBlades[0].bitmap == null) return;
		if (!mBladesPositioned) {
			stage_blades();
			_open();
			mBladesPositioned = true;
			// finish keeps the view blank until playAnimation starts a cycle.
			finish = true;
		}

    if(!finish) {
  		canvas.save();

  		// Blades are drawn at three times size, scaled about the view center.
  		canvas.scale(3, 3,  getWidth() / 2, getHeight() / 2);

  		if(update_frame()) {
  			for(int i=0;i<mNumberOfBlades;i++) {
  				canvas.drawBitmap(mBlades[i].bitmap, mBlades[i].transform, null);
  			}

  			canvas.rotate(45, getWidth() / 2,  getHeight() / 2);

  			for(int i=0;i<mNumberOfBlades;i++) {
  				canvas.drawBitmap(mBlades[i].bitmap, mBlades[i].transform, null);
  			}
  		}

  		canvas.restore();
    }
	}

}
