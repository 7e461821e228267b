/*
 * Slide-up panel that shows a two-column grid of choices under a header, with cancel and accept
 * buttons and a short message banner. A caller sets the adapter, an optional title and an update
 * message, then calls open, which animates the view's top margin from the screen height down to
 * zero. While the panel is still opening, setAdapter only stores the adapter; the end of the slide
 * applies it, enables item taps and shows the message. Taps record the chosen item, and accept
 * passes it to the listener, logs analytics events keyed by the adapter's class, and closes unless
 * closing was deferred. close slides the margin back down, notifies the listener at once, and
 * finishes the parent OverlayWindow when the slide ends.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorSet;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.actionbarsherlock.internal.nineoldandroids.animation.PropertyValuesHolder;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.adapters.AccessoryAdapter;
import com.evtetec.android.memories.adapters.FilterAdapter;
import com.evtetec.android.memories.adapters.FrameAdapter;
import com.evtetec.android.memories.adapters.GridAdapter;
import com.evtetec.android.memories.adapters.PoseAdapter;
import com.evtetec.android.memories.adapters.StickerAdapter;
import com.evtetec.android.memories.adapters.ThemesAdapter;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.FrameObject;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.dataobjects.ThemeObject;
import com.lorretor.android.device.DeviceInfo;

import java.util.HashMap;

/**
 * The parent must give this view MarginLayoutParams, because getYPosition and setYPosition cast to
 * them. The inflated layout must supply editor_grid, editor_grid_header containing
 * grid_header_title, editor_progress_bar, editor_grid_body, cancel and accept. Each method looks
 * these up by id on every use instead of caching them.
 */
public class PopupGridView extends LinearLayout {

    /**
     * The deceleration factor is 2.5, so the eased fraction is 1 - (1 - t)^5. Halfway through a
     * 400 ms slide (t = 0.5) the panel has already covered about 97% of the distance. The
     * interpolator is shared by the opening slide, the closing slide and MessageView.dismiss.
     */
    private static final Interpolator sCollapseInterpolator = new DecelerateInterpolator(2.5f);
    /**
     * Set to true by open and to false by close or closeAndFinish, at the moment they are called
     * rather than when their animations finish.
     */
    private boolean  mIsOpen;
    /**
     * Holds an adapter passed to setAdapter while deferred is true. It is set back to null once
     * the adapter is applied directly, so the end of the opening slide does not apply it a second
     * time.
     */
    GridAdapter gridAdapter;
    /**
     * The current pick. It starts from adapter.getChoosenObject(), is replaced on each item tap,
     * and is handed to the listener on accept. It may be null.
     */
    Object choosenObject;
    /**
     * Set through setParentWindow and finished once a close slide ends. While it is null, closing
     * only moves the panel off screen.
     */
    OverlayWindow mWindow;
    
    /**
     * Created on the first doAnimation call, then reused and restarted on later calls.
     */
    AnimatorSet mSet;

    public static final int DEFAULT = -999;

    /**
     * When true, accept reports the choice but leaves the panel open, and the caller must close
     * it. Cancel closes in either case.
     */
    boolean mDeferCloseAndFinish = false;
    /**
     * Starts true. While it is true, setAdapter shows the items but installs no tap handling and
     * reads no preselection. The end of the opening slide sets it to false, and nothing shown here
     * sets it back to true.
     */
    boolean deferred = true;
    
    View mTitleBar = null;
    /**
     * Lets removeTitleBar run only once, and makes setTitle do nothing afterwards. Once the header
     * is out of the view tree, looking it up by id would return null.
     */
    boolean mTitleBarRemoved = false;
    
    int mPadding;
    
    /**
     * choosenObject is called from accept with the current pick, which may be null. dialogClosed
     * is called from close as soon as the closing slide starts, before the parent window is
     * finished.
     */
    public interface PopupGridViewListener {
		public void choosenObject(Object object);
		public void dialogClosed();
	}
    
    /**
     * Shown through showMessage when the opening slide ends. A null or blank value shows no
     * banner.
     */
    String mUpdateMessage;
    
    public void setUpdateMessage(String m){
        mUpdateMessage = m;
    }
    
