/*
 * Shows the user's albums in a two-column grid and lets them open, create, select, share, edit or
 * delete albums, or, when started with a "Selected" list of photos, pick albums to add those
 * photos to. Albums load in two hops: onResume calls loadAlbums, which runs loadRunnable on the
 * WorkQueue; loadAlbumsBackground caches the list in the activity under "Albums" and posts
 * setRunnable, whose loadAlbumsForeground hands that list to the AlbumAdapter. Selection lives in
 * the adapter. A contextual action mode, started by a long press or the Select albums item, shows
 * a count spinner and Share, Edit and Delete items whose visibility follows the selection size.
 */
package com.evtetec.android.memories.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.SlideShowActivity;
import com.evtetec.android.memories.adapters.AlbumAdapter;
import com.evtetec.android.memories.adapters.SelectionAdapter;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.providers.ImageProvider;
import com.evtetec.android.memories.request.Facebook;
import com.evtetec.android.memories.util.ClassUtil;
import com.evtetec.android.memories.views.HoloSpinner;
import com.lorretor.android.concurrent.WorkQueue;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.util.FZUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

/**
 * Acts as its own grid click listener and action-mode callback, so the adapter's selection and
 * mActionMode are read and written from all three roles.
 */
public class AlbumsGridDFragment extends DisneyFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode.Callback {

	/**
	 * Photos handed in through the "Selected" argument; non-null only in add-to-existing mode,
	 * where save() assigns them to every chosen album.
	 */
	ArrayList<PhotoObject> mSelected;
	
	/**
	 * Non-null from enterEditMode until onDestroyActionMode; onItemLongClick refuses to start a
	 * second mode while it is set.
	 */
	ActionMode mActionMode;
	GridView mGridView;
	
	/**
	 * True while the action mode runs; together with mAddToExisting it makes a grid tap feed the
	 * adapter's selection instead of opening the album.
	 */
	boolean mEditMode;
	
	/**
	 * Created lazily by loadAlbums and dropped by onDestroyView or when there are no memories;
	 * most handlers below assume it is non-null.
	 */
	AlbumAdapter mAdapter;
	
	/**
	 * Spinner adapter showing the selected count out of a total; replaced on each createSpinner
	 * call and set on mSpinner again after every count change.
	 */
	SelectionAdapter mSelectAdapter;
	HoloSpinner mSpinner;
	
	/**
	 * Set in onCreate when a photo list is passed; it limits the menu to Save and drops the first
	 * two albums from the loaded list.
	 */
	boolean mAddToExisting = false;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		title = getString(R.string.disney_memories);
		
