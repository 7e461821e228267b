/*
 * An image view that shows photos, filters, themes, poses and other assets. It reuses bitmaps from
 * a shared cache keyed by asset and width, and otherwise decodes them on a background queue. The
 * setAsset overloads set mWidth and mExtra and then go through the four-argument setAsset, which
 * either draws a cached bitmap at once or calls doAsset. doAsset cancels any pending load and
 * queues a GetAssetOperation. That operation caches the decoded bitmap and posts a
 * setImageOperation to the UI thread only if it is still the current request for the same asset. A
 * type of 0 sets the foreground drawable and 1 sets the background.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.caches.BitmapCache;
import com.evtetec.android.memories.dataobjects.AssetObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.dataobjects.ThemeObject;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.queues.AssetQueue;
import com.lorretor.android.datahandler.SerializableDO;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.ui.URLImageView;

import java.io.File;

public class AssetImageView extends URLImageView {
	
	Object mAsset;
	int mWidth;
	Object mExtra;
	Drawable drawable = null;
	boolean loading = false;
	
	public AssetImageView(Context context) {
		super(context);
	}
	
	public AssetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setAsset(AssetObject asset, int inWidth) {
		mWidth = convertWidth(inWidth);
		mExtra = null;
		setAsset(asset, 0, 0, 1);
	}
	
	public void setAsset(Object asset, int inWidth) {
		mWidth = convertWidth(inWidth);
		mExtra = null;
		setAsset(asset, 0, 0, 1);
	}
	
	/**
	 * The width is scaled only when the screen width is not a multiple of 320. For example, on an
	 * MDPI screen 480 px wide, a width of 100 becomes 100*320/480 = 66. On an XXHDPI screen 1080
	 * px wide, 300 becomes 300*800/1080 = 222.
	 */
	public int convertWidth(int width) {
		int ret = width;
		int deviceWidth = getResources().getDisplayMetrics().widthPixels;
		int diff = deviceWidth % 320;
		if (diff != 0) {
			if (DeviceInfo.isMDPI(getContext())) {
				if (deviceWidth > 320)
					ret = (int)(ret * (320.0f/(float)deviceWidth));
			} else if (DeviceInfo.isHDPI(getContext())) {
				if (deviceWidth > 480)
					ret = (int)(ret * (480.0f/(float)deviceWidth));
			} else if (DeviceInfo.isXHDPI(getContext())) {
				if (deviceWidth > 640) {
					ret = (int)(ret * (640.0f/(float)deviceWidth));
				}
			} else if (DeviceInfo.isXXHDPI(getContext())) {
				// The condition reduces to deviceWidth > 800.
				if (deviceWidth > 960 || deviceWidth > 800) {
					ret = (int)(ret * (800.0f/(float)deviceWidth));
				}
			}
		}
		
		return ret;
	}
	
	public void setAsset(Object asset, int inWidth, Object extra) {
		// Unlike the two-argument overloads, this one stores inWidth without passing it through
		// convertWidth.
		mWidth = inWidth;
		mExtra = extra;
		setAsset(asset, 0, 0, 1);
	}
	
	/**
	 * Shows the asset from the bitmap cache when possible, otherwise queues a load.
	 * An imageType of 1 always bypasses the cache.
	 */
	public void setAsset(Object asset, int type, int imageType, int sampleSize) {
		  if (asset == null) {
			  mAsset = null;
			  setToDefault(type);
		  } else if (BitmapCache.getSharedInstance().getBitmap(asset, mWidth) == null || imageType == 1) {
			  if (imageopt != null) {
				  AssetQueue.getInstance().remove(imageopt);
				  imageopt = null;
			  }
			  doAsset(asset, type, imageType, sampleSize);
		  } else {
			  mAsset = asset;
			  Bitmap bitmap = BitmapCache.getSharedInstance().getBitmap(asset, mWidth);
			  // A type other than 0 or 1 draws nothing, but onImageLoaded still runs.
			  switch (type) {
			  case 0:
				  setImageDrawable(new BitmapDrawable(getResources(), bitmap));
				  break;
			  case 1:
				  setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				  break;
			  }
			  // Any error from hiding the progress bar is swallowed so that onImageLoaded is still
			  // reached.
			  try {
				  getProgressBar().setVisibility(View.GONE);
			  } catch (Throwable t) {
				  
			  }
			  onImageLoaded();
		  }
	}
	
	private void doAsset(Object asset, int type, int imageType, final int sampleSize) {
		if (imageopt != null) {
			AssetQueue.getInstance().remove(imageopt);
			imageopt = null;
		}
		mAsset = asset;
		setToDefault(type);	
		// Resetting TRIES gives each new asset the full retry budget.
		TRIES = 0;
		imageopt = new GetAssetOperation(mAsset, type, imageType, sampleSize, mExtra);
		AssetQueue.getInstance().execute(imageopt);
		loading = true;
	}
	
	/**
	 * imageopt is the current request. Background operations compare themselves with it, so
	 * results from a replaced request are never drawn and never retried.
	 */
	GetAssetOperation imageopt;
	Handler mHandler = new Handler();
	int TRIES = 0;
	int MAX_RETRIES = 5;
	private class GetAssetOperation implements Runnable {
		
		public GetAssetOperation(Object inAsset, int inType, int inImageType, int inSampleSize, Object in) {
			asset = inAsset;
			// Any asset that is not a PhotoObject is cast to AssetObject, so other types throw
			// ClassCastException here on the caller's thread.
			if (inAsset instanceof PhotoObject) {
				photo = (PhotoObject)inAsset;
			} else {
				assetObj = (AssetObject) inAsset;
			}
			type = inType;
			imageType = inImageType;
			sampleSize = inSampleSize;
			inExtra = in;
		}
		
		public int imageType;
		Object asset;
		Object inExtra = null;
		PhotoObject photo;
		AssetObject assetObj;
		int type;
		int sampleSize;
		
		@Override
		public void run() {
			try {
				Bitmap scaled = null;
				SerializableDO obj = null;
				// The source depends on the asset type. Filters and themes are decoded from the
				// app cache directory only if they are already cached. Otherwise scaled stays
				// null, nothing is drawn and no retry happens.
				if (photo != null) {
					obj = photo;
					scaled = AssetManager.loadScaledBitmap(
							 photo.getImagePath(), mWidth, (byte) 1);
				} else {
					obj = assetObj;
					if (assetObj instanceof FilterObject) {
						if (AssetManager.isFilterCached((FilterObject)assetObj)) {
							File dir = DisneyApplication.getApplication().getCacheDir();
							// The cache file name is the uid with spaces removed; for example,
							// "Blue Sky" becomes "BlueSky".
							File file = new File(dir, assetObj.getUid().replace(" ", ""));			
							scaled = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
						}
					} else if (assetObj instanceof ThemeObject) {
						if (AssetManager.isThemeCached((ThemeObject)assetObj, inExtra)) {
							if(inExtra == null){
								File dir = DisneyApplication.getApplication().getCacheDir();
								File file = new File(dir, assetObj.getUid().replace(" ", ""));			
								scaled = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
							}else{
								File dir = DisneyApplication.getApplication().getCacheDir();
								// When an extra is given, the theme is read from a cache file
								// whose name carries a "DCAMERA" prefix.
								File file = new File(dir, "DCAMERA" + assetObj.getUid().replace(" ", ""));			
								scaled = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
							}
						}
					} else {
						if (assetObj instanceof PoseObject) {
							scaled = AssetManager.loadScaledBitmap(
									AssetManager.createPathFor(((PoseObject)assetObj).getPreviewImageUrl(), "poses"),
									mWidth, (byte) 1);
						} else {
							scaled = AssetManager.loadScaledBitmap(
									assetObj, mWidth, (byte) 1);
						}
					}
				}
				
				if (scaled != null) {
					// The bitmap is cached before the staleness check, so even a result from a
					// replaced request serves later lookups at this width.
					BitmapCache.getSharedInstance().addBitmap(obj, mWidth, scaled);
				    drawable = new BitmapDrawable(getResources(), scaled);
				    // View.post moves the drawing to the UI thread, and the drawing only happens
				    // if this operation still matches the view's current asset.
				    if (imageopt == this && asset.equals(mAsset)) {
				    	post(new setImageOperation(type));
				    }
				}
				
			} catch (Throwable t) {
				t.printStackTrace();
				// Only the current request retries. TRIES caps this at 5 retries (6 attempts),
				// each rescheduled 50 ms later through mHandler.
				if (imageopt == this && TRIES < MAX_RETRIES) {
					TRIES++;
					mHandler.postDelayed(new Runnable(){
						@Override
						public void run() {
							// This is re-checked when the retry fires, because setAsset may have
							// replaced the request during the delay.
							if (asset.equals(mAsset) && imageopt == GetAssetOperation.this) {
								imageopt = new GetAssetOperation(asset, type, imageType, sampleSize, inExtra);
								AssetQueue.getInstance().execute(imageopt);
							}
						}
					},50);
				}
			}	
		}
		
	}
	
	private class setImageOperation implements Runnable{
		public int type;
		public setImageOperation(int inType){
			type = inType;
		}
		@Override
		public void run() {
			// This runs on the UI thread and reads the shared drawable field, which holds the
			// bitmap most recently decoded by any operation.
			loading = false;
			if (drawable != null) {
			  switch (type) {
			  case 0:
				  setImageDrawable(drawable);
				  break;
			  case 1:
				  setBackgroundDrawable(drawable);
				  break;
			  }
			}
			// Clearing the finished request keeps a later setAsset from trying to remove it from
			// the queue.
			if (imageopt != null)
			    imageopt = null;
			  try {
				  getProgressBar().setVisibility(View.GONE);
			  } catch (Throwable t) {
				  
			  }
			  // onImageLoaded is called even when drawable is null.
			  onImageLoaded();
		}
	}	
}
