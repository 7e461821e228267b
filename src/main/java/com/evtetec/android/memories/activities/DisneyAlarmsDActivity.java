/*
 * Shows the alarms held by AlarmCache in a list and opens an editor fragment, tagged EDITOR_TAG,
 * in the alrms_frag container over it. Whether that tagged fragment is present decides what Back
 * and Up do. Each row's switch writes the alarm straight back to the cache. setList and
 * removeEditor are public, so other code can refresh the list or close the editor.
 */
package com.evtetec.android.memories.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.adapters.AlarmListAdapter;
import com.evtetec.android.memories.dataobjects.DisneyAlarmObject;
import com.evtetec.android.memories.fragments.AlarmEditorDFragment;
import com.evtetec.android.memories.services.DisneyAlarmService;
import com.evtetec.android.memories.util.ActionBarActions;
import com.evtetec.android.memories.views.AlarmCell;
import com.lorretor.alarmmanager.caches.AlarmCache;

/**
 * The alarms: their list, each with its on/off switch, and the editor that adds, changes and
 * deletes them. Every change reschedules the alarms through DisneyAlarmService.
 */
public class DisneyAlarmsDActivity extends DisneyActivity implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String EDITOR_TAG = "AlarmEditor";

	private AlarmListAdapter mAdapter;
	private ListView mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place while the inherited onCreate
		// runs.
		MAIN_LAYOUT = R.layout.alarms;
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.alarms);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mList = (ListView) findViewById(R.id.alrms_list);
		// The empty view shows whenever the adapter holds no alarms.
		mList.setEmptyView(findViewById(R.id.alrms_empty));
		mAdapter = new AlarmListAdapter(this, false);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		setList();
	}

	/** Shows the alarms as the cache holds them. */
	public void setList() {
		// Reads the cache on each call, so calling it again after the cache changes shows the
		// change.
		mAdapter.setList(AlarmCache.getSharedInstance().getCacheList());
	}

	/**
	 * With null there is no "alarm" entry in the arguments; this is the add case from the ADD
	 * item. A row tap passes that row's alarm.
	 */
	private void showEditor(DisneyAlarmObject alarm) {
		AlarmEditorDFragment editor = new AlarmEditorDFragment();
		Bundle args = new Bundle();
		if (alarm != null) {
			args.putSerializable("alarm", alarm);
		}
		editor.setArguments(args);
		// The container is made visible before the fragment goes into it, and removeEditor hides
		// it again.
		findViewById(R.id.alrms_frag).setVisibility(View.VISIBLE);
		// EDITOR_TAG is the tag that editorOpen and removeEditor look up, so every editor must be
		// added under it.
		replaceFragment(editor, false, R.id.alrms_frag, EDITOR_TAG);
		// The menu is rebuilt whenever the editor opens or closes.
		supportInvalidateOptionsMenu();
	}

	/** Closes the editor and shows the list again. */
	public void removeEditor() {
		Fragment editor = getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
		// The editor may already be gone, in which case only the container and title are reset.
		if (editor != null) {
			removeFragment(editor);
		}
		findViewById(R.id.alrms_frag).setVisibility(View.GONE);
		// The title is set back to the alarms title on every close.
		getSupportActionBar().setTitle(R.string.alarms);
		supportInvalidateOptionsMenu();
	}

	private boolean editorOpen() {
		// True while a fragment with the editor tag is known to the fragment manager.
		return getSupportFragmentManager().findFragmentByTag(EDITOR_TAG) != null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ADD item is added on every menu build, including while the editor is open.
		menu.add(0, ActionBarActions.ADD, 0, "Add").setIcon(R.drawable.add_btn)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ActionBarActions.ADD) {
			showEditor(null);
			return true;
		}
		// Up finishes the activity only when no editor is open; otherwise the item goes to the
		// inherited handling.
		if (item.getItemId() == android.R.id.home && !editorOpen()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open editor first, and only a second Back leaves the screen.
		if (editorOpen()) {
			removeEditor();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showEditor((DisneyAlarmObject) mAdapter.getItem(position));
	}

	/** A row's switch turns its alarm on or off. */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The switch may sit deeper in the row, so the code walks up the parents to the enclosing
		// AlarmCell. A switch outside any AlarmCell reaches null and is ignored.
		ViewParent parent = button.getParent();
		while (parent != null && !(parent instanceof AlarmCell)) {
			parent = parent.getParent();
		}
		if (parent == null) {
			return;
		}
		DisneyAlarmObject alarm = ((AlarmCell) parent).getAlarm();
		// The alarm object is changed in place, then replaceAlarm puts it into the cache.
		alarm.setAlarmOn(isChecked);
		AlarmCache.getSharedInstance().replaceAlarm(alarm);
		startService(new Intent(this, DisneyAlarmService.class));
	}
}
