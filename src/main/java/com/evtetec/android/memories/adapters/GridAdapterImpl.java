/*
 * A grid adapter with no data: it reports zero items, null items and views, and 0 or null for the
 * base getters, so the base fields are never read.
 */
package com.evtetec.android.memories.adapters;

import android.view.View;
import android.view.ViewGroup;

public class GridAdapterImpl extends GridAdapter
{
	View refreshView;
	@Override
	public int getCount()
	{
		return 0;
	}
	
	@Override
	public int getColumnCount(){
		return 0;
	}
	
	@Override
	public int getDefaultIndex(){
		return 0;
	}
	
	@Override
	public String getName(){
		return null;
	}
	
	@Override
	public void setSelected(int sel){
		
	}
	
	@Override
	public void setSelectedItem(Object sel){
		
	}
	
	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return null;
	}
	
	
	public void refresh(){
		notifyDataSetChanged();
	}
	
	/**
	 * These setters store into this class's own fields, not the base mRefreshView and mAllLoaded,
	 * which stay at their defaults.
	 */
	public void setRefreshable(View v){
		refreshView = v;
	}
	
	boolean allLoaded = false;
	public void setAllLoaded(boolean mAllLoaded){
		allLoaded=mAllLoaded;
	}
}
