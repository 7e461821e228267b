/*
 * Stand-in for HoloEverywhere's DatePicker: the platform picker with the Holo listener type and
 * its daySpinner field (the day column, which a caller may hide).
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

public class DatePicker extends android.widget.DatePicker {

	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	@SuppressWarnings("unused")
	private View daySpinner;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		daySpinner = findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
	}

	public void init(int year, int monthOfYear, int dayOfMonth, final OnDateChangedListener listener) {
		init(year, monthOfYear, dayOfMonth, listener == null ? null
				: (android.widget.DatePicker.OnDateChangedListener) (view, y, m, d) -> listener
						.onDateChanged(DatePicker.this, y, m, d));
	}
}
