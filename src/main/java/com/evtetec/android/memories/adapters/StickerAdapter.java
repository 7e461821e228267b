/*
 * Grid adapter for the sticker picker, showing three columns of GridCells with stickers loaded
 * from AssetProvider. Unlike PoseAdapter, nothing is selected by default. setSelected stores an
 * index without redrawing, and setSelectedItem does nothing. refresh reloads the provider's assets
 * and visible stickers, then re-reads the list and redraws.
 */
package com.evtetec.android.memories.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.views.GridCell;

import java.util.ArrayList;

public class StickerAdapter extends GridAdapter {

	ArrayList<StickerObject> mStickers = new ArrayList<StickerObject>();
	int mNumberOfColumns = 3;
	View refreshView;
	AbsListView.LayoutParams mLayoutParams;

	/**
	 * -1 matches no position, so no cell starts out checked.
	 */
	int DEFAULT_INDEX = -1;
	int mSelectedIndex = DEFAULT_INDEX;
	
	boolean allLoaded = false;

	public StickerAdapter() {
		mStickers = AssetProvider.getSharedInstance().getStickers(true);
	}

	@Override
	public int getCount() {
		return mStickers.size();
	}

	@Override
	public Object getItem(int position) {
		return mStickers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridCell v;
		// Three columns, so each cell is built for a third of the screen width.
		final int width = parent.getResources().getDisplayMetrics().widthPixels/mNumberOfColumns;

		if(convertView == null) {            
			v = new GridCell(parent.getContext(), width, GridCell.Type.STICKER);
			
			if(mLayoutParams == null) {
				mLayoutParams = new AbsListView.LayoutParams(0,0);
				mLayoutParams.width = width;
				mLayoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
			}
			
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			v = (GridCell) convertView;
		}

		v.setSticker(mStickers.get(position));
		
		// At most one cell, the one at mSelectedIndex, is checked.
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
		return DisneyApplication.getApplication().getString(R.string.stickers);
	}

	@Override
	public void setSelected(int i) {
		// Nothing is redrawn here, so the new check appears only when cells are next bound.
		mSelectedIndex = i;
	}

	@Override
	public int getDefaultIndex() {
		return DEFAULT_INDEX;
	}

	@Override
	public void setSelectedItem(Object object) {}

	@Override
	public void refresh() {
		AssetProvider.getSharedInstance().load();
		AssetProvider.getSharedInstance().loadVisibileStickers();
		// The selected index is kept across a refresh. If the list shrinks below it, no cell shows
		// as checked.
		mStickers = AssetProvider.getSharedInstance().getStickers(true);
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

}
