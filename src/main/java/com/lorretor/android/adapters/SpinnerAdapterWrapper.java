/*
 * Adapts a SpinnerAdapter to the ListAdapter interface, drawing each row with the wrapped
 * adapter's getDropDownView. Count, items, ids, stable-id flag and data-set observers pass through
 * to it, and a null adapter reads as zero rows with no stable ids. Every row reports one view type
 * and is enabled.
 */
package com.lorretor.android.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * Shows a spinner's adapter in a list popup: its rows are the adapter's drop-down views.
 */
public class SpinnerAdapterWrapper implements ListAdapter {
	private final SpinnerAdapter mAdapter;

	public SpinnerAdapterWrapper(SpinnerAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the drop-down view rather than getView, so rows match the spinner's open list.
		return mAdapter.getDropDownView(position, convertView, parent);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter != null && mAdapter.hasStableIds();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// With one view type, any recycled row may come back as convertView to getDropDownView.
		return 1;
	}

	@Override
	public boolean isEmpty() {
		// Goes through getCount, so a null adapter counts as empty.
		return getCount() == 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
