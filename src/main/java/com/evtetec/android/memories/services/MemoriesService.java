/*
 * Runs a background sync between the phone's memories store (MemoriesManager) and the server
 * (MemoriesRequest), in two directions. A down-sync lists the user's photos and albums, saves them
 * locally and runs on a worker thread. An up-sync is a chain of batch requests, and each request's
 * callback starts the next one. The four flags are changed only inside the synchronized start and
 * end methods, so only one direction runs at a time. A request for the other direction waits, and
 * the end of one pass starts it. Every failure or thrown error along either path ends the current
 * pass.
 */
package com.evtetec.android.memories.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.request.MemoriesRequest;
import com.evtetec.android.memories.request.ServerResponse;
import com.lorretor.android.concurrent.WorkQueue;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Started service only: onBind returns null, so clients drive it with startService intents
 * carrying SYNC_KEY.
 */
public class MemoriesService extends Service {

    /**
     * Key of the intent extra naming the sync direction; its value is compared with SYNC_UP or
     * SYNC_DOWN, ignoring case.
     */
    public static String SYNC_KEY = "SYNC_TYPE";
    public static String SYNC_UP = "UPSYNC";
    public static String SYNC_DOWN = "DOWNSYNC";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    WorkQueue queue;
    /**
     * isX is set while a pass of that direction runs or waits for the other to finish; shouldX
     * asks for a pass of that direction when the current one ends.
     */
    boolean isUpSyncing = false;
    boolean isDownSyncing = false;
    boolean  shouldDownSync = false;
    boolean shouldUpSync = false;

    /**
     * Synchronized with the start and end methods, so flag checks here see a consistent state;
     * START_STICKY lets the system restart the service with a null intent, which the i != null
     * check ignores.
     */
    @Override
    public synchronized int onStartCommand(Intent i,int one,int two)
    {
        if(queue == null)
            queue = new WorkQueue(2);


        if(DisneyUser.getCurrentUser() != null && i != null  )
        {
            if(i.getStringExtra(SYNC_KEY).equalsIgnoreCase(SYNC_UP))
            {

                // An up-sync is started only when the phone holds at least one memory and no
                // up-sync is already running or waiting.
                if(MemoriesManager.getSharedInstance().getAllMemoriesCount() > 0)
                    if(!isUpSyncing)
                        startUpSync();

            }else if(i.getStringExtra(SYNC_KEY).equalsIgnoreCase(SYNC_DOWN))
            {
                if(!isDownSyncing)
                    startDownSync();
            }

        }


        return START_STICKY;
    }

    /**
     * Sends one listAlbums request for the current user, passing the getFbid value as both ids;
     * the response is stored on a new thread, which then calls endDownSync.
     */
    public void getAlbums()
    {
        // A throw before the request is handed off, such as from a missing current user, ends the
        // down-sync in the outer catch; after that, only the callback thread ends it.
        try
        {
            final String uid = DisneyUser.getCurrentUser().getFbid();
            MemoriesRequest.listAlbums(uid, uid, new MemoriesRequest.MemoriesRequestCallback() {
                @Override
                public void done(final ServerResponse response) {
                    // Storing photos and albums runs on its own thread so the callback returns at
                    // once; endDownSync follows the try block, so it runs on success, on a thrown
                    // "FAILED" and on any parse error.
                    Thread th = new Thread(){
                        public void run()
                        {
                            try
                            {
                                if(response.getSuccessCode()==1)
                                {
                                    //SAVE UNORGANIZED PHOTOS ON SERVER AS THEY SHOULD BE ON DEVICE
                                    JSONArray photos = response.getResponse().getJSONArray("allPhotos");

                                    // Each photo in allPhotos keeps its server uid as both uid and
                                    // server uid and gets status 1; it is added only if no memory
                                    // with that uid exists, so repeating a down-sync adds no
                                    // duplicates.
                                    for(int i=0; i < photos.length(); i++)
                                    {
                                        PhotoObject object = new PhotoObject(photos.getJSONObject(i));
                                        object.setServerUID(object.getUid());
                                        object.setStatus(1);
                                        if(!MemoriesManager.getSharedInstance().memorieSavedAlready(object.getUid()))
                                            MemoriesManager.getSharedInstance().addMemorie(object,false,true,true);
                                    }

                                    //FETCH ALL ALBUMS
                                    JSONArray array = response.getResponse().getJSONArray("albums");
                                    for(int i=0; i < array.length(); i++) {
                                        AlbumObject object = new AlbumObject(array.getJSONObject(i));
                                        // The album named all_disney_memories (ignoring case) is
                                        // skipped; its photos arrive through allPhotos above.
                                        if(!object.getAlbumName().equalsIgnoreCase( MemoriesManager.getSharedInstance().all_disney_memories))
                                        {

                                            object.setLocal(true);
                                            object.setServerUID(object.getUid());
                                            object.setStatus(1);
                                            // An album with at least one photo is created locally;
                                            // an album without photos is deleted locally instead.
                                            if(object.getMemories().size() > 0)
                                            {
                                                for(int j = 0; j < object.getMemories().size(); j++)
                                                {
                                                    PhotoObject c = (PhotoObject) object.getMemories().get(j);
                                                    c.setServerUID(c.getUid());
                                                    c.setStatus(1);
                                                    if(!MemoriesManager.getSharedInstance().memorieSavedAlready(c.getUid()))
                                                        MemoriesManager.getSharedInstance().addMemorie(c,false,true,true);
                                                    else
                                                        c.setUid(MemoriesManager.getSharedInstance().getUidForServerUID(c.getServerUID(), false));
                                                }
                                                // The album's photos are stored before the album
                                                // itself is created. An album or photo this phone
                                                // already holds keeps its own uid, under which its
                                                // links and friends are stored.
                                                String storedUid = MemoriesManager.getSharedInstance().getUidForServerUID(object.getServerUID(), true);
                                                if(storedUid != null)
                                                    object.setUid(storedUid);
                                                MemoriesManager.getSharedInstance().createAlbum(object,true);
                                            }else{
                                                MemoriesManager.getSharedInstance().deleteAlbum(object,true);
                                            }
                                        }
                                    }
                                }else{
                                    // Any success code other than 1 lands in the empty catch
                                    // below, so the pass just ends.
                                    throw new Throwable("FAILED");
                                }

                            }catch (Throwable th)
                            {

                            }
                            endDownSync();
                        }
                    };
                    th.start();
                }
            });

        }catch (Throwable th){endDownSync();}
    }