		// A "Selected" list in the arguments switches to add-to-existing mode. The spinner
		// replaces the title, and the flags and action bar are set after super.onCreate, which
		// sets the default title.
		if(getArguments() != null) {
			// Unchecked cast: whatever the caller stored under "Selected" must be an ArrayList of
			// PhotoObject.
			mSelected = (ArrayList<PhotoObject>) getArguments().getSerializable("Selected");
			if(mSelected != null) {
				shouldShowOverflow = false;
				mAddToExisting = true;
				title = getString(R.string.add_to_existing);
				// mAdapter is still null here, so createSpinner skips setting total and count;
				// loadAlbumsForeground fills them in once albums load.
				createSpinner();
				shouldShowTitle = false;
				((DisneyActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
				((DisneyActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
				((DisneyActivity)getActivity()).getSupportActionBar().setCustomView(mSpinner);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View root = inflater.inflate(R.layout.memories, container, false);

		mGridView = (GridView)root.findViewById(R.id.disney_list); 
		// Two fixed columns, each exactly half the screen width, e.g. 1080 px gives 540 px
		// columns; NO_STRETCH and zero spacing keep the tiles at that size.
		mGridView.setNumColumns(2); 
		mGridView.setSelector(R.drawable.actionbarbtn);

		mGridView.setHorizontalSpacing(0);
		mGridView.setVerticalSpacing(0);

		int w = getResources().getDisplayMetrics().widthPixels;
		mGridView.setColumnWidth(w/2);

		mGridView.setStretchMode(GridView.NO_STRETCH);

		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		
		ImageView noPhotosImage = (ImageView) root.findViewById(R.id.no_photos_image);
		// Scales the empty-state image by screen width relative to dip(360): if dip(360) is 720 px
		// on a 1080 px wide screen, ratio is 1.5 and the 279 by 260 box grows by half.
		int w1 = DeviceInfo.dip(279, getActivity());
		int h1 = DeviceInfo.dip(260, getActivity());
		int deviceWidth = DeviceInfo.dip(360, getActivity());
		float ratio = getResources().getDisplayMetrics().widthPixels / (float)deviceWidth;
		RelativeLayout.LayoutParams nParams = new RelativeLayout.LayoutParams((int)(w1 * ratio), (int)(h1 * ratio));
		nParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
		nParams.setMargins(0, DeviceInfo.dip(32, getActivity()), 0, 0);
		noPhotosImage.setLayoutParams(nParams);
		
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so albums created, edited or deleted in other screens appear
		// when returning here.
		loadAlbums();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Finishing the mode runs onDestroyActionMode, which clears the selection before the
		// fragment leaves the screen.
		if(mActionMode != null) {
			mActionMode.finish();
		}
	}
	
	/**
	 * Must run after onCreateView because it reads getView(). With memories present it hides the
	 * empty view, builds the adapter if needed and queues a background reload; with none, it
	 * detaches the adapter and shows the empty view.
	 */
	public void loadAlbums() {
		
		if(MemoriesManager.getSharedInstance().getAllMemoriesCount() > 0) {
			getView().findViewById(R.id.disney_empty).setVisibility(View.GONE);
			if(mAdapter == null) {
				// Seeds the adapter with whatever list the activity last cached under "Albums";
				// the queued reload then replaces its items.
				mAdapter = new AlbumAdapter((ArrayList<AlbumObject>) ((DisneyActivity)getActivity()).getObject("Albums"));
				GridView mGridView = (GridView) getView().findViewById(R.id.disney_list);
				mGridView.setAdapter(mAdapter);
			}
			if(MemoriesManager.getSharedInstance().getAlbumsCount() + 2 != mAdapter.getCount()){
				WorkQueue.getInstance().execute(loadRunnable);
			} else {
				WorkQueue.getInstance().execute(loadRunnable);
			}
		} else {
			// Nulling mAdapter makes the next load build a fresh adapter, and the options menu
			// then leaves out the count-based items.
			mAdapter = null;
			GridView mGridView = (GridView) getView().findViewById(R.id.disney_list);
			mGridView.setAdapter(mAdapter);
			getView().findViewById(R.id.disney_empty).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the work queue and returns quietly if the fragment has been detached meanwhile. The
	 * list is cached in the activity, and the adapter update is posted to the activity's handler
	 * rather than done on this thread.
	 */
	public void loadAlbumsBackground() {
		DisneyActivity activity = (DisneyActivity)getActivity();
		if(activity == null) {
			return;
		}
		if(mAddToExisting) {
			ArrayList<AlbumObject> albums = MemoriesManager.getSharedInstance().getAlbums();
			// In add-to-existing mode the first two entries of the manager's list are removed
			// before caching, so the grid starts at index 2 of that list.
			albums.remove(0);
			albums.remove(0);
			activity.addObject("Albums", albums);
		} else {
			activity.addObject("Albums", MemoriesManager.getSharedInstance().getAlbums());
		}
		activity.getHandler().post(setRunnable);
	}

	/**
	 * Re-checks activity and view because the posted runnable can arrive after the fragment is
	 * gone; relies on loadAlbums having created mAdapter.
	 */
	public void loadAlbumsForeground() {
		if (getActivity() == null || getView() == null) {
			return;
		}

		mAdapter.setItems((ArrayList<AlbumObject>) ((DisneyActivity)getActivity()).getObject("Albums"));
		
		GridView mGridView = (GridView) getView().findViewById(R.id.disney_list);
		mGridView.setAdapter(mAdapter);
		getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
		
		if(mAddToExisting) {
			// In add mode the selection restarts at zero and the total is the refreshed album
			// count, e.g. 0 of 5.
			mSelectAdapter.setCount(0);
			mSelectAdapter.setTotal(mAdapter.getCount());
			mSpinner.setAdapter(mSelectAdapter);
		}

		((DisneyActivity)getActivity()).supportInvalidateOptionsMenu();
		
		// Before this, the options menu is invalidated so Slideshow and Select albums follow the
		// new count; the adapter is then set once more on a later pass through mHandler, skipped
		// if the view is gone by then.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(getView() != null) {
					((GridView)getView().findViewById(R.id.disney_list)).setAdapter(mAdapter);
				}
			}
		});	
	}

	/**
	 * Kept as a field so every loadAlbums call queues the same instance.
	 */
	Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			loadAlbumsBackground();
		}
	};
	
	/**
	 * Also run directly by delete() to refresh the grid at once instead of waiting for a reload.
	 */
	Runnable setRunnable = new Runnable() {

		@Override
		public void run() {
			loadAlbumsForeground();
		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Add mode offers only the Save checkmark, handled as id 988 in onOptionsItemSelected.
		if(mAddToExisting) {
			menu.add(0, 988, 1, getString(R.string.save)).setIcon(R.drawable.checkmark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			super.onCreateOptionsMenu(menu, inflater);
 		} else {
			// Exact class comparison keeps Friends and Slideshow off subclasses of this fragment.
			if(getClass() == AlbumsGridDFragment.class) {
				menu.add(0, 996, 1, getString(R.string.friends)).setIcon(R.drawable.friends_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
			if(mAdapter != null) {
				if(getClass() == AlbumsGridDFragment.class && mAdapter.getCount() > 0){
					menu.add(0, 997, 1, getString(R.string.slideshow)).setIcon(R.drawable.slideshow_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				}
				// Select albums appears only when the adapter holds more than two items.
				if(mAdapter.getCount() > 2) { 
					menu.add(0, 989, 1, getString(R.string.select_albums)).setShowAsAction(0);
				}
			}
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids match those added in onCreateOptionsMenu; any other item goes to the superclass.
		switch(item.getItemId()) {
		case 988:
			save();
			break;
		case 997:
			DisneyAnalytics.logEvent(getString(R.string.MemoriesSlideshowTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesSlideshow);
			showSlideShow();
			break;
		case 989:
			DisneyAnalytics.logEvent(getString(R.string.MemoriesSelectAlbumsTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesSelectAlbums);
			enterEditMode();
			break;
		case 996:
			DisneyAnalytics.logEvent(getString(R.string.MemoriesFriendsTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesFriends);
			checkFacebook();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

	public void showSlideShow() {
		Intent intent = new Intent(getActivity(), SlideShowActivity.class);
		intent.putExtra("Index", 0);
		// Starts the slideshow at the first photo of the entry at index 1 of the manager's album
		// list; its result returns to onActivityResult under request code 997.
		intent.putExtra("AlbumObject", (Serializable)MemoriesManager.getSharedInstance().getAlbums().get(1));
		startActivityForResult(intent, 997);
	}
	
	public void save() {
		// With nothing selected a prompt is shown and the screen stays; otherwise each selected
		// album gets the passed photos, is written through createAlbum, and the screen closes via
		// back.
		if(mAdapter.getSelected().size() == 0) {
			((DisneyActivity)getActivity()).makeDialog(getString(R.string.select_an_album), getString(R.string.disney_app_name), null);
		} else {
			for(AlbumObject a : mAdapter.getSelected()) {
				a.setMemories(mSelected);
				MemoriesManager.getSharedInstance().createAlbum(a);
			}
			getActivity().onBackPressed();
		}
	}
	
	public void checkFacebook() {
		// Without a current user the login flow runs first; didLoginToFacebook then continues to
		// the friends screen.
		if(DisneyUser.getCurrentUser() == null){
			login();
		} else {
			goToFriends();
		}
	}
	
	public void didLoginToFacebook() {
		super.didLoginToFacebook();
		goToFriends();
	}
	
	public void goToFriends() {
		Intent intent = new Intent(getActivity(), DisneyActivity.class);
		intent.putExtra("fragment_load", ClassUtil.getPackageClassName(FriendsFragment.class));
		startActivity(intent);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// After a slideshow returns OK, the detail screen opens on that same index-1 album at the
		// page it reports, or page 0 if the extra is missing.
		if(requestCode == 997) {
			if(resultCode == Activity.RESULT_OK) {
				int p = data.getIntExtra("current_page", 0);
				Bundle b = new Bundle();
				b.putSerializable("Album", (Serializable)MemoriesManager.getSharedInstance().getAlbums().get(1));
				b.putInt("Index", p);
				Intent intent = new Intent(getActivity(), DisneyActivity.class);
				intent.putExtra("fragment_load", ClassUtil.getPackageClassName(AlbumDetailDFragment.class));
				intent.putExtra("fragment_extras", b);
				startActivity(intent);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data); 
			// All other request codes go to the superclass and then to the Facebook authorization
			// callback.
			Facebook.getFacebook().authorizeCallback(requestCode, resultCode, data); 
		} 
	} 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In selection or add mode a tap only updates the adapter's selection and the spinner
		// count; invalidating the action mode re-runs onPrepareActionMode so Edit, Delete and
		// Share follow the new count, and any error from that call is ignored.
		if(mEditMode || mAddToExisting) {
			mAdapter.addSelected(position, view);
			if(mActionMode != null) {
				mSelectAdapter.setCount(mAdapter.getSelected().size());
				mSpinner.setAdapter(mSelectAdapter);
				try {
					mActionMode.invalidate();
				} catch(Throwable t) {
					
				}
			} else if(mSpinner != null) {
					mSelectAdapter.setCount(mAdapter.getSelected().size());
					mSpinner.setAdapter(mSelectAdapter);
			}
		} else {
			AlbumObject a = (AlbumObject)mAdapter.getItem(position);
			// The create-new tile, matched by uid, opens the edit screen with that album object;
			// any other album goes to handleOnAlbumClicked.
			if(a.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().create_new_album)) {
				DisneyAnalytics.logEvent(getString(R.string.MemoriesCreateNewAlbumTapped));
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesCreateNewAlbum);
				Intent intent = new Intent(getActivity(), DisneyActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("Album", a);
				intent.putExtra("fragment_load", ClassUtil.getPackageClassName(AlbumEditDFragment.class));
				intent.putExtra("fragment_extras", b);
				startActivity(intent);
			} else {
				handleOnAlbumClicked(a);
			}
		}
	}

	public void handleOnAlbumClicked(AlbumObject album) {
		Intent intent = new Intent(getActivity(), DisneyActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("Album", album);
		// The name check only chooses which analytics event is logged; both cases open the same
		// detail grid.
		if(album.getAlbumName().equalsIgnoreCase(MemoriesManager.getSharedInstance().all_disney_memories)) {
			DisneyAnalytics.logEvent(getString(R.string.MemoriesAllMemoriesAlbumTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesAllMemoriesAlbum);
		} else {
			DisneyAnalytics.logEvent(getString(R.string.MemoriesUserAlbumTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesUserAlbum);
		}
		intent.putExtra("fragment_load", ClassUtil.getPackageClassName(AlbumDetailGridDFragment.class));
		intent.putExtra("fragment_extras", b);
		startActivity(intent);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean b = false;
		AlbumObject a = (AlbumObject)mAdapter.getItem(position);
		// A long press starts selection only for albums whose uid matches neither special constant
		// and only when no action mode is running; otherwise it reports the long press as
		// unhandled.
		if(!a.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().create_new_album) && !a.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().all_disney_memories) && mActionMode == null) {
			mAdapter.addSelected(position, view);
			enterEditMode();
			b = true;
		}
		return b;
	}
	
	/**
	 * The adapter enters edit mode before startActionMode, whose onCreateActionMode builds the
	 * spinner from the adapter's current selection.
	 */
	public void enterEditMode() {
		mEditMode = true;
		mAdapter.enterEditMode();
		mActionMode = ((DisneyActivity)getActivity()).startActionMode(this);
	}

	/**
	 * Backs Select All and Deselect All; the count shown is read back from the adapter afterwards,
	 * e.g. 4 after selecting all of four albums.
	 */
	public void setAll(boolean isallset) {
		if(!isallset) {
			mAdapter.clearSelected();
		} else {
			mAdapter.allSelected();
		}
		mSelectAdapter.setCount(mAdapter.getSelected().size());
		mSpinner.setAdapter(mSelectAdapter);
	}
	
	/**
	 * Builds a new spinner and selection adapter on each call: onCreate uses it for the title area
	 * in add mode, onCreateActionMode for the action mode's custom view.
	 */
	public void createSpinner() {
		mSelectAdapter = new SelectionAdapter();
		mSelectAdapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes whichever popup the spinner is using: if dismissing popUp throws,
				// compPopUp is dismissed instead.
				try {
					mSpinner.popUp.dismiss();
				} catch (Throwable t) {
					mSpinner.compPopUp.dismiss();
				}
				String label = ((TextView)v).getText().toString();
				// Entries are told apart by their displayed text, compared without case; other
				// labels change nothing but still invalidate the mode.
				if(label.equalsIgnoreCase("Select All")) {
					setAll(true);
				} else if(label.equalsIgnoreCase("Deselect All")) {
					setAll(false);
				}
				if(mActionMode != null) {
					mActionMode.invalidate();
				}
			}
		});
		mSpinner = new HoloSpinner(getActivity());
		mSpinner.setSize(DeviceInfo.dip(150, getActivity()));
		mSpinner.setBackgroundResource(R.drawable.actionbarbtn);
		mSpinner.setAdapter(mSelectAdapter);
		// With the grid already loaded the spinner starts from the current selection, e.g. 1
		// selected right after a long press.
		if(mAdapter != null) {
			mSelectAdapter.setTotal(mAdapter.getCount());
			mSelectAdapter.setCount(mAdapter.getSelected().size());
		}
		mSpinner.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int p = DeviceInfo.dip(6, getActivity());
		mSpinner.setPadding(p, mSpinner.getPaddingTop(), p, mSpinner.getPaddingBottom());
	}
	
	public void showWaitDialog() {
		// Posted through mHandler so the share callbacks can call it and return at once.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				makeDialog(getString(R.string.wait_a_moment), getString(R.string.disney_app_name), null);
			}
		});
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		createSpinner();
		mode.setCustomView(mSpinner);
		
		// Edit and Delete are left out for FriendsAlbumsGridDFragment; onPrepareActionMode repeats
		// the same class check before looking them up.
		if(getClass() != FriendsAlbumsGridDFragment.class) {
			menu.add(0, 989, 1, getString(R.string.edit)).setIcon(R.drawable.edit_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		
		ShareActionProvider sap = new ShareActionProvider(getActivity());
		sap.setShareHistoryFileName("false_file");
		sap.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
			
			@Override
			public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
				// Only the first selected album's photos are used; Share is visible only while
				// exactly one album is selected.
				ArrayList<PhotoObject> photos = MemoriesManager.getSharedInstance().getMemoriesForAlbum(mAdapter.getSelected().get(0), null);
				if(!intent.getComponent().getPackageName().equalsIgnoreCase("com.facebook.katana")) {
					for(PhotoObject photo : photos) {
						File f;
						// A remote photo needs a cached file at the path derived from the CRC-64
						// of its URL; if any is missing, a wait message shows, clearImages is
						// called and the callback returns true without starting the share here.
						if(photo.getImagePath().startsWith("http")) {
							long crc = FZUtil.Crc64Long(photo.getImagePath());
							String savePath = AssetManager.createFilePathFromCrc64(crc, 128);
							f = new File(savePath);
							if(!f.exists()) {
								showWaitDialog();
								((DisneyActivity)getActivity()).clearImages();
								return true;
							}
						}
					}
					return false;
				} else {
					// Facebook gets the images copied into the media store
					ArrayList<Uri> uris = new ArrayList<Uri>();
					for(PhotoObject photo : photos) {
						File f = new File(photo.getImagePath());
						String path;
						// A cached remote photo is loaded scaled from its cache file, a local one
						// from its own path, and either is inserted into the media store under the
						// path's file name.
						if(photo.getImagePath().startsWith("http")) {
							long crc = FZUtil.Crc64Long(photo.getImagePath());
							String savePath = AssetManager.createFilePathFromCrc64(crc, 128);
							File cached = new File(savePath);
							if(!cached.exists()) {
								showWaitDialog();
								((DisneyActivity)getActivity()).clearImages();
								return true;
							} else {
								Bitmap b = AssetManager.loadScaledBitmap(FZUtil.createFilePathFromCrc64(getActivity(), FZUtil.Crc64Long(photo.getImagePath()), 128), 960, (byte) 1);
								path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), b, f.getName(), f.getName());
							}
						} else {
							Bitmap b = AssetManager.loadScaledBitmap(photo.getImagePath(), 960, (byte) 1);
							path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), b, f.getName(), f.getName());
						}
						((DisneyActivity)getActivity()).addPhoto(path);
						// Each inserted path is passed to the activity through addPhoto and parsed
						// into the Uri list used for EXTRA_STREAM.
						Uri uri = Uri.parse(path);
						uris.add(uri);
					}
					if(mAdapter.getSelected().size() > 0) {
						if(uris.size() == 1) {
							// One photo is a single stream (ACTION_SEND); more are a list (SEND_MULTIPLE).
							intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
						} else {
							intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						}
						
					}
					// Launches the filled intent itself through the activity and returns true.
					getActivity().startActivityForResult(intent, 777);
					return true;
				}
			}
		});
		// Share is wired to the ShareActionProvider, whose share intent is rebuilt on every
		// onPrepareActionMode.
		menu.add(0, 985, 1, getString(R.string.share)).setIcon(R.drawable.share_icon).setActionProvider(sap).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		if(getClass() != FriendsAlbumsGridDFragment.class){
			menu.add(0, 986, 1, getString(R.string.delete)).setIcon(R.drawable.delete_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;		
	}

	/**
	 * Runs on each invalidate. With two albums selected, Delete shows while Edit and Share hide;
	 * with one selected, all three show.
	 */
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		
		if(getClass() != FriendsAlbumsGridDFragment.class) {
			MenuItem edit = menu.findItem(989);
			if(mAdapter.getSelected().size() == 1) {
				edit.setVisible(true);
			} else {
				edit.setVisible(false);
			}			
		}
		
		if(getClass() != FriendsAlbumsGridDFragment.class) {
			MenuItem delete = menu.findItem(986);
			if(mAdapter.getSelected().size() >= 1) {
				delete.setVisible(true);
			} else {
				delete.setVisible(false);
			}
		}
		
		MenuItem item = menu.findItem(985);
		ShareActionProvider sap = (ShareActionProvider)item.getActionProvider();
		
		ShareCompat.IntentBuilder b = ShareCompat.IntentBuilder.from(getActivity());
		b.setSubject(getString(R.string.share_subject)); 
		b.setText(getString(R.string.share_text)); 
		b.setType("image/*");
		
		// Every photo of the single selected album is added as a stream through ImageProvider; a
		// photo whose lookup throws is skipped and the loop goes on.
		if(mAdapter.getSelected().size() == 1) {
			ArrayList<PhotoObject> photos = MemoriesManager.getSharedInstance().getMemoriesForAlbum(mAdapter.getSelected().get(0), null);
			
			for(PhotoObject photo : photos) {
				try {
					if(photo.getImagePath().startsWith("http")) {
						b.addStream(ImageProvider.getURI(photo.getImagePath()));
					}  else {
						File f = new File(photo.getImagePath());
						File dir = DisneyApplication.getApplication().getFilesDir();
						if(f.getAbsolutePath().startsWith(dir.getAbsolutePath())) {
							b.addStream(ImageProvider.getURI(photo.getImagePath()));
						} else {
							b.addStream(ImageProvider.getURI(photo.getImagePath()));
						}
					}
				} catch(Throwable t) {
				}
			}
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
		
		// The intent is set even when Share is hidden; it then carries subject, text and type but
		// no streams.
		sap.setShareIntent(b.getIntent());
		
		return true;	
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch(item.getItemId()) {
		case 985:
			DisneyAnalytics.logEvent(getString(R.string.MemoriesShareTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesShare);
			DisplayMetrics metrics = new DisplayMetrics();  
			Display display = getActivity().getWindowManager().getDefaultDisplay();     
			display.getMetrics( metrics );  
			float logicalDensity = metrics.density;
			// Width in dp is rounded: 480 px at density 1.5 gives 320.5, so 320, under 360, takes
			// the chooser; 720 px at density 2.0 gives 360 and skips this branch, leaving sharing
			// to the action provider.
			int dpWidth = (int) (display.getWidth() / logicalDensity + 0.5);
			// Screens narrower than 360dp share through a chooser
			if(dpWidth < 360) {
				ShareCompat.IntentBuilder b = ShareCompat.IntentBuilder.from(getActivity());
				b.setSubject(getString(R.string.share_subject)); 
				b.setText(getString(R.string.share_text)); 
				b.setType("image/*");
				if(mAdapter.getSelected().size() > 0) {
					ArrayList<PhotoObject> photos = MemoriesManager.getSharedInstance().getMemoriesForAlbum(mAdapter.getSelected().get(0), null);
					
					for(PhotoObject photo : photos) {
						try {
							if(photo.getImagePath().startsWith("http")) {
								// Same cache check as the share callback: one missing cached file
								// ends with the wait message and no chooser.
								long crc = FZUtil.Crc64Long(photo.getImagePath());
								String savePath = AssetManager.createFilePathFromCrc64(crc, 128);
								File f = new File(savePath);
								if(!f.exists()) {
									showWaitDialog();
									((DisneyActivity)getActivity()).clearImages();
									return true;
								}
								b.addStream(ImageProvider.getURI(photo.getImagePath()));
							}  else {
								File f = new File(photo.getImagePath());
								File dir = DisneyApplication.getApplication().getFilesDir();
								if(f.getAbsolutePath().startsWith(dir.getAbsolutePath())) {
									b.addStream(ImageProvider.getURI(photo.getImagePath()));
								} else {
									b.addStream(ImageProvider.getURI(photo.getImagePath()));
								}
							}
						} catch(Throwable t) {
						}
					}
				}

				startActivity(Intent.createChooser(b.getIntent(), "Share via"));
			}
			break;
		case 989:
			DisneyAnalytics.logEvent(getString(R.string.MemoriesEditTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesEdit);
			edit();
			break;
		case 986:
			DisneyAnalytics.logEvent(getString(R.string.MemoriesDeleteTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesDelete);
			delete();
			break;
		}
		return true;
	}
	
	/**
	 * Asks for confirmation; the listener deletes each selected album from the manager and from
	 * the cached "Albums" list, caches it again, refreshes the grid synchronously through
	 * setRunnable, and only then finishes the mode, because onDestroyActionMode clears the
	 * selection this loop reads.
	 */
	public void delete() {
		makeQuestion(getString(R.string.delete_prompt_memories), getString(R.string.disney_app_name), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ArrayList<AlbumObject> albums = (ArrayList<AlbumObject>) ((DisneyActivity)getActivity()).getObject("Albums");
				for(AlbumObject a : mAdapter.getSelected()) {
					MemoriesManager.getSharedInstance().deleteAlbum(a);
					albums.remove(a);
				}
				((DisneyActivity)getActivity()).addObject("Albums", albums);
				setRunnable.run();
				mActionMode.finish();
			}
		});
	}

	/**
	 * Opens the edit screen for the first selected album; Edit is visible only when exactly one is
	 * selected.
	 */
	public void edit() {
		Intent intent = new Intent(getActivity(), DisneyActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("Album", mAdapter.getSelected().get(0));
		intent.putExtra("fragment_load", ClassUtil.getPackageClassName(AlbumEditDFragment.class));
		intent.putExtra("fragment_extras", b);
		startActivity(intent);
	}
	
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		DisneyAnalytics.logEvent(getString(R.string.MemoriesCheckmarkTapped));
		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesCheckmark);
		// Resetting mActionMode lets a later long press start a new mode, and clearing the
		// selection keeps the next mode's count from starting with old choices.
		mEditMode = false;
		mAdapter.clearSelected();
		mAdapter.exitEditMode();
		mActionMode = null;
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching and dropping the adapter makes the next loadAlbums build a new one for the new
		// view.
		mGridView.setAdapter(null);
		mAdapter = null;
		mGridView = null;
	}
}
