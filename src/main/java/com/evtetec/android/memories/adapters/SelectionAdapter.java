/*
 * Spinner adapter for a selection menu. The closed spinner shows a summary of how many items are
 * selected, and the drop-down lists the actions that fit that count. The owner calls setTotal and
 * setCount as the selection changes. setCount rebuilds the action list and rewrites the text of
 * the header shown most recently. Data-set observers are ignored, so new entries appear only when
 * the spinner next asks for views. Every drop-down row gets the single listener given to
 * setOnClickListener.
 */
package com.evtetec.android.memories.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SpinnerAdapter;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.fonts.FontManager;
import com.lorretor.android.device.DeviceInfo;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

public class SelectionAdapter implements SpinnerAdapter {

	private TextView mHeader;
	/**
	 * Starts at 1 so that, before setTotal is called, a count of 0 reads "None Selected". With a
	 * total of 0 it would read "All Selected".
	 */
	private int mTotalCount = 1;
	private int mCount = 0;
	/**
	 * Labels of the drop-down actions, starting with "Select All" alone.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private View.OnClickListener mListener = null;
	
	public SelectionAdapter() {
		list.add("Select All");
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		Context context = parent.getContext();
		TextView text;
		if(view == null) {
			text = getTextView(context);
			text.setTextColor(Color.BLACK);
			text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceInfo.dip(44, context)));
			// The listener is attached only when a row is first created. A recycled row keeps
			// whatever listener it got then.
			text.setOnClickListener(mListener);
			text.setBackgroundResource(R.drawable.actionbarbtn);
			int pad = DeviceInfo.dip(8, context);
			text.setPadding(pad, 0, pad, 0);
		} else {
			text = (TextView) view;
		}
		text.setText(list.get(position));
		return text;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new header is built on each call. mHeader keeps the latest one so setCount can update
		// its text in place.
		mHeader = getTextView(parent.getContext());
		mHeader.setClickable(false);
		// "All" is tested before "None", so a count equal to the total always reads "All
		// Selected", even when both are 0.
		if(mCount == mTotalCount) {
			mHeader.setText("All Selected");
		} else if(mCount == 0) {
			mHeader.setText("None Selected");
		} else {
			mHeader.setText(mCount+" Selected");
		}
		return mHeader;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		// Always false, since every branch of setCount leaves at least one action in the list.
		return false;
	}
	
	protected TextView getTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setSingleLine(true);
		tv.setPadding(DeviceInfo.dip(3, context), 0, DeviceInfo.dip(3, context), 0);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTypeface(FontManager.Cabin_Medium);
		tv.setBackgroundResource(R.drawable.dropdown);
		return tv;
	}
	
	public void setCount(int count) {
		mCount = count;
		
		list = new ArrayList<String>();
		
		// With a total of 10: a count of 0 gives only "Select All", a count of 10 or more gives
		// only "Deselect All", and 4 gives both.
		if(mCount <= 0) {
			list.add("Select All");
		} else if (mCount >= mTotalCount) {
			list.add("Deselect All");
		} else {
			list.add("Select All");
			list.add("Deselect All");
		}
		
		// mHeader stays null until getView has run at least once.
		if(mHeader != null) {
			if(mCount == mTotalCount) {
				mHeader.setText("All Selected");
			} else if(mCount == 0) {
				mHeader.setText("None Selected");
			} else {
				mHeader.setText(mCount+" Selected");
			}
		}
	}
	
	public void setTotal(int total) {
		mTotalCount = total;
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

}