    /**
     * Queues an up-sync to follow every down-sync. Example: while an up-sync runs, this only sets
     * the flags; endUpSync then calls back here, getAlbums runs, and endDownSync finally starts
     * the queued up-sync.
     */
    public synchronized void startDownSync()
    {
        shouldUpSync = true;
        isDownSyncing = true;
        shouldDownSync = true;
        if(!isUpSyncing)
            getAlbums();
    }

    /**
     * Clears the down flags before calling startUpSync, so startUpSync sees isDownSyncing false
     * and sends its first request at once.
     */
    public synchronized void endDownSync()
    {
        isDownSyncing = false;
        shouldDownSync = false;
        if(shouldUpSync)
            startUpSync();
    }

    /**
     * If a down-sync is running, only the flags are set, and endDownSync starts the up-sync later.
     */
    public synchronized void startUpSync()
    {
        isUpSyncing = true;
        shouldUpSync = true;
        if(!isDownSyncing)
            updateAlbums(true);
    }

    /**
     * Clears the up flags first; a down-sync queued during this pass then runs, and it queues one
     * more up-sync after itself.
     */
    public synchronized void endUpSync()
    {
        isUpSyncing = false;
        shouldUpSync = false;
        if(shouldDownSync)
            startDownSync();
    }



    /**
     * First step of the up-sync chain: albums (create, update, delete), then photos (duplicate,
     * create, update, delete), then photo-to-album links, then the three album steps again with
     * continues false. Each step runs from the previous step's callback only on success; otherwise
     * the step calls endUpSync.
     */
    public void updateAlbums(final boolean continues) {

        try {
            DisneyUser user = DisneyUser.getCurrentUser();
            // Albums with status 0 go to createAlbums; a null current user throws and ends the
            // up-sync in the catch.
            ArrayList<AlbumObject> albums = MemoriesManager.getSharedInstance().getAlbumsWithStatus(0);
            MemoriesRequest.createAlbums(user.getUid(), albums, new MemoriesRequest.MemoriesBatchCallback() {

                @Override
                public void done(boolean successful) {
                    if(successful)
                        updateAlbumsStep2(continues);
                    else{
                       endUpSync();

                    }

                }
            });
        } catch (Throwable t) {
            endUpSync();

        }
    }

    /**
     * Second album step: albums with status 2 are sent with updateAlbums.
     */
    public void updateAlbumsStep2(final boolean continues) {

        try {
            DisneyUser user = DisneyUser.getCurrentUser();
            ArrayList<AlbumObject> albums = MemoriesManager.getSharedInstance().getAlbumsWithStatus(2);
            MemoriesRequest.updateAlbums(user.getUid(), albums, new MemoriesRequest.MemoriesBatchCallback() {

                @Override
                public void done(boolean successful) {
                    if(successful) {
                        updateAlbumsStep3(continues);
                    }else{
                        endUpSync();

                    }

                }
            });
        } catch (Throwable t) {
            endUpSync();

        }

    }

