/*
 * Stores video records in the "videotypes" table and reads them back as VideoObject instances.
 * Each record is tied to a character id and an alarm type id and carries a main URL and an SD URL.
 * The shared instance, created on first request, writes through the helper's saveCursor keyed by
 * uid; reads query the table, and parseVideo maps the current row. Only the list query filters on
 * published. The pair lookup retries with the "default" alarm type when the exact pair has no row.
 */
package com.evtetec.android.memories.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.VideoObject;
import com.lorretor.android.datahandler.DataBaseHelper;

import java.util.ArrayList;

public class VideoManager {

	DataBaseHelper mHelper = ((DisneyApplication) DisneyApplication.getApplication()).getDataBase();
	private static VideoManager manager = null;
	
	private static final String photosTableName = "videotypes"; 
	private static final String uidColumnName = "uid";
		
	
	private VideoManager() {}
	
	public static VideoManager getSharedInstance(){
		if(manager == null){
			manager = new VideoManager();
		}
		return manager;
	}
	
	/**
	 * Both URLs are stored and published is kept as 1 or 0; the values go to the helper with the
	 * uid and its column, and failures are printed and swallowed.
	 */
	public void addVideo(VideoObject vi) {

		try {
			ContentValues values = new ContentValues();
			values.put(uidColumnName, vi.getUid());
			values.put("name", vi.getName());
			
			values.put("character_id", vi.getCharacter());
			values.put("alarmtype_id", vi.getAlarmtype());
			values.put("video_url", vi.getVideoUrl());
			values.put("video_url_sd", vi.getVideoUrlSD());
			
			values.put("published", vi.isPublished() ? 1 : 0);
			mHelper.saveCursor(values, photosTableName, vi.getUid(), uidColumnName);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * Get the cursor of published videos
	 */
	protected Cursor getVideoCursor(String sort){
		Cursor cursor = null; 
		SQLiteDatabase db = mHelper.getDB();
		
		try {
	
			String where = "published > ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = "0";
			// Only rows with published above zero pass, ordered by name in the given direction,
			// which must be "ASC" or "DESC"; null when the query throws.
			cursor = db.query(photosTableName, null, where, selectionArgs, null, null, "name "+sort, null);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return cursor;
	}
	
	/**
	 * get a list of all published videos
	 */
	public ArrayList<VideoObject> getVideos(){
		ArrayList<VideoObject> Videos = new ArrayList<VideoObject>();
		
		// The list comes back in descending name order.
		Cursor cursor = getVideoCursor("DESC");
		while (cursor.moveToNext()){
			VideoObject Video = parseVideo(cursor);
			Videos.add(Video);
		}
		cursor.close();
		return Videos;
	}


	/**
	 * get a video
	 */
	public VideoObject getVideo(String uid){
		
		SQLiteDatabase db = mHelper.getDB();
		VideoObject object = null;
		
		try {
			String where = uidColumnName+" = ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = uid;	
			Cursor cursor = db.query(photosTableName, null, where, selectionArgs, null, null, null, "0, 1");
			// The inner finally closes the cursor even when parsing fails. With no matching row,
			// moveToFirst leaves nothing to read, the read throws, and null is returned.
			try {
				cursor.moveToFirst();
				object = parseVideo(cursor);
			} finally {
				cursor.close();
			}
			
			
		} catch (Throwable t) {
			t.printStackTrace();
		}		
		return object;
	}
	
	/**
	 * get a video for a specific alarm / character combo
	 */
	public VideoObject getVideo(String character_uid, String alarmtype_uid){
		VideoObject object = null;

		SQLiteDatabase db = mHelper.getDB();
		try {
			String where = "character_id = ? AND alarmtype_id = ?";
			String[] selectionArgs = new String[2];
			selectionArgs[0] = character_uid;
			selectionArgs[1] = alarmtype_uid;
			
			Cursor cursor = db.query(photosTableName, null, where, selectionArgs, null, null, null, "0, 1");
			// fall back to the character's default video
			if(cursor == null || cursor.getCount() == 0){
				// Only the alarm type argument changes. For character "c1" and alarm type "wake"
				// with no row, the retry asks for "c1" with "default"; if both are empty, null is
				// returned.
				selectionArgs[1] = "default";				
				if(cursor != null) cursor.close();
				cursor = db.query(photosTableName, null, where, selectionArgs, null, null, null, "0, 1");
			}
			
			if(cursor != null && cursor.moveToFirst()){
				object = parseVideo(cursor);
			}
			if(cursor != null) cursor.close();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return object;
	}
	
	
	/**
	 * parse a VideoObject from a cursor
	 */
	protected VideoObject parseVideo(Cursor cursor){
		// Maps the row the cursor points at; published is true for any stored value above zero.
		VideoObject video = new VideoObject();
		
		video.setUid(cursor.getString(cursor.getColumnIndex(uidColumnName)));
		video.setName(cursor.getString(cursor.getColumnIndex("name")));
		video.setPublished(cursor.getInt(cursor.getColumnIndex("published"))>0);
		video.setCharacter(cursor.getString(cursor.getColumnIndex("character_id")));
		video.setAlarmtype_id(cursor.getString(cursor.getColumnIndex("alarmtype_id")));
		video.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
		video.setVideoUrlSD(cursor.getString(cursor.getColumnIndex("video_url_sd")));
		
		return video;
	}
}
