/*
 * Supplies a two-column grid of themes from the shared AssetProvider, building each cell as a
 * frame-type GridCell sized to half the screen width. Each bound cell is registered with
 * AssetManager as an observer of its theme, the cell at the selected position is shown checked,
 * and refresh() reloads the provider before swapping in a new list.
 */
package com.evtetec.android.memories.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.ThemeObject;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.util.AspectRatioHelper;
import com.evtetec.android.memories.views.GridCell;

import java.util.ArrayList;

public class ThemesAdapter extends GridAdapter {
	AbsListView.LayoutParams mLayoutParams;
	/**
	 * Position shown checked in getView; setSelected changes it without notifying, so cells pick
	 * it up on their next bind.
	 */
	int mSelectedIndex = DEFAULT_INDEX;
	ArrayList<ThemeObject> mThemes = new ArrayList<ThemeObject>();
	
	/**
	 * Passed unchanged to every addThemeObserver call; stays null with the no-argument
	 * constructor.
	 */
	Object extra;

	public ThemesAdapter() {
		super();
		mName = DisneyApplication.getApplication().getString(R.string.themes);
		mNumberOfColumns = 2;
		mThemes = AssetProvider.getSharedInstance().getThemes(true);
		mAllLoaded = AssetProvider.getSharedInstance().isAllThemesLoad();
	}
	
	public ThemesAdapter(Object extra) {
		this();
		this.extra = extra;
		// The adapter itself is registered with no theme, alongside the per-cell registrations
		// made in getView.
		AssetManager.addThemeObserver(null, this, extra);
	}

	@Override
	public int getCount() {
		return mThemes.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mThemes.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Column width: for example, a 1080-pixel-wide display over 2 columns gives 540 pixels per
		// cell.
		int width = parent.getResources().getDisplayMetrics().widthPixels / mNumberOfColumns;

		GridCell v = (GridCell) convertView;
		if (v == null) {
			v = new GridCell(parent.getContext(), width, GridCell.Type.FRAME);
			if (mLayoutParams == null) {
				mLayoutParams = new AbsListView.LayoutParams(0, 0);
				mLayoutParams.width = AspectRatioHelper.computeWidth(width, false);
				mLayoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
			}
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		v.setPosition(position);
		AssetManager.addThemeObserver((ThemeObject) getItem(position), v, extra);

		// Both branches are needed because a recycled cell keeps its previous checked state.
		if(mSelectedIndex == position) {
			v.setChecked(true);
		}
		else {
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
		return DisneyApplication.getApplication().getString(R.string.themes);
	}

	@Override
	public void setSelected(int i) {
		mSelectedIndex = i;
	}
	
	public void setSelectedItem(Object obj) {
		return;
	}
	
	public void refresh() {
		AssetProvider.getSharedInstance().load();
		AssetProvider.getSharedInstance().loadVisibileThemes();
		// Fetched only after both loads finish; notifyDataSetChanged then makes the grid rebind
		// every visible cell.
		mThemes = AssetProvider.getSharedInstance().getThemes(true);
		notifyDataSetChanged();
	}
	
	public void setRefreshable(View ref) {
		super.setRefreshable(ref);
		AssetProvider.getSharedInstance().getNumberOfThemes(true);
		AssetProvider.getSharedInstance().getNumberOfThemes(false);
	}

	@Override
	public Object getChoosenObject() {
		// Requires mSelectedIndex to be a valid index into mThemes, otherwise get throws.
		return mThemes.get(mSelectedIndex);
	}


}
