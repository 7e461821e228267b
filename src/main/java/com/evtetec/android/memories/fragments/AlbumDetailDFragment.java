/*
 * Shows the photos of one album in a swipeable pager and offers per-photo actions from the options
 * menu: share, slideshow, delete, edit, and adding the photo to the default memories, to an
 * existing or new album, or to the device gallery. The photo list lives in the host activity's
 * object store under the album uid held in mKey. getAdapter reads it from there, and loadImages
 * refills it on a work-queue thread and then posts back to the UI thread to rebuild the adapter.
 * mCurrentPage is the index every action uses into that shared list, so onPageSelected and the
 * slideshow result keep it in step. Menu items get fixed ids in onCreateOptionsMenu, are adjusted
 * per page in onPrepareOptionsMenu, and are dispatched in onOptionsItemSelected, which logs
 * analytics before running the action.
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
import android.support.v4.app.ShareCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.PreviewDActivity;
import com.evtetec.android.memories.activities.SlideShowActivity;
import com.evtetec.android.memories.adapters.MemoriesPagerAdapter;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.caches.BitmapCache;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.dataobjects.UserImage;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.providers.ImageProvider;
import com.evtetec.android.memories.util.ClassUtil;
import com.evtetec.android.memories.util.DisneyParksHelper;
import com.evtetec.android.memories.util.UriUtils;
import com.lorretor.android.concurrent.WorkQueue;
import com.lorretor.android.util.FZUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.holoeverywhere.LayoutInflater;

/**
 * Acts as its own page-change listener so that mCurrentPage follows swipes; onDestroyView removes
 * the listener again.
 */
public class AlbumDetailDFragment extends DisneyFragment implements ViewPager.OnPageChangeListener
{
    /**
     * Kept so onDestroyView can detach the listener and adapter; loadImagesForeground, delete and
     * onActivityResult look the pager up from the view instead.
     */
    ViewPager mPager;
    /**
     * Index of the shown photo in the list stored under mKey. Where it is read from the arguments
     * or from a slideshow result it is raised to at least zero.
     */
    int mCurrentPage;
    /**
     * Read from the "Album" argument and may stay null when that argument is absent; several menu
     * and action branches test for that case.
     */
    AlbumObject mAlbum;
    MemoriesPagerAdapter mAdapter;
    /**
     * Album uid used as the key into the host activity's object store, where this album's photo
     * list is kept; stays null when no album argument was given.
     */
    String mKey;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only an album argument sets the title and the key; without one, mAlbum and mKey stay
        // null.
        if (getArguments().containsKey("Album"))
        {
            mAlbum = (AlbumObject) getArguments().getSerializable("Album");
            // Set title
            title = mAlbum.getAlbumName();
            mKey = mAlbum.getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.disney_pager, container, false);

        if (getArguments().containsKey("Album"))
        {
            // Repeats the read from onCreate so the album and key come from the arguments each
            // time the view is built.
            mAlbum = (AlbumObject) getArguments().getSerializable("Album");
            mKey = mAlbum.getUid();
        }

        // getInt gives 0 when "Index" is missing, and a negative index is clamped to the first
        // page, so -1 becomes 0.
        mCurrentPage = getArguments().getInt("Index");
        if (mCurrentPage < 0)
        {
            mCurrentPage = 0;
        }
        ViewPager pager = (ViewPager) v.findViewById(R.id.disney_pager);
        mPager = pager;
        // Keeps one page on each side of the current one built, so the photos next to the shown
        // one are ready before a swipe.
        pager.setOffscreenPageLimit(1);
        // The adapter is built over whatever list the activity holds at this moment; loadImages in
        // onResume may replace it shortly after.
        mAdapter = getAdapter();
        pager.setAdapter(mAdapter);
        pager.setCurrentItem(mCurrentPage);
        // Rebuilds the options menu so that onPrepareOptionsMenu sees the starting page.
        getActivity().supportInvalidateOptionsMenu();
        // The listener is attached after setCurrentItem, so the initial positioning does not go
        // through onPageSelected; mCurrentPage was already set above.
        pager.setOnPageChangeListener(this);