    /**
     * Called by showMessage on API 14 and above.
     */
    public void doAnimation(){
        if(mSet == null){
            mSet = new AnimatorSet();
        }
        mSet.start();
    }
    
    private PopupGridViewListener mPopupGridViewListener;

    public void setListener(PopupGridViewListener m){
	mPopupGridViewListener = m;
    }
    
    /**
     * Read by the accept handler to decide whether to close.
     */
    public boolean closeAndFinishIsDeferred(){
	return mDeferCloseAndFinish;
    }
    
    public PopupGridView(Context context) {
        super(context);
        init(context);
    }
    
    public PopupGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public void deferCloseAndFinish(boolean v){
	mDeferCloseAndFinish = v;
    }
    
    /**
     * Both constructors call this. The layout is inflated with attachToRoot set to true, so its
     * views become children of this vertical LinearLayout and findViewById on this view can reach
     * them.
     */
    public void init(final Context inContext){
	setOrientation(LinearLayout.VERTICAL);
	setBackgroundColor(Color.WHITE);
	
	LayoutInflater inflater = (LayoutInflater)inContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	inflater.inflate(R.layout.popupgridview, this, true);
	
	final GridView gridView = (GridView)findViewById(R.id.editor_grid);
	// Two stretched columns are the default; setNumberOfColumns and setColumnWidth can change them
	// later.
	gridView.setNumColumns(2);
	gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	gridView.setHorizontalSpacing(DeviceInfo.dip(8, inContext));
	gridView.setVerticalSpacing(DeviceInfo.dip(8, inContext));
	// Tells the adapter whether the grid is idle (setViewState(0)) or touch-scrolling or flinging
	// (setViewState(1)). onScrollStateChanged casts the adapter without a null check, so an
	// adapter must be attached before the user can scroll.
	gridView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    ((GridAdapter)gridView.getAdapter()).setViewState(0);
                }else{
                    ((GridAdapter)gridView.getAdapter()).setViewState(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // AbsListView calls onScroll as soon as a scroll listener is set, before any
                // adapter exists, so this null check is needed. Each onScroll also puts the
                // adapter back into state 0 and redraws the grid.
                if(gridView.getAdapter() != null){
                    ((GridAdapter)gridView.getAdapter()).setViewState(0);
                    gridView.invalidate();
                }
            }
	    
	});
	
	// Keeps the left, top and right padding from the layout and replaces only the bottom padding,
	// with DeviceInfo.dip(4, ...).
	gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), DeviceInfo.dip(4, getContext()));
	
	// Cancel logs a back event for the current adapter type and then closes. It never calls the
	// listener's choosenObject, so the pick is dropped.
	findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

		    public void onClick(View v) {
                        GridView gridView = (GridView)findViewById(R.id.editor_grid);
		        BaseAdapter adapter = (BaseAdapter)gridView.getAdapter();
		        
                        // Each branch sends the same event twice: once by the string resource
                        // name, and once as an AnalyticEvent constant. instanceof is false for
                        // null, so a grid with no adapter, or with an adapter of another class,
                        // logs nothing.
                        if(adapter instanceof StickerAdapter){
                            DisneyAnalytics.logEvent(getResources().getString(
                                    R.string.StickerSelectionBackTapped));
                            DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.StickerSelectionBack);
                        } else if(adapter instanceof FilterAdapter){
                            DisneyAnalytics.logEvent(getResources().getString(
                                    R.string.FilterSelectionBackTapped));
                            DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.FilterSelectionBack);
                        } else if(adapter instanceof FrameAdapter){
                            DisneyAnalytics.logEvent(getResources().getString(
                                    R.string.FrameSelectionBackTapped));
                            DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.FrameSelectionBack);
                        } else if(adapter instanceof ThemesAdapter){
                            DisneyAnalytics.logEvent(getResources().getString(
                                    R.string.ThemeSelectionBackTapped));
                            DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.ThemeSelectionBack);
                        } else if(adapter instanceof AccessoryAdapter){
                            DisneyAnalytics.logEvent(getResources().getString(
                                    R.string.AccessorySelectionBackTapped));
                            DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.AccessorySelectionBack);
                        } else if(adapter instanceof PoseAdapter){
                            DisneyAnalytics.logEvent(getResources().getString(
                                    R.string.PoseSelectionBackTapped));
                            DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.PoseSelectionBack);
                        }
		        
		        closeAndFinish();
		    }
		});

	findViewById(R.id.accept).setOnClickListener(new OnClickListener() {

		    // Accept reports the selection, then logs the checkmark tap, then closes unless
		    // closing was deferred.
		    public void onClick(View v) {
		        GridView gridView = (GridView)findViewById(R.id.editor_grid);
		        BaseAdapter adapter = (BaseAdapter)gridView.getAdapter();
		        
    		        if(mPopupGridViewListener != null){
    		        	// Each branch casts choosenObject to the object class that belongs to its
    		        	// adapter type, so a pick of another class would throw ClassCastException.
    		        	// The map sends the uid and name under keys for that type, for example
    		        	// stickerID and stickerName.
    		        	if(choosenObject != null){
    		        		if(adapter instanceof StickerAdapter){
    		        			HashMap<String, String> map = new HashMap<String, String>(){{
    		        				put("stickerID", ((StickerObject)choosenObject).getUid());
    		        				put("stickerName", ((StickerObject)choosenObject).getName());
    		        			}};
    		        			DisneyAnalytics.logEvent(getResources().getString(
    		        				R.string.StickerSelectionStickerSelected), map);
    		        			DisneyAnalytics.logAnalyticsEventWithContext(
                                            AnalyticEvent.StickerSelectionStickerSelected, map);
    		        		} else if(adapter instanceof FilterAdapter){
    		        			HashMap<String, String> map = new HashMap<String, String>(){{
    		        				put("filterID", ((FilterObject)choosenObject).getUid());
    		        				put("filterName", ((FilterObject)choosenObject).getName());
    		        			}};
    		        			DisneyAnalytics.logEvent(getResources().getString(
    		        				R.string.FilterSelectionFilterSelected), map);
    		        			DisneyAnalytics.logAnalyticsEventWithContext(
                                            AnalyticEvent.FilterSelectionFilterSelected, map);
    		        		} else if(adapter instanceof FrameAdapter){
    		        			HashMap<String, String> map = new HashMap<String, String>(){{
    		        				put("frameID", ((FrameObject)choosenObject).getUid());
    		        				put("frameName", ((FrameObject)choosenObject).getName());
    		        			}};
    		        			DisneyAnalytics.logEvent(getResources().getString(
    		        				R.string.FrameSelectionFrameSelected), map);
    		        			DisneyAnalytics.logAnalyticsEventWithContext(
                                            AnalyticEvent.FrameSelectionFrameSelected, map);
    		        		} else if(adapter instanceof ThemesAdapter){
    		        			HashMap<String, String> map = new HashMap<String, String>(){{
    		        				put("themeID", ((ThemeObject)choosenObject).getUid());
    		        				put("themeName", ((ThemeObject)choosenObject).getName());
    		        			}};
    		        			DisneyAnalytics.logEvent(getResources().getString(
    		        				R.string.ThemeSelectionThemeSelected), map);
    		        			DisneyAnalytics.logAnalyticsEventWithContext(
                                            AnalyticEvent.ThemeSelectionThemeSelected, map);
    		        		} else if(adapter instanceof AccessoryAdapter){
    		        			HashMap<String, String> map = new HashMap<String, String>(){{
    		        				put("accessoryID", ((AccessoryObject)choosenObject).getUid());
    		        				put("accessoryName", ((AccessoryObject)choosenObject).getName());
    		        			}};
    		        			DisneyAnalytics.logEvent(getResources().getString(
    		        				R.string.AccessorySelectionAccessorySelected), map);
                                        DisneyAnalytics.logAnalyticsEventWithContext(
                                        AnalyticEvent.AccessorySelectionAccessorySelected, map);
    		        		} else if(adapter instanceof PoseAdapter){
    		        			HashMap<String, String> map = new HashMap<String, String>(){{
    		        				put("poseID", ((PoseObject)choosenObject).getUid());
    		        				put("poseName", ((PoseObject)choosenObject).getName());
    		        			}};
    		        			DisneyAnalytics.logEvent(getResources().getString(
    		        				R.string.PoseSelectionPoseSelected), map);
    		        			DisneyAnalytics.logAnalyticsEventWithContext(
                                            AnalyticEvent.PoseSelectionPoseSelected, map);
    		        		}
    		        	}
    		        	// Runs whenever a listener is set, even if choosenObject is null, so
    		        	// listeners must handle a null pick.
    		        	mPopupGridViewListener.choosenObject(choosenObject);
		        }
		        
		        
    		        // The checkmark event is logged whether or not a listener is set or anything
    		        // was picked.
    		        if(adapter instanceof StickerAdapter){
    		        	DisneyAnalytics.logEvent(getResources().getString(
    		        		R.string.StickerSelectionCheckmarkTapped));
    		        	DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.StickerSelectionCheckmark);
    		        } else if(adapter instanceof FilterAdapter){
    		        	DisneyAnalytics.logEvent(getResources().getString(
    		        		R.string.FilterSelectionCheckmarkTapped));
    		        	DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.FilterSelectionCheckmark);
    		        } else if(adapter instanceof FrameAdapter){
    		        	DisneyAnalytics.logEvent(getResources().getString(
    		        		R.string.FrameSelectionCheckmarkTapped));
    		        	DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.FrameSelectionCheckmark);
    		        } else if(adapter instanceof ThemesAdapter){
    		        	DisneyAnalytics.logEvent(getResources().getString(
    		        		R.string.ThemeSelectionCheckmarkTapped));
    		        	DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.ThemeSelectionCheckmark);
    		        } else if(adapter instanceof AccessoryAdapter){
    		        	DisneyAnalytics.logEvent(getResources().getString(
    		        		R.string.AccessorySelectionCheckmarkTapped));
    		        	DisneyAnalytics.logAnalyticsEventWithContext(
                                    AnalyticEvent.AccessorySelectionCheckmark);
    		        } else if(adapter instanceof PoseAdapter){
    		        	DisneyAnalytics.logEvent(getResources().getString(
    		        		R.string.PoseSelectionCheckmarkTapped));
    		        	DisneyAnalytics.logAnalyticsEventWithContext(
    		        		AnalyticEvent.PoseSelectionCheckmark);
    		        }
		        
                       // With deferral on, the panel stays open and the caller must call close or
                       // closeAndFinish itself.
                       if(!closeAndFinishIsDeferred()){
                           closeAndFinish();
                       }
		    }
		});

    }
    
    /**
     * Does nothing once removeTitleBar has run. Returns this so calls can be chained.
     */
    public PopupGridView setTitle(String title){
        if(!mTitleBarRemoved){
		TextView tv = (TextView)findViewById(R.id.editor_grid_header).findViewById(R.id.grid_header_title);
		tv.setText(title);
		}
        return this;
    }
    
    public GridView getGridView(){
        return (GridView)findViewById(R.id.editor_grid);
    }
    
    /**
     * Both paths of setAdapter hide this progress bar again.
     */
    public void showProgressBar(){
        findViewById(R.id.editor_progress_bar).setVisibility(View.VISIBLE);
    }
    
    public void showMickey(){
	
    }
    
    public void hideMickey(){
	
    }
    
    /**
     * Replaces the two-column default set in init. Like setColumnWidth, it returns this for
     * chaining.
     */
    public PopupGridView setNumberOfColumns(int c){
    	GridView gv = (GridView)findViewById(R.id.editor_grid);
    	gv.setNumColumns(c);
    	return this;
    }
    
    public PopupGridView setColumnWidth(int w){
    	GridView gv = (GridView)findViewById(R.id.editor_grid);
    	gv.setColumnWidth(w);
    	return this;
    }
    
    /**
     * Example: setAdapter(a) before open shows a's items, stores a in gridAdapter and ignores
     * taps. About 400 ms after open, the slide ends and deferred becomes false. setAdapter(a) then
     * runs this branch: it installs tap handling, reads a.getChoosenObject() and clears
     * gridAdapter.
     */
    public PopupGridView setAdapter(GridAdapter adapter){
        if(!deferred){
	    findViewById(R.id.editor_progress_bar).setVisibility(View.GONE);
	    
	    final GridView gv = (GridView)findViewById(R.id.editor_grid);
	    GridView gridView = (GridView)findViewById(R.id.editor_grid);
	    
	    gridView.setAdapter(adapter);
	    gridAdapter = null;
	    // Starts from the adapter's preselection, so accepting without any tap still reports that
	    // object.
	    choosenObject = adapter.getChoosenObject();
	    
	    ((GridView)findViewById(R.id.editor_grid)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        
    	        public void onItemClick(AdapterView<?> adapterView, View view, 
    	                                int position, long id) {
    		    
    	            GridView gridView = (GridView)findViewById(R.id.editor_grid);
    	            GridAdapter adapter = (GridAdapter)gridView.getAdapter();
    	            
    		    	choosenObject = (Object)adapter.getItem(position);
    		    	adapter.setSelected(position);
    		    	for(int i = 0;i < gv.getChildCount();i++){
    		    	    ((GridCell)gv.getChildAt(i)).setChecked(false);
    		    	}
    		        ((GridCell)view).setChecked(true);
    		        gv.invalidate();
    		    }
    		});
        } else {
            // Items are visible, but there is no tap handling and choosenObject keeps its earlier
            // value until the opening slide ends.
            gridAdapter = adapter;
            findViewById(R.id.editor_progress_bar).setVisibility(View.GONE);
            GridView gv = (GridView)findViewById(R.id.editor_grid);
            GridView gridView = (GridView)findViewById(R.id.editor_grid);
            
            gridView.setAdapter(adapter);

        }
	    
	return this;
    }

    public boolean isOpen(){
	return mIsOpen;
    }
    
    public PopupGridView removeTitleBar(){
        if(!mTitleBarRemoved){
        mTitleBar = findViewById(R.id.editor_grid_header);
        mTitleBarRemoved = true;
        this.removeView(mTitleBar);
        }
        return this;
    }
    
    /**
     * Returns null if no adapter has been set.
     */
    public GridAdapter getAdapter(){
        return (GridAdapter)((GridView)findViewById(R.id.editor_grid)).getAdapter();
    }
    
    
    /**
     * View-animation form of opening: it moves only the drawing from screen height to 0 over 400
     * ms, not the layout margin. Its zero-length partner starts together with the slide, so the
     * adapter and message are applied at the start rather than at the end.
     */
    private void pre_ics_open(){
        AnimationSet animationSet = new AnimationSet(true); 
        TranslateAnimation animation = new TranslateAnimation(0, 0, getResources().getDisplayMetrics().heightPixels, 0);
        animation.setDuration(400);
        
        Animation fadeinAnimation = new TranslateAnimation(0, 0, 0, 0);
        fadeinAnimation.setDuration(0);
        
        //Fade in animation will do all the initial work while slide up is happening
        fadeinAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
        	deferred = false;
        	setAdapter(gridAdapter);
        	showMessage(mUpdateMessage);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) { }
            
            @Override
            public void onAnimationEnd(Animation animation) { } 
            
        }); 

        animationSet.addAnimation(animation);
        animationSet.addAnimation(fadeinAnimation);
        this.startAnimation(animationSet);
    }

    /**
     * Replaces the scroll listener installed in init, so the adapter no longer receives
     * setViewState updates.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener){
	GridView gv = (GridView)findViewById(R.id.editor_grid);
	gv.setOnScrollListener(listener);
    }
    

    /**
     * The animator finds getYPosition and setYPosition by reflection from the name "YPosition", so
     * renaming either method breaks the slide. On a screen 1920 pixels tall, the top margin goes
     * from 1920 to 0 in 400 ms.
     */
    private void ics_open(){
        PropertyValuesHolder slideValues = PropertyValuesHolder.ofInt("YPosition", getResources().getDisplayMetrics().heightPixels, 0);
        ObjectAnimator slideAnimator =  ObjectAnimator.ofPropertyValuesHolder(this, slideValues).setDuration(400);
        slideAnimator.setInterpolator(sCollapseInterpolator);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
        	    // Runs only after the full 400 ms slide, so taps on the grid are ignored during
        	    // the slide. A stored adapter is applied again here; without one, the adapter
        	    // already on the grid is kept and later setAdapter calls apply directly.
        	    deferred = false;
        	    if(gridAdapter != null){
        	        setAdapter(gridAdapter);
        	    }
        	    showMessage(mUpdateMessage);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        slideAnimator.start();
    }
    
    /**
     * Flags the panel open before the slide starts.
     */
    public void open(){
	mIsOpen = true;
    	ics_open();
    }
    
    /**
     * The top margin serves as the panel's vertical offset for the property animators.
     */
    public int getYPosition(){
        return ((MarginLayoutParams)this.getLayoutParams()).topMargin;
    }
    
    /**
     * Writes the margin back through setLayoutParams so that every animation frame triggers a new
     * layout.
     */
    public void setYPosition(int p){
        MarginLayoutParams l = (MarginLayoutParams)this.getLayoutParams();
        l.topMargin = p;
        this.setLayoutParams(l);
    }
    
    /**
     * View-animation form of closing: the zero-length partner starts together with the slide, so
     * the parent window is finished when the slide begins rather than when it ends.
     */
    private void pre_ics_close(){
        AnimationSet animationSet = new AnimationSet(true); 
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, getResources().getDisplayMetrics().heightPixels);
        animation.setDuration(400);
        
        Animation fadeinAnimation = new TranslateAnimation(0, 0, getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().heightPixels);
        fadeinAnimation.setDuration(0);
        
        //Finishes the parent window as soon as the slide down starts
        fadeinAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                if(mWindow != null){
                    cleanup();
                mWindow.finish();
                }
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) { }
            
            @Override
            public void onAnimationEnd(Animation animation) { } 
            
        }); 

        animationSet.addAnimation(animation);
        animationSet.addAnimation(fadeinAnimation);
        
        this.startAnimation(animationSet);
    }
    
    /**
     * Mirrors ics_open: the margin goes from 0 to screen height in 400 ms, and the parent window
     * is finished only after the slide ends.
     */
    private void ics_close(){
        PropertyValuesHolder slideValues = PropertyValuesHolder.ofInt("YPosition", 0, getResources().getDisplayMetrics().heightPixels);
        ObjectAnimator slideAnimator =  ObjectAnimator.ofPropertyValuesHolder(this, slideValues).setDuration(400);
        slideAnimator.setInterpolator(sCollapseInterpolator);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if(mWindow != null){
                    cleanup();
                mWindow.finish();
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        
        slideAnimator.start();
    }
    

    /**
     * Both close paths call this just before finishing the parent window.
     */
    void cleanup(){
    }
    
    /**
     * dialogClosed fires right after the slide starts, about 400 ms before the window is finished.
     */
    public void close(){
	mIsOpen = false;
    	ics_close();
    	
    	if(mPopupGridViewListener != null){
    		mPopupGridViewListener.dialogClosed();
    	}
    }
    
    /**
     * Clears the flag and delegates to close, which clears it again.
     */
    public void closeAndFinish(){
        mIsOpen = false;
        close();
    }
    
    /**
     * Must be set before closing, or the close slide ends without finishing any window.
     */
    public void setParentWindow(OverlayWindow win){
        mWindow = win;
    }
    
    /**
     * Banner with a single TextView child. It draws a translucent band mHeight + mPadding pixels
     * tall across its top, drops in from above, and slides back out after a pause.
     */
    public static class MessageView extends FrameLayout{
        String mMessage;
        TextView mTextView;
        PointF textStartPoint;
        PointF textEndPoint;
        PointF progressBarEndPoint;
        
        int mHeight;
        Rect mBGRect;
        Paint mBGColor;
        
        int mPadding = 20;
        private boolean mIsShowing = false;
        

        /**
         * A new Paint is opaque black, so alpha 153 gives black at 153/255, or 60% opacity.
         */
        void init(Context ctxt){
            mBGColor = new Paint();
            mBGColor.setAlpha(153);
            mBGRect = new Rect();
            
            mTextView = new TextView(ctxt);
            mTextView.setTextColor(Color.LTGRAY);
            addView(mTextView);
        }

        public MessageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public MessageView(Context context) {
            super(context);
            init(context);
        }
        
        public void setMessage(String message){
            mMessage = message;
            mTextView.setText(mMessage);
        }
        

        /**
         * A factor of 1 gives an eased fraction of 1 - (1 - t)^2, so the banner has covered 75% of
         * its drop halfway through.
         */
        private static final Interpolator sInterpolator = new DecelerateInterpolator(1);
        
        /**
         * With mHeight 100, the banner fades in over 0–1200 ms while its margin goes from -100 to
         * 0 over 0–800 ms. The end of the slide starts dismiss, which holds the banner until 1800
         * ms and then moves it to -125 by 2600 ms.
         */
        public void show(){
            mIsShowing = true;

            AnimatorSet openSet = new AnimatorSet();
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            fadeIn.setDuration(1200);
            
            // setHeight must be called before show, because -mHeight is read here when the
            // animator is built.
            PropertyValuesHolder slideValues = PropertyValuesHolder.ofInt("YPosition", -mHeight, 0);
            ObjectAnimator slideAnimator =  ObjectAnimator.ofPropertyValuesHolder(this, slideValues).setDuration(800);
            slideAnimator.setInterpolator(sInterpolator);
            slideAnimator.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    textStartPoint = new PointF(0, 0);
                    textEndPoint = new PointF(400, 0);
                    progressBarEndPoint = new PointF(0, 0);
                    
                    MessageView.this.dismiss();
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            
            openSet.playTogether(fadeIn, slideAnimator);
            
            openSet.start();
        }
        
        
        /**
         * The cast works because the banner is added to a FrameLayout, whose
         * FrameLayout.LayoutParams extends MarginLayoutParams.
         */
        public int getYPosition(){
            return ((MarginLayoutParams)this.getLayoutParams()).topMargin;
        }
        
        public void setYPosition(int p){
            MarginLayoutParams l = (MarginLayoutParams)this.getLayoutParams();
            l.topMargin = p;
            this.setLayoutParams(l);
        }
        

        public void dismiss(){
            mIsShowing = false;
            
            // Adds mPadding plus 5 to the distance so that the whole drawn band, mHeight +
            // mPadding tall, ends up above the top edge.
            PropertyValuesHolder dismissValues = PropertyValuesHolder.ofInt("YPosition", 0, -mHeight-mPadding-5);
            ObjectAnimator dismissAnimator =  ObjectAnimator.ofPropertyValuesHolder(this, dismissValues).setDuration(800);
            dismissAnimator.setInterpolator(PopupGridView.sCollapseInterpolator);
            dismissAnimator.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            // Keeps the banner fully shown for 1000 ms after the drop before it slides away.
            dismissAnimator.setStartDelay(1000);
            dismissAnimator.start();
        }
        
        /**
         * dispatchDraw runs even when a ViewGroup skips its own onDraw. Drawing the band before
         * super.dispatchDraw keeps it underneath the text. With mHeight 100 and mPadding 20, the
         * band is 120 pixels tall.
         */
        @Override
        protected void dispatchDraw(Canvas canvas) {
            mBGRect.left = 0;mBGRect.top = 0;mBGRect.right = getWidth();mBGRect.bottom = mHeight + mPadding;
            canvas.drawRect(mBGRect, mBGColor);
            super.dispatchDraw(canvas);
        }

        public void setHeight(int i) {
            mHeight = i;
        }
    }
    
    /**
     * Returns early for null, empty or whitespace-only text. Otherwise it adds a new banner to
     * editor_grid_body and starts it.
     */
    public void showMessage(String message){
	boolean useProgressBar = false;
	// Passed to setHeight as a raw pixel height, with no density scaling.
	int messageHeight = 100;
	
        if(message == null || message.trim().length() == 0){ return; }
        
        // On API 14 and above, the panel's doAnimation set is also started.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            useProgressBar = true;
        }
	
        // Each call adds a new MessageView to editor_grid_body and replaces the mMessageView
        // reference with it.
        mMessageView = new MessageView(getContext());
        mMessageView.setMessage(message);
        mMessageView.setHeight(messageHeight);
        ((FrameLayout)findViewById(R.id.editor_grid_body)).addView(mMessageView);
        mMessageView.show();
        if(useProgressBar){
            doAnimation();
        }
    }
    
    MessageView mMessageView;
}
