/*
 * Stand-in for HoloEverywhere's DialogFragment, with its one-argument show.
 */
package org.holoeverywhere.app;

import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class DialogFragment extends SherlockDialogFragment {

	public void show(FragmentManager manager) {
		show(manager, getClass().getName());
	}
}
