/*
 * Runs the photo decoration screen. A Scene is drawn in a SceneView, and the user adds
 * accessories, stickers, a filter, a frame or a pose from a popup grid in a full-width overlay
 * window. onClick picks an adapter and calls show(), which fills and displays the grid; choices
 * return through mListener, which adds the asset to the scene view and closes the grid.
 * onCreateView must run first, because it builds the views, the adapters and a half-screen-width
 * copy of the user image that the filter preprocessor and the frame and pose adapters share. Done
 * returns the scene as the "SCENE" result with RESULT_OK, and home returns RESULT_CANCELED;
 * onDestroyView releases AssetManager resources.
 */
package com.evtetec.android.memories.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.adapters.AccessoryAdapter;
import com.evtetec.android.memories.adapters.FilterAdapter;
import com.evtetec.android.memories.adapters.FrameAdapter;
import com.evtetec.android.memories.adapters.GridAdapter;
import com.evtetec.android.memories.adapters.GridAdapterImpl;
import com.evtetec.android.memories.adapters.PoseAdapter;
import com.evtetec.android.memories.adapters.StickerAdapter;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.caches.BitmapCache;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.dataobjects.AssetObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.FrameObject;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.dataobjects.ThemeObject;
import com.evtetec.android.memories.image.FilterPreProcessor;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.views.ActiveLayer;
import com.evtetec.android.memories.views.OverlayWindow;
import com.evtetec.android.memories.views.PopupGridView;
import com.evtetec.android.memories.views.SceneView;
import com.lorretor.android.device.DeviceInfo;

import java.util.HashMap;

import org.holoeverywhere.LayoutInflater;

