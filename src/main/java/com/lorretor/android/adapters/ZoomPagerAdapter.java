/*
 * Supplies pager pages by wrapping each position in a new ZoomView that fills the container and
 * holds the view from getView(position, parent). Each wrapper is recorded by position, so
 * getView(position) can return the live page until destroyItem detaches it. As written, getCount
 * returns 0 and the two-argument getView returns null.
 */
package com.lorretor.android.adapters;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lorretor.android.ui.ZoomView;

public class ZoomPagerAdapter extends PagerAdapter {
	
	/**
	 * Maps each position to its wrapper; destroyed positions keep their key with a null value.
	 */
	SparseArray<ZoomView> imageMap = new SparseArray<ZoomView>();
	
	@Override
	public int getCount() {
		return 0;
	}
	
	// Create the page for the given position and add it to the container
    // given here.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	ZoomView image = new ZoomView(container.getContext());
        imageMap.put(position, image);
		
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	container.addView(image, params);
    	
    	image.addView((View)getView(position, image));
        
        return image;
    }
    
    public View getView(int position, ZoomView parentView){
    	return null;
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ZoomView itself, so identity comparison matches a page to
		// its key.
		return view == object;
	}
	
	// Remove the page for the given position from its container.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	container.removeView((View)object);
        
        // Nulled, not removed, so getView(position) returns null afterwards.
        imageMap.put(position, null);
    }
    
    public View getView(int position){
    	return (View)imageMap.get(position);
    }

}
