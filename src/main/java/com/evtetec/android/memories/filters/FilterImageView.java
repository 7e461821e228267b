/*
 * ImageView that keeps an unfiltered source bitmap and displays a filtered version of it.
 * setImageToFilter records the source and posts a runnable to the view's Handler. The runnable
 * runs FilterSystem.filterBitmap and posts the result back through setImageBitmap. currentRunnable
 * marks the latest request so that results of superseded requests are dropped, and mRunning
 * reports whether a request is still pending.
 */
package com.evtetec.android.memories.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtetec.android.memories.dataobjects.FilterObject;

public class FilterImageView extends ImageView {
	protected FilterObject mFilter;
	protected Bitmap mBitmap;
	/**
	 * Created with the view, so it posts to the looper of the thread that constructs the view.
	 */
	Handler handler = new Handler();
	Runnable currentRunnable;
	private boolean mRunning = false;
	
	public FilterImageView(Context context) {
		super(context);
	}
	
	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setFilter(FilterObject inFilter) {
		mFilter = inFilter;
		
		// Changing the filter re-runs filtering on the stored source, but only once a bitmap
		// drawable is showing.
		if (getDrawable() != null && getDrawable() instanceof BitmapDrawable) {
			setImageToFilter(mBitmap);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// While a filter is set, incoming bitmaps are filtered results, so they are shown without
		// replacing the unfiltered source in mBitmap.
		if (mFilter == null) {
			mBitmap = bitmap;
		}
		super.setImageBitmap(bitmap);
	}
	
	public void setImageToFilter(Bitmap bitmap) {
		if (bitmap != null) {
			if (mFilter == null) {
				mBitmap = bitmap;
				this.setImageBitmap(bitmap);
			}
			else {
				mBitmap = bitmap;
				mRunning = true;
				// At API level 14 or above, the runnable checks for staleness before filtering; on
				// older levels it filters first and checks afterwards.
				if (Build.VERSION.SDK_INT >= 14) {
					currentRunnable = new RSFilterRunnable(mFilter, bitmap);
					handler.post(currentRunnable);
				}
				else {
					currentRunnable = new FilterRunnable(mFilter, bitmap);
					handler.post(currentRunnable);
				}
			}
		}
	}
	
	private class RSFilterRunnable implements Runnable {
		private FilterObject tmpFilter;
		private Bitmap bitmapToFilter;
		private Bitmap filteredBitmap;
		
		public RSFilterRunnable(FilterObject inFilter, Bitmap inBitmapToFilter) {
			tmpFilter = inFilter;
			// The bitmap is passed through createScaledBitmap at its own size, with filtering
			// enabled, before being handed to FilterSystem.
			bitmapToFilter = Bitmap.createScaledBitmap(inBitmapToFilter, inBitmapToFilter.getWidth(), inBitmapToFilter.getHeight(), true);
		}

		@Override
		public void run() {
			// Skip if a newer filter request has replaced this one
			if (currentRunnable == this) {
				FilterSystem system = new FilterSystem();
				this.filteredBitmap = system.filterBitmap(getContext(), bitmapToFilter, tmpFilter);
				
				FilterImageView.this.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the view's thread; clearing currentRunnable and mRunning here
						// marks the request finished for isRunning.
						FilterImageView.this.setImageBitmap(filteredBitmap);
						FilterImageView.this.currentRunnable = null;
						FilterImageView.this.mRunning = false;
					}
				});
			}
		}
	}
	
	private class FilterRunnable implements Runnable {
		private FilterObject tmpFilter;
		private Bitmap bitmapToFilter;
		
		public FilterRunnable(FilterObject inFilter, Bitmap inBitmapToFilter) {
			tmpFilter = inFilter;
			bitmapToFilter = inBitmapToFilter;
		}

		@Override
		public void run() {
			FilterSystem system = new FilterSystem();
			final Bitmap filteredImage = system.filterBitmap(getContext(), bitmapToFilter, tmpFilter);
				
			// Filtering has already run even for a superseded request; only the display of its
			// result is skipped.
			if (currentRunnable == this) {		
				FilterImageView.this.post(new Runnable() {
					@Override
					public void run() {
						FilterImageView.this.setImageBitmap(filteredImage);
						FilterImageView.this.currentRunnable = null;
						FilterImageView.this.mRunning = false;
					}
				});
			}
		}
	}

	public boolean isRunning() {
		return mRunning;
	}
}