    /**
     * Third album step: albums with status 3 are sent with deleteAlbums. With continues false (the
     * pass that associatePhotos starts), a success here ends the up-sync instead of uploading
     * photos again.
     */
    public void updateAlbumsStep3(final boolean continues) {

        try {
            DisneyUser user = DisneyUser.getCurrentUser();
            ArrayList<AlbumObject> albums = MemoriesManager.getSharedInstance().getAlbumsWithStatus(3);
            MemoriesRequest.deleteAlbums(user.getUid(), albums, new MemoriesRequest.MemoriesBatchCallback() {

                @Override
                public void done(boolean successful) {
                    if(successful)
                        if(continues)
                            uploadPhotos();
                        else{
                            endUpSync();

                        }
                    else
                        endUpSync();


                }
            });
        } catch (Throwable t) {
            endUpSync();
        }
    }

    /**
     * Photos with status 6 go to duplicatePhotos, with an empty string as the second argument.
     */
    public void uploadPhotos() {

        try {
            DisneyUser user = DisneyUser.getCurrentUser();
            ArrayList<PhotoObject> albums = MemoriesManager.getSharedInstance().getAllMemoriesWithStatus(6);
            MemoriesRequest.duplicatePhotos(user.getUid(), "", albums, new MemoriesRequest.MemoriesBatchCallback() {

                @Override
                public void done(boolean successful) {
                    if(successful)
                        uploadPhotosStep2();
                    else{
                        endUpSync();

                    }

                }
            });
        } catch (Throwable t) {
            endUpSync();
        }

    }

    /**
     * Photos with status 0 go to createPhotos, with an empty string as the second argument.
     */
    public void uploadPhotosStep2() {

        try {
            DisneyUser user = DisneyUser.getCurrentUser();
            ArrayList<PhotoObject> albums = MemoriesManager.getSharedInstance().getAllMemoriesWithStatus(0);
            MemoriesRequest.createPhotos(user.getUid(), "", albums, new MemoriesRequest.MemoriesBatchCallback() {

                @Override
                public void done(boolean successful) {
                    if(successful)
                        uploadPhotosStep3();
                    else{
                        endUpSync();
                    }

                }
            });
        } catch (Throwable t) {
            endUpSync();
        }
    }

    /**
     * Photos with status 2 go to updatePhotos; no user id is passed in this step or the next.
     */
    public void uploadPhotosStep3() {

        try {
            ArrayList<PhotoObject> albums = MemoriesManager.getSharedInstance().getAllMemoriesWithStatus(2);
            MemoriesRequest.updatePhotos(albums, new MemoriesRequest.MemoriesBatchCallback() {

                @Override
                public void done(boolean successful) {
                    if(successful)
                        uploadPhotosStep4();
                    else{
                        endUpSync();
                    }

                }
            });
        } catch (Throwable t) {
            endUpSync();
        }
    }

    /**
     * Photos with status 3 go to deletePhotos; on success, the photo-to-album links are sent.
     */
    public void uploadPhotosStep4() {

        try {
            ArrayList<PhotoObject> albums = MemoriesManager.getSharedInstance().getAllMemoriesWithStatus(3);
            MemoriesRequest.deletePhotos(albums, new MemoriesRequest.MemoriesBatchCallback() {

                @Override
                public void done(boolean successful) {
                    if(successful)
                        associatePhotos();
                    else{
                        endUpSync();
                    }

                }
            });
        } catch (Throwable t) {
           endUpSync();
        }
    }


    /**
     * Sends albums whose album status is 2 through setPhotosInAlbums. On success,
     * updateAlbums(false) repeats the album steps once more, and that second pass ends the
     * up-sync.
     */
    public void associatePhotos() {

        try {
            ArrayList<AlbumObject> objs = MemoriesManager.getSharedInstance().getAlbumsWithAlbumStatus(2);
            DisneyUser user = DisneyUser.getCurrentUser();
            // Without a current user, no request is sent and the up-sync ends.
            if(user != null)
            {
                MemoriesRequest.setPhotosInAlbums(DisneyUser.getCurrentUser().getUid(), objs, new MemoriesRequest.MemoriesBatchCallback() {

                    @Override
                    public void done(boolean successful) {
                        if(successful)
                            updateAlbums(false);
                        else{
                            endUpSync();
                        }

                    }
                });
            }
            else
                endUpSync();
        } catch (Throwable t) {
            endUpSync();
        }
    }
}
