/*
 * Stand-in for HoloEverywhere's Fragment: an ActionBarSherlock fragment whose onCreateView takes
 * the Holo LayoutInflater, with the one-argument onViewCreated and getSystemService.
 */
package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends SherlockFragment {

	@Override
	public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return onCreateView(LayoutInflater.from(inflater), container, savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewCreated(view);
	}

	public void onViewCreated(View view) {
	}

	public Object getSystemService(String name) {
		return getActivity().getSystemService(name);
	}
}
