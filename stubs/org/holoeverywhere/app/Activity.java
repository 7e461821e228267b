/*
 * Stand-in for HoloEverywhere's Activity: an ActionBarSherlock activity with the Holo
 * getDefaultSharedPreferences().
 */
package org.holoeverywhere.app;

import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.holoeverywhere.preference.SharedPreferences;

public class Activity extends SherlockFragmentActivity {

	public SharedPreferences getDefaultSharedPreferences() {
		return SharedPreferences.Wrapper.wrap(PreferenceManager.getDefaultSharedPreferences(this));
	}
}
