/*
 * Abstract grid adapter base that holds state common to grid screens: a name, a default index, a
 * refresh view, an all-loaded flag, the selected index, a view state and a column count.
 * Subclasses supply refresh and setSelectedItem plus the usual BaseAdapter methods.
 */
package com.evtetec.android.memories.adapters;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class GridAdapter extends BaseAdapter 
{
	/**
	 * Values intended for setViewState, stored in the int mState.
	 */
	final static public byte STATE_IDLE = 0;
	final static public byte STATE_SCROLLING = 1;

	protected String mName;
	
	protected int DEFAULT_INDEX = 0;
	
	protected View mRefreshView;
	protected boolean mAllLoaded = false;

	protected int mSelectedIndex;
	protected int mState;
	
	protected int mNumberOfColumns;
	
	public String getName(){
		return mName;
	}
	
	public int getDefaultIndex(){
		return DEFAULT_INDEX;
	}
	
	public void setRefreshable(View v){
		mRefreshView = v;
	}

	public void setAllLoaded(boolean allLoaded){
		mAllLoaded = allLoaded;
	}
	
	public abstract void refresh();
	

	public int getColumnCount(){
		return mNumberOfColumns;
	}
	
	public void setSelected(int index){
		mSelectedIndex = index;
	}
	
	public void setViewState(int state){
		mState = state;
	}
	
	/**
	 * The base returns null; subclasses override this to expose the chosen object.
	 */
	public Object getChoosenObject(){
		return null;
	}
	
	public abstract void setSelectedItem(Object obj);
}