        return v;
    }

    /**
     * Builds a new pager adapter over the list stored under mKey. It is protected so that
     * subclasses can supply a different adapter, and every rebuild in this class goes through it.
     */
    protected MemoriesPagerAdapter getAdapter()
    {
        return new MemoriesPagerAdapter((ArrayList<PhotoObject>) ((DisneyActivity) getActivity()).getObject(mKey),
            false);
    }

    /**
     * Runs on each resume, so photos added or removed elsewhere while this fragment was hidden are
     * picked up.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        loadImages();
    }

    public void loadImages()
    {
        // reload when the stored memories count differs from the adapter's
        if (MemoriesManager.getSharedInstance().getMemoriesCountForAlbum(mAlbum) != mAdapter.getCount())
        {
            // The reload runs off the UI thread. When the counts match, nothing reloads, so a list
            // whose contents changed but whose size did not is kept as is.
            WorkQueue.getInstance().execute(loadRunnable);
        }
    }

    /**
     * First half of a reload. It runs on a work-queue thread, fills the store, then posts
     * setRunnable to the activity's handler so the adapter is rebuilt on the UI thread.
     */
    Runnable loadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            DisneyActivity activity = (DisneyActivity) getActivity();
            // The fragment may have been detached by the time the queued work runs; in that case
            // nothing is loaded or posted.
            if (activity == null)
            {
                return;
            }
            loadImagesBackground();

            // Posts through the activity captured above even if the fragment detaches while
            // loading; loadImagesForeground checks for that case itself.
            activity.getHandler().post(setRunnable);
        }
    };

    /**
     * Second half of a reload, run on the UI thread through the activity's handler after
     * loadImagesBackground has filled the store.
     */
    Runnable setRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            loadImagesForeground();
        }
    };

    /**
     * Replaces the list stored under mKey with the manager's current photos for mAlbum. It is
     * called from the worker thread, so it touches only the store and no views.
     */
    public void loadImagesBackground()
    {
        // Load this key into central storage
        DisneyActivity activity = (DisneyActivity) getActivity();
        if (activity != null)
        {
            activity.addObject(mKey, MemoriesManager.getSharedInstance().getMemoriesForAlbum(mAlbum, null));
        }
    }

    /**
     * Swaps in a fresh adapter over the reloaded list and then restores mCurrentPage, so the
     * adapter swap does not move the user away from the photo they were on.
     */
    public void loadImagesForeground()
    {
        // Skips the refresh when the view was destroyed or the fragment was detached while the
        // load ran.
        if (getView() != null && getActivity() != null)
        {
            ViewPager pager = (ViewPager) getView().findViewById(R.id.disney_pager);
            mAdapter = getAdapter();
            pager.setAdapter(mAdapter);
            pager.setCurrentItem(mCurrentPage);
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * Adds items under fixed numeric ids that onPrepareOptionsMenu and onOptionsItemSelected match
     * on, so an id changed here must change in both places.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Edit appears only for local albums and is left out when there is no album.
        if (mAlbum != null && mAlbum.isLocal())
        {
            menu.add(0, 989, 0, getString(R.string.edit)).setIcon(R.drawable.decorate_btn)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // This listener only starts the chosen intent; onPrepareOptionsMenu replaces it with one
        // that prepares the image first.
        ShareActionProvider provider = new ShareActionProvider(getActivity());
        provider.setShareHistoryFileName("false_file");
        provider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener()
        {

            @Override
            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent)
            {
                getActivity().startActivity(intent);
                return true;
            }
        });
        menu.add(0, 985, 0, getString(R.string.share)).setIcon(R.drawable.share).setActionProvider(provider)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.add(0, 997, 0, getString(R.string.slideshow)).setIcon(R.drawable.slideshow_btn).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_NEVER);

        // Delete, like edit, is offered only for local albums.
        if (mAlbum != null && mAlbum.isLocal())
        {
            menu.add(0, 986, 0, getString(R.string.delete)).setIcon(R.drawable.delete_btn).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // Add-to-default is shown for albums that are neither the manager's all-memories album nor
        // local, and it is always shown when there is no album; onPrepareOptionsMenu may hide it
        // again in a slideshow.
        if (mAlbum != null)
        {
            if (!(mAlbum.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().all_disney_memories))
                && !mAlbum.isLocal())
            {
                menu.add(0, 979, 0, getString(R.string.add_to_default)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
        else
        {
            menu.add(0, 979, 0, getString(R.string.add_to_default)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // Add-to-existing needs at least one album to exist; add-to-new and add-to-gallery are
        // always offered.
        if (MemoriesManager.getSharedInstance().getAlbumsCount() > 0)
        {
            menu.add(0, 977, 0, getString(R.string.add_to_existing)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        menu.add(0, 978, 0, getString(R.string.add_to_new)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        menu.add(0, 976, 0, getString(R.string.add_to_gallery)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs each time the menu is invalidated, which happens on every page change, so the share
     * intent and the add-to-default visibility follow the current photo.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(985);

        if (item != null)
        {
            ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getActivity());
            builder.setSubject(getString(R.string.share_subject));
            // The share text depends on the concrete subclass; the friend variant puts that
            // subclass's user name into the string.
            if (this instanceof ADayDetailDFragment)
            {
                builder.setText(getString(R.string.share_text_photo_of_the_day));
            }
            else if (this instanceof FriendsAlbumDetailDFragment)
            {
                builder.setText(getString(R.string.share_text_friend, ((FriendsAlbumDetailDFragment) this).user.getName()));
            }
            else
            {
                builder.setText(getString(R.string.share_text));
            }
            builder.setType("image/*");

            // Any failure while resolving the current photo, such as a list that is not loaded or
            // an index past its end, is swallowed, and the share intent is then built without a
            // stream.
            try
            {
                ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity) getActivity())
                    .getObject(mKey);
                PhotoObject scene = scenes.get(mCurrentPage);

                if (scene.getImagePath().equalsIgnoreCase("http"))
                {
                    builder.addStream(ImageProvider.getURI(scene.getImagePath()));
                }
                else
                {
                    File file = new File(scene.getImagePath());
                    File appDir = DisneyApplication.getApplication().getFilesDir();

                    if (file.getAbsolutePath().startsWith(appDir.getAbsolutePath()))
                    {
                        builder.addStream(ImageProvider.getURI(scene.getImagePath()));
                    }
                    else
                    {
                        builder.addStream(ImageProvider.getURI(scene.getImagePath()));
                    }
                }
            }
            catch (Throwable e)
            {

            }

            Intent shareIntent = builder.getIntent();
            // Lets the receiving app read the content URI that was attached as the stream.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The invite title, caption and link are added as extras alongside the standard share
            // fields.
            shareIntent.putExtra("title", DisneyApplication.getApplication().getString(R.string.invite_message));
            shareIntent.putExtra("caption", DisneyApplication.getApplication().getString(R.string.invite_message));
            shareIntent.putExtra("link", DisneyApplication.getApplication().getString(R.string.invite_url));

            actionProvider.setShareIntent(shareIntent);

            // Replaces the listener set in onCreateOptionsMenu. For the package compared by name,
            // the image is written into the media store and the intent is started here; for any
            // other target, only a remote photo's cached copy is checked before the intent goes
            // ahead.
            actionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener()
            {
                @Override
                public boolean onShareTargetSelected(ShareActionProvider source, Intent intent)
                {
                    ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity) getActivity())
                        .getObject(mKey);
                    PhotoObject scene;
                    // A list that is null, or too short for mCurrentPage, lands in the catch and
                    // shows the wait dialog instead of sharing.
                    try
                    {
                        scene = scenes.get(mCurrentPage);
                    }
                    catch (Throwable e)
                    {
                        showWaitDialog();
                        return true;
                    }
                    String url;
                    // The path is chosen by the package name of the target the user picked.
                    if (intent.getComponent().getPackageName().equalsIgnoreCase("com.facebook.katana"))
                    {
                        // is facebook
                        File imageFile = new File(scene.getImagePath());
                        // Remote photos are shared from a local cached file named from a CRC-64 of
                        // the URL; if that file does not exist yet, the share stops with the wait
                        // dialog.
                        if (scene.getImagePath().startsWith("http"))
                        {
                            String filepath = AssetManager
                                .createFilePathFromCrc64(FZUtil.Crc64Long(scene.getImagePath()), 128);
                            File file = new File(filepath);
                            if (!file.exists())
                            {
                                showWaitDialog();
                                return true;
                            }

                            Bitmap bitmap = AssetManager.loadScaledBitmap(FZUtil
                                .createFilePathFromCrc64(getActivity(), FZUtil.Crc64Long(scene.getImagePath()), 128),
                                960, (byte) 1);

                            // insertImage returns the new media-store URI as a string, or null
                            // when the insert fails; a null leaves the intent without a stream.
                            url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap,
                                imageFile.getName(), imageFile.getName());
                        }
                        else
                        {
                            // get a fullsize version to share
                            Bitmap bitmap = AssetManager.loadScaledBitmap(scene.getImagePath(), 960, (byte) 1);
                            url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap,
                                imageFile.getName(), imageFile.getName());
                        }
                        ((DisneyActivity) getActivity()).addPhoto(url);

                        // send intent
                        intent.setType("image/*");
                        if (url != null)
                        {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
                        }

                        // Started for a result with request code 777. onActivityResult here
                        // handles only 9999 and 997, so this result goes only to super.
                        getActivity().startActivityForResult(intent, 777);

                        return true;
                    }
                    else
                    {
                        // non facebook, make sure image exists
                        if (scene.getImagePath().startsWith("http"))
                        {
                            String filepath = AssetManager.createFilePathFromCrc64(FZUtil.Crc64Long(scene
                                .getImagePath()), 128);
                            File file = new File(filepath);
                            // Local paths are passed through unchecked; only a remote photo needs
                            // its cached file to exist before sharing.
                            if (!file.exists())
                            {
                                showWaitDialog();
                                return true;
                            }
                        }
                    }
                    return false;
                }

            });
        }

        // Only in SlideShowFragment is add-to-default toggled per photo. It is shown when the
        // current photo's path starts with "stockphotos/", and hidden for any other path or when
        // the list is not loaded.
        MenuItem addToDefault = menu.findItem(979);
        if (this instanceof SlideShowFragment && addToDefault != null)
        {
            ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity) getActivity()).getObject(mKey);
            if (scenes != null)
            {
                PhotoObject scene = scenes.get(mCurrentPage);
                if (scene.getImagePath().startsWith("stockphotos/"))
                {
                    addToDefault.setVisible(true);
                }
                else
                {
                    addToDefault.setVisible(false);
                }
            }
            else
            {
                addToDefault.setVisible(false);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each case logs two analytics events, one named by a string resource and one by
     * AnalyticEvent, with ADayDetailDFragment tagged apart from other subclasses, then runs the
     * action. Share only logs, because the action provider does the sharing. Handled ids return
     * true and unknown ids go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 976:
                // add to gallery
                if (this instanceof ADayDetailDFragment)
                {
                    // A double-brace map: an anonymous HashMap subclass whose initializer puts the
                    // single "action" entry sent with both events.
                    HashMap<String, String> map = new HashMap<String, String>()
                    {
                        {
                            put("action", "Gallery");
                        }

                    };
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDayAddToTapped), map);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayAddTo, map);
                }
                else
                {
                    HashMap<String, String> map = new HashMap<String, String>()
                    {
                        {
                            put("action", "Gallery");
                        }

                    };
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDetailAddToTapped), map);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailAddTo, map);
                }
                addToGallery();
                break;

            case 977:
                // add to existing
                if (this instanceof ADayDetailDFragment)
                {
                    HashMap<String, String> map = new HashMap<String, String>()
                    {
                        {
                            put("action", "Existing");
                        }

                    };
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDayAddToTapped), map);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayAddTo, map);
                }
                else
                {
                    HashMap<String, String> map = new HashMap<String, String>()
                    {
                        {
                            put("action", "Existing");
                        }

                    };
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDetailAddToTapped), map);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailAddTo, map);
                }
                addToExisting();
                break;

            case 978:
                // add to new
                if (this instanceof ADayDetailDFragment)
                {
                    HashMap<String, String> map = new HashMap<String, String>()
                    {
                        {
                            put("action", "New");
                        }

                    };
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDayAddToTapped), map);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayAddTo, map);
                }
                else
                {
                    HashMap<String, String> map = new HashMap<String, String>()
                    {
                        {
                            put("action", "New");
                        }

                    };
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDetailAddToTapped), map);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailAddTo, map);
                }
                addToNew();
                break;

            case 979:
                // add to default
                if (this instanceof ADayDetailDFragment)
                {
                    HashMap<String, String> map = new HashMap<String, String>()
                    {
                        {
                            put("action", "Default");
                        }

                    };
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDayAddToTapped), map);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayAddTo, map);
                }
                else
                {
                    HashMap<String, String> map = new HashMap<String, String>()
                    {
                        {
                            put("action", "Default");
                        }

                    };
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDetailAddToTapped), map);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailAddTo, map);
                }
                addToDefault();
                break;

            case 985:
                // share
                if (this instanceof ADayDetailDFragment)
                {
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDayShareTapped));
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayShare);
                }
                else
                {
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDetailShareTapped));
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailShare);
                }
                break;

            case 986:
                DisneyAnalytics.logEvent(this.getString(R.string.PhotoDetailDeleteTapped));
                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailDelete);
                // delete
                delete();
                break;

            case 989:
                // wand
                if (((DisneyActivity) getActivity()).location != null)
                {
                    if (DisneyParksHelper.isInPark((float) ((DisneyActivity) getActivity()).location.getLatitude(),
                        (float) ((DisneyActivity) getActivity()).location.getLongitude()) != -1)
                    {
                        HashMap<String, String> map = new HashMap<String, String>()
                        {
                            {
                                put("inPark", "Yes");
                            }

                        };
                        DisneyAnalytics.logEvent(this.getString(R.string.PhotoDetailWandTapped), map);
                        DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailWand, map);
                    }
                    else
                    {
                        HashMap<String, String> map = new HashMap<String, String>()
                        {
                            {
                                put("inPark", "No");
                            }

                        };
                        DisneyAnalytics.logEvent(this.getString(R.string.PhotoDetailWandTapped), map);
                        DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailWand, map);
                    }
                }
                else
                {
                    HashMap<String, String> map = new HashMap<String, String>()
                    {
                        {
                            put("inPark", "No");
                        }

                    };
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDetailWandTapped), map);
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailWand, map);
                }
                // The editor opens whatever the in-park tag was.
                edit();
                break;

            case 997:
                // slideshow
                if (this instanceof ADayDetailDFragment)
                {
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDaySlideshowTapped));
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDaySlideshow);
                }
                else
                {
                    DisneyAnalytics.logEvent(this.getString(R.string.PhotoDetailSlideshowTapped));
                    DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDetailSlideshow);
                }
                startSlideShow();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Posts the dialog through mHandler, so it can be called from worker threads such as the
     * export thread. The actions use it when the photo list or a remote photo's cached file is not
     * ready yet.
     */
    public void showWaitDialog()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                makeDialog(AlbumDetailDFragment.this.getString(R.string.wait_a_moment),
                    AlbumDetailDFragment.this.getString(R.string.disney_app_name), null);
            }
        });
    }

    /**
     * Checks free space through the activity and shows a progress dialog. It then copies the
     * current photo into the device media store on a new thread and closes the dialog back on the
     * handler.
     */
    public void addToGallery()
    {
        if (!((DisneyActivity) getActivity()).canTakePhoto())
        {
            makeDialog(getString(R.string.not_enough_space_export), getString(R.string.disney_app_name), null);
        }
        else
        {
            ((DisneyActivity) getActivity()).showProgress(getString(R.string.disney_app_name), "Exporting...",
                false);

            // A plain thread keeps the file, decode and media-store work off the UI thread.
            Thread th = new Thread()
            {
                @Override
                public void run()
                {
                    // The fragment may have detached before the thread starts running; then no
                    // export happens.
                    if (getActivity() != null)
                    {
                        ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity) getActivity())
                            .getObject(mKey);
                        if (scenes != null)
                        {
                            PhotoObject scene;
                            try
                            {
                                scene = scenes.get(mCurrentPage);
                            }
                            catch (Throwable e)
                            {
                                showWaitDialog();
                                return;
                            }

                            // need to write temp file out to the sdcard
                            String image = scene.getImagePath();
                            // Remote photos are exported from their cached file, which must
                            // already exist.
                            if (image.startsWith("http"))
                            {
                                String filepath = AssetManager.createFilePathFromCrc64(FZUtil.Crc64Long(scene
                                    .getImagePath()), 128);
                                File file = new File(filepath);
                                if (!file.exists())
                                {
                                    showWaitDialog();
                                    return;
                                }
                                image = file.getAbsolutePath();
                            }
                            else if (image.contains("stockphotos"))
                            {
                                String filepath = AssetManager.createFilePathFromCrc64(FZUtil.Crc64Long(scene
                                    .getImagePath()), 128);
                                File file = new File(filepath);
                                FileOutputStream out = null;
                                InputStream in = null;
                                try
                                {

                                    out = new FileOutputStream(file);
                                    in = getResources().getAssets().open(scene.getImagePath());
                                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                }
                                catch (IOException e)
                                {
                                    // An IO failure is only printed; the insert below still runs
                                    // on the path, and its own failure is caught there.
                                    e.printStackTrace();
                                }
                                finally
                                {
                                    IOUtils.closeQuietly(out);
                                    IOUtils.closeQuietly(in);
                                }
                                image = file.getAbsolutePath();
                            }
                            boolean done = false;
                            try
                            {
                                // Inserts the file into the media store, with the photo's uid as
                                // title and description, then turns the returned URI into a file
                                // path so the media scanner can index it.
                                String url = MediaStore.Images.Media.insertImage(getActivity()
                                    .getContentResolver(), image, scene.getUid(), scene.getUid());

                                url = UriUtils.getRealPathFromURI(Uri.parse(url), AlbumDetailDFragment.this
                                    .getActivity());
                                MediaScannerConnection.scanFile(DisneyApplication.getApplication(),
                                    new String[] { url }, null, null);
                                done = true;
                            }
                            catch (Throwable e)
                            {
                                e.printStackTrace();
                            }
                            // Copied into a final local so that the posted runnable can read the
                            // outcome.
                            final boolean exported = done;

                            // close the dialog
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ((DisneyActivity) getActivity()).closeDialogs();
                                    // Only a failure shows a message; a success just closes the
                                    // progress dialog.
                                    if (!exported)
                                    {
                                        makeDialog("Export failed.",
                                            AlbumDetailDFragment.this.getString(R.string.disney_app_name), null);
                                    }
                                }
                            });
                        }
                        else
                        {
                            // The list under mKey is not loaded yet, so the user is asked to wait.
                            showWaitDialog();
                        }
                    }
                }
            };
            th.start();

        }
    }

    /**
     * Adds the current photo to the default memories through the manager. For an album, only a
     * non-local album adds it, and only after the activity's space check passes. With no album,
     * the photo is added only when it has no Scene attached.
     */
    public void addToDefault()
    {
        ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity) getActivity()).getObject(mKey);
        if (scenes != null)
        {
            PhotoObject scene = scenes.get(mCurrentPage);
            if (mAlbum != null)
            {
                if (!mAlbum.isLocal())
                {
                    // check to see if we can take any more photos
                    if (((DisneyActivity) getActivity()).canTakePhoto())
                    {
                        MemoriesManager.getSharedInstance().addMemorie(scene, true, false);
                    }
                    else
                    {
                        makeDialog(getString(R.string.not_enough_space_import), getString(R.string.disney_app_name),
                            null);
                    }
                }
            }
            else
            {
                if (scene.getScene() == null)
                {
                    MemoriesManager.getSharedInstance().addMemorie(scene, false);
                }
            }
        }
        else
        {
            showWaitDialog();
        }
    }

    /**
     * Opens the slideshow at the current photo with request code 997. With an album the slideshow
     * gets the album object; without one it gets the whole photo list. onActivityResult reads back
     * "current_page" to move the pager to where the slideshow stopped.
     */
    public void startSlideShow()
    {
        if (getActivity() != null)
        {
            ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity) getActivity()).getObject(mKey);
            if (scenes != null)
            {
                PhotoObject scene = scenes.get(mCurrentPage);
                Intent intent = new Intent(getActivity(), SlideShowActivity.class);
                intent.putExtra("FirstImage", scene);
                intent.putExtra("Index", mCurrentPage);

                if (mAlbum != null)
                {
                    intent.putExtra("AlbumObject", mAlbum);
                }
                else
                {
                    intent.putExtra("IMAGES", scenes);
                }

                startActivityForResult(intent, 997);
            }
            else
            {
                showWaitDialog();
            }
        }
    }

    /**
     * Uses the same adding rules as addToDefault, except that a failed space check returns early.
     * The PhotoObject returned by addMemorie replaces the one from the list, so the editor
     * receives the added copy. It then opens the host activity with AlbumEditDFragment, a new
     * album built from the manager's create_new_album and an empty string, and this photo alone as
     * the "Selected" list.
     */
    public void addToNew()
    {
        ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity) getActivity()).getObject(mKey);
        if (scenes != null)
        {
            // A photo from a local album, or one that already has a Scene while there is no album,
            // is passed on without adding it again.
            PhotoObject scene = scenes.get(mCurrentPage);
            if (mAlbum != null)
            {
                if (!mAlbum.isLocal())
                {
                    // check to see if we can take any more photos
                    if (!((DisneyActivity) getActivity()).canTakePhoto())
                    {
                        makeDialog(getString(R.string.not_enough_space_import), getString(R.string.disney_app_name),
                            null);
                        return;
                    }

                    // copy then edit
                    scene = MemoriesManager.getSharedInstance().addMemorie(scene, true, false);
                }
            }
            else
            {
                if (scene.getScene() == null)
                {
                    scene = MemoriesManager.getSharedInstance().addMemorie(scene, false);
                }
            }

            // push album editor
            Intent intent = new Intent(getActivity(), DisneyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Album", new AlbumObject(MemoriesManager.getSharedInstance().create_new_album, ""));
            ArrayList<PhotoObject> temp = new ArrayList<PhotoObject>();
            temp.add(scene);
            bundle.putSerializable("Selected", temp);
            intent.putExtra("fragment_load", ClassUtil.getPackageClassName(AlbumEditDFragment.class));
            // pass extras
            intent.putExtra("fragment_extras", bundle);
            startActivity(intent);
        }
        else
        {
            showWaitDialog();
        }
    }

    /**
     * Prepares the photo the same way as addToNew, then opens the host activity on
     * AlbumsGridDFragment with only the "Selected" list, so the target album is chosen there.
     */
    public void addToExisting()
    {
        ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity) getActivity()).getObject(mKey);
        if (scenes != null)
        {
            PhotoObject scene = scenes.get(mCurrentPage);
            if (mAlbum != null)
            {
                if (!mAlbum.isLocal())
                {
                    // check to see if we can take any more photos
                    if (!((DisneyActivity) getActivity()).canTakePhoto())
                    {
                        makeDialog(getString(R.string.not_enough_space_import), getString(R.string.disney_app_name),
                            null);
                        return;
                    }

                    // copy then edit
                    scene = MemoriesManager.getSharedInstance().addMemorie(scene, true, false);
                }
            }
            else
            {
                if (scene.getScene() == null)
                {
                    scene = MemoriesManager.getSharedInstance().addMemorie(scene, false);
                }
            }

            // push albums grid
            Intent intent = new Intent(getActivity(), DisneyActivity.class);
            Bundle bundle = new Bundle();
            ArrayList<PhotoObject> temp = new ArrayList<PhotoObject>();
            temp.add(scene);
            bundle.putSerializable("Selected", temp);
            intent.putExtra("fragment_load", ClassUtil.getPackageClassName(AlbumsGridDFragment.class));
            intent.putExtra("fragment_extras", bundle);
            startActivity(intent);
        }
        else
        {
            showWaitDialog();
        }
    }

    /**
     * Asks for confirmation and then removes the current photo. In the all-memories album the
     * memory itself is deleted; in any other album only its link to that album is removed.
     */
    public void delete()
    {
        makeQuestion(getString(R.string.delete_prompt_memories), getString(R.string.disney_app_name),
            getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dlg, int which)
                {
                    ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity) getActivity())
                        .getObject(mKey);
                    if (scenes != null)
                    {
                        PhotoObject scene = scenes.get(mCurrentPage);
                        boolean trueDelete = false;
                        if (mAlbum.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().all_disney_memories))
                        {
                            trueDelete = true;
                        }

                        if (trueDelete)
                        {
                            MemoriesManager.getSharedInstance().deleteMemorie(scene);
                        }
                        else
                        {
                            MemoriesManager.getSharedInstance().deleteMemorieToAlbum(mAlbum, scene);
                        }

                        // remove item
                        scenes.remove(scene);
                        // write back the items to memory
                        ((DisneyActivity) getActivity()).addObject(mKey, scenes);

                        // Deleting the last photo leaves the screen through back, since there is
                        // nothing left to page through.
                        if (scenes.size() == 0)
                        {
                            getActivity().onBackPressed();
                        }
                        else
                        {
                            // reset the adapter
                            ViewPager pager = (ViewPager) getView().findViewById(R.id.disney_pager);

                            // The list shrank, so a fresh adapter is built and the pager moves
                            // back one page. Deleting index 3 shows index 2, the photo before it;
                            // deleting index 0 stays at 0, which now holds the photo that
                            // followed.
                            mAdapter = getAdapter();
                            pager.setAdapter(mAdapter);

                            if (mCurrentPage > 0)
                            {
                                // pop back one item
                                mCurrentPage--;
                                pager.setCurrentItem(mCurrentPage);
                            }
                            else
                            {
                                pager.setCurrentItem(mCurrentPage);
                            }
                        }
                    }
                    else
                    {
                        showWaitDialog();
                    }
                }
            });
    }

    /**
     * Sends the current photo to PreviewDActivity with request code 9999, along with a Scene whose
     * UserImage points at a local file that exists. A RESULT_OK comes back to onActivityResult,
     * which reloads the list.
     */
    public void edit()
    {
        ArrayList<PhotoObject> scenes = (ArrayList<PhotoObject>) ((DisneyActivity) getActivity()).getObject(mKey);
        if (scenes != null)
        {
            PhotoObject scene;
            try
            {
                scene = scenes.get(mCurrentPage);
            }
            catch (Throwable e)
            {
                showWaitDialog();
                return;
            }
            // Pass the current in the scenes array to the preview editor
            Intent intent = new Intent(getActivity(), PreviewDActivity.class);
            // A photo that has a Scene keeps that Scene and its UserImage; only the image's file
            // path is fixed up.
            if (scene.getScene() != null)
            {
                // check the image path
                Scene tmpScene = scene.getScene();
                UserImage userImage = tmpScene.getUserImage();

                intent.putExtra("PhotoObject", scene);

                // handle URL loading which means we need the original image
                if (scene.getImagePath().startsWith("http"))
                {
                    String filepath = AssetManager
                        .createFilePathFromCrc64(FZUtil.Crc64Long(scene.getImagePath()), 128);

                    File file = new File(filepath);
                    if (!file.exists())
                    {
                        showWaitDialog();
                        return;
                    }

                    // reset the URL to be the filepath so a request is not
                    // made again
                    userImage.setFilePath(filepath);

                }
                else
                {
                    // file does not exist then replace it from the
                    // cachefile
                    File file = new File(userImage.getFilePath());
                    // Falls back in order to the UserImage's own path, then the photo's path, then
                    // the cache file named from the CRC of the photo's path; if none of them
                    // exists, the wait dialog is shown.
                    if (!file.exists())
                    {
                        File file2 = new File(scene.getImagePath());
                        if (!file2.exists())
                        {
                            // load from cache
                            String filepath = AssetManager.createFilePathFromCrc64(FZUtil.Crc64Long(scene
                                .getImagePath()), 128);

                            File file3 = new File(filepath);
                            if (!file3.exists())
                            {
                                // Failed
                                // Create waiting dialog
                                showWaitDialog();
                                return;
                            }

                            userImage.setFilePath(filepath);
                        }
                        else
                        {
                            // When the photo's own path exists, a fresh Scene and UserImage
                            // replace the saved ones, so the editor starts from the plain image
                            // while "PhotoObject" still carries the original.
                            tmpScene = new Scene();
                            userImage = new UserImage();
                            userImage.setFilePath(scene.getImagePath());
                        }
                    }

                }

                // Reattaches the UserImage, which matters when either object was replaced above.
                tmpScene.setImage(userImage);

                intent.putExtra("SCENE", tmpScene);
            }
            else
            {
                // create a new Scene
                Scene tmpScene = new Scene();
                UserImage userImage = new UserImage();

                // handle URL loading which means we need the original image
                if (scene.getImagePath().startsWith("http"))
                {
                    String filepath = AssetManager
                        .createFilePathFromCrc64(FZUtil.Crc64Long(scene.getImagePath()), 128);

                    File file = new File(filepath);
                    if (!file.exists())
                    {
                        showWaitDialog();
                        return;
                    }

                    // reset the URL to be the filepath so a request is not
                    // made again
                    userImage.setFilePath(filepath);
                }
                else
                {
                    // A local photo is handed over by its own path, with no existence check in
                    // this branch.
                    userImage.setFilePath(scene.getImagePath());
                }

                tmpScene.setImage(userImage);

                intent.putExtra("SCENE", tmpScene);
            }

            intent.putExtra("bpr", true);
            startActivityForResult(intent, 9999);
        }
        else
        {
            showWaitDialog();
        }
    }

    /**
     * A RESULT_OK from the editor clears the bitmap cache, so edited images are not served from
     * it, and always queues a reload. Unlike loadImages, it does not compare counts, because an
     * edit need not change the count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 9999)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                BitmapCache.getSharedInstance().clearResources();
                WorkQueue.getInstance().execute(loadRunnable);
            }
        }
        else if (requestCode == 997)
        {
            // A slideshow result carries the last shown index in "current_page", which defaults to
            // the current page if absent; a negative value becomes 0.
            mCurrentPage = data.getIntExtra("current_page", mCurrentPage);
            if (mCurrentPage < 0)
            {
                mCurrentPage = 0;
            }
            ViewPager pager = (ViewPager) getView().findViewById(R.id.disney_pager);

            pager.setCurrentItem(mCurrentPage);

            // Refreshes the menu so the share intent matches the photo the pager now shows.
            getActivity().supportInvalidateOptionsMenu();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * Keeps mCurrentPage in step with swipes and rebuilds the menu, so share and add-to-default
     * follow the new photo.
     */
    @Override
    public void onPageSelected(int position)
    {
        mCurrentPage = position;
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Detaches the listener and adapter from the pager so the destroyed view no longer calls back
     * into this fragment; onCreateView builds mAdapter again.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        mPager.setOnPageChangeListener(null);
        mPager.setAdapter(null);
        mAdapter = null;
    }
}
