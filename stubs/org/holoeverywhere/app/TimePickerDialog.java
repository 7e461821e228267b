/*
 * Stand-in for HoloEverywhere's TimePickerDialog: a Holo TimePicker in an alert dialog.
 */
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;

import org.holoeverywhere.widget.TimePicker;

public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnTimeSetListener {
		void onTimeSet(TimePicker view, int hourOfDay, int minute);
	}

	private final TimePicker mTimePicker;
	private final OnTimeSetListener mCallback;

	/**
	 * Unlike the platform TimePickerDialog, this class overrides neither onSaveInstanceState nor
	 * onRestoreInstanceState, so it keeps no hour or minute of its own there.
	 */
	public TimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context);
		mCallback = callBack;
		mTimePicker = new TimePicker(context);
		mTimePicker.setIs24HourView(is24HourView);
		mTimePicker.setHour(hourOfDay);
		mTimePicker.setMinute(minute);
		setView(mTimePicker);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
	}

	public TimePicker getTimePicker() {
		return mTimePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && mCallback != null) {
			mTimePicker.clearFocus();
			mCallback.onTimeSet(mTimePicker, mTimePicker.getHour(), mTimePicker.getMinute());
		}
	}
}
