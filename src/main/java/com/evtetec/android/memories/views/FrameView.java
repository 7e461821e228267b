/*
 * A sticker that shows a frame image fitted to the width and handles no touch. setFrame accepts a
 * Bitmap or an AssetManager.AssetBitmap and takes the sticker's size from the image; any other
 * object is ignored.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.evtetec.android.memories.dataobjects.AssetObject;
import com.evtetec.android.memories.io.AssetManager;

public class FrameView extends StickerView {
 
	public FrameView(Context context,
			AssetObject aob, Object NativeObject, SceneView mParentEditor) {
		super(context,aob,NativeObject,mParentEditor, (byte) 1);
		
		mFitToWidth = true;
		
	}
	
	public void setFrame (Object frameObj) {
		if ( frameObj instanceof Bitmap ) {
			_setFrame ( (Bitmap)frameObj);
		} else if ( frameObj instanceof AssetManager.AssetBitmap) {
			_setFrame ( (AssetManager.AssetBitmap)frameObj);
		}
	}
	
	private void _setFrame (Bitmap frame) {
		// The previous bitmap is recycled. A null frame clears the sticker but leaves the old
		// width and height and skips the redraw.
		if ( mSticker != null ) {
			mSticker.recycle();
		}
		
		mSticker = frame;
		
		if ( mSticker != null ) {
			mWidth = mSticker.getWidth();
			mHeight = mSticker.getHeight();
			invalidate();
		}
	}
	private void _setFrame (AssetManager.AssetBitmap frame) {
		mNativeSticker = frame;
		if ( mNativeSticker != null ) {
			mWidth = mNativeSticker.width;
			mHeight = mNativeSticker.height;
			invalidate();
		}
		
	}
	
	/**
	 * Both touch handlers report every event as unhandled.
	 */
	@Override
	public boolean doTouchEvent(MotionEvent event) {

		// Frames ignore touch.
		
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	public void clearFrame() {
		mNativeSticker = null;
		mSticker = null;
		invalidate();
	}
}
