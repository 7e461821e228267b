/*
 * Stores the current user's photo memories and albums in three SQLite tables and keeps the image
 * files under the "savedImages" directory in step with them: memories holds one row per photo,
 * albums one row per album, and albumimages links an album uid to an image uid. Every row carries
 * a status code that drives synchronisation. A record that already has a server UID is deleted by
 * writing a DELETED row in its place, while one without a server UID is removed outright. Most
 * writes end with triggerSync, except those passed usingServerID true, which store data keyed by
 * the server's id. After a new memory is saved, AutoSaveAlbum can run on its own thread to file it
 * into a park album based on its EXIF location and date.
 */
package com.evtetec.android.memories.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.caches.BitmapCache;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.dataobjects.UserImage;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.io.FileUtils;
import com.evtetec.android.memories.util.DisneyParksHelper;
import com.evtetec.android.memories.util.ExifHelper;
import com.evtetec.android.memories.util.ObjectSerializer;
import com.evtetec.android.memories.util.UriUtils;
import com.lorretor.android.datahandler.DataBaseHelper;
import com.lorretor.android.util.FZUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Singleton reached through getSharedInstance. Most methods catch every Throwable and print or
 * drop it, so a failed query reaches callers only as an empty list, zero, false or null.
 */
public class MemoriesManager {

    /**
     * Table and column names shared by every query; albumimages joins albums.uid (album_uid) to
     * memories.uid (image_uid).
     */
    private static final String memoriesTableName = "memories";
    private static final String albumsTableName = "albums";
    private static final String albumImagesTableName = "albumimages";
    private static final String uidColumnName = "uid";
    private static final String imageUidColumnName = "image_uid";
    private static final String albumUidColumnName = "album_uid";
    
    /**
     * Codes written to the status columns of all three tables and to albums.albumStatus; ALL (5)
     * is only ever a query selector meaning "any status except DELETED", never a stored value.
     */
    public static final int NOT_UPLOADED = 0;
    public static final int UPLOADED = 1;
    public static final int UPDATED = 2;
    public static final int DELETED = 3;
    public static final int ADDED = 4;
    public static final int ALL = 5;
    public static final int DUPLICATED = 6;
    public static final int NOT_AVAILABLE = 7;
    
    /**
     * Created on the first getSharedInstance call and reused afterwards.
     */
    private static MemoriesManager manager;
    
    /**
     * Localised labels read when the instance is built; create_new_album and all_disney_memories
     * also act as pseudo album uids that getMemoriesForAlbum and getMemoriesCountForAlbum map to
     * the whole memory list.
     */
    public final String create_new_album = DisneyApplication.getApplication().getResources().getString(R.string.create_new_album);
    public final String all_disney_memories = DisneyApplication.getApplication().getResources().getString(R.string.all_disney_memories);
    public final String since_the_beginning_of_time = DisneyApplication.getApplication().getResources().getString(R.string.since_the_beginning_of_time);
    
    /**
     * Database helper from the application object; getDB is used for direct queries and deletes,
     * saveCursor for writes keyed on a column value.
     */
    DataBaseHelper mHelper;
    
    /**
     * The constructor and the label fields read from the application object, so the application
     * must be set up before the first call.
     */
    public static MemoriesManager getSharedInstance() {
    	if(manager == null) {
    		manager = new MemoriesManager();
    	}
    	return manager;
    }
    
    private MemoriesManager() {
    	mHelper = ((DisneyApplication)DisneyApplication.getApplication()).getDataBase();
    }
    
    /**
     * The limit is a row count as a string, for example "20", which becomes the SQL limit "0,20"
     * (offset 0, 20 rows); null returns every row.
     */
    public ArrayList<PhotoObject> getAllMemories(String limit) {
    	return getAllMemoriesWithStatus(limit, ALL);
    }
    
    public ArrayList<PhotoObject> getAllMemoriesWithStatus(int status) {
    	return getAllMemoriesWithStatus(null, status);
    }
    
