/*
 * Shows a full-screen pager of photos that advances on its own and closes on a tap, reporting the
 * page it was on. onCreate fills the pager with the photos available at once: an IMAGES list, a
 * remote album's memories, or just FirstImage. It then queues loadImagesBackground on a WorkQueue,
 * which fetches local-album or slide-show photos and posts loadImagesForeground back through
 * mHandler. That step installs a new adapter and starts slideshowRunnable, which moves one page at
 * a time and reverses at each end. Pause, resume and scroll-state changes remove and re-post the
 * runnable so that only one advance is pending.
 */
package com.evtetec.android.memories.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.adapters.MemoriesPagerAdapter;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.views.FixedSpeedScroller;
import com.lorretor.android.concurrent.WorkQueue;
import com.lorretor.android.ui.paging.FuzzViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SlideShowActivity extends DisneyActivity implements ViewPager.OnPageChangeListener
{
    MemoriesPagerAdapter mAdapter;
    ViewPager mPager;
    PhotoObject mFirstScene;
    boolean slideShow = false;
    /**
     * Index of the page shown; starts from the Index extra, is stepped by the slideshow, and is
     * taken from onPageSelected only after loading.
     */
    int mCurrentPage;
    /**
     * Set once the full adapter is installed; it gates page tracking and the restart in onResume.
     */
    boolean loaded = false;
    AlbumObject mAlbum;
    Handler mHandler = new Handler();
    GestureDetector tapGestureDetector;
    ArrayList<PhotoObject> scenes;
    
    /**
     * Runs on a WorkQueue thread, not the main thread.
     */
    Runnable loadRunnable = new Runnable() {
        public void run()
        {
            loadImagesBackground();
        }
    };
    
    /**
     * Posted through mHandler so the adapter is swapped on the main thread.
     */
    Runnable setRunnable = new Runnable() {
        public void run()
        {
            loadImagesForeground();
        }
    };
    
    /**
     * Never set to true here, so the setup in onCreate always runs.
     */
    boolean customTransitionsTesting = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (!customTransitionsTesting)
        {
            setContentView(R.layout.disney_pager);
            
            if (Build.VERSION.SDK_INT >= 14)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            
            mCurrentPage = getIntent().getIntExtra("Index", 0);
            mAlbum = (AlbumObject) getIntent().getSerializableExtra("AlbumObject");
            
            if (mAlbum == null)
            {
                scenes = (ArrayList<PhotoObject>) getIntent().getSerializableExtra("IMAGES");
            }
            
            else    
            {
                // Remote albums carry their memories with them; local albums are read in
                // loadImagesBackground.
                if (!mAlbum.isLocal())
                    scenes = mAlbum.getMemories();
            }
            
            mFirstScene = (PhotoObject) getIntent().getSerializableExtra("FirstImage");
            slideShow = getIntent().getBooleanExtra("SlideShow", false);
    
            mPager = (ViewPager) findViewById(R.id.disney_pager);
            mPager.setOffscreenPageLimit(1);
            
            // Default to just the first image
            ArrayList<PhotoObject> temp = new ArrayList<PhotoObject>();
            // This temporary list is shown until loadImagesForeground replaces the adapter.
            if (mFirstScene != null)
                temp.add(mFirstScene);
            
            // Or the full set
            if (scenes != null)
                temp = scenes;
            
            mAdapter = new MemoriesPagerAdapter(temp, false);
            
            mPager.setAdapter(mAdapter);
            mPager.setOnPageChangeListener(this);
            
            try
            {
                Field mScroller;
                
                // Swaps ViewPager's private mScroller field for a FixedSpeedScroller, so each page
                // change animates over 2000 ms with deceleration; if the swap fails the default
                // scroller stays.
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                
                Interpolator sInterpolator = new DecelerateInterpolator();
                FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext(), sInterpolator);
                scroller.setFixedDuration(2000);
                
                mScroller.set(mPager, scroller);
            }
         catch (NoSuchFieldException e)
         {

         }
            catch (IllegalArgumentException e)
            {

            }
            catch (IllegalAccessException e)
            {

            }
            
           
    
            tapGestureDetector = new GestureDetector(this, new TapGestureListener());
            ((FuzzViewPager) findViewById(R.id.disney_pager)).setPagingEnabled(false);
            // Swiping is turned off just above, so a tap on the touch layer is the way to end the
            // slideshow.
            findViewById(R.id.touch_layer).setOnClickListener(new View.OnClickListener()
            {
    
                @Override
                public void onClick(View view)
                {
                    goAwayOnce();
                }
    
            });
    
            findViewById(R.id.image_infobar).setVisibility(View.GONE);
            
            WorkQueue.getInstance().execute(loadRunnable);
            
        }
    }
    
    @Override
    public void onBackPressed()
    {
        Intent data = new Intent();
        // Reports the page modulo the true count, e.g. page 7 with 5 photos gives 2; with no
        // photos it reports 0 instead of dividing by zero.
        data.putExtra("current_page", mAdapter.getTrueCount() == 0 ? 0 : mCurrentPage%mAdapter.getTrueCount());
        setResult(RESULT_CANCELED, data);
        finish();
    }
    
    public void loadImagesBackground()
    {
        // Reads the field into a local, since this runs off the main thread while onDestroy nulls
        // fields.
        AlbumObject album = mAlbum;
        if (album != null)
        {
            if (album.isLocal())
                scenes = MemoriesManager.getSharedInstance().getMemoriesForAlbum(album, null);
        }
        
        else
        {
            if (slideShow)
                scenes = MemoriesManager.getSharedInstance().getSlideShowPhotos();
        }
        // mHandler is null after onDestroy, so nothing is posted to a finished activity.
        Handler handler = mHandler;
        if (handler != null)
            handler.post(setRunnable);
        
    }
    
    public void loadImagesForeground()
    {
        loaded = true;
        
        ViewPager pager = (ViewPager) findViewById(R.id.disney_pager);
        // The new adapter holds the full list, and setCurrentItem moves to the page from the Index
        // extra.
        mAdapter = new MemoriesPagerAdapter(scenes, true);
        pager.setAdapter(mAdapter);
        pager.setCurrentItem(mCurrentPage);
        
        if (mHandler != null)
            mHandler.postDelayed(slideshowRunnable, 2000);
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        
    }
    
    @Override
    public void onPageSelected(int pageNumber)
    {
        if (loaded)
        {   
            mCurrentPage = pageNumber;
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Any scroll removes the pending advance; it is re-posted 2 s after the pager settles,
        // which is what chains one slide to the next.
        mHandler.removeCallbacks(slideshowRunnable);
        if (state == ViewPager.SCROLL_STATE_IDLE)
            mHandler.postDelayed(slideshowRunnable, 2000);
    }
    
    boolean doneAlready = false;
    /**
     * Synchronized together with doneAlready so a tap and a click only finish once, returning -1
     * (Activity.RESULT_OK) with the page.
     */
    synchronized public void goAwayOnce()
    {
        if (!doneAlready)
        {
            doneAlready = true;
            Intent data = new Intent();
            data.putExtra("current_page", mAdapter.getTrueCount() == 0 ? 0 : mCurrentPage%mAdapter.getTrueCount());
            setResult(-1, data);
            finish();
        }
    }
    
    boolean forwardSlideShow = true;
    Runnable slideshowRunnable = new Runnable()
    {
        public void run()
        {
            
            if (mPager != null  && mAdapter != null)
            {
                if (forwardSlideShow)
                    mCurrentPage++;
                else
                    mCurrentPage--;
                
                // With 4 pages, going forward from 3 reaches 4, which equals getCount, so the
                // index becomes 2 and the direction reverses; going back from 0 reaches -1, so it
                // becomes 1 and runs forward again.
                if (mPager != null && mAdapter != null)
                {
                    // Bounce back at either end of the pager
                    if (mCurrentPage == mAdapter.getCount())
                    {
                        forwardSlideShow = false;
                        mCurrentPage -= 2;
                    }
                    else if (mCurrentPage == -1)
                    {
                        mCurrentPage = 1;
                        forwardSlideShow = true;
                    }
                    
                    if (mPager != null)
                        mPager.setCurrentItem(mCurrentPage);
                }
            }
        }
    };
    
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            goAwayOnce();
            return true;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops advancing while the activity is not visible.
        mHandler.removeCallbacks(slideshowRunnable);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Restarts only after loading, because loadImagesForeground posts the first advance
        // itself.
        if (loaded)
        {
            mHandler.removeCallbacks(slideshowRunnable);
            mHandler.postDelayed(slideshowRunnable, 2000);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Detaches the pager and clears pending advances; nulling mHandler keeps a late background
        // load from posting setRunnable.
        mPager.setOnPageChangeListener(null);
        mPager.setAdapter(null);
        mHandler.removeCallbacks(slideshowRunnable);
        tapGestureDetector = null;
        mAdapter = null;
        scenes = null;
        slideShow = false;
        mPager = null;
        mFirstScene = null;
        mCurrentPage = 0;
        loaded = false;
        mAlbum = null;
        mHandler = null;
    }
}
