/*
 * Process-wide bitmap cache. On a miss it decodes the key first as a path in the application's
 * assets, then as a file path, and stores only successful decodes. getSharedInstance hands out one
 * lazily created instance, and both access methods are synchronized on it.
 */
package com.evtetec.android.memories.filters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import com.evtetec.android.memories.app.DisneyApplication;
import com.lorretor.android.caches.ObjectCache;

public class FilterCache extends ObjectCache {
	
	public static FilterCache cache;
	
	public FilterCache() {
		super();
	}
	
	public static FilterCache getSharedInstance() {
		if (cache == null) {
			cache = new FilterCache();
		}
		
		return cache;
	}
	
	@Override
	@SuppressLint("NewApi")
	public synchronized Object getObject(String key) {
		Object object = null;
		
		object = super.getObject(key);
		
		if (object == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Mutable bitmaps let callers draw into or alter the cached image; this option belongs
			// to a newer API level, which the lint suppression covers.
			opts.inMutable = true;
        	
			try {
	        	Context context = DisneyApplication.getApplication();
				InputStream in = context.getAssets().open(key);
				try {
					object = BitmapFactory.decodeStream(in,null, opts);
				}
				finally {
					IOUtils.closeQuietly(in);
				}
			}
			catch (Throwable e) {
				// Any failure opening or decoding the asset, including a missing file, falls back
				// to treating the key as a filesystem path.
				object = BitmapFactory.decodeFile(key, opts);
			}
			
			// decodeStream returns null rather than throwing for data it cannot decode, so the
			// file-path attempt also runs in that case.
			if (object == null) {
				object = BitmapFactory.decodeFile(key, opts);
			}
			
			// Null results are not cached, so a missing image is looked up again on every call.
			if (object != null) {
				this.addObject(key, object);
			}
		}
		return object;
	}
	
	@Override
	public synchronized void addObject(String key, Object object) {
		super.addObject(key, object);
	}
}