public class DecorateDFragment extends DisneyFragment implements View.OnClickListener {

	
	protected Scene mScene;
	/**
	 * Indexed to match OPTIONS: 0 accessories, 1 stickers, 2 filters, 3 frames, 4 poses; the index
	 * passed to show() also selects the grid title.
	 */
	protected GridAdapter[] mAdapters;
	protected SceneView mSceneView;
	protected String[] OPTIONS;
	protected PopupGridView mGridView;
	protected OverlayWindow mPopupGridViewContainer;
	FilterObject mOriginalFilter;
	int b_width, b_height;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		shouldShowOverflow = false;
		super.onCreate(savedInstanceState);
		this.title = this.getString(R.string.decorate);
	}

	/**
	 * Clears the cached bitmaps of every filter that getFilters(true) returns, so filter previews
	 * are not reused from an earlier image.
	 */
	public void clearThemeAndFilters() {
		for(FilterObject filter : AssetProvider.getSharedInstance().getFilters(true)) {
			BitmapCache.getSharedInstance().clearFor(filter);
		}
	}

	@Override
	public void onResume() {	
		super.onResume();
		mSceneView.invalidate();
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before the scene is loaded, so no cached filter bitmaps remain when the new user
		// image is set.
		clearThemeAndFilters();

		View view = inflater.inflate(R.layout.decorate,null);
		android.graphics.Bitmap bitmap = null;
		OPTIONS = new String[] { 
				getString(R.string.accessories), 
				getString(R.string.stickers),
				getString(R.string.filters), getString(R.string.frames),
				getString(R.string.poses)};

		AssetManager.init();
		mSceneView = (SceneView) view
				.findViewById(R.id.disney_editor_mainwindow);
		mSceneView.setActiveLayer((ActiveLayer)view.findViewById(R.id.decorate_active_layer));
		mSceneView.EXCLUDE_POSE = false;

		mScene = (Scene) this.getArguments().getSerializable("SCENE");
		mOriginalFilter = mScene.getFilter();

		mSceneView.setScene(mScene);

		// Thumbnails use half the screen width, e.g. a 1080-pixel-wide screen asks for a
		// 540-pixel-wide bitmap.
		int Bwidth = getResources().getDisplayMetrics().widthPixels / 2;
		bitmap =AssetManager.loadScaledBitmap(mScene.getUserImage(), Bwidth, (byte) 1);
		b_width = bitmap.getWidth();
		b_height = bitmap.getHeight();
		
		// The same scaled bitmap feeds the filter preprocessor and the frame and pose adapters
		// below.
		AssetManager.addFilterPreProcessor(new FilterPreProcessor(bitmap));


		mAdapters = new GridAdapter[5];
		mAdapters[0] = new AccessoryAdapter(); 
		mAdapters[1] = new StickerAdapter(); 
		mAdapters[2] = new GridAdapterImpl();
		mAdapters[3] = new FrameAdapter(bitmap);
		mAdapters[4] = new PoseAdapter(bitmap);

		view.findViewById(R.id.accessories).setOnClickListener(this);
		view.findViewById(R.id.stickers).setOnClickListener(this);
		view.findViewById(R.id.filters).setOnClickListener(this);
		view.findViewById(R.id.frames).setOnClickListener(this);
		view.findViewById(R.id.themes).setOnClickListener(this);
		// The overlay starts at full screen size; show() later sets its height from the fragment's
		// view.
		mPopupGridViewContainer = new OverlayWindow(getActivity());
		mPopupGridViewContainer.setHeight(getResources().getDisplayMetrics().heightPixels);
		mPopupGridViewContainer.setWidth(getResources().getDisplayMetrics().widthPixels);
		
		
		
		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DecoratePageView);
		return view;
	}

	
	/**
	 * Closes any open scene menu, then reuses the grid view or builds a new one after dialogClosed
	 * has cleared it.
	 */
	public void show(int option, GridAdapter adapter) {
		mSceneView.dismissMenu();

		if(mGridView == null) {
			mGridView = new PopupGridView(getActivity());
		}
		
		mPopupGridViewContainer.setContentView(mGridView);
		int height = this.getView().getHeight();

		// The overlay is 48dp taller than the fragment's view, e.g. a 1600-pixel view at density 2
		// gives 1696 pixels.
		height = height + DeviceInfo.dip(48, getActivity());
		

		
		mPopupGridViewContainer.setHeight(height);
		// Marks this adapter's assets as current in AssetManager; closeGrid removes the mark by
		// the same name.
		AssetManager.setCurrent(adapter.getName());
		// Deferring close here is what makes closeGrid call closeAndFinish after a choice.
		mGridView.deferCloseAndFinish(true);
		mGridView.setTitle(OPTIONS[option]).setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		mGridView.setNumberOfColumns(adapter.getColumnCount());
		
		int width = getResources().getDisplayMetrics().widthPixels;
		// Columns split the screen width evenly, e.g. 1080 pixels over 4 columns gives 270 each.
		mGridView.setColumnWidth(width/adapter.getColumnCount());
		
		
		
		
		mGridView.setListener(mListener);
		mGridView.setParentWindow(mPopupGridViewContainer);
		GridView child = (GridView) mGridView.findViewById(R.id.editor_grid);
		
		
		mPopupGridViewContainer.setFocusable(true);
		mPopupGridViewContainer.setTouchable(true);
		mPopupGridViewContainer.showAtLocation(mSceneView, Gravity.NO_GRAVITY, 0, 0);

	}
	
	/**
	 * Clears the current-adapter mark and finishes the grid only if its close was deferred; it
	 * does nothing when the grid is already gone.
	 */
	public void closeGrid() {
		if(mGridView != null) {
			if(mGridView.getAdapter() != null) {
				AssetManager.removeCurrent(mGridView.getAdapter().getName());
			}
			if (mGridView.closeAndFinishIsDeferred()) {
				mGridView.closeAndFinish();
			}
		}
	}
	
	/**
	 * A showing grid overlay is dismissed first, so Back leaves the screen only when no grid is
	 * open.
	 */
	public void onBackPressed() {
		if(mPopupGridViewContainer.isShowing()) {
			mPopupGridViewContainer.dismiss();
		} else {
			this.getActivity().onBackPressed();
		}
	}
	
	
	PopupGridView.PopupGridViewListener mListener = new PopupGridView.PopupGridViewListener() {
			@Override
			public void choosenObject(final Object asset) {
				
				// Only assets that are not a theme, pose, frame or filter ask the scene view to
				// offset the next added item.
				if(!(asset instanceof ThemeObject) 
					&& !(asset instanceof PoseObject)
					&& !(asset instanceof FrameObject)
					&& !(asset instanceof FilterObject)) {
					mSceneView.offsetNextAddedItem();
				}
				mSceneView.forceReleaseCurrent();
				
				// Choosing a pose while the scene has decorations opens a question. The first
				// handler clears all decorations only for BUTTON_POSITIVE, then adds the pose,
				// logs "Add" and closes the grid. The second handler logs "Cancel" and cancels the
				// dialog, leaving the grid open.
				if (asset instanceof PoseObject && mScene.hasADecoration()) {
					final String title= DisneyApplication.getApplication().getResources().getString(R.string.override_pose);
					DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PoseSelectionNotificationPageView);
					makeQuestion(title, DisneyApplication.getApplication().getResources().getString(R.string.disney_app_name), DisneyApplication.getApplication().getResources().getString(R.string.proceed),DisneyApplication.getApplication().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        			if (which == DialogInterface.BUTTON_POSITIVE) {
						    				mSceneView.clearAllDecorations();
						    			}
					        			mSceneView.addAsset((AssetObject)asset);
					        			HashMap<String, String> params = new HashMap<String, String>() {{
					        				put("action","Add");
					        				}};
					        			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.PoseSelectionNotificationShown), params );
					        			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PoseSelectionNotificationAdd);
					        			closeGrid();
								          }
					    }, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        	HashMap<String, String> params = new HashMap<String, String>() {{
			        				put("action","Cancel");
			        				}};
			        			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.PoseSelectionNotificationShown), params );
			        			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PoseSelectionNotificationCancel);
					            dialog.cancel();
					        }
					    });
					
				}  else if(asset != null){
					
					
					if(asset instanceof StickerObject || asset instanceof AccessoryObject) {
						// The add is refused once more than 12 accessories and stickers are
						// already present; onClick stops the picker from opening at 12.
						if(getCount() > 12) {
							makeDialog(DisneyApplication.getApplication().getResources().getString(R.string.sticker_limit), DisneyApplication.getApplication().getResources().getString(R.string.disney_app_name), null);
						} else {
		        			mSceneView.addAsset((AssetObject)asset);
		        			closeGrid();
						}
					} else {
						mSceneView.addAsset((AssetObject)asset);
	        			closeGrid();
					}
					
				}
			}

			@Override
			public void dialogClosed() {
				// Clearing the grid makes the next show() build a fresh PopupGridView.
				if (mGridView!=null) {
					mGridView = null;
				}
			}
	};

	@Override
	public synchronized void onClick(View view) {

		// Taps are ignored while the overlay is showing, so only one grid opens at a time.
		if (!mPopupGridViewContainer.isShowing()) {
		if (view.getId() == R.id.accessories) {
			if(getCount() >= 12) {
				makeDialog(DisneyApplication.getApplication().getResources().getString(R.string.sticker_limit), DisneyApplication.getApplication().getResources().getString(R.string.disney_app_name), null);
			} else {
				DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.DecorateAccessoriesTapped));
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DecorateAccessories);
				// setSelected(-1) clears any selection left from the previous time this reused
				// adapter was shown.
				mAdapters[0].setSelected(-1);
				show(0, mAdapters[0]);
			}
		}

		if (view.getId() == R.id.stickers) {
			if(getCount() >= 12) {
				makeDialog(DisneyApplication.getApplication().getResources().getString(R.string.sticker_limit), DisneyApplication.getApplication().getResources().getString(R.string.disney_app_name), null);
			} else {
				DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.DecorateStickersTapped));
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DecorateStickers);
				mAdapters[1].setSelected(-1);
				show(1, mAdapters[1]);
			}
		}
		if (view.getId() == R.id.filters) {
			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.DecorateFiltersTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DecorateFilters);
			// A new filter adapter is built on each tap, with the user image and the scene view's
			// current filter preselected.
			FilterAdapter adapter = new FilterAdapter();
			adapter.setImage(mScene.getUserImage());
			FilterObject object = mSceneView.getFilter();
			
			adapter.setSelectedItem(object);
			
			show(2, adapter);
		}
		if (view.getId() == R.id.frames) {
			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.DecorateFramesTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DecorateFrames);
			show(3, mAdapters[3]);
		}
		
		
		// The themes button opens the pose adapter at index 4, under the poses title.
		if (view.getId() == R.id.themes) {
			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.DecorateThemesTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DecorateThemes);
			show(4, mAdapters[4]);
		}
		
		}
	}


	
	
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE,988,0,getString(R.string.done)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item){
		if(item.getItemId() == 988) {
			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.DecorateDoneTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DecorateDone);
			// bind() on the scene view runs before mScene is put into the result intent. Both this
			// branch and the home branch finish the activity and then still fall through to the
			// superclass.
			mSceneView.bind();
			Intent data = new Intent();
			data.putExtra("SCENE", mScene);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		} else if(item.getItemId() == android.R.id.home) {
			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.DecorateBackTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DecorateBack);
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
			
		}
		return super.onOptionsItemSelected(item);
	}

	

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Releases AssetManager assets and reusables, asks for a garbage collection, then clears
		// the view and adapter references.
		AssetManager.releaseAll();
		AssetManager.clearAllResuables();
		Runtime.getRuntime().gc();

		mSceneView = null;

		mGridView = null;
		mPopupGridViewContainer = null;
		mAdapters = null;
	}
	
	
	/**
	 * Counts accessories plus stickers, with a null list counting as zero; e.g. 3 accessories and
	 * 9 stickers give 12, which blocks the pickers in onClick.
	 */
	public int getCount() {
		int count = 0;
		if(mScene.getAccessories() != null) {
			count += mScene.getAccessories().size();
		}
		if(mScene.getStickers() != null) {
			count += mScene.getStickers().size();
		}
		return count;
	}
	

}
