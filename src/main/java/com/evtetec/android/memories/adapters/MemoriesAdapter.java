/*
 * Backs a three-column photo grid and tracks a multi-selection over it. getView binds each
 * PhotoObject to a GridCell and sets the cell's checked state from mSelectItems. addSelected
 * toggles one item and updates the given cell directly. clearSelected, allSelected and setItems
 * refresh the whole grid through notifyDataSetChanged. Selection is held by object through
 * ArrayList contains and remove, so it follows each photo to whatever position the photo is at.
 */
package com.evtetec.android.memories.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.util.AspectRatioHelper;
import com.evtetec.android.memories.views.GridCell;

import java.util.ArrayList;

public class MemoriesAdapter extends BaseAdapter {

	ArrayList<PhotoObject> mData;
	/**
	 * Selected photos in the order they were picked. getSelected hands out this live list, not a
	 * copy.
	 */
	ArrayList<PhotoObject> mSelectItems = new ArrayList<PhotoObject>();
	/**
	 * Built on the first newly created cell and then shared by every cell.
	 */
	AbsListView.LayoutParams mLayoutParams;

	public MemoriesAdapter(ArrayList<PhotoObject> albums) {
		super();
		// Keeps the caller's list reference, whereas setItems stores a copy.
		mData = albums;
	}

	@Override
	public int getCount() {
		return (mData == null ? 0 : mData.size());
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		GridCell layout = null;
		Context context = viewGroup.getContext();
		// A third of the screen width, e.g. 1080 px gives 360 px cells.
		final int width = context.getResources().getDisplayMetrics().widthPixels/3;

		if(convertView == null) {      
			layout = new GridCell(context, width, GridCell.Type.MEMORIE);
			
			if(mLayoutParams == null) {
				mLayoutParams = new AbsListView.LayoutParams(0,0);
				mLayoutParams.width = AspectRatioHelper.computeWidth(width, false);
				mLayoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
			}
			
			layout.setLayoutParams(mLayoutParams);
		} else {
			layout = (GridCell) convertView;
		}

		PhotoObject scene = (PhotoObject) getItem(position);
		layout.setPhotoObject(scene);
		
		// Recycled cells are always reset here, so a cell never shows a stale check from the photo
		// it held before.
		if(mSelectItems.contains(scene)) {
			layout.setChecked(true);
		} else {
			layout.setChecked(false);
		}
		
		return layout;
	}
	
	public void setItems(ArrayList<PhotoObject> albums) {
		if(albums != null) {
			// Shallow copy, so later additions or removals in the caller's list don't change the
			// grid.
			mData = (ArrayList<PhotoObject>) albums.clone();
		} else {
			mData = null;
		}
		notifyDataSetChanged();
	}
	
	public void addSelected(int position, View view) {
		// Toggles membership. When view is null, only the selection changes and the cell shows it
		// the next time it is bound.
		if(mSelectItems.contains(mData.get(position))) {
			mSelectItems.remove(mData.get(position));
			if(view != null) {
				((GridCell) view).setChecked(false);
			}
		} else {
			mSelectItems.add(mData.get(position));
			if(view != null) {
				((GridCell) view).setChecked(true);
			}
		}
	}
	
	public void clearSelected() {
		mSelectItems.clear();
		notifyDataSetChanged();
	}
	
	public ArrayList<PhotoObject> getSelected() {
		return mSelectItems;
	}
	
	public void allSelected() {
		if(mData != null) {
			// Cleared first so that photos already selected are not added twice.
			mSelectItems.clear();
			mSelectItems.addAll(mData);
			notifyDataSetChanged();
		}
	}
}
