/*
 * Shows an album's photos in a three-column grid with three modes. In plain browsing, a tap opens
 * the photo viewer. In action-mode editing, taps build a selection that can be shared, deleted or
 * copied elsewhere. In album building, entered when the "Album" argument carries MemoriesManager's
 * create_new_album uid, the selection is saved into the "EditAlbum" album. Photos are fetched on a
 * WorkQueue thread and cached in the hosting activity's object map under the album uid, with
 * preselected indexes under "selected". A UI-thread runnable then copies them into the adapter. A
 * SelectionAdapter on a HoloSpinner shows the selection count; each selection change pushes the
 * new count into it and sets it on the spinner again.
 */
package com.evtetec.android.memories.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.SlideShowActivity;
import com.evtetec.android.memories.adapters.MemoriesAdapter;
import com.evtetec.android.memories.adapters.SelectionAdapter;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.providers.ImageProvider;
import com.evtetec.android.memories.request.Facebook;
import com.evtetec.android.memories.util.ClassUtil;
import com.evtetec.android.memories.util.UriUtils;
import com.evtetec.android.memories.views.HoloSpinner;
import com.lorretor.android.concurrent.IdentifiableRunnable;
import com.lorretor.android.concurrent.WorkQueue;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.util.FZUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

/**
 * Serves as its own grid click listener, long-click listener and action-mode callback. Subtypes
 * are tested with instanceof to pick analytics events, share text and extra arguments.
 */
