/*
 * Decodes image files into Bitmaps on demand and keeps them in one shared, lazily created map
 * keyed by file path, holding each only weakly. A lookup decodes when the path is new or its
 * Bitmap has been collected, stores a fresh weak reference, and returns its referent. Both decode
 * paths use the same options, built from the display width.
 */
package com.lorretor.android.caches;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class ImageCache {
	
	public static ImageCache cache;
	
	HashMap<String, WeakReference<Bitmap>> resourcesLoaded = new HashMap<String, WeakReference<Bitmap>>();
	
	public static ImageCache getSharedInstance(){
		if(cache == null){
			cache = new ImageCache();
		}
		return cache;
	}
	
	public Bitmap getBitmap(String filepath, Resources r){
		WeakReference<Bitmap> temp = null;
		// Known path with a live Bitmap skips decoding and returns the cached referent.
		if(resourcesLoaded.containsKey(filepath)){
			temp = resourcesLoaded.get(filepath);
			if(temp.get() == null){
				BitmapFactory.Options opts;	

				int width = r.getDisplayMetrics().widthPixels;
				int size = 42;
				opts = new BitmapFactory.Options();
				// Height scales 42 by width over 320, e.g. 720 px wide gives 42 × 2.25 = 94.5,
				// truncated to 94.
				int requestHeight = (int)(size*(width/320F));
				opts.outHeight = requestHeight;
				opts.inTempStorage = new byte[16 * 1024];
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				opts.inDither = true;
				opts.inScaled = false;
				opts.outWidth = width;
				opts.inPurgeable = true;
				opts.inInputShareable = true;

				Bitmap bit;

				FileDescriptor tempFD = null;
				RandomAccessFile tempRandom = null;
				try {
					tempRandom = new RandomAccessFile(filepath, "r");
					tempFD = tempRandom.getFD();
				} catch (Throwable e) {
					e.printStackTrace();
					IOUtils.closeQuietly(tempRandom);
					return null;
				}
				try {
					bit = BitmapFactory.decodeFileDescriptor(tempFD, null, opts);
				} finally {
					// Runs whether decoding succeeds or throws, so the file is closed either way.
					IOUtils.closeQuietly(tempRandom);
				}

				// Replaces the cleared reference under the same key.
				temp = new WeakReference<Bitmap>(bit);
				resourcesLoaded.put(filepath, temp);
			}
		}else{
			BitmapFactory.Options opts;	

			int width = r.getDisplayMetrics().widthPixels;
			int size = 42;
			opts = new BitmapFactory.Options();
			int requestHeight = (int)(size*(width/320F));
			opts.outHeight = requestHeight;
			opts.outWidth = width;
			opts.inTempStorage = new byte[16 * 1024];
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inDither = true;
			opts.inScaled = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;

			Bitmap bit = null;

			FileDescriptor tempFD = null;
			RandomAccessFile tempRandom = null;
			try {
				tempRandom = new RandomAccessFile(filepath, "r");
				tempFD = tempRandom.getFD();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				bit = BitmapFactory.decodeFileDescriptor(tempFD, null, opts);
			} finally {
				IOUtils.closeQuietly(tempRandom);
			}
			temp = new WeakReference<Bitmap>(bit);
			resourcesLoaded.put(filepath, temp);
		}
		
		// May be null when decoding produced no Bitmap.
		return temp.get();
	}
	
	public void clearResources(){
		resourcesLoaded.clear();
	}
	
	public void clearFile(String absolutePath){
		resourcesLoaded.remove(absolutePath);
	}
}
