/*
 * Fills a two-column grid with the frames from AssetProvider, drawing each frame cell together
 * with the one bitmap given to the constructor. The first frame is selected by default, and the
 * selection changes only through setSelected; setSelectedItem does nothing. refresh reloads the
 * provider, re-reads the frames and redraws, and getChoosenObject returns the frame at the
 * selected index.
 */
package com.evtetec.android.memories.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.FrameObject;
import com.evtetec.android.memories.util.AspectRatioHelper;
import com.evtetec.android.memories.views.GridCell;

import java.util.ArrayList;

/**
 * 
 *          A custom adapter for displaying frames in a grid gallery.
 * 
 */
public class FrameAdapter extends GridAdapter {

  ArrayList<FrameObject> mFrames = new ArrayList<FrameObject>();
  AbsListView.LayoutParams mLayoutParams;
  /**
   * The same bitmap is passed to every cell together with its frame.
   */
  Bitmap mBitmap;
  View refreshView;

  /**
   * Declared here, so 2 is used whatever the base class holds; a 1080-pixel-wide screen gives
   * 540-pixel cells.
   */
  int mNumberOfColumns = 2;
  /**
   * 0 makes the first frame checked before any choice, unlike the accessory grid's -1.
   */
  int DEFAULT_INDEX = 0;
  int mSelectedIndex = DEFAULT_INDEX;
  boolean allLoaded = false;

  public FrameAdapter(Bitmap inImage) {
    mBitmap = inImage;
    mFrames = AssetProvider.getSharedInstance().getFrames(true);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getCount ()
   */
  @Override
  public int getCount() {
    return mFrames.size();
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getItem (int)
   */
  @Override
  public Object getItem(int position) {
    return mFrames.get(position);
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
    // Each cell gets half the screen width, and that width is given to every new cell.
    int Bwidth = res.getDisplayMetrics().widthPixels / mNumberOfColumns;


    GridCell v;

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
      // A recycled cell gets its frame, bitmap and checked state set again below.
      v = (GridCell) convertView;
    }

    v.setFrame((FrameObject) getItem(position), mBitmap);

    // Both states are set so a recycled cell does not keep an old check.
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
    return DisneyApplication.getApplication().getString(R.string.frames);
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
    AssetProvider.getSharedInstance().load();
    // The provider is reloaded first, so the frames fetched next reflect that reload.
    AssetProvider.getSharedInstance().loadVisibileFrames();
    mFrames = AssetProvider.getSharedInstance().getFrames(true);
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

  @Override
  public Object getChoosenObject() {
    // With the default index 0 this returns the first frame, so the list must not be empty. Any
    // index from setSelected is used without a check.
    return mFrames.get(mSelectedIndex);
  }
}
