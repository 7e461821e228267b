/*
 * Fills a two-column grid with the filter list from AssetProvider, with one cell per filter whose
 * image arrives through an observer registered with AssetManager. The column count, default index
 * and name are base-class fields that the constructor sets or reads. Selection is an index:
 * setSelected sets it directly, setSelectedItem finds it by equality in the list, and
 * getChoosenObject returns the filter at that index.
 */
package com.evtetec.android.memories.adapters;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.UserImage;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.util.AspectRatioHelper;
import com.evtetec.android.memories.views.GridCell;

import java.util.ArrayList;

public class FilterAdapter extends GridAdapter {

  ArrayList<FilterObject> filters;
  AbsListView.LayoutParams mLayoutParams;
  UserImage mUserImage;
  View refreshView;

  /**
   * Starts at the base class's DEFAULT_INDEX value.
   */
  int mSelectedIndex = DEFAULT_INDEX;
  boolean allLoaded = false;

  public FilterAdapter() {
    super();
    // Overrides the base class's column count, so each cell is half the screen width, for example
    // 1080 / 2 = 540 pixels.
    mNumberOfColumns = 2;
    mName = DisneyApplication.getApplication().getString(R.string.filters);
    filters = AssetProvider.getSharedInstance().getFilters(true);
  }

  @Override
  public int getCount() {
    return filters.size();
  }

  @Override
  public Object getItem(int position) {
    return filters.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    // There is only one cell type, so any recycled view handed back is a GridCell.
    return 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    int Bwidth;
    GridCell v;

    Resources res = parent.getResources();
    Bwidth = res.getDisplayMetrics().widthPixels / mNumberOfColumns;
    if (convertView == null) {

      v = new GridCell(parent.getContext(), Bwidth, GridCell.Type.FRAME);

      if (mLayoutParams == null) {
        mLayoutParams = new AbsListView.LayoutParams(0, 0);
        mLayoutParams.width = AspectRatioHelper.computeWidth(Bwidth, false);
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }

      v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
    } else {
      v = (GridCell) convertView;
      // A reused cell shows its progress bar until the observer registered below delivers the new
      // filter's image.
      v.showProgressBar();
    }

    v.setPosition(position);
    // Registers the cell to receive the filter shown at this row.
    AssetManager.addFilterObserver((FilterObject) getItem(position), v);

    // mark the selected item
    if (mSelectedIndex == position) {
      v.setChecked(true);
    } else {
      v.setChecked(false);
    }

    return v;
  }

  @Override
  public int getColumnCount() {
    // return maximum number of grid columns
    return mNumberOfColumns;
  }

  public void setImage(UserImage i) {
    mUserImage = i;
  }

  @Override
  public void setSelected(int i) {
    mSelectedIndex = i;
  }

  @Override
  public void setSelectedItem(Object object) {
    if (object != null) {
      // indexOf compares by equals and gives -1 when the filter is not in the list, which leaves
      // no cell checked.
      mSelectedIndex = filters.indexOf(object);
    } else {
      mSelectedIndex = DEFAULT_INDEX;
    }
  }

  @Override
  public int getDefaultIndex() {
    return DEFAULT_INDEX;
  }

  @Override
  public void refresh() {
    AssetProvider.getSharedInstance().load();
    AssetProvider.getSharedInstance().loadVisibileFilters();
    filters = AssetProvider.getSharedInstance().getFilters(true);
    this.notifyDataSetChanged();
  }

  @Override
  public void setRefreshable(View rView) {
    refreshView = rView;
  }

  @Override
  public void setAllLoaded(boolean b) {
    allLoaded = b;
  }

  @Override
  public Object getChoosenObject() {

    // The stored index is used as a list position with no check, so it must point inside the list
    // when this is called.
    return filters.get(mSelectedIndex);
  }
}
