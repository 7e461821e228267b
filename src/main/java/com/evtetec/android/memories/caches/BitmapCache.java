/*
 * Remembers bitmaps per source object and requested width through one shared instance, holding
 * them only by weak reference so the garbage collector can still reclaim them. Photo and asset
 * objects are keyed by their uid string, so different instances with the same uid share entries,
 * and clearFor drops every width cached for one uid.
 */
package com.evtetec.android.memories.caches;

import android.graphics.Bitmap;

import com.evtetec.android.memories.dataobjects.AssetObject;
import com.evtetec.android.memories.dataobjects.PhotoObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class BitmapCache {
	public static BitmapCache cache;
	
	public static BitmapCache getSharedInstance() {
		if(cache == null) {
			cache = new BitmapCache();
		}
		return cache;
	}
	
	HashMap<CacheKey, WeakReference<Bitmap>> resourcesLoaded = new HashMap<CacheKey, WeakReference<Bitmap>>();
	
	public static void destroyInstance() {
		try {
			// The catch also covers cache being null, so calling this with no instance still just
			// leaves cache null.
			cache.resourcesLoaded.clear();
		}
		catch (Throwable e) {}
		cache = null;
	}
	
	
	public Bitmap getBitmap(Object url, int mWidth) {
		Bitmap ret = null;
		CacheKey key = new CacheKey(url, mWidth);
		if(resourcesLoaded.containsKey(key)) {
			WeakReference<Bitmap> reference = resourcesLoaded.get(key);
			// Yields null once the bitmap has been collected, even though the key is still
			// present.
			ret = reference.get();
		}
		return ret;
	}
	
	public void addBitmap(Object url, int inWidth, Bitmap bitmap) {
		WeakReference<Bitmap> reference = new WeakReference<Bitmap>(bitmap);
		CacheKey key = new CacheKey(url, inWidth);
		resourcesLoaded.put(key, reference);
	}
	
	public void clearResources() {
		resourcesLoaded.clear();
	}
	
	public void clearFor(Object photoObject) {
		if(photoObject != null) {
			// keys store photos and assets by uid
			Object target = photoObject;
			if(photoObject instanceof PhotoObject) {
				target = ((PhotoObject) photoObject).getUid();
			}
			else if(photoObject instanceof AssetObject) {
				target = ((AssetObject) photoObject).getUid();
			}
			// Loops over a copy so that removing from resourcesLoaded does not disturb the
			// iteration; a key matches at every width.
			HashMap<CacheKey, WeakReference<Bitmap>> temp = (HashMap<CacheKey, WeakReference<Bitmap>>) resourcesLoaded.clone();
			Set<CacheKey> keys = temp.keySet();
			for(CacheKey key : keys) {
				if(key.objectKey.equals(target)) {
					resourcesLoaded.remove(key);
				}
			}
		}
	}
	
	public class CacheKey {
		Object objectKey;
		int inWidth;
		
		public CacheKey(Object objectKey, int inWidth) {
			if(objectKey instanceof PhotoObject) {
				// Example: a photo with uid "a" at width 200 and the plain string "a" at width 200
				// give equal keys.
				this.objectKey = new String(((PhotoObject) objectKey).getUid());
			}
			else if(objectKey instanceof AssetObject){
				this.objectKey = new String(((AssetObject) objectKey).getUid());
			}
			else {
				this.objectKey = objectKey;
			}

			this.inWidth = inWidth;
		}


		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			CacheKey cacheKey = (CacheKey) o;

			if (inWidth != cacheKey.inWidth) return false;
			if (!objectKey.equals(cacheKey.objectKey)) return false;

			return true;
		}

		@Override
		public int hashCode() {
			// objectKey must be non-null, since both hashCode and equals call methods on it; the
			// width is mixed in as 31 * hash + width.
			int result = objectKey.hashCode();
			result = 31 * result + inWidth;
			return result;
		}
	}
}
