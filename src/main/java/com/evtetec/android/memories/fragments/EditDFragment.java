/*
 * Photo edit screen that shows the Scene from the "SCENE" argument in a SceneView set to mode 8.
 * The crop button rotates the image and the flip button mirrors it horizontally. Done crops and
 * binds the view, returns the scene with RESULT_OK and goes back; the home button returns
 * RESULT_CANCELED. If the fragment pauses without Done having been chosen, the view restores the
 * user's image and the edits are dropped.
 */
package com.evtetec.android.memories.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.views.SceneView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Toast;

public class EditDFragment extends DisneyFragment implements View.OnClickListener {

	SceneView previewView;
	Scene mScene;

	/**
	 * Set true only by Done and read in onPause to keep the edits. Any item that is neither Done
	 * nor home resets it to false.
	 */
	boolean mActionBarOptionSelected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the About and Settings entries are not added on this
		// screen.
		shouldShowOverflow = false;
		super.onCreate(savedInstanceState);
		title = getString(R.string.edit_photo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.editphoto, null);
		previewView = (SceneView) v.findViewById(R.id.editphoto_scene_view);
		mScene = (Scene) getArguments().getSerializable("SCENE");

		previewView.setScene(mScene);
		previewView.setMode((byte) 8);

		v.findViewById(R.id.cropButton).setOnClickListener(this);
		v.findViewById(R.id.flipButton).setOnClickListener(this);

		Toast.makeText(getActivity(), R.string.edit_instructions, Toast.LENGTH_SHORT).show();
		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraEditPageView);
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Id 988 is matched in onOptionsItemSelected, and the item always shows on the bar.
		menu.add(0, 988, 0, "Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == 988) {

			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.CameraEditPhotoDoneTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraEditPhotoDone);

			mActionBarOptionSelected = true;

			// Cropping and binding run before the scene is put in the result, so the caller
			// receives the scene after these steps.
			previewView.uio_crop();
			previewView.bind();

			Intent result_data = new Intent();
			result_data.putExtra("SCENE", mScene);

			getActivity().setResult(DisneyActivity.RESULT_OK, result_data);
			getActivity().onBackPressed();
		} else if (item.getItemId() == android.R.id.home) {

			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.CameraEditPhotoBackTapped));

			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraEditPhotoBack);

			getActivity().setResult(DisneyActivity.RESULT_CANCELED);

			getActivity().onBackPressed();
		}

		else {
			mActionBarOptionSelected = false;
		}
		// Returns true once the flag is set. Otherwise the parent's answer decides, and result
		// stays false, so it adds nothing.
		return mActionBarOptionSelected ? true : super.onOptionsItemSelected(item) ? true : result;
	}

	@Override
	public void onPause() {

		super.onPause();
		if (!mActionBarOptionSelected)
			previewView.restoreUserImage();
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.cropButton) {
			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.CameraEditPhotoRotateTapped));

			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraEditPhotoCrop);
			previewView.uio_rotate();
		}
		if (view.getId() == R.id.flipButton) {
			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.CameraEditPhotoFlipTapped));

			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.CameraEditPhotoFlip);
			previewView.uio_horizontalReflection();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		previewView = null;
	}

}
