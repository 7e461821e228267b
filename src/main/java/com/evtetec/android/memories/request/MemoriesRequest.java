/*
 * Sends the current user's album and photo changes to a remote photos API as POST requests, and
 * copies each change the server accepts into the local store held by the shared memories manager.
 * Single-item methods build form or multipart parameters, most of them send only when a wifi
 * connection is present, and each reports through a callback that gets a parsed response or null.
 * Most batch methods take the first element of a caller-owned list and send it. On a response with
 * success code 1 they update local state, remove that element and call themselves again from a new
 * thread, so the list shrinks as work completes. Such a batch ends with true once the list is
 * empty and with false at the first failed item, which then stays at the head of the list;
 * duplicatePhotos instead sends its whole list in one request.
 */
package com.evtetec.android.memories.request;

import android.content.Context;
import android.media.ExifInterface;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.FriendManager;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.util.ExifHelper;
import com.evtetec.android.memories.util.NetworkUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * All members are static and no instance is created in this class. Each method builds its own
 * request object of the parent type, giving it a full endpoint address, a body and a JSON response
 * handler, then sets the method type and calls execute().
 */
public class MemoriesRequest extends DisneyRequest {

    /**
     * Receives the result of one request. On success it gets a response built from the returned
     * JSON. It gets null when the request failed through either failure overload, or when the
     * sender found no wifi connection and never sent.
     */
    public interface MemoriesRequestCallback {
        public void done(ServerResponse response);
    }

    /**
     * Receives the outcome of a whole batch: true after every item was handled, including when the
     * list was empty from the start, and false as soon as one item failed.
     */
    public interface MemoriesBatchCallback {
        public void done(boolean sucess);
    }

    /**
     * Each constant is the last path segment appended to the API base address; each sender below
     * uses one of them to build its endpoint.
     */
    public final static String LIST_ALBUMS = "listAlbums";

    public final static String CREATE_ALBUM = "createAlbum";
    public final static String UPDATE_ALBUM = "updateAlbum";
    public final static String DELETE_ALBUM = "deleteAlbum";

    public final static String CREATE_PHOTO = "createPhoto";
    public final static String UPDATE_PHOTO = "updatePhoto";
    public final static String DELETE_PHOTO = "deletePhoto";

    public final static String SET_PHOTOS_IN_ALBUM = "setPhotosInAlbum";

    public final static String DUPLICATE_PHOTOS = "duplicatePhotosInAlbum";

    public final static String DELETE_ALL = "removeAllTraceOfUser";

    public final static String ASSOCIATE_PHOTOS = "associatePhotos";

    public final static String DISSOCIATE_PHOTOS = "dissociatePhotos";

    /**
     * Asks for the albums of the target id on behalf of a user: fbID is sent as target_fbid and
     * userID as user_fbid. The current session user's uid is added as well. Unlike most senders
     * here, it sends without checking for wifi.
     */
    public static void listAlbums(String userID, String fbID, final MemoriesRequestCallback memoriesRequestCallback) {
        RequestParams params = new RequestParams();
        params.put("target_fbid", fbID);
        params.put("user_fbid", userID);
        // A current user must be signed in before this call, since getCurrentUser() is
        // dereferenced without a check.
        params.put("user_id", DisneyUser.getCurrentUser().getUid());

        DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + LIST_ALBUMS, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                memoriesRequestCallback.done(new ServerResponse(jsonObject));
            }

