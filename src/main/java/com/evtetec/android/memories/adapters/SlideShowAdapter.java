/*
 * Slideshow version of the photo pager. It is always in repeat mode and uses slideshow cells sized
 * from the pager's height. When pages are created, it sets a negative page margin so that page
 * starts are the computed page width plus 32 dp apart. This repeats until the pager has a nonzero
 * height. limitOn shrinks the pager to at most one page and limitOff restores the full count; both
 * trigger a rebuild.
 */
package com.evtetec.android.memories.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.util.AspectRatioHelper;
import com.evtetec.android.memories.views.GridCell;
import com.lorretor.android.device.DeviceInfo;

import java.util.ArrayList;

public class SlideShowAdapter extends MemoriesPagerAdapter {

	/**
	 * Stays true until a layout pass gives the pager a height, so the margin is recomputed on each
	 * new page until then.
	 */
	boolean doOnce = true;
	boolean limitOn = false;

	public SlideShowAdapter(ArrayList<PhotoObject> albums) {
		super(albums, true);
		type = GridCell.Type.SLIDESHOW_FULL;
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int position) {
		GridCell layout = null;
		
		// The pool is used only from position 2 on; positions 0 and 1 always get newly built
		// cells.
		if(reuseCells.size() > 0 && position > 1) {
			Context context = viewGroup.getContext();
			// The pager's height is what gets passed to computeWidth and to the cell as its width.
			final int width = viewGroup.getHeight();
			layout = reuseCells.remove(0);
			
			if(doOnce) {
				if(width != 0) {
					doOnce = false;	
				}
				final int pageWidth = AspectRatioHelper.computeWidth(width, true);
				final int imageWidth = viewGroup.getResources().getDisplayMetrics().widthPixels;
				// Example: screen 1080 px, page width 800 px and 32 dp = 64 px at density 2 give a
				// page margin of -(280 - 64) = -216 px.
				final int margin = imageWidth - pageWidth;
				final int extra = DeviceInfo.dip(16 * 2, context);
				((ViewPager) viewGroup).setPageMargin(-(margin - extra));
			}
		} else {
			Context context = viewGroup.getContext();
			final int width = viewGroup.getHeight();
			layout = new GridCell(context, width, type);

			if(doOnce) {
				if(width != 0) {
					doOnce = false;	
				}
				final int pageWidth = AspectRatioHelper.computeWidth(width, true);
				final int imageWidth = viewGroup.getResources().getDisplayMetrics().widthPixels;
				final int margin = imageWidth - pageWidth;
				final int extra = DeviceInfo.dip(16 * 2, context);
				((ViewPager) viewGroup).setPageMargin(-(margin - extra));
			}

			ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(mLayoutParams);
		}

		PhotoObject scene = getItem(position);
		if(scene != null) {
			layout.setPhotoObject(scene);
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.INVISIBLE);
		}
		
		// Unlike the base adapter, no click listener is set on the cell here.
		viewGroup.addView(layout);
		
		return layout;
	}
	
	@Override
	public int getCount() {
		// With the limit on, any non-empty list reports exactly 1 page and an empty one reports 0.
		return limitOn ? (super.getCount() > 0 ? 1 : super.getCount()) : super.getCount();
	}
	
	public void limitOn() {
		limitOn = true;
		this.notifyDataSetChanged();
	}
	
	public void limitOff() {
		limitOn = false;
		this.notifyDataSetChanged();
	}

}