    /**
     * Builds one of three queries for the current user: ALL excludes DELETED rows, DELETED returns
     * those rows unordered, and any other status matches exactly, newest first. Each row becomes a
     * PhotoObject. Rows that are not DELETED are then filtered, which can itself delete data: a
     * local image whose file is missing is passed to deleteMemorie while the list is being built.
     */
    public ArrayList<PhotoObject> getAllMemoriesWithStatus(String limit, int status) {
    	
    	ArrayList<PhotoObject> memorie = new ArrayList<PhotoObject>();
    	Cursor cursor = null;
    	String[] selectionArgs;
    	SQLiteDatabase db = this.mHelper.getDB();
    	try {
	    	if(status == ALL) {
	    		// Selection arguments are strings, so the code is concatenated, for example
	    		// DELETED + "" gives "3".
	    		selectionArgs = new String[] { DELETED + "", DisneyUser.getUserID() };
	    		cursor = db.query(memoriesTableName, 
    					null, 
    					"status<>? AND userID=?", 
    					selectionArgs,
    					null,
    					null, 
    					"createdDate DESC", 
    					limit == null ? null : "0," + limit); 
	    	} else {		
	    		selectionArgs = new String[] { status + "", DisneyUser.getUserID() };
	    		// Deleted rows are returned without ordering, and the limit argument is ignored
	    		// for them.
	    		if(status == DELETED) {
		    		cursor = db.query(memoriesTableName, 
	    					null, 
	    					"status=? AND userID=?", 
	    					selectionArgs, 
	    					null,
	    					null,
	    					null, 
	    					null); 
	    		} else {
	    			cursor = db.query(memoriesTableName, 
	    					null, 
	    					"status=? AND userID=?", 
	    					selectionArgs, 
	    					null,
	    					null, 
	    					"createdDate DESC", 
	    					limit == null ? null : "0," + limit); 
	    		}
	    	}
	    	
	    	// Integer.parseInt on a non-numeric status throws past the inner tries into the outer
	    	// catch, which ends the loop and returns the rows gathered so far.
	    	while(cursor.moveToNext()) {
	    		PhotoObject scene = new PhotoObject();
	    		scene.setUid(cursor.getString(cursor.getColumnIndex("uid")));
	    		scene.setServerUID(cursor.getString(cursor.getColumnIndex("serverUID")));
	    		scene.setStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("status"))));
	    		// Each optional column group has its own try, so a failure leaves only those
	    		// fields unset and the row is still processed.
	    		try {
	    			scene.setServerURL(cursor.getString(cursor.getColumnIndex("serverURL")));
	    			scene.setShortImageUrl(cursor.getString(cursor.getColumnIndex("shortServerURL")));
	    		} catch(Throwable e) {}
	    		try {
	    			scene.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
	        		scene.setCreatedDate(cursor.getString(cursor.getColumnIndex("createdDate")));
	    		} catch(Throwable e) {}
	    		try {
	        		// serializedMemorie holds a Scene written by ObjectSerializer.serialize; if
	        		// deserialising fails, the scene simply stays unset.
	        		scene.setScene((Scene)ObjectSerializer.deserialize(cursor.getString(cursor.getColumnIndex("serializedMemorie"))));
	    		} catch(Throwable e) {}
	    		if(status != DELETED) {
	    			// A path or server URL starting with "http" marks a remote photo, which is
	    			// kept without any file check.
	    			if(scene.getImagePath().startsWith("http") || scene.getServerURL().startsWith("http")) {
	    				memorie.add(scene);
	    			}else {
						// Local images whose file is gone are removed from the database
						File imageFile = new File(scene.getImagePath());
						// Both branches below treat the file the same way: the row is kept when
						// the file exists, otherwise deleteMemorie is called.
						File internalDirectory = DisneyApplication.getApplication().getFilesDir();
						if(imageFile.getAbsolutePath().startsWith(internalDirectory.getAbsolutePath())) {
							if(imageFile.exists()){
    								memorie.add(scene);
							} else {
								// deleteMemorie removes the row and its files; if the photo has a
								// server UID, it writes a DELETED row back, so the photo then
								// appears in DELETED queries instead.
								deleteMemorie(scene);
							}
						} else {
							if(imageFile.exists()) {
								memorie.add(scene);
							} else {
								deleteMemorie(scene);
							}
						}
	    			}
	    		} else {
	    			memorie.add(scene);
	    		}
	    	}
	    } catch(Throwable t) {
	    	t.printStackTrace();
	    }
	    
    	// Closing after the catch still runs when the query or loop throws, because the catch does
    	// not rethrow.
    	if(cursor != null) cursor.close();
    	return memorie;
    }
    
    /**
     * Counts the user's rows that are not DELETED directly in SQL, without the file-existence
     * filter applied by getAllMemoriesWithStatus.
     */
    public int getAllMemoriesCount() {
    	int count = 0;
    	Cursor cursor = null;
    	String[] selectionArgs;
    	SQLiteDatabase db = this.mHelper.getDB();
    	try {
    		selectionArgs = new String[] { DELETED + "", DisneyUser.getUserID() };
    		cursor = db.query(memoriesTableName, 
					new String[] { uidColumnName }, 
					"status<>? AND userID=?", 
					selectionArgs,
					null,
					null, 
					null, 
					null); 

	    	count = cursor.getCount();
	    	cursor.close();
	    } catch(Throwable t) {
	    	
	    }
    	return count;
    	
    }
    
    /**
     * Saves an edited scene image as a memory. photoObject null means a new memory with a fresh
     * uid, and non-null means overwriting that memory. Steps: clear cached bitmaps, move the
     * scene's source image into savedImages, optionally add the bitmap to the device gallery,
     * write the bitmap to savedImages/<uid>, serialize the scene, save the row, and optionally
     * start AutoSaveAlbum.
     */
    public void addMemorie(final Scene m, final Bitmap memorieImage, PhotoObject photoObject, final boolean savePhotosToDisney, final boolean autoCreate, final boolean privacyCheck) {
		try {
			BitmapCache.getSharedInstance().clearFor(photoObject);
			// renameTo returns false when the file cannot be moved; the scene then keeps its old
			// path.
			File of = new File(m.getUserImage().getFilePath());
			File nf = new File(AssetManager.createPathForImage(of.getName(), "savedImages"));
			boolean success = of.renameTo(nf);
			if(success) {
				m.getUserImage().setFilePath(nf.getAbsolutePath());
			}
			Date now = new Date();
			String createdDate = now.getTime() + "";
			// New uids are a random UUID followed by the current epoch milliseconds, so two
			// memories never share an image file name.
			String uid = UUID.randomUUID().toString() + createdDate;
			int status = NOT_UPLOADED;
			String id = "";
			if (photoObject != null) {
				uid = photoObject.getUid();
				createdDate = photoObject.getCreatedDate();
				// Traced outcomes: previous status NOT_UPLOADED or DUPLICATED gives NOT_UPLOADED,
				// and any other previous status (for example UPLOADED) gives UPDATED, so a synced
				// photo is re-sent as a change.
				if(photoObject.getStatus() != DUPLICATED) {
					status = NOT_UPLOADED;
				} 
				if (photoObject.getStatus() != NOT_UPLOADED && photoObject.getStatus() != DUPLICATED) {
					status = UPDATED;
				}
				id = photoObject.getServerUID();
			}
       	
			// The image file is named after the uid, so re-saving an existing memory writes over
			// its previous image file.
			File imgFile = new File(AssetManager.createPathForImage(uid, "savedImages"));
			if(savePhotosToDisney) {
				try {
		        	// insertImage returns a content URI string, which is turned into a file path
		        	// and scanned so the gallery lists it; failures here are caught on their own
		        	// so the memory is still saved.
		        	String urlPath = UriUtils.getRealPathFromURI(Uri.parse(MediaStore.Images.Media.insertImage(DisneyApplication.getApplication().getContentResolver(), memorieImage, uid, uid)), DisneyApplication.getApplication());
		        	MediaScannerConnection.scanFile(DisneyApplication.getApplication() , new String[]{ urlPath }, null, null);
				} catch(Throwable p) {
					p.printStackTrace();
				}
			}
			
			
			// Runs after the gallery insert, which also reads memorieImage.
			AssetManager.exportAndRecycle(imgFile.getAbsolutePath(), memorieImage, m.getUserImage().getFilePath());
			String sceneDesc = ObjectSerializer.serialize(m);
			
			// The URL fields are passed as "" because the memory has not been uploaded;
			// usingServerID false keys the row on uid and triggers a sync.
			saveMemorie(uid, sceneDesc, createdDate, imgFile.getAbsolutePath(), id, status, false, "", "");	
			if(autoCreate) {
				// AutoSaveAlbum reads EXIF from imgFile, so it is started only after the file is
				// written; it runs on a plain thread and reports nothing back.
				Runnable runnable = new AutoSaveAlbum(uid, imgFile, privacyCheck);
		  		new Thread(runnable).start();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			
		}
    }
    
    /**
     * Copies in 1024-byte chunks until read returns -1; the streams are left open for the caller
     * to close.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}
    
    /*
     *  If usingServerID is set the photo's own uid is kept,
     *  otherwise a new local uid is generated.
     */
    public PhotoObject addMemorie(PhotoObject photo, boolean wasDuplicated, boolean usingServerID, boolean deleteOriginal) {
    	// This object is returned even when an exception is caught below, in which case some of
    	// its fields may be unset.
    	PhotoObject returnedPhoto = new PhotoObject();
    	try {
			Date now = new Date();
			String createdDate = now.getTime() + "";
			// Two independent ids: uid names the memory row and its image file, and sceneUid names
			// the scene's own copy of the same image.
			String uid = UUID.randomUUID().toString() + createdDate;
			String sceneUid = UUID.randomUUID().toString() + createdDate;
			if(usingServerID == true) {
				uid = photo.getUid();
				// With server ids both names are the photo's uid, so localImageFile and
				// localSceneFile resolve to the same path.
				sceneUid = uid;
			}
			
			File localImageFile = new File(AssetManager.createPathForImage(uid, "savedImages"));
			File localSceneFile = new File(AssetManager.createPathForImage(sceneUid, "savedImages"));
			String serverImagePath = localSceneFile.getAbsolutePath();
			String localImagePath = localImageFile.getAbsolutePath();
			
			// Three cases: a local path not under "stockphotos/" copies nothing; a bundled stock
			// asset is copied into both files; an http URL copies its cached download if the local
			// file does not already exist.
			if(!photo.getImagePath().startsWith("http")) {
				if(photo.getImagePath().startsWith("stockphotos/")) {
					InputStream in = DisneyApplication.getApplication().getAssets().open(photo.getImagePath());
					OutputStream out = new FileOutputStream(localImageFile);
					copyFile(in, out);
					in.close();
					out.close();
					in = DisneyApplication.getApplication().getAssets().open(photo.getImagePath());
					out = new FileOutputStream(localSceneFile);
					copyFile(in, out);
					in.close();
					out.close();
				}
			} else if (!localImageFile.exists()){
				// The cached download is found by the CRC64 of the URL; if no cache file exists,
				// nothing is copied.
				String path = AssetManager.createFilePathFromCrc64(FZUtil.Crc64Long(photo.getImagePath()), 128);
				File check = new File(path);
				if(check.exists()) {
					FileUtils.copyFile(check, localImageFile);
					FileUtils.copyFile(check, localSceneFile);
					// The cache file is removed only after both copies have been made from it.
					if(deleteOriginal) {
						check.delete();
					}
				}
			}
			String sceneDesc = null;
			// Only locally owned copies get a Scene; with server ids sceneDesc stays null, so
			// saveMemorie omits serializedMemorie and the returned photo has no scene.
			if(usingServerID == false) {
				Scene m = new Scene();
				UserImage ui = new UserImage();
				ui.setUid(sceneUid);
				ui.setFilePath(serverImagePath);
				m.setImage(ui);
				returnedPhoto.setScene(m);
				sceneDesc = ObjectSerializer.serialize(m);
			}
			// With server ids the row keeps the photo's own path, for example an http URL, which
			// getAllMemoriesWithStatus keeps without a file check.
			if(usingServerID) {
				localImagePath = photo.getImagePath();
			}
			returnedPhoto.setUid(uid);
			returnedPhoto.setCreatedDate(createdDate);
			returnedPhoto.setImagePath(localImagePath);
			
			// Traced: UPLOADED stays UPLOADED and every other input becomes NOT_UPLOADED;
			// wasDuplicated then overrides either to DUPLICATED.
			int status = NOT_UPLOADED;
			if(photo.getStatus() == UPLOADED) {
				status = UPLOADED;
			}
			if(wasDuplicated) {
				status = DUPLICATED;
			}
		
			// usingServerID chooses the key column (serverUID instead of uid) and suppresses
			// triggerSync.
			saveMemorie(uid, sceneDesc, createdDate, localImagePath, photo.getServerUID(), status, usingServerID, photo.getServerURL(), photo.getShortImageUrl());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return returnedPhoto;
    }
    
    /**
     * Local copy with a new uid; any cached download it was copied from is deleted afterwards.
     */
    public PhotoObject addMemorie(PhotoObject photo, boolean wasDuplicated) {
    	return addMemorie(photo, wasDuplicated, false, true);
    }
    
    public PhotoObject addMemorie(PhotoObject photo, boolean wasDuplicated, boolean deleteOriginal) {
    	return addMemorie(photo, wasDuplicated, false, deleteOriginal);
    }
    
    public PhotoObject addMemorie(PhotoObject photo) {
    	return addMemorie(photo, false);
    }
    
    /**
     * Null scene, date or image path are left out of the values, so only the given columns are
     * written; null URLs are stored as "". Status, serverUID and the current userID are always
     * written.
     */
    public void saveMemorie(String uid, String memorie, String createdDate, String imagePath, String serveruid, int status, boolean usingServerID, String serverURL, String shortServerURL) {
    	ContentValues values = null;
    	try {
	    	values = new ContentValues();
	    	values.put(uidColumnName, uid);
	    	if(memorie != null) {
	    		values.put("serializedMemorie", memorie);
	    	}
	    	if(createdDate != null) {
	    		values.put("createdDate", createdDate);
	    	}
	    	if(imagePath != null) {
	    		values.put("imagePath", imagePath);
	    	}
	    	if(shortServerURL != null) {
	    		values.put("shortServerURL", shortServerURL);
	    	} else {
	    		values.put("shortServerURL", "");
	    	}
	    	if(serverURL != null) {
	    		values.put("serverURL", serverURL);
	    	} else {
	    		values.put("serverURL", "");
	    	}
	    	values.put("status", status);
	    	values.put("serverUID", serveruid);
	    	values.put("userID", DisneyUser.getUserID());
	    	if(usingServerID) {
	    		// Server-sourced rows are keyed on serverUID, so a photo arriving again from the
	    		// server targets the row with that server id.
	    		mHelper.saveCursor(values, memoriesTableName, serveruid, "serverUID");
	    	} else {
	    		mHelper.saveCursor(values, memoriesTableName, uid, uidColumnName);
	    	}
	    	// Writes that came from the server do not start another sync.
	    	if(usingServerID == false) {
	    		((DisneyApplication)DisneyApplication.getApplication()).triggerSync();
	    	}
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
    }
    
    /**
     * Passes null for scene, date and image path, so only uid, status, serverUID, URLs and userID
     * are written.
     */
    public void updateMemorie(PhotoObject photoObject) {
    	saveMemorie(photoObject.getUid(), null, null, null, photoObject.getServerUID(), photoObject.getStatus(), false, photoObject.getServerURL(), photoObject.getShortImageUrl());
    }
    
    /**
     * Deletes the row, then the image file (unless it is an http URL) and the scene's user image
     * file, ignoring failures of either. What happens next depends on whether the server knows the
     * photo.
     */
    public void deleteMemorie(PhotoObject photoObject) {
    	
    	try { 
    		String uid = photoObject.getUid();
    		String[] args = { uid };
			mHelper.getDB().delete(memoriesTableName, "uid=?", args);
			try {
				if(!photoObject.getImagePath().startsWith("http")) {
					File f = new File(photoObject.getImagePath());
					f.delete();
				}
			} catch(Throwable e) {
				
			}
			try {
				if(photoObject.getScene() != null) {
					UserImage userImage = photoObject.getScene().getUserImage();
					File m = new File(userImage.getFilePath());
					m.delete();
				}
			} catch(Throwable e) {
				
			}
			// A null or empty serverUID means the photo was never uploaded.
			if(photoObject.getServerUID() != null && !photoObject.getServerUID().equalsIgnoreCase("")) {
				ContentValues values = new ContentValues();
		    	values.put(uidColumnName, photoObject.getUid());
		    	values.put("serverUID", photoObject.getServerUID());
		    	values.put("userID", DisneyUser.getUserID());
		    	values.put("status", DELETED);
		    	// The row deleted above is written back holding only uid, serverUID, userID and
		    	// DELETED, so the sync can report the removal.
		    	mHelper.saveCursor(values, memoriesTableName, uid, uidColumnName);
		    	
		    	ContentValues values2 = new ContentValues();
		    	values2.put("status", DELETED);
		    	mHelper.getDB().delete(albumImagesTableName, "image_uid=?", args);
		    	// Any album, for any user, that no longer has a link row gets status DELETED.
		    	mHelper.getDB().update(albumsTableName, values2, "uid NOT IN (SELECT album_uid FROM albumimages)", null);
		    	((DisneyApplication)DisneyApplication.getApplication()).triggerSync();
			} else { // Delete albums left without memories
				mHelper.getDB().delete(albumImagesTableName, "image_uid=?", args);
				String sql = "DELETE FROM " + albumsTableName + " WHERE uid NOT IN (SELECT album_uid FROM " + albumImagesTableName + ")";
				mHelper.getDB().execSQL(sql);
			}
			
    	} catch(Throwable t) {
			t.printStackTrace();
		}
    }
    
    /**
     * The two pseudo albums return all memories; a real album returns only links with status
     * ADDED.
     */
    public ArrayList<PhotoObject> getMemoriesForAlbum(AlbumObject album, String limit) {
    	if(album.getUid().equalsIgnoreCase(all_disney_memories) || album.getUid().equalsIgnoreCase(create_new_album)) {
    		return getAllMemories(limit);
    	}
    	return getMemoriesForAlbumWithStatus(album, limit, ADDED);
    }
    
    /**
     * Joins albumimages rows for the album and link status to memories on image_uid = uid, newest
     * first. No userID filter or file check is applied. Limit "10" is appended as " LIMIT 0,10",
     * while the album uid and status are bound as arguments.
     */
    public ArrayList<PhotoObject> getMemoriesForAlbumWithStatus(AlbumObject album, String limit, int status) {
    	ArrayList<PhotoObject> cameraMemories = new ArrayList<PhotoObject>();
    	SQLiteDatabase db = mHelper.getDB();
    	
    	try {
	    	String[] selectionArgs = { album.getUid(), "" + status };
	    	
	    	String sql = "SELECT * FROM " + memoriesTableName + " JOIN " + albumImagesTableName + " ON " + 
					albumImagesTableName + "." + albumUidColumnName + " = ? AND " + 
					albumImagesTableName + ".status=?" + " AND " + albumImagesTableName + "." + imageUidColumnName + " = " + memoriesTableName + "." + uidColumnName +
					" ORDER BY createdDate DESC" + (limit == null ? "" : (" LIMIT 0," + limit));
	    	
	    	Cursor cursor = db.rawQuery(sql, selectionArgs);
	    	
	    	while(cursor.moveToNext()) {
	    		PhotoObject scene = new PhotoObject();
	    		scene.setUid(cursor.getString(cursor.getColumnIndex("uid")));
	    		scene.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
	    		scene.setCreatedDate(cursor.getString(cursor.getColumnIndex("createdDate")));
	    		// A non-numeric status throws to the outer catch, ending the loop with the rows
	    		// read so far.
	    		scene.setStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("status"))));
	    		try {
	    			scene.setServerUID(cursor.getString(cursor.getColumnIndex("serverUID")));
	    		} catch(Throwable t) {
	    			
	    		}
	    		try {
	    			scene.setServerURL(cursor.getString(cursor.getColumnIndex("serverURL")));
	    		} catch(Throwable t) {
	    			
	    		}
	    		try {
	    			scene.setShortImageUrl(cursor.getString(cursor.getColumnIndex("shortServerURL")));
	    		} catch(Throwable t) {
	    			
	    		}
	    		try {
	    			scene.setScene((Scene)ObjectSerializer.deserialize(cursor.getString(cursor.getColumnIndex("serializedMemorie"))));
	    		} catch(Throwable t) {
	    			
	    		}
	    		cameraMemories.add(scene);
	    	}
	    	cursor.close();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
    	
    	return cameraMemories;
    }
    
    /**
     * Pseudo albums count all memories; a real album counts its link rows whose status is not
     * DELETED.
     */
    public int getMemoriesCountForAlbum(AlbumObject album) {
    	if(album.getUid().equalsIgnoreCase(all_disney_memories) || album.getUid().equalsIgnoreCase(create_new_album)) {
    		return getAllMemoriesCount();
    	}
    	SQLiteDatabase db = mHelper.getDB();
    	
    	int count = 0;
    	try {
    		String[] columns = { imageUidColumnName };
    		String[] selectionArgs = { album.getUid(), DELETED + "" };
    		Cursor cursor = db.query(albumImagesTableName, columns, albumUidColumnName + "=? AND status<>?", selectionArgs, null, null, null, null);
	    	count = cursor.getCount();
	    	cursor.close();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
    	return count;
    }
    
    public void addMemorieToAlbum(AlbumObject album, PhotoObject photo, boolean usingServerID) {
    	addMemorieToAlbum(album, photo.getUid(), usingServerID);
    }
    
    public void addMemorieToAlbum(AlbumObject album, String sceneUid) {
    	addMemorieToAlbum(album, sceneUid, false); 
    }
    
    /**
     * The link key is the album uid followed by the image uid, for example "a1" + "p9" gives
     * "a1p9", so adding the same pair twice uses the same key. The album's albumStatus is then set
     * to UPDATED so the sync sends the change.
     */
    public void addMemorieToAlbum(AlbumObject album, String sceneUid, boolean usingServerID) {
    	try {
	    	String albumUid = album.getUid();
	    	String albumImageUid = albumUid + sceneUid;
	    	
			ContentValues values = new ContentValues();
	    	values.put(albumUidColumnName, albumUid);
	    	values.put(imageUidColumnName, sceneUid);
	    	values.put("album_uidimage_uid", albumImageUid);
	    	values.put("status", ADDED);
	    	mHelper.saveCursor(values, albumImagesTableName, albumImageUid, "album_uidimage_uid");
	    	
	    	ContentValues values2 = new ContentValues();
	    	values2.put(uidColumnName, albumUid);
	    	values2.put("albumStatus", UPDATED);
	    	mHelper.saveCursor(values2, albumsTableName, albumUid, uidColumnName);
	    	if(usingServerID == false) {
	    		((DisneyApplication)DisneyApplication.getApplication()).triggerSync();
	    	}
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
    }
    
    /**
     * Removes one link and marks the album UPDATED. If the album then has no links other than
     * DELETED ones, deleteAlbum removes it or writes a DELETED row for it. A sync is triggered in
     * every case that reaches the end.
     */
    public void deleteMemorieToAlbum(AlbumObject album, PhotoObject photo) {	
    	try {
    		String albumUid = album.getUid();
        	String photoUid = photo.getUid();
			String[] args = { albumUid, photoUid };
			mHelper.getDB().delete(albumImagesTableName, "album_uid=? AND image_uid=?", args);
			
			ContentValues values = new ContentValues();
	    	values.put(albumUidColumnName, albumUid);
	    	values.put("albumStatus", UPDATED);
	    	mHelper.saveCursor(values, albumsTableName, albumUid, uidColumnName);
			
			if(getMemoriesCountForAlbum(album) == 0) {
				deleteAlbum(album); 
			}
        	((DisneyApplication)DisneyApplication.getApplication()).triggerSync();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
    }
    
    /**
     * Drops the album's link rows that are already DELETED, then marks every album with no link
     * rows left as DELETED; errors are dropped silently.
     */
    public void deleteMemoriesFromAlbum(AlbumObject album) {
    	try {
			String albumUid = album.getUid();
			String[] args = { albumUid, DELETED + "" };
			mHelper.getDB().delete(albumImagesTableName, "album_uid=? AND status=?", args);
			String sql = "UPDATE " + albumsTableName + " SET " + "status=" + DELETED + " WHERE uid NOT IN (SELECT album_uid FROM " + albumImagesTableName + ")";
			mHelper.getDB().execSQL(sql);
    	} catch(Throwable t) {
    		
    	}
    }
    
    /**
     * Counts the user's non-DELETED albums, including albums with no links, which
     * getAlbumsWithStatus(ALL) would leave out.
     */
    public int getAlbumsCount() {
    	int count = 0;
    	SQLiteDatabase db = mHelper.getDB();
    	try {
    		String[] returnColumns = { uidColumnName };
    		String[] selectionArgs = { DELETED + "", DisneyUser.getUserID() };
    		Cursor cursor = db.query(albumsTableName, returnColumns, "status<>? AND userID=?", selectionArgs, null, null, null, null);
	    	count = cursor.getCount();
	    	cursor.close();
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return count;
    }
    
    // Includes the "create new album" and "all memories" entries ahead of the stored albums
    public ArrayList<AlbumObject> getAlbums() {
       	// The two pseudo entries always sit at indexes 0 and 1, ahead of the stored albums.
       	ArrayList<AlbumObject> arr = new ArrayList<AlbumObject>();
       	AlbumObject object = new AlbumObject(create_new_album, "");
       	arr.add(object);
       	
    	object = new AlbumObject(all_disney_memories, since_the_beginning_of_time);
    	arr.add(object);
    	
    	arr.addAll(getAlbumsWithStatus(ALL, false));
    	
    	return arr;
    	
    }
    
    public ArrayList<AlbumObject> getAlbumsWithStatus(int status) {
    	return getAlbumsWithStatus(status, false);
    }
    
    /**
     * fromAlbumStatus true filters on albumStatus (UPDATED or UPLOADED as written here) instead of
     * status; in both modes only the current user's albums are read.
     */
    public ArrayList<AlbumObject> getAlbumsWithStatus(int status, boolean fromAlbumStatus) {
    	
    	ArrayList<AlbumObject> albums = new ArrayList<AlbumObject>();
    	Cursor cursor = null;
    	String[] selectionArgs;
    	SQLiteDatabase db = this.mHelper.getDB();
    	try {
    		if(fromAlbumStatus) {
	    		selectionArgs = new String[] { status + "", DisneyUser.getUserID() };
	    		cursor = db.query(albumsTableName, 
						null, 
						"albumStatus=? AND userID=?", 
						selectionArgs, 
						null,
						null, 
						"createdDate DESC", 
						null); 
	    	} else {
		    	if(status == ALL) { // Only albums that still hold memories which are not deleted
		    		selectionArgs = new String[] { DELETED + "", DisneyUser.getUserID() };
		    		cursor = db.query(albumsTableName, 
							null, 
							"status<>? AND userID=? " +
							"AND uid IN (SELECT album_uid FROM " + albumImagesTableName + " WHERE status<>"+ DELETED + ")", 
							selectionArgs, 
							null,
							null, 
							"createdDate DESC", 
							null); 
		    	} else {			    		
		    		// Deleted albums are returned unordered.
		    		if(status == DELETED) {
		    			selectionArgs = new String[] { status + "", DisneyUser.getUserID() };
		    			cursor = db.query(albumsTableName, 
								null, 
								"status=? AND userID=?", 
								selectionArgs, 
								null,
								null, 
								null, 
								null); 
		    		} else {
		    			selectionArgs = new String[] { status + "", DisneyUser.getUserID() };
	    				cursor = db.query(albumsTableName, 
								null, 
								"status=? AND userID=?", 
								selectionArgs, 
								null,
								null, 
								"createdDate DESC", 
								null); 
		    		}
		    	}
	    	}
	    	while(cursor.moveToNext()) {
	    		// Each row has its own try, so a row whose required fields fail is skipped and the
	    		// loop continues.
	    		try {
	    			AlbumObject album = new AlbumObject();
	    			album.setAlbumName(cursor.getString(cursor.getColumnIndex("albumName")));
	    			album.setServerUID(cursor.getString(cursor.getColumnIndex("serverUID")));
	    			album.setUid(cursor.getString(cursor.getColumnIndex("uid")));
	    			album.setStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("status"))));
	    			try {
		    			album.setDescrip(cursor.getString(cursor.getColumnIndex("descriptText")));
		    			album.setCreatedDate(cursor.getString(cursor.getColumnIndex("createdDate")));
		    			// isPrivate is stored as the text "true" or "false" and parsed back with
		    			// Boolean.parseBoolean; any other value reads as false.
		    			album.setPrivate(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isPrivate"))));
	    			} catch(Throwable t) {
	    				
	    			}
	    			album.setLocal(true); // Needs to be set to true because the album does exist in DB
	    			albums.add(album);
	    		} catch(Throwable t) {
	    					
	    		}
	    	}   
	    } catch (Throwable t) {
	    	t.printStackTrace();
	    }
    	
    	if(cursor != null) cursor.close();
    	return albums;
    }
    
    public ArrayList<AlbumObject> getAlbumsWithAlbumStatus(int status) {
    	return getAlbumsWithStatus(status, true);
    }
    
    public void createAlbum(AlbumObject a) {
    	createAlbum(a, false);
    }
    
    /**
     * Saves the album row, links each of its memories, saves its friends, then triggers a sync
     * unless usingServerID is true.
     */
    public void createAlbum(AlbumObject a, boolean usingServerID) {
    	try {
	    	String uid = a.getUid();
	    	String createdDate = a.getCreatedDate();
	    	String albumName = a.getAlbumName();
	    	String descript = a.getDescrip();
	    	ContentValues values;
	    	values = new ContentValues();
	    	values.put(uidColumnName, uid);
	    	values.put("createdDate", createdDate);
	    	values.put("albumName", albumName);
	    	values.put("descriptText", descript);
	    	// Status rules: NOT_UPLOADED is kept; otherwise server-sourced data keeps its status
	    	// and a local save becomes UPDATED. For example, a local save of an UPLOADED album
	    	// stores "2".
	    	if(a.getStatus() == NOT_UPLOADED) {
	    		values.put("status", a.getStatus() + "");
	    	} else {
	    		if(usingServerID == true) {
	    			values.put("status", a.getStatus() + "");
	    		} else {
	    			values.put("status", UPDATED + "");
	    		}
	    	}
	    	values.put("serverUID", a.getServerUID());
	    	values.put("userID", DisneyUser.getUserID());
	    	values.put("isPrivate", Boolean.toString(a.isPrivate()));
	    	if(usingServerID) {
	    		// Server-sourced albums are keyed on serverUID, local ones on uid.
	    		mHelper.saveCursor(values, albumsTableName, a.getServerUID(), "serverUID");
	    	} else {
	    		mHelper.saveCursor(values, albumsTableName, uid, uidColumnName);
	    	}
	    	if(a.getMemories() != null) {
		    	// Each addMemorieToAlbum call also triggers a sync when usingServerID is false, so
		    	// a local album with three memories calls triggerSync four times.
		    	for(PhotoObject img : a.getMemories()) {
		    		addMemorieToAlbum(a, img, usingServerID);
		    	}
	    	}
	    	
	    	if(a.getFriends() != null) {
	    		FriendManager.getSharedInstance().saveFriendsForAlbum(a.getFriends(), a);
	    	}
	    	
	    	if(usingServerID == false) {
	    		((DisneyApplication)DisneyApplication.getApplication()).triggerSync();
	    	}
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
    }
    
    /**
     * Marks the album UPLOADED in albumStatus when the flag is true, otherwise in status.
     */
    public void updateAlbum(AlbumObject photo, boolean albumsTableNameStatus) {
    	try {
	    	ContentValues values = new ContentValues();
	    	values.put(uidColumnName, photo.getUid());
	    	if(albumsTableNameStatus) {
		    	values.put("albumStatus", UPLOADED);
	    	} else {
	    		values.put("status", UPLOADED);
	    	}
	    	mHelper.saveCursor(values, albumsTableName, photo.getUid(), uidColumnName);
    	} catch(Throwable e) {
    		
    	}
    }
    
    /**
     * usingServerID true looks up the local uid by serverUID and removes the album and its links
     * outright, without a DELETED row or a sync; that branch has no try, so errors reach the
     * caller.
     */
    public void deleteAlbum(AlbumObject a, boolean usingServerID) {
		
		if(usingServerID) {
			String[] colums = { uidColumnName };
			String[] selectionArgs = { a.getServerUID() };
			Cursor cursor = mHelper.getDB().query(albumsTableName, colums, "serverUID=?", selectionArgs, null, null, null);
			if(cursor.moveToNext()) {
				String uid = cursor.getString(0);
	        	String[] args1 = { uid };
	        	mHelper.getDB().delete(albumsTableName, "uid=?", args1);
	    		mHelper.getDB().delete(albumImagesTableName, "album_uid=?", args1);
			}
			cursor.close();
		} else {
			try {
	    		String uid = a.getUid();
	        	String[] args1 = { uid };
	    		mHelper.getDB().delete(albumsTableName, "uid=?", args1);
	    		// An album known to the server is written back as a DELETED row and its links are
	    		// set to DELETED so the sync can report them; an album the server does not know
	    		// simply loses its links.
	    		if(a.getServerUID() != null && !a.getServerUID().equalsIgnoreCase("")) {
		    		ContentValues values = new ContentValues();
			    	values.put(uidColumnName, a.getUid());
			    	values.put("userID", DisneyUser.getUserID());
			    	values.put("serverUID", a.getServerUID());
			    	values.put("status", DELETED);
			    	mHelper.saveCursor(values, albumsTableName, uid, uidColumnName);
	
			    	ContentValues values2 = new ContentValues();
			    	values2.put("status", DELETED);
			    	mHelper.getDB().update(albumImagesTableName, values2, "album_uid=?", args1);
			    	((DisneyApplication)DisneyApplication.getApplication()).triggerSync();
	    		} else {
	    			mHelper.getDB().delete(albumImagesTableName, "album_uid=?", args1);
	    		}									
	    	} catch(Throwable t) {
	    	}
		}
	}
	
	public void deleteAlbum(AlbumObject a) {
		deleteAlbum(a, false);
	}
	
	/**
	 * Removes only the album row; its link rows in albumimages stay.
	 */
	public void deleteAlbum(String uid) {
		try {
        	String[] args1 = { uid };
    		mHelper.getDB().delete(albumsTableName, "uid=?", args1);					
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
	}
	
	/**
	 * Removes only the memory row; its files and album links are left as they are.
	 */
	public void deletePhoto(String uid) {
		try {
        	String[] args1 = { uid };
    		mHelper.getDB().delete(memoriesTableName, "uid=?", args1);					
    	} catch(Throwable t) {
    	}
	}
	
	/**
	 * Fewer than 15 memories adds the 14 bundled images "stockphotos/1.jpg" to
	 * "stockphotos/14.jpg", each using its file name as uid and caption. The recent photo, when
	 * there is one, is put first.
	 */
	public ArrayList<PhotoObject> getSlideShowPhotos() {
    	ArrayList<PhotoObject> temp = getAllMemories(null);
    	if(temp.size() < 15) {
    		for(int i = 1;i < 15;i++) {
    			PhotoObject s = new PhotoObject();
				String path = "stockphotos/" + i + ".jpg";
				s.setImagePath(path);
				s.setUid(i + ".jpg");
				s.setCaption(i + ".jpg");
				temp.add(s);
			}
    	}
    	PhotoObject recent = PhotoManager.getSharedInstance().getRecentPhoto();
    	if(recent != null) {
    		temp.add(0, recent);
    	}
    	
    	return temp;
    }
    
    public int getSlideShowPhotosCount() {
    	int temp = getAllMemoriesCount();
    	// Below 15, fourteen is added: 5 memories count as 19. The recent photo is not counted.
    	if(temp < 15) {
    		temp = temp + 14;
    	}
    	return temp;
    }
	
	/**
	 * Gives every memories and albums row with an empty userID to the current user; albumimages
	 * has no userID column and is untouched.
	 */
	public void handoffUserImages() {
		try {
			ContentValues values = new ContentValues();
			values.put("userID", DisneyUser.getUserID());
			String[] args = { "" };
			mHelper.getDB().update(memoriesTableName, values, "userID=?", args);
			mHelper.getDB().update(albumsTableName, values, "userID=?", args);
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Matches rows of any status, so a DELETED memory with this serverUID also returns true; any
	 * error returns false.
	 */
	public boolean memorieSavedAlready(String serverUID) {
		try {
			String[] columns = { "serverUID" };
			String[] args = { serverUID };
			Cursor cursor = mHelper.getDB().query(memoriesTableName, columns, "serverUID=?", args, null, null, null);
			try {
				if(cursor.getCount() > 0) {
					return true;
				}
			} finally {
				cursor.close();
			}
		} catch(Throwable t) {
			
		}
		return false;
	}
	
	/**
	 * The uid of the album, or with album false of the memorie, stored with this serverUID, or null
	 * when there is none.
	 */
	public String getUidForServerUID(String serverUID, boolean album) {
		// Only the first matching row is read; an error returns null, the same as when nothing
		// matches.
		try {
			String[] columns = { uidColumnName };
			String[] args = { serverUID };
			Cursor cursor = mHelper.getDB().query(album ? albumsTableName : memoriesTableName, columns, "serverUID=?", args, null, null, null);
			try {
				if(cursor.moveToNext()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		} catch(Throwable t) {
			
		}
		return null;
	}
	
	/**
	 * Clears all three tables for every user. The image directories and the application cache are
	 * removed even if a table delete failed.
	 */
	public void deleteAll() {
		try {
			mHelper.getDB().delete(memoriesTableName, null, null);
			mHelper.getDB().delete(albumsTableName, null, null);
			mHelper.getDB().delete(albumImagesTableName, null, null);
		} catch(Throwable t) {
		}
		AssetManager.deleteDirectory("savedImages");
		AssetManager.deleteDirectory("cameraPhotos");
    	((DisneyApplication)DisneyApplication.getApplication()).clearCache();
	}
    
    /**
     * Inner class, so it calls the outer manager's album and memory methods directly. Holds the
     * new memory's uid, its exported image file and the privacy flag for any album it creates.
     */
    public class AutoSaveAlbum implements Runnable {
    	File flattenPath;
    	String uid;
    	boolean albumPrivacy;
    	
    	public AutoSaveAlbum(String photoUid, File imgFile, boolean privacy) {
    		uid = photoUid;
    		flattenPath = imgFile;
    		albumPrivacy = privacy;
    	}

		@Override
		public void run() {
			try {
				// Without a GPS latitude tag in the exported image, nothing happens.
				ExifInterface exif = new ExifInterface(flattenPath.getAbsolutePath());
				if(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
					// Check whether the photo was taken in a park
					Float lat = ExifHelper.retrieveLatitude(exif);
				    Float lng = ExifHelper.retrieveLongitude(exif);
			        
			        // isInPark gives a park index, or a negative value outside every park; the
			        // same index is passed to getParkName below.
			        int location = DisneyParksHelper.isInPark(lat, lng);
			        if(location > -1) { // In park
			        	boolean createNewAlbum = false;
			        	// Candidates are every non-deleted album of the user that still has live
			        	// links, not only albums created here.
			        	ArrayList<AlbumObject> autoCreated = getAlbumsWithStatus(ALL);
			        	ArrayList<AlbumObject> albumsToAddTo = new ArrayList<AlbumObject>();
			        	
			        	if(autoCreated.size() == 0) { // No albums yet - create one for that location
			        		createNewAlbum = true;
			        	} else {
				        	for(AlbumObject album : autoCreated) {
				        		try {
				        			ArrayList<PhotoObject> photoObjects = getMemoriesForAlbum(album, null);
				        			// The list is newest first, so index size - 1 is the album's
				        			// earliest-created memory; an empty album throws here and the
				        			// catch skips it.
				        			PhotoObject p = photoObjects.get(photoObjects.size() - 1);
				    				ExifInterface oldPhoto = new ExifInterface(p.getImagePath());
				    				if(oldPhoto.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
					        			Float oldLat = ExifHelper.retrieveLatitude(oldPhoto);
						        		Float oldLng = ExifHelper.retrieveLongitude(oldPhoto);
						        		
						        		int oldLocation = DisneyParksHelper.isInPark(oldLat, oldLng);
						        		if(oldLocation > -1 && location == oldLocation) {
						        			// Add to that album if its last photo was taken within the allowed number of days before this one
						        			Date oldDate = ExifHelper.getDate(oldPhoto);
						        			Date newDate = ExifHelper.getDate(exif);
						        			// Difference in milliseconds between the two EXIF
						        			// dates; a new photo dated before the old one gives a
						        			// negative value and does not match.
						        			long diff = newDate.getTime() - oldDate.getTime();
						        			if(diff <= DisneyParksHelper.DAYS * DisneyParksHelper.DAY && diff >= 0) {						        				
						        				albumsToAddTo.add(album);
						        			}
						        		}
				    				}
				        		} catch(Throwable t) {}
			    			}
				        	if(albumsToAddTo.size() == 0) { // No matching album - create one
				        		createNewAlbum = true;
				        	}
			        	}
			        	
			        	// The description of a new album is the four-digit year of the new photo's
			        	// EXIF date.
			        	Date newDate = ExifHelper.getDate(exif);
			        	SimpleDateFormat df = new SimpleDateFormat("yyyy");
			        	if(createNewAlbum) {
			        		AlbumObject object = new AlbumObject();
			    			ArrayList<PhotoObject> photos = new ArrayList<PhotoObject>();
			    			PhotoObject p = new PhotoObject();
			    			p.setUid(uid);
			    			photos.add(p);
			    			// Album uids here are a plain UUID; createAlbum keeps NOT_UPLOADED,
			    			// links the one photo and triggers a sync.
			    			object.setUid(UUID.randomUUID().toString());
			    			object.setAlbumName(DisneyParksHelper.getParkName(location));
			    			object.setDescrip(df.format(newDate));
			    			object.setStatus(NOT_UPLOADED);
			    			object.setLocal(true);
			    			object.setPrivate(albumPrivacy);
			    			object.setFriends(new ArrayList<>());
			    			Date now = new Date();
			    			object.setCreatedDate(now.getTime() + "");
			    			object.setMemories(photos);
			    			createAlbum(object, false);
			        	} else if (albumsToAddTo.size() != 0){
			        		for(AlbumObject album : albumsToAddTo) {
			        			ArrayList<PhotoObject> photos = new ArrayList<PhotoObject>();
				    			PhotoObject p = new PhotoObject();
				    			p.setUid(uid);
				    			photos.add(p);
				    			// Replaces the album's memory list with just the new photo before
				    			// re-saving; an album whose status is not NOT_UPLOADED is stored
				    			// as UPDATED, and its privacy is kept as read from the database.
				    			album.setMemories(photos);
			        			createAlbum(album, false);
				        	}
			        	}       	
			        }
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
    	
    }
}