            // Both failure overloads end the same way, so the caller sees null whether the error
            // body was JSON or plain text.
            @Override
            public void onFailure(Throwable throwable, JSONObject jsonObject) {
                memoriesRequestCallback.done(null);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                memoriesRequestCallback.done(null);
            }
        });
        request.setMethodType("POST");
        request.execute();

    }

    /**
     * Builds the create parameters from the album's name, description and privacy and sends them
     * only over wifi. Without wifi the callback gets null at once, on the caller's thread, and no
     * request is made.
     */
    public static void createAlbum(String user_id, AlbumObject album,
            final MemoriesRequestCallback memoriesRequestCallback) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("name", album.getAlbumName());
        params.put("description", album.getDescrip());
        // A private album sends only its permission value; a public one also sends the ids of the
        // friends the friend manager returns for this album.
        if (album.isPrivate()) {
            params.put("permissions", "private");
        } else {
            params.put("permissions", "public");
            // Gets a list of friends
            ArrayList<FacebookUser> friends = FriendManager.getSharedInstance().getFriendsForAlbum(album);
            if (friends.size() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                for (FacebookUser user : friends) {
                    list.add(user.getId());
                }
                params.put("allowed_friends[]", list);
            } else {
                ArrayList<String> list = new ArrayList<String>();
                list.add("-1");
                params.put("allowed_friends[]", list);
            }
        }
        // The wifi test uses the application-wide context taken from the application class rather
        // than a context passed in by the caller.
        Context context = DisneyApplication.getApplication();
        if (NetworkUtils.haveWifiConnection(context)) {
            DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + CREATE_ALBUM, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    memoriesRequestCallback.done(new ServerResponse(jsonObject));
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObject) {
                    memoriesRequestCallback.done(null);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    memoriesRequestCallback.done(null);
                }
            });
            request.setMethodType("POST");
            request.execute();
        } else {
            memoriesRequestCallback.done(null);
        }

    }

    /**
     * Sends the same fields as createAlbum plus the album's server id and a delete flag fixed at
     * "0". The server id is the one createAlbums stores on the album after a successful create.
     */
    public static void updateAlbum(String user_id, AlbumObject album,
            final MemoriesRequestCallback memoriesRequestCallback) {
        RequestParams params = new RequestParams();
        params.put("album_id", album.getServerUID());
        params.put("user_id", user_id);
        params.put("name", album.getAlbumName());
        // The value "0" is sent on every update; no path in this method sends any other value for
        // it.
        params.put("delete", "0");
        params.put("description", album.getDescrip());
        if (album.isPrivate()) {
            params.put("permissions", "private");
        } else {
            params.put("permissions", "public");
            // Gets a list of friends
            ArrayList<FacebookUser> friends = FriendManager.getSharedInstance().getFriendsForAlbum(album);
            if (friends.size() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                for (FacebookUser user : friends) {
                    list.add(user.getId());
                }
                params.put("allowed_friends[]", list);
            } else {
                ArrayList<String> list = new ArrayList<String>();
                list.add("-1");
                params.put("allowed_friends[]", list);
            }

        }

        Context context = DisneyApplication.getApplication();
        if (NetworkUtils.haveWifiConnection(context)) {
            DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + UPDATE_ALBUM, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    memoriesRequestCallback.done(new ServerResponse(jsonObject));
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObject) {
                    memoriesRequestCallback.done(null);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    memoriesRequestCallback.done(null);
                }
            });
            request.setMethodType("POST");
            request.execute();
        } else {
            memoriesRequestCallback.done(null);
        }
    }

    /**
     * Identifies the album only by its server id and the user id. The local copy is removed by
     * deleteAlbums, and only after a success code of 1.
     */
    public static void deleteAlbum(String user_id, AlbumObject album,
            final MemoriesRequestCallback memoriesRequestCallback) {
        RequestParams params = new RequestParams();
        params.put("album_id", album.getServerUID());
        params.put("user_id", user_id);

        Context context = DisneyApplication.getApplication();
        if (NetworkUtils.haveWifiConnection(context)) {
            DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + DELETE_ALBUM, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    memoriesRequestCallback.done(new ServerResponse(jsonObject));
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObject) {
                    memoriesRequestCallback.done(null);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    memoriesRequestCallback.done(null);
                }
            });
            request.setMethodType("POST");
            request.execute();
        } else {
            memoriesRequestCallback.done(null);
        }
    }

    /**
     * Creates the albums one at a time, head first, consuming the caller's list as it goes. For
     * example, given [A, B, C], if B fails then A has been saved locally and removed, the callback
     * gets false, and the list is left as [B, C].
     */
    public static void createAlbums(final String user_id, final ArrayList<AlbumObject> albums,
            final MemoriesBatchCallback memoriesRequestCallback) {
        if (albums.size() == 0) {
            memoriesRequestCallback.done(true);
            return;
        }
        MemoriesRequest.createAlbum(user_id, albums.get(0), new MemoriesRequestCallback() {

            @Override
            public void done(final ServerResponse response) {
                // The response is handled on a new thread, so the local store writes and the next
                // request start off the thread that delivered the response. The batch callback
                // therefore runs on a background thread, except when the list was empty from the
                // start.
                Thread responseThread = new Thread() {

                    public void run() {

                        try {
                            // A null response, from a failure or from missing wifi, makes
                            // getSuccessCode() throw. The catch below turns that into false, just
                            // as it does for any code other than 1.
                            if (response.getSuccessCode() == 1) {
                                // The server's album JSON is parsed only to read its uid, which
                                // becomes the local album's server id. Status is set to 1 before
                                // the album is saved.
                                AlbumObject newAlbumObject = new AlbumObject(response.getResponse().getJSONObject("album"));
                                AlbumObject oldAlbumObject = albums.get(0);
                                oldAlbumObject.setServerUID(newAlbumObject.getUid());
                                oldAlbumObject.setStatus(1);
                                MemoriesManager.getSharedInstance().createAlbum(oldAlbumObject);
                                // The head is removed only after the local save, so a save that
                                // throws leaves it in the list and ends the batch with false.
                                albums.remove(0);
                                // The recursive call starts the next album, and the empty-list
                                // check at the top ends the chain with true.
                                MemoriesRequest.createAlbums(user_id, albums, memoriesRequestCallback);
                            } else {
                                throw new Throwable("FAILED");
                            }

                        } catch (Throwable throwable) {
                            memoriesRequestCallback.done(false);
                        }

                    }
                };

                responseThread.start();

            }

        });

    }

    /**
     * Runs the same head-first chain as createAlbums. The difference is that each accepted album
     * is saved through updateAlbum with false as its second argument instead of createAlbum.
     */
    public static void updateAlbums(final String user_id, final ArrayList<AlbumObject> albums,
            final MemoriesBatchCallback memoriesRequestCallback) {
        if (albums.size() == 0) {
            memoriesRequestCallback.done(true);
            return;
        }
        MemoriesRequest.updateAlbum(user_id, albums.get(0), new MemoriesRequestCallback() {

            @Override
            public void done(final ServerResponse response) {
                Thread responseThread = new Thread() {

                    public void run() {

                        try {
                            if (response.getSuccessCode() == 1) {
                                AlbumObject newAlbumObject = new AlbumObject(response.getResponse().getJSONObject("album"));
                                AlbumObject oldAlbumObject = albums.get(0);
                                oldAlbumObject.setServerUID(newAlbumObject.getUid());
                                oldAlbumObject.setStatus(1);
                                MemoriesManager.getSharedInstance().updateAlbum(oldAlbumObject, false);
                                albums.remove(0);
                                MemoriesRequest.updateAlbums(user_id, albums, memoriesRequestCallback);
                            } else {
                                throw new Throwable("FAILED");
                            }

                        } catch (Throwable throwable) {
                            memoriesRequestCallback.done(false);
                        }

                    }
                };

                responseThread.start();

            }

        });

    }

    /**
     * Deletes each album on the server first. The local album, looked up by its local uid, is
     * deleted only after a success code of 1, so an album whose request fails stays in the local
     * store and at the head of the list.
     */
    public static void deleteAlbums(final String user_id, final ArrayList<AlbumObject> albums,
            final MemoriesBatchCallback memoriesRequestCallback) {
        if (albums.size() == 0) {
            memoriesRequestCallback.done(true);
            return;
        }
        MemoriesRequest.deleteAlbum(user_id, albums.get(0), new MemoriesRequestCallback() {

            @Override
            public void done(final ServerResponse response) {
                Thread responseThread = new Thread() {

                    public void run() {

                        try {
                            if (response.getSuccessCode() == 1) {
                                AlbumObject oldAlbumObject = albums.get(0);
                                MemoriesManager.getSharedInstance().deleteAlbum(oldAlbumObject.getUid());
                                albums.remove(0);
                                MemoriesRequest.deleteAlbums(user_id, albums, memoriesRequestCallback);
                            } else {
                                throw new Throwable("FAILED");
                            }

                        } catch (Throwable throwable) {
                            memoriesRequestCallback.done(false);
                        }

                    }
                };

                responseThread.start();

            }

        });

    }

    /**
     * Builds a multipart upload holding the user id, the optional GPS coordinates from the image's
     * EXIF data, and the image file itself.
     */
    public static void createPhoto(String user_id, String album_id, PhotoObject album,
            final MemoriesRequestCallback memoriesRequestCallback) {
        SimpleMultipartEntity multipartEntity = new SimpleMultipartEntity();
        multipartEntity.addPart("user_id", user_id);

        // Check LAT AND LON

        try {
            // Coordinates are added only when a latitude tag exists, and both values are read
            // through the ExifHelper conversions. Any error while reading them is printed and
            // ignored, so the photo still uploads, just without lat and lng.
            ExifInterface exifReader = new ExifInterface(album.getImagePath());
            if (exifReader.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
                Float latitude = ExifHelper.retrieveLatitude(exifReader);
                Float longitude = ExifHelper.retrieveLongitude(exifReader);
                multipartEntity.addPart("lat", "" + latitude);
                multipartEntity.addPart("lng", "" + longitude);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        FileInputStream photoStream = null;
        try {

            File photoFile = new File(album.getImagePath());
            photoStream = new FileInputStream(photoFile);
            // The part is named after the file with .jpg appended and typed image/jpg. For
            // example, a file named 123 is sent as 123.jpg, and one named a.jpg is sent as
            // a.jpg.jpg.
            multipartEntity.addPart("photoUpload", photoFile.getName() + ".jpg", photoStream,
                    "image/jpg", true);
        } catch (Throwable t) {
            // If the file cannot be opened, the error is printed and no file part is added, but
            // the request below is still sent with the other fields.
            t.printStackTrace();
        }

        Context context = DisneyApplication.getApplication();
        if (NetworkUtils.haveWifiConnection(context)) {
            DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + CREATE_PHOTO, multipartEntity, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    memoriesRequestCallback.done(new ServerResponse(jsonObject));
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObject) {
                    memoriesRequestCallback.done(null);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    memoriesRequestCallback.done(null);
                }
            });
            request.setMethodType("POST");
            request.execute();
        } else {
            // Without wifi no request takes the stream, so it is closed here. closeQuietly also
            // accepts the null left behind when opening the file failed.
            IOUtils.closeQuietly(photoStream);
            memoriesRequestCallback.done(null);
        }
    }

    /**
     * Uploads the photos one at a time and copies the server's id and image addresses back onto
     * each local record, consuming the caller's list head first.
     */
    public static void createPhotos(final String user_id, final String album_id, final ArrayList<PhotoObject> albums,
            final MemoriesBatchCallback memoriesRequestCallback) {
        if (albums.size() == 0) {
            memoriesRequestCallback.done(true);
            return;
        }
        try {
            File photoFile = new File(albums.get(0).getImagePath());
            // A photo whose image file no longer exists is removed from the local store and from
            // the list, then skipped without a request. This recursion runs on the caller's
            // thread, not a new one.
            if (!photoFile.exists()) {
                MemoriesManager.getSharedInstance().deleteMemorie(albums.get(0));
                albums.remove(0);
                MemoriesRequest.createPhotos(user_id, album_id, albums, memoriesRequestCallback);
                return;
            }

        } catch (Throwable throwable) {

        }

        MemoriesRequest.createPhoto(user_id, album_id, albums.get(0), new MemoriesRequestCallback() {

            @Override
            public void done(final ServerResponse response) {
                Thread responseThread = new Thread() {

                    public void run() {

                        try {
                            if (response.getSuccessCode() == 1) {
                                // The server's photo JSON supplies the server id, the full address
                                // and the short address, all copied onto the local object. The
                                // object is then saved with status 1.
                                PhotoObject newAlbumObject = new PhotoObject(response.getResponse().getJSONObject("photo"));
                                PhotoObject oldAlbumObject = albums.get(0);
                                oldAlbumObject.setServerUID(newAlbumObject.getUid());
                                oldAlbumObject.setStatus(1);
                                oldAlbumObject.setServerURL(newAlbumObject.getServerURL());
                                oldAlbumObject.setShortImageUrl(newAlbumObject.getShortImageUrl());
                                MemoriesManager.getSharedInstance().updateMemorie(oldAlbumObject);
                                albums.remove(0);
                                MemoriesRequest.createPhotos(user_id, album_id, albums, memoriesRequestCallback);
                            } else {
                                throw new Throwable("FAILED");
                            }

                        } catch (Throwable throwable) {
                            memoriesRequestCallback.done(false);
                        }

                    }
                };

                responseThread.start();

            }

        });

    }

    /**
     * Re-uploads the image file of a photo that already has a server id, and takes the user id
     * from the session rather than from a parameter. Stream handling matches createPhoto, but no
     * coordinates are sent.
     */
    public static void updatePhoto(PhotoObject album, final MemoriesRequestCallback memoriesRequestCallback) {
        SimpleMultipartEntity multipartEntity = new SimpleMultipartEntity();
        multipartEntity.addPart("photo_id", album.getServerUID());
        multipartEntity.addPart("user_id", DisneyUser.getUserID());

        FileInputStream photoStream = null;
        try {

            File photoFile = new File(album.getImagePath());
            photoStream = new FileInputStream(photoFile);
            multipartEntity.addPart("photoUpload", photoFile.getName() + ".jpg", photoStream,
                    "image/jpg", true);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Context context = DisneyApplication.getApplication();
        if (NetworkUtils.haveWifiConnection(context)) {
            DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + UPDATE_PHOTO, multipartEntity, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    memoriesRequestCallback.done(new ServerResponse(jsonObject));
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObject) {
                    memoriesRequestCallback.done(null);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    memoriesRequestCallback.done(null);
                }
            });
            request.setMethodType("POST");
            request.execute();
        } else {
            // Closes the stream opened above when no request is sent; a null stream is accepted
            // here too.
            IOUtils.closeQuietly(photoStream);
            memoriesRequestCallback.done(null);
        }

    }

    /**
     * Runs the same head-first chain as createPhotos. An accepted photo only gets status 1 and is
     * saved, because the reply's contents are never read here.
     */
    public static void updatePhotos(final ArrayList<PhotoObject> albums, final MemoriesBatchCallback memoriesRequestCallback) {
        if (albums.size() == 0) {
            memoriesRequestCallback.done(true);
            return;
        }
        try {
            File photoFile = new File(albums.get(0).getImagePath());
            // A missing image file makes this branch delete the local photo by its uid, whereas
            // createPhotos deletes by passing the whole object.
            if (!photoFile.exists()) {
                MemoriesManager.getSharedInstance().deletePhoto(albums.get(0).getUid());
                albums.remove(0);
                MemoriesRequest.updatePhotos(albums, memoriesRequestCallback);
                return;
            }

        } catch (Throwable throwable) {

        }
        MemoriesRequest.updatePhoto(albums.get(0), new MemoriesRequestCallback() {

            @Override
            public void done(final ServerResponse response) {
                Thread responseThread = new Thread() {

                    public void run() {

                        try {
                            if (response.getSuccessCode() == 1) {
                                PhotoObject oldAlbumObject = albums.get(0);
                                oldAlbumObject.setStatus(1);
                                MemoriesManager.getSharedInstance().updateMemorie(oldAlbumObject);
                                albums.remove(0);
                                MemoriesRequest.updatePhotos(albums, memoriesRequestCallback);
                            } else {
                                throw new Throwable("FAILED");
                            }

                        } catch (Throwable throwable) {
                            memoriesRequestCallback.done(false);
                        }

                    }
                };

                responseThread.start();

            }

        });
    }

    /**
     * Sends only the photo's server id and the session user id; the local record is removed by
     * deletePhotos after success.
     */
    public static void deletePhoto(PhotoObject album, final MemoriesRequestCallback memoriesRequestCallback) {
        RequestParams params = new RequestParams();
        params.put("photo_id", album.getServerUID());
        params.put("user_id", DisneyUser.getUserID());
        Context context = DisneyApplication.getApplication();
        if (NetworkUtils.haveWifiConnection(context)) {
            DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + DELETE_PHOTO, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    memoriesRequestCallback.done(new ServerResponse(jsonObject));
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObject) {
                    memoriesRequestCallback.done(null);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    memoriesRequestCallback.done(null);
                }
            });
            request.setMethodType("POST");
            request.execute();
        } else {
            memoriesRequestCallback.done(null);
        }

    }

    /**
     * Removes each photo locally by its uid only after the server accepts its delete. Otherwise
     * the batch stops with false and leaves that photo at the head of the list.
     */
    public static void deletePhotos(final ArrayList<PhotoObject> albums, final MemoriesBatchCallback memoriesRequestCallback) {
        if (albums.size() == 0) {
            memoriesRequestCallback.done(true);
            return;
        }
        MemoriesRequest.deletePhoto(albums.get(0), new MemoriesRequestCallback() {

            @Override
            public void done(final ServerResponse response) {
                Thread responseThread = new Thread() {

                    public void run() {

                        try {
                            if (response.getSuccessCode() == 1) {
                                PhotoObject oldAlbumObject = albums.get(0);
                                MemoriesManager.getSharedInstance().deletePhoto(oldAlbumObject.getUid());
                                albums.remove(0);
                                MemoriesRequest.deletePhotos(albums, memoriesRequestCallback);
                            } else {
                                throw new Throwable("FAILED");
                            }

                        } catch (Throwable throwable) {
                            memoriesRequestCallback.done(false);
                        }

                    }
                };

                responseThread.start();

            }

        });
    }

    /**
     * Sends the full list of photo server ids for one album. With a null album, no album_id is
     * sent and every local photo from getAllMemories(null) is listed. Otherwise only the album's
     * photos with status 4 are listed.
     */
    public static void setPhotosInAlbum(String user_id, AlbumObject album, final MemoriesRequestCallback memoriesRequestCallback) {
        RequestParams params = new RequestParams();
        if (album != null) {
            params.put("album_id", album.getServerUID());
        }
        params.put("user_id", user_id);
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<PhotoObject> memories;
        if (album == null) {
            memories = MemoriesManager.getSharedInstance().getAllMemories(null);
        } else {
            memories = MemoriesManager.getSharedInstance().getMemoriesForAlbumWithStatus(album, null, 4);
        }

        for (PhotoObject object : memories) {
            list.add(object.getServerUID());
        }
        params.put("photo_ids[]", list);
        // The parameters are converted into a single HTTP entity, and that entity, not the params
        // object, is handed to the request.
        HttpEntity postRequest = params.getEntity();
        Context context = DisneyApplication.getApplication();
        if (NetworkUtils.haveWifiConnection(context)) {
            DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + SET_PHOTOS_IN_ALBUM, postRequest, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    memoriesRequestCallback.done(new ServerResponse(jsonObject));
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObject) {
                    memoriesRequestCallback.done(null);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    memoriesRequestCallback.done(null);
                }
            });
            request.setMethodType("POST");
            request.execute();
        } else {
            memoriesRequestCallback.done(null);
        }

    }

    /**
     * For each accepted album, the local store calls deleteMemoriesFromAlbum and then updateAlbum
     * with true, in that order, before the album is removed from the list and the chain moves on.
     */
    public static void setPhotosInAlbums(final String user_id, final ArrayList<AlbumObject> albums,
            final MemoriesBatchCallback memoriesRequestCallback) {
        if (albums.size() == 0) {
            memoriesRequestCallback.done(true);
            return;
        }
        MemoriesRequest.setPhotosInAlbum(user_id, albums.get(0), new MemoriesRequestCallback() {

            @Override
            public void done(final ServerResponse response) {
                Thread responseThread = new Thread() {

                    public void run() {

                        try {
                            if (response.getSuccessCode() == 1) {
                                AlbumObject oldAlbumObject = albums.get(0);
                                MemoriesManager.getSharedInstance().deleteMemoriesFromAlbum(oldAlbumObject);
                                MemoriesManager.getSharedInstance().updateAlbum(oldAlbumObject, true);
                                albums.remove(0);
                                MemoriesRequest.setPhotosInAlbums(user_id, albums, memoriesRequestCallback);
                            } else {
                                throw new Throwable("FAILED");
                            }

                        } catch (Throwable throwable) {
                            memoriesRequestCallback.done(false);
                        }

                    }
                };

                responseThread.start();

            }

        });
    }

    /**
     * Sends the server ids of every listed photo in one request rather than one per photo, and
     * never removes entries from the list. Without wifi the callback gets false at once, on the
     * caller's thread.
     */
    public static void duplicatePhotos(String user_id, String album_id, final ArrayList<PhotoObject> albums,
            final MemoriesBatchCallback memoriesRequestCallback) {

        if (albums.size() == 0) {
            memoriesRequestCallback.done(true);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        ArrayList<String> serverIDs = new ArrayList<String>();
        for (PhotoObject photo : albums) {
            serverIDs.add(photo.getServerUID());
        }
        params.put("photo_ids[]", serverIDs);
        HttpEntity postRequest = params.getEntity();
        Context context = DisneyApplication.getApplication();

        if (NetworkUtils.haveWifiConnection(context)) {
            DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + DUPLICATE_PHOTOS, postRequest, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The reply is handled directly inside the handler callback, not on a new
                    // thread as in the chained batches.
                    final ServerResponse response = new ServerResponse(jsonObject);
                    try {
                        if (response.getSuccessCode() == 1) {
                            // duplicatedPhotos holds one JSON photo per key, and that photo's uid
                            // replaces the matched local record's server id. For example, with
                            // local server ids 10 and 11 and a reply keyed 10 and 11, each record
                            // takes the uid from the object under its own key and is saved with
                            // status 1.
                            JSONObject photos = response.getResponse().getJSONObject("duplicatedPhotos");

                            Iterator<String> iterator = photos.keys();
                            while (iterator.hasNext()) {
                                String serverID = iterator.next();
                                PhotoObject originalObject = new PhotoObject(photos.getJSONObject(serverID));
                                // Each key of duplicatedPhotos is a server id that was sent, so it
                                // is matched to the entry of the list with that server id. If none
                                // has it, get throws, and the batch reports false even though
                                // entries handled earlier in this loop were already saved.
                                int position = -1;
                                for (int i = 0; i < albums.size(); i++) {
                                    // The loop does not stop at the first hit. When two entries
                                    // share a server id, the later one is updated for that key and
                                    // the earlier one keeps its old id.
                                    if (serverID.equals(albums.get(i).getServerUID())) position = i;
                                }
                                PhotoObject realObject = albums.get(position);
                                realObject.setServerUID(originalObject.getUid());
                                realObject.setStatus(1);

                                MemoriesManager.getSharedInstance().updateMemorie(realObject);
                            }

                            // True is sent only after every key has been handled; a reply with no
                            // keys gives true with nothing changed.
                            memoriesRequestCallback.done(true);
                        } else {
                            throw new Throwable("FAILED");
                        }
                    } catch (Throwable throwable) {
                        memoriesRequestCallback.done(false);
                    }

                }

                // Failures here give false rather than null, because this callback is the batch
                // type.
                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObject) {
                    memoriesRequestCallback.done(false);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    memoriesRequestCallback.done(false);
                }
            });
            request.setMethodType("POST");
            request.execute();
        } else {
            memoriesRequestCallback.done(false);
        }
    }

    /**
     * Asks the server to remove all data for the session user, identified by uid and fbid. There
     * is no wifi check, and no local data is changed by this method.
     */
    public static void deleteAll(final MemoriesRequestCallback cb) {
        RequestParams entity = new RequestParams();
        entity.put("user_id", DisneyUser.getCurrentUser().getUid());
        entity.put("fbid", DisneyUser.getCurrentUser().getFbid());
        DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + DELETE_ALL, entity, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ServerResponse response = new ServerResponse(jsonObject);
                cb.done(response);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject jsonObject) {
                cb.done(null);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                cb.done(null);
            }
        });
        request.setMethodType("POST");
        request.execute();
    }

    /**
     * Works through the albums head first, in two steps per album. First associatePhotos sends the
     * album's status 4 photos; then, if any of its photos have status 3, they are sent to
     * dissociatePhotos. Only after every request for that album returns code 1 is the album
     * updated locally and removed from the list.
     */
    public static void associateDissociatePhotos(final String user_id, final ArrayList<AlbumObject> albums,
            final MemoriesBatchCallback memoriesRequestCallback) {
        if (albums.size() == 0) {
            memoriesRequestCallback.done(true);
            return;
        }
        MemoriesRequest.associatePhotos(user_id, albums.get(0), new MemoriesRequestCallback() {

            @Override
            public void done(final ServerResponse response) {
                Thread responseThread = new Thread() {

                    public void run() {

                        try {
                            if (response.getSuccessCode() == 1) {
                                AlbumObject oldAlbumObject = albums.get(0);
                                // The status 3 photos are read from the store on the response
                                // thread, after the association reply has arrived.
                                ArrayList<PhotoObject> dissociatePhotos = MemoriesManager.getSharedInstance()
                                        .getMemoriesForAlbumWithStatus(oldAlbumObject, null, 3);

                                if (dissociatePhotos.size() > 0) {
                                    // The dissociation reply gets its own thread, so an album that
                                    // needs both steps uses two threads, and both replies must
                                    // carry code 1 for the chain to continue.
                                    MemoriesRequest.dissociatePhotos(user_id, oldAlbumObject, dissociatePhotos, new MemoriesRequestCallback() {

                                        @Override
                                        public void done(final ServerResponse response) {
                                            Thread responseThread = new Thread() {

                                                public void run() {

                                                    try {
                                                        if (response.getSuccessCode() == 1) {
                                                            // albums.get(0) is read again here. The list has not
                                                            // changed since the outer step, so it refers to the
                                                            // same album.
                                                            AlbumObject oldAlbumObject = albums.get(0);
                                                            MemoriesManager.getSharedInstance().deleteMemoriesFromAlbum(oldAlbumObject);
                                                            MemoriesManager.getSharedInstance().updateAlbum(oldAlbumObject, true);
                                                            albums.remove(0);
                                                            MemoriesRequest.associateDissociatePhotos(user_id, albums, memoriesRequestCallback);
                                                        } else {
                                                            throw new Throwable("FAILED");
                                                        }

                                                    } catch (Throwable throwable) {
                                                        memoriesRequestCallback.done(false);
                                                    }

                                                }
                                            };

                                            responseThread.start();

                                        }

                                    });
                                } else {
                                    // With no status 3 photos the second request is skipped. The
                                    // album is updated with true, but deleteMemoriesFromAlbum is
                                    // not called in this branch, unlike after a dissociation.
                                    MemoriesManager.getSharedInstance().updateAlbum(oldAlbumObject, true);
                                    albums.remove(0);
                                    MemoriesRequest.associateDissociatePhotos(user_id, albums, memoriesRequestCallback);
                                }

                            } else {
                                throw new Throwable("FAILED");
                            }

                        } catch (Throwable throwable) {
                            memoriesRequestCallback.done(false);
                        }

                    }
                };

                responseThread.start();

            }

        });

    }

    /**
     * Builds the same request body as setPhotosInAlbum, including the handling of a null album,
     * but sends it to the associate endpoint and without a wifi check.
     */
    public static void associatePhotos(String user_id, AlbumObject album, final MemoriesRequestCallback memoriesRequestCallback) {
        RequestParams params = new RequestParams();
        if (album != null) {
            params.put("album_id", album.getServerUID());
        }
        params.put("user_id", user_id);
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<PhotoObject> memories;
        if (album == null) {
            memories = MemoriesManager.getSharedInstance().getAllMemories(null);
        } else {
            memories = MemoriesManager.getSharedInstance().getMemoriesForAlbumWithStatus(album, null, 4);
        }
        for (PhotoObject object : memories) {
            list.add(object.getServerUID());
        }
        params.put("photo_ids[]", list);
        HttpEntity postRequest = params.getEntity();
        DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + ASSOCIATE_PHOTOS, postRequest, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                memoriesRequestCallback.done(new ServerResponse(jsonObject));
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject jsonObject) {
                memoriesRequestCallback.done(null);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                memoriesRequestCallback.done(null);
            }
        });
        request.setMethodType("POST");
        request.execute();
    }

    /**
     * Sends the given photos' server ids for one album. The album must not be null, because its
     * server id is read without a check. The ids go as parameters rather than a prebuilt entity,
     * and there is no wifi check.
     */
    public static void dissociatePhotos(String user_id, AlbumObject album, ArrayList<PhotoObject> memories,
            final MemoriesRequestCallback memoriesRequestCallback) {
        RequestParams params = new RequestParams();
        params.put("album_id", album.getServerUID());
        params.put("user_id", user_id);
        ArrayList<String> list = new ArrayList<String>();

        for (PhotoObject object : memories) {
            list.add(object.getServerUID());
        }
        params.put("photo_ids[]", list);

        DisneyRequest request = new DisneyRequest("https://photos-api.example/api/v2/" + DISSOCIATE_PHOTOS, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                memoriesRequestCallback.done(new ServerResponse(jsonObject));
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject jsonObject) {
                memoriesRequestCallback.done(null);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                memoriesRequestCallback.done(null);
            }
        });
        request.setMethodType("POST");
        request.execute();
    }
}
