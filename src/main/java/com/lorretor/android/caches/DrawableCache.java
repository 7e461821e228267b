/*
 * Keeps one lazily created, shared map from path strings to weakly held Drawables, so an entry
 * stops yielding its Drawable once the garbage collector clears it.
 */
package com.lorretor.android.caches;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DrawableCache {
	
	public static DrawableCache cache;
	
	HashMap<String, WeakReference<Drawable>> resourcesLoaded = new HashMap<String, WeakReference<Drawable>>();
	
	public static DrawableCache getSharedInstance(){
		if(cache == null){
			cache = new DrawableCache();
		}
		return cache;
	}
	
	public static void destroyInstance(){
		try{
			// With no instance yet, cache is null and the exception is swallowed before the reset.
			cache.resourcesLoaded.clear();
		}catch(Throwable t){
			
		}
		cache = null;
	}
	
	public Drawable getDrawable(String absolutePath){
		Drawable drawable = null;
		if(resourcesLoaded.containsKey(absolutePath)){
			WeakReference<Drawable> tmp = resourcesLoaded.get(absolutePath);
			// A cleared referent yields null while the stale key stays mapped.
			if(tmp.get() != null){
				drawable = (Drawable) tmp.get();
			}
		}
		
		return drawable;
	}
	
	public void addDrawable(String absolutePath, Drawable bitmap){
		WeakReference<Drawable> temp = new WeakReference<Drawable>(bitmap);
		resourcesLoaded.put(absolutePath, temp);
	}
	
	public void clearResources(){
		resourcesLoaded.clear();
	}
	
	public void clearFile(String absolutePath){
		resourcesLoaded.remove(absolutePath);
	}

}
