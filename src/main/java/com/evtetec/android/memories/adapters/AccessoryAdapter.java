/*
 * Feeds a three-column grid of sticker cells with the accessory list held by AssetProvider,
 * marking at most one cell as checked by its position. The list is read when the adapter is built
 * and again on refresh, which first reloads the provider and then tells the grid to redraw.
 * Selection is kept only as an index set through setSelected; setSelectedItem does nothing here.
 */
package com.evtetec.android.memories.adapters;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.views.GridCell;

import java.util.ArrayList;

/**
 * 
 *         A custom adapter for displaying accessories in a grid gallery.
 * 
 */
public class AccessoryAdapter extends GridAdapter {

  ArrayList<AccessoryObject> mAccessories = new ArrayList<AccessoryObject>();
  AbsListView.LayoutParams mLayoutParams;
  View refreshView;

  /**
   * Declared in this class, so getColumnCount and getView use 3 here whatever the base class
   * holds.
   */
  int mNumberOfColumns = 3;
  /**
   * -1 matches no position, so by default no cell is checked.
   */
  int DEFAULT_INDEX = -1;
  int mSelectedIndex = DEFAULT_INDEX;
  boolean allLoaded = false;

  public AccessoryAdapter() {
    mAccessories = AssetProvider.getSharedInstance().getAccessory(true);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getCount ()
   */
  @Override
  public int getCount() {
    return mAccessories.size();
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getItem (int)
   */
  @Override
  public Object getItem(int position) {
    return mAccessories.get(position);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getItemId (int)
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getView (int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    Resources res = parent.getResources();
    // Each cell gets an equal share of the screen width, for example 1080 pixels / 3 columns = 360
    // pixels.
    int Bwidth = res.getDisplayMetrics().widthPixels / mNumberOfColumns;

    GridCell v;

    if (convertView == null) {
      v = new GridCell(parent.getContext(), Bwidth, GridCell.Type.STICKER);

      if (mLayoutParams == null) {
        mLayoutParams = new AbsListView.LayoutParams(0, 0);
        mLayoutParams.width = Bwidth;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }

      v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
    } else {
      // A recycled cell is refilled below, so its old accessory and checked state are overwritten.
      v = (GridCell) convertView;
    }

    v.setAccessory(mAccessories.get(position));

    // Both branches set the state because a recycled cell may still show a previous check.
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

  @Override
  public String getName() {
    return DisneyApplication.getApplication().getString(R.string.accessories);
  }

  @Override
  public void setSelected(int i) {
    mSelectedIndex = i;
  }

  @Override
  public int getDefaultIndex() {
    return DEFAULT_INDEX;
  }

  @Override
  public void refresh() {
    // The provider is reloaded before the list is fetched again, and the new list replaces the old
    // reference before the grid is notified.
    AssetProvider.getSharedInstance().load();
    AssetProvider.getSharedInstance().loadVisibileAccesories();
    mAccessories = AssetProvider.getSharedInstance().getAccessory(true);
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
  public void setSelectedItem(Object object) {
    // this adapter never uses the object to select
  }

}
