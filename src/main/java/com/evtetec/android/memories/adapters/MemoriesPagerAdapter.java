/*
 * Pages full-width photo cells in a ViewPager and recycles the GridCells that destroyItem hands
 * back. instantiateItem takes a pooled cell, or builds one sized to the screen width, then binds
 * the photo from getItem and adds the cell to the container. destroyItem removes the cell and
 * returns it to reuseCells. In trueSlideShow mode the reported count is multiplied by 10000 and
 * getItem wraps positions modulo the real size, so the pager can scroll past the photos many times
 * over.
 */
package com.evtetec.android.memories.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.views.GridCell;

import java.util.ArrayList;

public class MemoriesPagerAdapter extends PagerAdapter {

	ArrayList<PhotoObject> mData;
	/**
	 * Detached cells waiting to be reused. clearReuse discards them.
	 */
	ArrayList<GridCell> reuseCells = new ArrayList<GridCell>();
	GridCell.Type type = GridCell.Type.MEMORIE_FULL;
	View.OnClickListener mListener;
	boolean mTrueSlideShow = false;

	public MemoriesPagerAdapter(ArrayList<PhotoObject> albums, View.OnClickListener listener) {
		super();
		mData = albums;
		mListener = listener;
	}
	
	public MemoriesPagerAdapter(ArrayList<PhotoObject> albums, boolean trueSlideShow) {
		super();
		mData = albums;
		mTrueSlideShow = trueSlideShow;
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int position) {
		GridCell layout = null;
		
		if(reuseCells.size() > 0) {
			layout = reuseCells.remove(0);
		} else {
			Context context = viewGroup.getContext();
			final int width = context.getResources().getDisplayMetrics().widthPixels;
			layout = new GridCell(context, width, type);
			// Only newly built cells get these params; pooled cells keep the ones they already
			// have.
			ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(mLayoutParams);
		}

		if(mListener != null) {
			layout.showNoIntenerImage();
		}

		PhotoObject scene = getItem(position);
		if(scene != null) {
			layout.setPhotoObject(scene);
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.INVISIBLE);
		}
		
		// Also called with a null listener, which clears any listener a pooled cell kept from an
		// earlier use.
		layout.setOnClickListener(mListener);
		
		viewGroup.addView(layout);

		return layout;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        reuseCells.add((GridCell) object);
    }
	
	@Override
	public int getItemPosition(Object object) {
		// Every page is destroyed and reinstantiated on notifyDataSetChanged, passing through the
		// reuse pool.
		return PagerAdapter.POSITION_NONE;
	}
	
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public int getCount() {
    	// For example, 5 photos in slideshow mode report 50000 pages, while getTrueCount still
    	// returns 5.
    	return (mData == null ? 0 : mTrueSlideShow ? (mData.size() * 10000) : mData.size());
    }

    public int getTrueCount() {
    	return (mData == null ? 0 : mData.size());
    }

	public void setItems(ArrayList<PhotoObject> items) {
		// Does not notify the pager; call notifyDataSetChanged afterwards.
		mData = items;
	}

	public PhotoObject getItem(int position) {
		// Wraps pager positions onto real photos, e.g. position 7 with 5 photos gives index 2.
		// Returns null only when there is no list.
		return (mData != null ? mData.get(position % mData.size()) : null);
	}

	public void clearReuse() {
		reuseCells.clear();
	}

}