public class AlbumDetailGridDFragment extends DisneyFragment implements AdapterView.OnItemClickListener,
											AdapterView.OnItemLongClickListener, ActionMode.Callback {
	GridView 							mGridView;
	MemoriesAdapter						mAdapter;
	AlbumObject 						mAlbum;
	/**
	 * Album uid used both as the key into the activity's object map and as the id of loadRunnable;
	 * stays null when no "Album" argument is given.
	 */
	String 								mKey;
	/**
	 * Set in onCreate when the album uid matches create_new_album; makes taps select photos and
	 * reduces the options menu to Save.
	 */
	boolean 							mCreatingAlbum = false;
	/**
	 * True from enterEditMode until onDestroyActionMode; while true, taps add to the selection
	 * instead of opening photos.
	 */
	boolean 							mEditMode = false;
	ActionMode 							mActionMode;
	HoloSpinner 						mSpinner;
	SelectionAdapter 					mSelectAdapter;
	/**
	 * Target album in album-building mode: its photos become the initial selection, and saveAlbum
	 * writes the selection into it.
	 */
	AlbumObject 						mEditAlbum;
	
	/**
	 * Runs on a WorkQueue thread, fetches and caches the photos, then posts setRunnable to the
	 * activity's handler so adapter changes happen on the UI thread. Its id is the album uid set
	 * in onCreate.
	 */
	IdentifiableRunnable<String> 		loadRunnable = new IdentifiableRunnable<String>() {
		public void run() {
			DisneyActivity activity = (DisneyActivity) getActivity();
			// A detached fragment has no activity to cache into or post through, so the load is
			// dropped.
			if(activity == null) return;
			loadAlbumBackground();
			activity.getHandler().post(setRunnable);
		}
	};
	
	/**
	 * Applies cached results on the UI thread; deletePhotos also calls it directly from its dialog
	 * callback.
	 */
	Runnable 							setRunnable = new Runnable() {
		public void run() {
			loadAlbumForeground();
		}
	};

	@Override
    public void onCreate(Bundle savedInstanceState)
    {    		
		// Read before super.onCreate, unlike shouldShowTitle, so the value is already in place
		// while the superclass's onCreate runs.
		shouldShowOverflow = getArguments().getBoolean("shouldShowOverflow", true);
		
    	super.onCreate(savedInstanceState);
    	
    	shouldShowTitle = getArguments().getBoolean("shouldShowTitle", true);
    	
    	if(getArguments().containsKey("Album"))
    	{
    		mAlbum = (AlbumObject) getArguments().getSerializable("Album");
    		mKey = mAlbum.getUid();
    		// The id is a distinct String instance equal to the album uid.
    		loadRunnable.setId(new String(mKey));
    	}
    	
    	if(mAlbum != null)
    	{
    		// The uid comparison ignores case. A match switches to album-building mode, where the
    		// argument album is only a placeholder and the real target comes from "EditAlbum".
    		if(mAlbum.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().create_new_album))
    		{
    			mCreatingAlbum = true;
    			// Building mode hides the overflow and title and enables the action bar's custom
    			// view, which createEditActionBar later fills with the spinner.
    			shouldShowOverflow = false;
    			title = getArguments().getString("title");
    			mEditAlbum = (AlbumObject) getArguments().getSerializable("EditAlbum");
    			shouldShowTitle = false;
    			((DisneyActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    			((DisneyActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
    		}else{
    			title = mAlbum.getAlbumName();
    		}
    	}
    	
    	// Rebuilds the options menu so the flags chosen above take effect.
    	getActivity().supportInvalidateOptionsMenu();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.memories, container, false);
		
		mGridView = (GridView) v.findViewById(R.id.disney_list);
    	mGridView.setNumColumns(3);
    	// 6 dp of padding on every side, converted to pixels for this device.
    	int pad = (int)DeviceInfo.dip(6, getActivity());
    	mGridView.setPadding(pad, pad, pad, pad);
    	mGridView.setSelector(R.drawable.actionbarbtn);
    	mGridView.setHorizontalSpacing(0);
    	mGridView.setVerticalSpacing(0);
    	mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    	mGridView.setOnItemClickListener(this);
    	mGridView.setOnItemLongClickListener(this);	
    	
    	// The empty view stays hidden and the progress bar shows until loadAlbum or
    	// loadAlbumForeground hides it.
    	v.findViewById(R.id.disney_empty).setVisibility(View.GONE);
		v.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		
		// getAdapter also assigns mAdapter itself before returning it.
		mAdapter = getAdapter();
		
		mGridView.setAdapter(mAdapter);
		
		return v;
	}

	/**
	 * Seeds the adapter with whatever list the activity already caches under mKey. On a first
	 * visit that may be nothing, and loadAlbumForeground fills it later with setItems. When a
	 * cached list exists in building mode, the cached "selected" indexes are applied at once and
	 * the selection spinner is built, so a recreated view shows its selection without waiting for
	 * a reload.
	 */
	protected MemoriesAdapter getAdapter()
	{
		mAdapter = new MemoriesAdapter((ArrayList<PhotoObject>)((DisneyActivity)getActivity()).getObject(mKey));
		
		if(mEditAlbum != null && mAdapter.getCount() > 0)
		{
			ArrayList<Integer> integers = (ArrayList<Integer>) ((DisneyActivity)getActivity()).getObject("selected");
			if(integers != null)
			{
				for(Integer integer: integers)
				{
					// A null view marks the position as selected without touching a cell.
					mAdapter.addSelected(integer, null);
				}
				mAdapter.notifyDataSetChanged();
			}
			
			createEditActionBar();
			// mSelectAdapter is non-null here because createEditActionBar creates it whenever
			// mEditAlbum is set and it does not exist yet.
			mSelectAdapter.setCount(mAdapter.getSelected().size());
			mSelectAdapter.setTotal(mAdapter.getCount());
			mSpinner.setAdapter(mSelectAdapter);
		}
		
		return mAdapter;
	}
	
	public void createEditActionBar()
	{
		// The null check on mSelectAdapter limits spinner creation to once per fragment instance.
		if(mEditAlbum != null && mSelectAdapter == null)
		{
			createSpinner();
			((DisneyActivity)getActivity()).getSupportActionBar().setCustomView(mSpinner);
			// Invalidating lets onCreateOptionsMenu add the Save item, which it adds only once
			// mSelectAdapter exists.
			getActivity().supportInvalidateOptionsMenu();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Reloads on every resume, so changes made on other screens show up when returning here.
		loadAlbum();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		if(mActionMode != null)
		{
			// Finishing the action mode triggers onDestroyActionMode, which clears the selection
			// and leaves edit mode.
			mActionMode.finish();
		}
	}
	
	public void loadAlbum()
	{
		// Compares the manager's photo count with the adapter's to decide whether to reload.
		// Example: manager 12, adapter 0 starts a load and keeps the spinner. Manager 12, adapter
		// 10 hides the spinner, shows the stale grid and reloads. Both 0 leaves the screen. Both
		// 12 only hides the spinner.
		final int count = MemoriesManager.getSharedInstance().getMemoriesCountForAlbum(mAlbum);
		if(count != mAdapter.getCount())
		{
			if(getView() != null)
			{
				// With items already shown, the reload happens behind the existing grid instead of
				// behind the progress bar.
				if(mAdapter.getCount() > 0)
				{
					getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
				}
			}
			
			WorkQueue.getInstance().execute(loadRunnable);
		}else if(count == 0)
		{
			// An album with no photos, matching an adapter that is also empty, closes this screen.
			getActivity().onBackPressed();
		}else if(getView() != null)
		{
			getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
		}
	}
	
	/**
	 * synchronized serializes overlapping runs on the same fragment, so one run's list and
	 * "selected" entries are stored together.
	 */
	public synchronized void loadAlbumBackground()
	{
		DisneyActivity activity = (DisneyActivity)getActivity();
		if(activity == null) return;
		ArrayList<PhotoObject> temp = MemoriesManager.getSharedInstance().getMemoriesForAlbum(mAlbum, null);
		// The cache entry is what setRunnable later reads, so it must be stored before setRunnable
		// is posted.
		activity.addObject(mKey, temp);
		
		// Builds the preselection as indexes into the full list, using contains and indexOf, which
		// rely on PhotoObject equality. Example: full list [a,b,c,d] and edit album [c,a,x] give
		// [2,0]; x is skipped.
		if(mEditAlbum != null)
		{
			ArrayList<Integer> integers = new ArrayList<Integer>();
			ArrayList<PhotoObject> scenes = MemoriesManager.getSharedInstance().getMemoriesForAlbum(mEditAlbum, null);
			for(PhotoObject scene: scenes)
			{
				if(temp.contains(scene))
				{
					integers.add(temp.indexOf(scene));
				}
			}
			activity.addObject("selected", integers);
		}
	}
	
	public void loadAlbumForeground()
	{
		// Fields are copied to locals once, and a null adapter ends the method. The adapter
		// becomes null after onDestroyView, so a load finishing after the view is gone changes
		// nothing.
		DisneyActivity activity = (DisneyActivity)getActivity();
		MemoriesAdapter adapter = mAdapter;
		SelectionAdapter selectAdapter = mSelectAdapter;
		HoloSpinner spinner = mSpinner;
		AlbumObject editAlbum = mEditAlbum;
		if(activity != null && adapter != null)
		{
			adapter.setItems((ArrayList<PhotoObject>) activity.getObject(mKey));
			
			if(editAlbum != null)
			{
				// The "selected" entry exists whenever editAlbum is set, because
				// loadAlbumBackground stores it in that case before posting this runnable.
				ArrayList<Integer> integers = (ArrayList<Integer>) activity.getObject("selected");
				for(Integer integer: integers)
				{
					adapter.addSelected(integer, null);
				}
				
				adapter.notifyDataSetChanged();
			}
			
			// Builds the spinner the first time data arrives in building mode if getAdapter had no
			// cached items to do it earlier.
			createEditActionBar();
			
			if(selectAdapter != null)
			{
				selectAdapter.setTotal(adapter.getCount());
				selectAdapter.setCount(adapter.getSelected().size());
				if(spinner != null)
					spinner.setAdapter(selectAdapter);
			}
			
			// Rebuilds the options menu so item visibility reflects the new data, then hides the
			// progress bar if a view is attached.
			activity.supportInvalidateOptionsMenu();
			if(getView() != null)
				getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
		}
	}
	
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3)
	{
		if(mEditMode)
		{
			// Passes the tapped position and cell to the adapter's selection, then pushes the new
			// count into the spinner by setting its adapter again.
			mAdapter.addSelected(position, view);
			mSelectAdapter.setCount(mAdapter.getSelected().size());
			mSpinner.setAdapter(mSelectAdapter);
			try {
				// Invalidating runs onPrepareActionMode again so item visibility and the share
				// intent match the new selection; any failure from invalidate is ignored.
				mActionMode.invalidate();
			} catch (Throwable t) { }
		}else if(mCreatingAlbum)
		{
			// Building mode updates the selection and spinner the same way but has no action mode
			// to refresh.
			mAdapter.addSelected(position, view);
			mSelectAdapter.setCount(mAdapter.getSelected().size());
			mSpinner.setAdapter(mSelectAdapter);
		}else
		{
			DisneyAnalytics.logEvent(getString(R.string.AlbumListingPhotoTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlbumListingPhoto);
			
			launchImage(position);
		}
	}
	
	/**
	 * Replaces the content area with AlbumDetailDFragment, passing the album and the tapped index
	 * as "Album" and "Index".
	 */
	public void launchImage(int index)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("Album", mAlbum);
		bundle.putInt("Index", index);
		Fragment galleryFragment = new AlbumDetailDFragment();
		galleryFragment.setArguments(bundle);
		((DisneyActivity)getActivity()).replaceFragment(galleryFragment, true, R.id.ContentView, "GalleryFragment");
	}

	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id)
	{
		// A long press starts edit mode only from plain browsing. It returns false, leaving the
		// event unconsumed.
		if(!mEditMode && !mCreatingAlbum)
		{
			enterEditMode();
		}
		return false;
	}
	
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        
    	// Building mode offers only Save (988), and only after the spinner exists. Otherwise it
    	// offers slideshow (997), edit (989) and, for local albums whose uid is not
    	// MemoriesManager's all_disney_memories uid, add photos (966).
    	if(mCreatingAlbum)
        {
            if(mSelectAdapter != null)            	
            	menu.add(Menu.NONE, 988, 1, getString(R.string.save)).setIcon(R.drawable.checkmark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }else{
        	menu.add(Menu.NONE, 997, 1, getString(R.string.slideshow)).setIcon(R.drawable.slideshow_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        	menu.add(Menu.NONE, 989, 1, getString(R.string.edit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        	if(mAlbum!= null && mAlbum.isLocal() && !mAlbum.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().all_disney_memories))
        	{
        		menu.add(Menu.NONE, 966, 1, getString(R.string.add_photos)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        	}
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {    	
    	// Until the adapter holds photos, any item, including ones this class does not handle,
    	// only shows the wait dialog and counts as handled.
    	if(mAdapter == null || mAdapter.getCount() == 0)
    	{
    		showWaitDialog();
    	}else{
	        switch(item.getItemId())
	        {
	            case 997:
	            {
	            	if(this instanceof ADayDetailGridDFragment)
	            	{
	            		DisneyAnalytics.logEvent(getString(R.string.PhotoDaySlideshowTapped));
	            		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDaySlideshow);
	            	}else{
	            		DisneyAnalytics.logEvent(getString(R.string.AlbumListingSlideshowTapped));
	            		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlbumListingSlideshow);
	            	}
	            	enterSlideShow();
	                return true;
	            }case 966:
	            {
	            	addPhotos();
	            	return true;
	            }case 989:
	            {
	            	if(this instanceof ADayDetailGridDFragment)
	            	{
	            		DisneyAnalytics.logEvent(getString(R.string.PhotoDayEditTapped));
	            		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayEdit);
	            	}else{
	            		DisneyAnalytics.logEvent(getString(R.string.AlbumListingEditTapped));
	            		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlbumListingEdit);
	            	}
	            	
	            	enterEditMode();
	            	return true;
	            }
	            case 988:{
	            	saveAlbum();
	            	return true;
	            }
	            default:
	                return super.onOptionsItemSelected(item);
	        }
    	}
    	
    	return true;
    }
    
    public void enterSlideShow()
    {
    	// Starts from the cached list under mKey; a null list means the background load has not
    	// finished, so the wait dialog shows instead.
    	ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity)getActivity()).getObject(mKey);
    	
    	if(scenes != null)
        {
            Intent intent = new Intent(getActivity(), SlideShowActivity.class);
            intent.putExtra("Index", 0);
            // With a known album the slideshow gets the album object; otherwise it gets the photo
            // list. Request code 997 is matched in onActivityResult.
            if(mAlbum != null)
            	intent.putExtra("AlbumObject", mAlbum);
            else
            	intent.putExtra("IMAGES", scenes);
            startActivityForResult(intent, 997);
        }else{
        	showWaitDialog();
        }
    }
    
    public void showWaitDialog()
    {
    	// Posting through mHandler lets worker threads such as addToGallery call this method,
    	// because the dialog is built on the handler's thread.
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				makeDialog(getString(R.string.wait_a_moment), getString(R.string.disney_app_name), null);
			}
		});
    }
    
    public void addPhotos()
    {
    	if(mAlbum == null)
    	{
    		showWaitDialog();
    	}else{
	    	Bundle bundle = new Bundle();
			// Opens a second instance of this fragment in building mode: a placeholder album
			// carrying create_new_album, this album as the target, and the edit_album title that
			// saveAlbum checks later.
			bundle.putSerializable("Album", new AlbumObject(MemoriesManager.getSharedInstance().create_new_album, ""));
			bundle.putSerializable("EditAlbum", mAlbum);
			bundle.putString("title", getString(R.string.edit_album));
			Fragment editFragment = new AlbumDetailGridDFragment();
			editFragment.setArguments(bundle);
			((DisneyActivity)getActivity()).replaceFragment(editFragment, true, R.id.ContentView, "EditAlbumPhotosFragment");
    	}
    }
    
    public void saveAlbum()
    {
    	if(mCreatingAlbum)
        {
        	// An empty selection produces the no-photos message and saves nothing.
        	if(mAdapter.getSelected().size() == 0)
        	{
        		makeDialog(getString(R.string.no_photos_chooson_error), getString(R.string.disney_app_name), null);
        	}else{
            	DisneyAnalytics.logEvent(getString(R.string.MemoriesAlbumCreated));
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.MemoriesAlbumCreated);
				
        		// The target album receives exactly the current selection before createAlbum is
        		// called.
        		mEditAlbum.setMemories(mAdapter.getSelected());
        		MemoriesManager.getSharedInstance().createAlbum(mEditAlbum);
        		// The edit_album title marks an instance opened from addPhotos, so it goes back to
        		// the album screen; any other title finishes the activity.
        		if(title.equalsIgnoreCase(getString(R.string.edit_album)))
        			getActivity().onBackPressed();
        		else
        			getActivity().finish();
        	}
        }
    }
    
    public void enterEditMode()
    {
    	// The flag is set before startActionMode so onItemClick sees edit mode as soon as the mode
    	// is running.
    	mEditMode = true;
    	mActionMode = ((DisneyActivity)getActivity()).startActionMode(this);
    }
    
    /**
     * Selects every photo or clears the selection, then pushes the new count into the spinner.
     */
    public void setAll(boolean isallset)
    {
    	if(!isallset)
        {
            mAdapter.clearSelected();
        }else{
        	mAdapter.allSelected();
        }
        mSelectAdapter.setCount(mAdapter.getSelected().size());
        mSpinner.setAdapter(mSelectAdapter);
    }
    
    /**
     * Each call creates a new SelectionAdapter and HoloSpinner, replacing the fields;
     * onCreateActionMode calls it again for the action mode's own view.
     */
    public void createSpinner()
    {
    	mSelectAdapter = new SelectionAdapter();
        mSelectAdapter.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				try{
					// Dismisses the spinner's popUp, falling back to compPopUp when that throws.
					mSpinner.popUp.dismiss();
				}catch(Throwable e)
				{
					mSpinner.compPopUp.dismiss();
				}
				String selection = ((TextView)v).getText().toString();
                // The choice is found by comparing the clicked row text, ignoring case, with the
                // literals "Select All" and "Deselect All"; any other text changes nothing.
                if(selection.equalsIgnoreCase("Select All"))
                {
                    setAll(true);
                }else if(selection.equalsIgnoreCase("Deselect All"))
                {
                    setAll(false);
                }

                // Reading mActionMode into a local first means the null check and the invalidate
                // use the same value.
                ActionMode am = mActionMode;
                if(am != null) am.invalidate();
			}
		});
        
        mSpinner = new HoloSpinner(getActivity());
        mSpinner.setSize((int)DeviceInfo.dip(150, getActivity()));
        mSpinner.setBackgroundResource(R.drawable.actionbarbtn);
        mSpinner.setAdapter(mSelectAdapter);
        // Counts are filled only when the grid adapter already exists.
        if(mAdapter != null)
        {
	        mSelectAdapter.setTotal(mAdapter.getCount());
	        mSelectAdapter.setCount(mAdapter.getSelected().size());
        }
        mSpinner.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // Applies 6 dp of horizontal padding and keeps the spinner's own top and bottom padding.
        int padding = (int)DeviceInfo.dip(6, getActivity());
        mSpinner.setPadding(padding, mSpinner.getPaddingTop(), padding, mSpinner.getPaddingBottom());
    }
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{	
        createSpinner();
        mode.setCustomView(mSpinner);
        
        // The provider's first listener only starts the chosen intent; onPrepareActionMode
        // replaces it each time the mode is prepared.
        ShareActionProvider provider = new ShareActionProvider(getActivity());
        provider.setShareHistoryFileName("false_file");
        provider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
			
			@Override
			public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
				
				getActivity().startActivity(intent);
				
				return true;
			}
		});
        
        // Share and delete use order 1, and the add-to items use order 0. Delete appears only for
        // local albums.
        menu.add(Menu.NONE, 985, 1, getString(R.string.share)).setIcon(R.drawable.share_icon).setActionProvider(provider).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        
        if(mAlbum != null && mAlbum.isLocal())
        	menu.add(Menu.NONE, 986, 1, getString(R.string.delete)).setIcon(R.drawable.delete_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        
        // Add-to-default appears only for non-local albums whose uid is not the
        // all_disney_memories uid.
        if(mAlbum != null && !mAlbum.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().all_disney_memories) && !mAlbum.isLocal())
        {
        	menu.add(Menu.NONE, 979, 0, getString(R.string.add_to_default)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        
        // Add-to-existing needs at least one album; add-to-new and add-to-gallery are always
        // created.
        if(MemoriesManager.getSharedInstance().getAlbumsCount() > 0)
        {
        	menu.add(Menu.NONE, 977, 0, getString(R.string.add_to_existing)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        menu.add(Menu.NONE, 978, 0, getString(R.string.add_to_new)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, 976, 0, getString(R.string.add_to_gallery)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        
		return true;
	}

	public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
	{
		// Items 976 and 978 are always added, so they are looked up without a null check. Items
		// 977, 979 and 986 are conditional and are checked first. Each item shows only while the
		// selection is non-empty.
		MenuItem temp = menu.findItem(976);
		if(mAdapter.getSelected().size() > 0)
			temp.setVisible(true);
		else
			temp.setVisible(false);
		
		temp = menu.findItem(978);
		if(mAdapter.getSelected().size() > 0)
			temp.setVisible(true);
		else
			temp.setVisible(false);
		
		temp = menu.findItem(977);
		if(temp != null){
			if(mAdapter.getSelected().size() > 0)
				temp.setVisible(true);
			else
				temp.setVisible(false);
		}
		
		temp = menu.findItem(979);
		if(temp != null){
			if(mAdapter.getSelected().size() > 0)
				temp.setVisible(true);
			else
				temp.setVisible(false);
		}
		
		temp = menu.findItem(986);
		if(temp != null){
			if(mAdapter.getSelected().size() > 0)
				temp.setVisible(true);
			else
				temp.setVisible(false);
		}
		
		MenuItem item = menu.findItem(985);
		ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
        // Rebuilds the share intent on every prepare, so it always carries the current selection.
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getActivity());
        
        builder.setSubject(getString(R.string.share_subject));
        // The share text depends on the subtype; the friends variant includes the user's name.
        if(this instanceof ADayDetailGridDFragment)
        {
        	builder.setText(getString(R.string.share_text_photo_of_the_day));
        }else if(this instanceof FriendsAlbumDetailGridDFragment)
        {
        	builder.setText(getString(R.string.share_text_friend, ((FriendsAlbumDetailGridDFragment) this).user.getName()));
        }else
        {
        	builder.setText(getString(R.string.share_text));
        }
        
        builder.setType("image/*");
        // Adds one stream per selected photo through ImageProvider.getURI; a photo that throws is
        // left out and the others still share.
        for(PhotoObject scene: mAdapter.getSelected())
        {
        	try{
	    		if(scene.getImagePath().startsWith("http"))
	    		{
	    			builder.addStream(ImageProvider.getURI(scene.getImagePath()));
	    		}else{
	    			File file = new File(scene.getImagePath());
	    			File appDir = DisneyApplication.getApplication().getFilesDir();
	    			if(file.getAbsolutePath().startsWith(appDir.getAbsolutePath()))
	    			{
	    				builder.addStream(ImageProvider.getURI(scene.getImagePath()));
	    			}else{
	    				builder.addStream(ImageProvider.getURI(scene.getImagePath()));
	    			}
	    		}
    		}catch(Throwable t){ }
    	}
        
        if(mAdapter.getSelected().size() > 0)
        	item.setVisible(true);
		else
			item.setVisible(false);
        
        actionProvider.setShareIntent(builder.getIntent());
        // Called when the user picks a share target. Each branch either returns false and leaves
        // launching to the provider, or returns true after dealing with the target itself.
        actionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
			
			@Override
			public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
				
				// For targets other than the package named here, it only checks that every remote
				// photo has its cached file at the path built from the CRC-64 of its URL. If one
				// is missing, it shows the wait dialog, calls clearImages and returns true.
				if(!intent.getComponent().getPackageName().equalsIgnoreCase("com.facebook.katana"))
				{
					for(PhotoObject scene: mAdapter.getSelected())
			    	{
						File file;
		    			if(scene.getImagePath().startsWith("http"))
		    			{
		    				String filepath = AssetManager.createFilePathFromCrc64(FZUtil.Crc64Long(scene.getImagePath()),128);
		    				file = new File(filepath);
		    				if(!file.exists())
		    				{
		    					showWaitDialog();
		    					((DisneyActivity)getActivity()).clearImages();
		    					return true;
		    				}
		    			}
			    	}
					return false;
				}else{
					// For the named package, each photo is scaled through
					// AssetManager.loadScaledBitmap and inserted into the MediaStore. The returned
					// URL is recorded with addPhoto, and the resulting URIs replace the streams.
					ArrayList<Uri> uris = new ArrayList<Uri>();
					for(PhotoObject scene: mAdapter.getSelected())
			    	{
			    		File file = new File(scene.getImagePath());
		    			String url;
		    			if(scene.getImagePath().startsWith("http"))
		    			{
		    				String filepath = AssetManager.createFilePathFromCrc64(FZUtil.Crc64Long(scene.getImagePath()),128);
		    				File cacheFile = new File(filepath);
		    				if(!cacheFile.exists())
		    				{
		    					showWaitDialog();
		    					((DisneyActivity)getActivity()).clearImages();
		    					return true;
		    				}
		    	    		Bitmap bitmap = AssetManager.loadScaledBitmap(FZUtil.createFilePathFromCrc64(getActivity(), FZUtil.Crc64Long(scene.getImagePath()), 128), 960, (byte)1);
		    	    		url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, file.getName(), file.getName());
		    			}else{
			    			Bitmap bitmap = AssetManager.loadScaledBitmap(scene.getImagePath(), 960, (byte)1);
			    			url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, file.getName(), file.getName());
		    			}
		    			((DisneyActivity)getActivity()).addPhoto(url);
		    			uris.add(Uri.parse(url));
			    	}
					
					// One photo is sent as a single EXTRA_STREAM Uri and several as a list; the
					// activity starts the intent with request code 777.
					if(mAdapter.getSelected().size() > 0)
					{
						if(mAdapter.getSelected().size() == 1)
							intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
						else
							intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					}
					
					getActivity().startActivityForResult(intent, 777);
					return true;
				}
			}
		});
		
		return true;
	}

	public boolean onActionItemClicked(ActionMode mode, MenuItem item) 
	{
		// Each add-to action logs an event with an "action" map before doing the work. The subtype
		// picks between the photo-day and photo-detail events.
		switch(item.getItemId())
		{
			case 976: //Gallery
			{
				if(this instanceof ADayDetailGridDFragment)
				{
					HashMap<String, String> map = new HashMap<String, String>() {{
						put("action", "Gallery");
					}};
					
					DisneyAnalytics.logEvent(getString(R.string.PhotoDayAddToTapped), map);
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayAddTo, map);
				}else{
					HashMap<String, String> map = new HashMap<String, String>() {{
						put("action", "Gallery");
					}};

					DisneyAnalytics.logEvent(getString(R.string.PhotoDetailAddToTapped), map);
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailAddTo, map);
				}

				addToGallery();
				break;
			}
			case 977: //Existing
			{
				if(this instanceof ADayDetailGridDFragment)
				{
					HashMap<String, String> map = new HashMap<String, String>() {{
						put("action", "Existing");
					}};
					
					DisneyAnalytics.logEvent(getString(R.string.PhotoDayAddToTapped), map);
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayAddTo, map);
				}else{
					HashMap<String, String> map = new HashMap<String, String>() {{
						put("action", "Existing");
					}};

					DisneyAnalytics.logEvent(getString(R.string.PhotoDetailAddToTapped), map);
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailAddTo, map);
				}

				addToExisting();
				break;
			}
			case 978: //New
			{
				if(this instanceof ADayDetailGridDFragment)
				{
					HashMap<String, String> map = new HashMap<String, String>() {{
						put("action", "New");
					}};
					
					DisneyAnalytics.logEvent(getString(R.string.PhotoDayAddToTapped), map);
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayAddTo, map);
				}else{
					HashMap<String, String> map = new HashMap<String, String>() {{
						put("action", "New");
					}};

					DisneyAnalytics.logEvent(getString(R.string.PhotoDetailAddToTapped), map);
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailAddTo, map);
				}

				addToNew();
				break;
			}
			case 979: //Default
			{
				if(this instanceof ADayDetailGridDFragment)
				{
					HashMap<String, String> map = new HashMap<String, String>() {{
						put("action", "Default");
					}};
					
					DisneyAnalytics.logEvent(getString(R.string.PhotoDayAddToTapped), map);
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayAddTo, map);
				}else{
					HashMap<String, String> map = new HashMap<String, String>() {{
						put("action", "Default");
					}};

					DisneyAnalytics.logEvent(getString(R.string.PhotoDetailAddToTapped), map);
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailAddTo, map);
				}

				addToDefault();
				break;
			}
			// Share only logs here, because the provider and its listener handle the intent.
			case 985: //Share
			{
				if(this instanceof ADayDetailGridDFragment)
				{
					DisneyAnalytics.logEvent(getString(R.string.PhotoDayShareTapped));
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayShare);
				}else{
					DisneyAnalytics.logEvent(getString(R.string.AlbumListingShareTapped));
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlbumListingShare);
				}

				break;
			}
			case 986: //Delete
			{
				DisneyAnalytics.logEvent(getString(R.string.AlbumListingDeleteTapped));
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlbumListingDelete);
				deletePhotos();
				break;
			}
		}
		// Every item, including unknown ids, is reported as handled and the action mode stays
		// open.
		return true;
	}
	
	public void deletePhotos()
	{
		// The work runs only when the user confirms the prompt.
		makeQuestion(getString(R.string.delete_prompt_memories),
				getString(R.string.disney_app_name),
				getString(R.string.yes),
				getString(R.string.no),
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

						ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity)getActivity()).getObject(mKey);
						boolean trueDelete = false;
						// With the all_disney_memories uid, each photo goes to deleteMemorie;
						// otherwise it goes to deleteMemorieToAlbum for this album.
						if(mAlbum.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().all_disney_memories))
						{
							trueDelete = true;
						}
						for(PhotoObject scene: mAdapter.getSelected())
						{
							if(trueDelete)
								MemoriesManager.getSharedInstance().deleteMemorie(scene);
							else
								MemoriesManager.getSharedInstance().deleteMemorieToAlbum(mAlbum, scene);
							// Each photo is also removed from the cached list, which is stored
							// again so setRunnable refreshes the grid without a reload.
							scenes.remove(scene);
						}
						
						((DisneyActivity)getActivity()).addObject(mKey, scenes);
						setRunnable.run();
						// The action mode is finished only after the loop, because
						// onDestroyActionMode clears the selection the loop reads. An emptied
						// album then closes the screen.
						mActionMode.finish();
						if(scenes.size() == 0)
							getActivity().onBackPressed();
						
					}
				});
	}
	
	public void addToDefault()
	{
		// Photos with no album go to addMemorie(scene, false). Photos from a non-local album are
		// added after a storage check. Photos from a local album are skipped.
		for(PhotoObject scene: mAdapter.getSelected())
		{
			if(mAlbum == null)
			{
				MemoriesManager.getSharedInstance().addMemorie(scene, false);
			}else if(!mAlbum.isLocal())
			{
				if(!((DisneyActivity)getActivity()).canTakePhoto())
	    		{
					makeDialog(getString(R.string.not_enough_space_import), getString(R.string.disney_app_name), null);
					// The first failed storage check shows the message and stops the loop; photos
					// already added stay added.
					break;
	    		}
				MemoriesManager.getSharedInstance().addMemorie(scene, true, false);
			}
		}
	}
	
	public void addToExisting()
	{
		// Collects the PhotoObjects that addMemorie returns, or the photos themselves for local
		// albums, and passes them as "Selected" to AlbumsGridDFragment in a new activity.
		ArrayList<PhotoObject> temp = new ArrayList<PhotoObject>();
		for(PhotoObject scene: mAdapter.getSelected())
		{
			if(mAlbum == null)
			{
				temp.add(MemoriesManager.getSharedInstance().addMemorie(scene, false));
			}else
			{
				if(!((DisneyActivity)getActivity()).canTakePhoto())
	    		{
					makeDialog(getString(R.string.not_enough_space_import), getString(R.string.disney_app_name), null);
					// A failed storage check returns before the new screen opens, although photos
					// added earlier in the loop remain.
					return;
	    		}
				if(!mAlbum.isLocal())
					temp.add(MemoriesManager.getSharedInstance().addMemorie(scene, true, false));
	    		else
	    			temp.add(scene);
			}
		}
		Intent intent = new Intent(getActivity(), DisneyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Selected", temp);
		
		intent.putExtra("fragment_load", ClassUtil.getPackageClassName(AlbumsGridDFragment.class));
		intent.putExtra("fragment_extras", bundle);
		startActivity(intent);
	}
	
	public void addToNew()
	{
		// Same collection as addToExisting, but opens AlbumEditDFragment with a create_new_album
		// placeholder album.
		ArrayList<PhotoObject> temp2 = new ArrayList<PhotoObject>();
		for(PhotoObject scene: mAdapter.getSelected())
		{
			if(mAlbum == null)
			{
				temp2.add(MemoriesManager.getSharedInstance().addMemorie(scene, false));
			}else
			{
				if(!((DisneyActivity)getActivity()).canTakePhoto())
	    		{
					makeDialog(getString(R.string.not_enough_space_import), getString(R.string.disney_app_name), null);
					return;
	    		}
				if(!mAlbum.isLocal())
					temp2.add(MemoriesManager.getSharedInstance().addMemorie(scene, true, false));
	    		else
	    			temp2.add(scene);
			}
		}
		
		Intent intent = new Intent(getActivity(), DisneyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Album", new AlbumObject(MemoriesManager.getSharedInstance().create_new_album, ""));
		bundle.putSerializable("Selected", temp2);
		
		intent.putExtra("fragment_load", ClassUtil.getPackageClassName(AlbumEditDFragment.class));
		intent.putExtra("fragment_extras", bundle);
		startActivity(intent);
	}
	
	public void addToGallery()
	{
		((DisneyActivity)getActivity()).showProgress(getString(R.string.disney_app_name), "Exporting...", false);
		// Exports on a background thread while a progress dialog shows; every return path posts
		// closeDialogs to mHandler.
		Thread th = new Thread()
		{
			public void run()
			{
				for(PhotoObject scene: mAdapter.getSelected())
				{
					String image = scene.getImagePath();
					File file;
					// A remote photo needs its cached file at the CRC-64 path. If the file is
					// missing, the export stops and the wait dialog shows; photos already exported
					// stay in the gallery.
					if(image.startsWith("http"))
					{
						String filepath = AssetManager.createFilePathFromCrc64(FZUtil.Crc64Long(scene.getImagePath()),128);
						file = new File(filepath);
						if(!file.exists())
						{
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									((DisneyActivity)getActivity()).closeDialogs();
								}
							});
							showWaitDialog();
							return;
						}
						image = file.getAbsolutePath();
					}else if(image.contains("stockphotos"))
					{
						// Bundled stock photos live in assets, so copy them to a real file first
						String filepath = AssetManager.createFilePathFromCrc64(FZUtil.Crc64Long(scene.getImagePath()),128);
						file = new File(filepath);
						FileOutputStream out = null;
						InputStream in = null;
						try {
							out = new FileOutputStream(file);
							in = getResources().getAssets().open(scene.getImagePath());
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							IOUtils.closeQuietly(in);
							IOUtils.closeQuietly(out);
						}
						image = file.getAbsolutePath();
					}

		    		// Storage is checked before each photo; a failed check closes the progress
		    		// dialog, shows the not-enough-space message and stops the export.
		    		if(((DisneyActivity)getActivity()).canTakePhoto())
		    		{
			    		try {
			    			String url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), image, scene.getUid(), scene.getUid());
			    			// insertImage returns a content URI, so it is turned back into a file
			    			// path for MediaScannerConnection.scanFile. Any failure skips only
			    			// this photo.
			    			url = UriUtils.getRealPathFromURI(Uri.parse(url), getActivity());
			    			MediaScannerConnection.scanFile(DisneyApplication.getApplication(), new String[]{url}, null, null);
			    		} catch (Throwable t) { }
		    		}else{
		    			mHandler.post(new Runnable() {
		    				
		    				@Override
		    				public void run() {
		    					((DisneyActivity)getActivity()).closeDialogs();
		    					makeDialog(getString(R.string.not_enough_space_export), getString(R.string.disney_app_name), null);
		    				}
		    			});
		    			return;
		    		}
				}
				// Runs after every photo is exported, closing the progress dialog on the handler's
				// thread.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						((DisneyActivity)getActivity()).closeDialogs();
					}
				});
			}
		};
		
		th.start();
	}
	
	public void onDestroyActionMode(ActionMode mode)
	{
		// Logs the checkmark event every time the mode ends, including ends caused by onPause and
		// deletePhotos.
		DisneyAnalytics.logEvent(getString(R.string.AlbumListingCheckmarkTapped));
		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlbumListingCheckmark);
		
    	mEditMode = false;
    	// Clearing the selection here means each later action mode starts with nothing selected.
    	mAdapter.clearSelected();
    	mActionMode = null;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// When the slideshow (997) ends with RESULT_OK, the detail view opens in a new activity at
		// the page the slideshow reported. The friends subtype also passes its user.
		if(requestCode == 997)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				int mCurrentPage = data.getIntExtra("current_page", 0);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("Album", mAlbum);
				bundle.putInt("Index", mCurrentPage);
				
				if(this instanceof FriendsAlbumDetailGridDFragment)
				{
					bundle.putSerializable("User", ((FriendsAlbumDetailGridDFragment)this).user);
				}
				
				Intent intent = new Intent(getActivity(), DisneyActivity.class);
				intent.putExtra("fragment_load", ClassUtil.getPackageClassName(AlbumDetailDFragment.class));
				intent.putExtra("fragment_extras", bundle);
				startActivity(intent);
			}
		}else{
			// Other request codes go to the superclass and to
			// Facebook.getFacebook().authorizeCallback.
			super.onActivityResult(requestCode, resultCode, data);
			Facebook.getFacebook().authorizeCallback(requestCode, resultCode, data);
		}
	}
	
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// Detaching the adapter and nulling mAdapter turns a background load that finishes later
		// into a no-op in loadAlbumForeground.
		mGridView.setAdapter(null);
		mAdapter = null;
		mGridView = null;
	}

}
