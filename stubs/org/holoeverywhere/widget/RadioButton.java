/*
 * Stand-in for HoloEverywhere's RadioButton: the platform widget under the Holo name.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RadioButton extends android.widget.RadioButton {

	public RadioButton(Context context) {
		super(context);
	}

	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
