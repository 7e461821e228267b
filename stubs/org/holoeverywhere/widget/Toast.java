/*
 * Stand-in for HoloEverywhere's Toast: the platform toast under the Holo name.
 */
package org.holoeverywhere.widget;

import android.content.Context;

public class Toast extends android.widget.Toast {

	public Toast(Context context) {
		super(context);
	}
}
