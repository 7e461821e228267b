package com.evtetec.android.memories.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.util.AspectRatioHelper;
import com.evtetec.android.memories.views.GridCell;

import java.util.ArrayList;

/**
 * 
 *          A custom adapter for displaying user albums in a grid gallery.
 * 
 */
public class AlbumAdapter extends BaseAdapter {
  ArrayList<AlbumObject> mData;
  AbsListView.LayoutParams mLayoutParams;

  ArrayList<AlbumObject> mSelectItems = new ArrayList<AlbumObject>();
  boolean mEditMode = false;

  /**
   * Constructor
   * 
   * @param Data
   *          list of data objects
   */
  public AlbumAdapter(ArrayList<AlbumObject> Data) {
    mData = Data;
  }

  /**
   * 
   * Returns the count for items in the gallery adapter
   * 
   * {@inheritDoc}
   *
   */
  public int getCount() {
    if (mData != null) {
      // In edit mode, when the first album is the "create new album" entry, the first two entries
      // are hidden; for example, 7 albums count as 5. In edit mode mData needs at least one entry.
      return (mEditMode ? (mData.get(0).getAlbumName()
          .equalsIgnoreCase(MemoriesManager.getSharedInstance().create_new_album) ? mData.size() - 2 : mData.size())
          : mData.size());
    }

    return 0;
  }

  /**
   * 
   * Returns an object from a position
   * 
   * {@inheritDoc}
   *
   */
  public Object getItem(int i) {
    // Shifted by 2 to match getCount, so in that case position 0 maps to mData[2].
    return mEditMode ? (mData.get(0).getAlbumName().equalsIgnoreCase(MemoriesManager.getSharedInstance().create_new_album) ? mData
        .get(i + 2) : mData.get(i)) : mData.get(i);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.Adapter#getItemId(int)
   */
  public long getItemId(int i) {
    return i;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.Adapter#getView(int, android.view.View,
   * android.view.ViewGroup)
   */
  public View getView(int position, View convertView, ViewGroup viewGroup) {

    int Bwidth;
    GridCell layout;

    Context context = viewGroup.getContext();
    // Two cells per row; for example, 1080 px / 2 = 540 px.
    Bwidth = context.getResources().getDisplayMetrics().widthPixels / 2;
    // A new cell is built on every call, and convertView is never reused.
    layout = new GridCell(context, Bwidth, GridCell.Type.ALBUM);

    // adjust layout to the width of the cell
    if (mLayoutParams == null) {
      mLayoutParams = new AbsListView.LayoutParams(0, 0);
      mLayoutParams.width = AspectRatioHelper.computeWidth(Bwidth, false);
      mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    // get the AlbumObject from the adapter
    AlbumObject obj = (AlbumObject) getItem(position);
    // assign the album to the cell
    layout.setAlbum(obj);

    // Checked state comes from mSelectItems using equals, so selection follows the object, not the
    // position.
    if (mSelectItems.contains(obj)) {
      layout.setChecked(true);
    } else {
      layout.setChecked(false);
    }

    return layout;
  }

  public void setItems(ArrayList<AlbumObject> items) {
    if (items != null) {
      // The existing list instance is refilled, so a list passed to the constructor is changed
      // too. A first list is stored as a shallow clone.
      if (mData != null) {
        mData.clear();
        for (int i = 0; i < items.size(); i++) {
          mData.add(items.get(i));
        }
      } else {
        mData = (ArrayList<AlbumObject>) items.clone();
      }
    } else {
      mData = null;
    }
    this.notifyDataSetChanged();
  }

  /**
   * Toggles selection for the item at this position; v must be a GridCell.
   */
  public void addSelected(int position, View v) {
    if (mSelectItems.contains(getItem(position))) {
      mSelectItems.remove(getItem(position));
      ((GridCell) v).setChecked(false);

    } else {
      mSelectItems.add((AlbumObject) getItem(position));
      ((GridCell) v).setChecked(true);

    }
  }

  public void clearSelected() {
    mSelectItems.clear();
    this.notifyDataSetChanged();
  }

  public ArrayList<AlbumObject> getSelected() {
    // Returns the live list, so callers see and cause later changes.
    return mSelectItems;
  }

  public void exitEditMode() {
    mEditMode = false;
    this.notifyDataSetChanged();
  }

  public void enterEditMode() {
    mEditMode = true;
    this.notifyDataSetChanged();
  }

  public void allSelected() {
    mSelectItems.clear();
    // Skips the "create new album" and "all memories" tiles, which lists of the user's or a
    // friend's albums alone do not have.
    for (AlbumObject album : mData) {
      if (!album.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().create_new_album)
          && !album.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().all_disney_memories)) {
        mSelectItems.add(album);
      }
    }
    this.notifyDataSetChanged();
  }

}
