/*
 * Grid adapter for the pose picker. It shows two columns of GridCells, each drawing one pose over
 * the shared source bitmap, with a single selected index. The pose list comes from AssetProvider.
 * refresh reloads the provider, re-reads the list and resets the selection if it now falls outside
 * the list. setSelected and setSelectedItem change the index and redraw, and getChoosenObject
 * returns the pose at that index.
 */
package com.evtetec.android.memories.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.util.AspectRatioHelper;
import com.evtetec.android.memories.views.GridCell;

import java.util.ArrayList;

public class PoseAdapter extends GridAdapter {

	View refreshView;
	AbsListView.LayoutParams mLayoutParams;

	int mNumberOfColumns = 2;
	
	/**
	 * The first pose is selected by default, so a choice exists whenever the list is non-empty.
	 */
	int DEFAULT_INDEX = 0;
	int mSelectedIndex = DEFAULT_INDEX;
	
	Bitmap mBitmap = null;
	ArrayList<PoseObject> mPoses = new ArrayList<PoseObject>();
	boolean allLoaded = false;
	
	public PoseAdapter(Bitmap inBitmap) {
		mBitmap = inBitmap;
		mPoses = AssetProvider.getSharedInstance().getPose(true);
	}
	
	@Override
	public int getCount() {
		return mPoses.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridCell v;
		// Two columns, so each cell is built for half the screen width.
		final int width = parent.getResources().getDisplayMetrics().widthPixels/mNumberOfColumns;

		if(convertView == null) {            
			v = new GridCell(parent.getContext(), width, GridCell.Type.FRAME);
			
			if(mLayoutParams == null) {
				mLayoutParams = new AbsListView.LayoutParams(0,0);
				mLayoutParams.width = AspectRatioHelper.computeWidth(width, false);
				mLayoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
			}
			
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			v = (GridCell) convertView;
		}

		// Every cell draws the same bitmap, each with its own pose.
		v.setPose(mPoses.get(position), mBitmap);
		
		// Only the cell at mSelectedIndex is checked; all others are unchecked on each bind.
		if(mSelectedIndex == position) {
			v.setChecked(true);
		} else {
			v.setChecked(false);
		}

		return v;
	}

	@Override
	public int getColumnCount() {
		return mNumberOfColumns;
	}

	@Override
	public String getName() {
		return DisneyApplication.getApplication().getString(R.string.poses);
	}

	@Override
	public void setSelected(int i) {
		mSelectedIndex = i;
		notifyDataSetChanged();
	}

	@Override
	public int getDefaultIndex() {
		return DEFAULT_INDEX;
	}

	@Override
	public void setSelectedItem(Object object) {
		try {
			// indexOf matches by equals. An unknown object gives -1, which falls back to the first
			// pose, and any exception falls back the same way.
			mSelectedIndex = mPoses.indexOf(object);
			if(mSelectedIndex == -1) {
				mSelectedIndex = 0;
			}
		} catch (Throwable e) {
			mSelectedIndex = 0;
		}
		notifyDataSetChanged();
	}

	@Override
	public void refresh() {
		// The provider is reloaded before getPose, so the list read next reflects the reloaded
		// assets.
		AssetProvider.getSharedInstance().load();
		AssetProvider.getSharedInstance().loadVisibilePoses();
		mPoses = AssetProvider.getSharedInstance().getPose(true);
		// For example, a selection of 5 when only 3 poses remain is reset to the first pose.
		if(mSelectedIndex >= mPoses.size()) {
			mSelectedIndex = DEFAULT_INDEX;
		}
		notifyDataSetChanged();
	}

	@Override
	public void setRefreshable(View view) {
		refreshView = view;
	}

	@Override
	public void setAllLoaded(boolean all) {
		allLoaded = all;
	}
	
	@Override
	public Object getChoosenObject() {
		// Throws when the list is empty.
		return mPoses.get(mSelectedIndex);
	}

}
