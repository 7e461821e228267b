/*
 * Stand-in for HoloEverywhere's Dialog. It is a platform AlertDialog, so that the Holo alert,
 * date and time dialogs below are Holo dialogs with buttons.
 */
package org.holoeverywhere.app;

import android.content.Context;

public class Dialog extends android.app.AlertDialog {

	public Dialog(Context context) {
		super(context);
	}

	public Dialog(Context context, int theme) {
		super(context, theme);
	}
}
