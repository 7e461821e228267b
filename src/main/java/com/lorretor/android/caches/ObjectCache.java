/*
 * Holds arbitrary objects by string key in one shared, lazily created map, keeping only weak
 * references so entries do not keep their objects alive.
 */
package com.lorretor.android.caches;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ObjectCache {
	
	public static ObjectCache cache;
	
	HashMap<String, WeakReference<Object>> resourcesLoaded = new HashMap<String, WeakReference<Object>>();
	
	public static ObjectCache getSharedInstance(){
		if(cache == null){
			cache = new ObjectCache();
		}
		return cache;
	}
	
	/**
	 * Returns null both for an unknown key and for one whose object has been collected.
	 */
	public Object getObject(String key){
		Object temp = null;
		if(resourcesLoaded.containsKey(key)){
			WeakReference<Object> tempRef = resourcesLoaded.get(key);
			if(tempRef.get() != null){
				temp = tempRef.get();
			}
		}
		return temp;
	}
	
	/**
	 * Re-adding under an existing key replaces the previous reference.
	 */
	public void addObject(String key, Object object){
		WeakReference<Object> tempRef = new WeakReference<Object>(object);
		resourcesLoaded.put(key, tempRef);
	}
	
	public void clearObjects(){
		resourcesLoaded.clear();
	}
	
	public void clearObject(String key){
		resourcesLoaded.remove(key);
	}

}
