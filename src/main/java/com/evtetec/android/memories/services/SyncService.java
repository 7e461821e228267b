/*
 * Runs a foreground service that downloads app content in one sync of four requests and stops
 * itself once all four have reported back. Each start command posts a progress notification. A
 * full sync fires the general sync, photo-day, alarm-asset and friend-location requests, and their
 * callbacks hand parsing to a two-thread WorkQueue that fills shared singleton managers. Each
 * request path ends in finishRequest, which counts completions in requestCount until checkOrKill
 * sees four and stops the service. The static checkAndLoadBundle fills the same managers from
 * bundled asset files, reusing the parse helpers, when no characters are loaded.
 */
package com.evtetec.android.memories.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.content.CharacterManager;
import com.evtetec.android.memories.content.EventManager;
import com.evtetec.android.memories.content.PhotoManager;
import com.evtetec.android.memories.content.SoundManager;
import com.evtetec.android.memories.content.VideoManager;
import com.evtetec.android.memories.dataobjects.CharacterObject;
import com.evtetec.android.memories.dataobjects.DSoundObject;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.EventObject;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.dataobjects.VideoObject;
import com.evtetec.android.memories.fragments.FriendsAlbumsGridDFragment;
import com.evtetec.android.memories.request.AlarmAssetRequest;
import com.evtetec.android.memories.request.DisneyDayRequest;
import com.evtetec.android.memories.request.Facebook;
import com.evtetec.android.memories.request.ServerResponse;
import com.evtetec.android.memories.request.SyncRequest;
import com.evtetec.android.memories.request.UserRequest;
import com.evtetec.android.memories.util.ClassUtil;
import com.lorretor.android.concurrent.WorkQueue;
import com.lorretor.android.util.FZUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends Service{

    /**
     * Worker pool for the request callbacks, created on the first start command. Set to null in
     * onDestroy, so any callback that arrives after that drops its work and is not counted.
     */
    WorkQueue queue;
    /**
     * Number of the four sync requests that have finished: 0 right after a sync starts, and 4 once
     * the last one reports back.
     */
    int requestCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Sync cases: a first start with FULL_SYNC absent or true starts four requests. A start while
     * requestCount is 1 to 3 only reposts the notification and leaves that sync running. A start
     * with FULL_SYNC false while idle stops the service at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("Downloading Assets...");
        // Foreground notification 7777 is posted on every start command, even when no sync begins.
        // It is removed by stopForeground(true) in checkOrKill, or below when no sync begins and
        // none is running.
        startForeground(7777, builder.build());

        // Taken before the queue is created, so a first start counts as idle even though the queue
        // exists by the time the branch below runs.
        boolean idle = queue == null || requestCount == 4;
        if (queue == null) {
            queue = new WorkQueue(2);
        }

        //Only start a new sync when none is running or the last one has finished.
        if (intent != null && intent.getBooleanExtra("FULL_SYNC", true) && (requestCount == 0 || requestCount == 4)) {
            // Resets the counter so the four finishRequest calls of this sync count up 1, 2, 3, 4
            // again.
            requestCount = 0;
            loadSyncData();
            loadDADayData();
            loadAlarmAssets();
            loadFriendLocation();
        } else if (idle) {
            stopForeground(true);
            stopSelf();
        }

        // After the system kills the service, it restarts it with a null intent. The null check
        // above then skips the sync, so the service stops again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Fetches the photo-day data and parses it on the queue. Each top-level value must be an
     * object that becomes one PhotoObject. A key whose value fails to parse is logged and skipped,
     * and the rest still load.
     */
    private void loadDADayData() {
        DisneyDayRequest.makeRequest(String.valueOf(2), new DisneyDayRequest.DADRequestCallback() {
            public void done(final JSONObject jsonObject, Throwable throwable) {
                if (queue != null) {
                    queue.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (jsonObject != null) {
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    try {
                                        JSONObject jObj = jsonObject.getJSONObject(key);
                                        PhotoObject nObj = new PhotoObject(jObj);
                                        PhotoManager.getSharedInstance().addPhoto(nObj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Counted even when the response is null, so a failed fetch still
                            // moves the sync toward completion.
                            finishRequest();
                        }
                    });

                }
            }
        });

    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1. The finally block closes the
     * stream even when a read throws, and the bytes are decoded with the platform default charset.
     */
    private static String readFully(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
                output.write(buffer, 0, n);
            }
        } finally {
            input.close();
        }
        return new String(output.toByteArray());
    }

    /**
     * Completions can run on different worker threads. The lock keeps each increment and the check
     * that follows together, so no count is lost and the stop happens only once, at four.
     */
    private synchronized void finishRequest() {
        requestCount++;
        checkOrKill();
    }


    /**
     * Fetches the alarm assets. Only the keys alarmTypes, characters, video and alarmSounds,
     * matched ignoring case, are parsed, and each must hold an array. Other keys are ignored.
     */
    private void loadAlarmAssets() {
        AlarmAssetRequest.makeRequest(String.valueOf(2), new AlarmAssetRequest.AlarmAssetRequestCallback() {
            public void done(final JSONObject jsonObject, Throwable throwable) {
                if (queue != null) {
                    queue.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (jsonObject != null) {
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    try {
                                        if (key.equalsIgnoreCase("alarmTypes")) {
                                            parseEventArray(jsonObject.getJSONArray(key));
                                        } else if (key.equalsIgnoreCase("characters")) {
                                            parseCharacterArray(jsonObject.getJSONArray(key));
                                        } else if (key.equalsIgnoreCase("video")) {
                                            parseVideoArray(jsonObject.getJSONArray(key));
                                        } else if (key.equalsIgnoreCase("alarmSounds")) {
                                            parseSoundsArray(jsonObject.getJSONArray(key));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            finishRequest();
                        }
                    });

                }

            }
        });

    }

    /**
     * Seeds the managers from the bundled alarmdata.json and photoday.json, parsing them the same
     * way as the network responses. It runs only while CharacterManager holds no characters,
     * whether the list is null or empty.
     */
    public static void  checkAndLoadBundle(){
        if(CharacterManager.getSharedInstance().getCharacters() == null || CharacterManager.getSharedInstance().getCharacters().size()==0){

            // Each file has its own try, so a missing or malformed alarmdata.json still lets
            // photoday.json load. Failures are swallowed without any log.
            try {
                JSONObject jsonObject = new JSONObject(readFully(DisneyApplication.getApplication().getAssets().open("alarmdata.json")));
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        if (key.equalsIgnoreCase("alarmTypes")) {
                            parseEventArray(jsonObject.getJSONArray(key));
                        } else if (key.equalsIgnoreCase("characters")) {
                            parseCharacterArray(jsonObject.getJSONArray(key));
                        } else if (key.equalsIgnoreCase("video")) {
                            parseVideoArray(jsonObject.getJSONArray(key));
                        } else if (key.equalsIgnoreCase("alarmSounds")) {
                            parseSoundsArray(jsonObject.getJSONArray(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable t) {

            }


            try {
                JSONObject jsonObject = new JSONObject(readFully(DisneyApplication.getApplication().getAssets().open("photoday.json")));

                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        JSONObject jObj = jsonObject.getJSONObject(key);
                        PhotoObject nObj = new PhotoObject(jObj);
                        PhotoManager.getSharedInstance().addPhoto(nObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Starts the general sync. The whole response goes to AssetProvider.processJSON on the queue,
     * and a null response is skipped but still counted.
     */
    public void loadSyncData() {
        SyncRequest.syncRequest(new SyncRequest.SyncRequestCallback() {
            public void done(final JSONObject jsonObject){
                if (queue != null) {
                    queue.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(jsonObject != null) {
                                AssetProvider.getSharedInstance().processJSON(jsonObject);
                            }
                            finishRequest();
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds each array element as a CharacterObject, keeping the stored image path when the new
     * path contains it. For example, stored "chars/a.png" and new "remote/chars/a.png" leave the
     * object with "chars/a.png".
     */
    protected static void parseCharacterArray(JSONArray array){
        JSONObject jObj;
        for(int i = 0; i < array.length();i++){
            try {
                jObj = (JSONObject)array.get(i);
                CharacterObject nObj = new CharacterObject(jObj);
                try {
                    // A character that is not yet stored makes this lookup, or the getImagePath
                    // call on its result, throw. The catch below then lets the new object be added
                    // with its own path.
                    CharacterObject oCharacter = CharacterManager.getSharedInstance().getCharacter(nObj.getUid());
                    if (nObj.getImagePath().contains(oCharacter.getImagePath())) {
                        nObj.setImagePath(oCharacter.getImagePath());
                    }
                } catch (Throwable t) {
                    // Don't care.  New character
                }
                CharacterManager.getSharedInstance().addCharacter(nObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each array element into an EventObject in EventManager. An element that fails to parse
     * is logged and skipped.
     */
    protected static void parseEventArray(JSONArray array){
        JSONObject jObj;
        for(int i = 0; i < array.length();i++){
            try {
                jObj = (JSONObject)array.get(i);

                EventObject nObj = new EventObject(jObj);
                EventManager.getSharedInstance().addEvent(nObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each array element into a VideoObject in VideoManager. An element that fails to parse
     * is logged and skipped.
     */
    protected static void parseVideoArray(JSONArray array){
        JSONObject jObj;
        for(int i = 0; i < array.length();i++){
            try {
                jObj = (JSONObject)array.get(i);
                VideoObject nObj = new VideoObject(jObj);
                VideoManager.getSharedInstance().addVideo(nObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each array element into a DSoundObject in SoundManager. An element that fails to parse
     * is logged and skipped.
     */
    protected static void parseSoundsArray(JSONArray array){
        JSONObject jObj;
        for(int i = 0; i < array.length();i++){
            try {
                jObj = (JSONObject)array.get(i);
                DSoundObject nObj = new DSoundObject(jObj);
                SoundManager.getSharedInstance().addSound(nObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks Facebook for the user's friends, then asks the server which of them have new activity
     * in the parks, and notifies once for each friend and park pair.
     */
    public void loadFriendLocation(){
        if(DisneyUser.getCurrentUser()!=null){
            Bundle params = new Bundle();
            params.putString("fields","id,name,picture,first_name,last_name");
            new Facebook.FacebookRequest(new Facebook.FacebookRequestCallback() {
                public void done(final JSONObject json){
                    if(queue != null){
                        queue.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArrayList<FacebookUser> userList = new ArrayList<FacebookUser>();
                                    ArrayList<String> idList = new ArrayList<String>();
                                    // A null or malformed Facebook response throws here and ends
                                    // in the catch below, which still counts the request.
                                    JSONArray array = json.getJSONArray("data");

                                    for(int i =0;i<array.length();i++){
                                        FacebookUser user = new FacebookUser(array.getJSONObject(i),false);
                                        userList.add(user);
                                        idList.add(user.getId());
                                    }

                                    // The friend list and ID list are built in the same order, so
                                    // the ID sent for a friend maps back to that friend's
                                    // FacebookUser.
                                    UserRequest.checkForNewActivityOfFriendsInParks(idList,new UserRequest.UserRequestCallback(){
                                        public void done(ServerResponse response){
                                            try {
                                                // A failed response is turned into an exception so
                                                // that it takes the same path as any other error:
                                                // counted, with no timestamp saved.
                                                if(response.getSuccessCode() != 1){
                                                    throw new Exception("");
                                                }
                                                DisneyUser user = DisneyUser.getCurrentUser();
                                                Date data = new Date();
                                                // Stores Unix seconds as a string. For example,
                                                // 1700000000123 ms becomes "1700000000".
                                                user.setLastupdateTimestamp(""+(data.getTime()/1000));
                                                user.saveUser();
                                                JSONObject jsonObject = response.getResponse();
                                                Iterator<String> iterator = jsonObject.keys();
                                                while(iterator.hasNext()){
                                                    String parkName = iterator.next();
                                                    JSONArray array = jsonObject.getJSONArray(parkName);
                                                    for(int i = 0;i<array.length();i++){
                                                        String fbID = array.getString(i);
                                                        FacebookUser fbuser = new FacebookUser();
                                                        fbuser.setId(fbID);
                                                        // The probe carries only an ID, so indexOf finds a
                                                        // friend only when FacebookUser.equals counts two
                                                        // users with that ID as equal. IDs with no match are
                                                        // skipped.
                                                        int postition = userList.indexOf(fbuser);
                                                        if(postition > -1){
                                                            FacebookUser fbuser_real = userList.get(postition);
                                                            showNotificationFor(parkName,fbuser_real);
                                                        }
                                                    }
                                                }
                                                // Counted exactly once on this path. An exception
                                                // thrown partway through goes to the catch, which
                                                // counts instead.
                                                finishRequest();
                                            } catch (Throwable throwable) {
                                                finishRequest();
                                            }
                                        }
                                    });
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                    finishRequest();
                                }
                            }
                        });
                    }
                }
            },params,"me/friends", Facebook.getFacebook()).execute();
        } else{
            // With no signed-in user, the request is counted at once so the sync can still reach
            // four.
            finishRequest();
        }
    }

    /**
     * Posts one notification saying a friend was at a park. Tapping it opens DisneyActivity with
     * extras that name FriendsAlbumsGridDFragment and carry the friend.
     */
    public void showNotificationFor(String parkName,FacebookUser fu){

        NotificationCompat.Builder builder = new NotificationCompat.Builder(DisneyApplication.getApplication());
        builder.setContentTitle(fu.getName());
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setContentText("was at "+parkName+" too! - View Albums");
        builder.setTicker(fu.getName()+" was at "+parkName+" too! - View Albums");
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.notification_icon);


        Intent urlIntent = new Intent(DisneyApplication.getApplication(), DisneyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("User", fu);
        urlIntent.putExtra("fragment_load", ClassUtil.getPackageClassName(FriendsAlbumsGridDFragment.class));
        urlIntent.putExtra("fragment_extras", bundle);

        // The CRC of friend ID plus park name, cut to its low 32 bits, serves as both the request
        // code and the notification ID. A repeat for the same pair therefore replaces the earlier
        // entry, while different pairs stay separate unless their truncated values coincide.
        PendingIntent pendingIntent = PendingIntent.getActivity(DisneyApplication.getApplication(), (int) FZUtil.Crc64Long(fu.getId()+parkName), urlIntent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) DisneyApplication.getApplication().getSystemService(ns);
        mNotificationManager.notify((int) FZUtil.Crc64Long(fu.getId()+parkName), notification);

    }

    /**
     * Stops only at exactly four, so a start command that comes in during a sync cannot end it
     * early.
     */
    public void checkOrKill(){
        if(requestCount == 4){//all four requests have finished
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the queue makes callbacks that arrive after destruction skip their work.
        queue = null;
    }

}
