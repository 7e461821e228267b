/*
 * Stand-in for HoloEverywhere's ListPopupWindow: the platform popup under the Holo name.
 */
package org.holoeverywhere.widget;

import android.content.Context;

public class ListPopupWindow extends android.widget.ListPopupWindow {

	public ListPopupWindow(Context context) {
		super(context);
	}
}
