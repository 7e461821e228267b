/*
 * Stores sound records in the "soundtypes" table and reads them back as DSoundObject instances.
 * Each record is tied to a character id and an alarm type id. One shared instance, created on
 * first request, writes through the helper's saveCursor keyed by uid; reads query the table, and
 * parseSound maps the current row. The list query returns only published sounds. Lookups by uid,
 * or by character and alarm type, ignore the published flag, and the pair lookup falls back to the
 * character's "default" alarm type.
 */
package com.evtetec.android.memories.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.DSoundObject;
import com.lorretor.android.datahandler.DataBaseHelper;

import java.util.ArrayList;

public class SoundManager {

	DataBaseHelper mHelper = ((DisneyApplication) DisneyApplication.getApplication()).getDataBase();
	private static SoundManager manager = null;
	
	private static final String photosTableName = "soundtypes"; 
	private static final String uidColumnName = "uid";
		
	
	private SoundManager() {}
	
	public static SoundManager getSharedInstance(){
		if(manager == null){
			manager = new SoundManager();
		}
		return manager;
	}
	
	/**
	 * Stores published as 1 or 0 and hands the values, the uid and the uid column to the helper;
	 * any failure is printed and swallowed.
	 */
	public void addSound(DSoundObject so) {

		try {
			ContentValues values = new ContentValues();
			values.put(uidColumnName, so.getUid());
			values.put("name", so.getName());
			
			values.put("character_id", so.getCharacter());
			values.put("alarmtype_id", so.getAlarmtype());
			values.put("soundFile_url", so.getSoundUrl());
			
			values.put("published", so.isPublished() ? 1 : 0);
			mHelper.saveCursor(values, photosTableName, so.getUid(), uidColumnName);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * Get the cursor of published sounds
	 */
	protected Cursor getSoundCursor(String sort){
		Cursor cursor = null; 
		SQLiteDatabase db = mHelper.getDB();
		
		try {
	
			String where = "published > ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = "0";
			// Only rows with published above zero pass, ordered by name in the direction given
			// ("ASC" or "DESC"); null when the query throws.
			cursor = db.query(photosTableName, null, where, selectionArgs, null, null, "name "+sort, null);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return cursor;
	}
	
	/**
	 * get a list of all published sounds
	 */
	public ArrayList<DSoundObject> getSounds(){
		ArrayList<DSoundObject> DSounds = new ArrayList<DSoundObject>();
		
		// The list comes back in descending name order.
		Cursor cursor = getSoundCursor("DESC");
		while (cursor.moveToNext()){
			DSoundObject DSound = parseSound(cursor);
			DSounds.add(DSound);
		}
		cursor.close();
		return DSounds;
	}


	/**
	 * get a DSound
	 */
	public DSoundObject getSound(String uid){
		
		SQLiteDatabase db = mHelper.getDB();
		DSoundObject object = null;
		Cursor cursor = null;
		
		try {
			String where = uidColumnName+" = ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = uid;	
			cursor = db.query(photosTableName, null, where, selectionArgs, null, null, null, "0, 1");
			// The result of moveToFirst is not checked. With no matching row, parseSound's read
			// throws, the catch prints it, and null is returned.
			cursor.moveToFirst();
			object = parseSound(cursor);
			
			
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return object;
	}
	
	/**
	 * get a Sound for a specific alarm / character combo
	 */
	public DSoundObject getSound(String character_uid, String alarmtype_uid){
		DSoundObject object = null;

		SQLiteDatabase db = mHelper.getDB();
		Cursor cursor = null;
		try {
			String where = "character_id = ? AND alarmtype_id = ?";
			String[] selectionArgs = new String[2];
			selectionArgs[0] = character_uid;
			selectionArgs[1] = alarmtype_uid;
			
			cursor = db.query(photosTableName, null, where, selectionArgs, null, null, null, "0, 1");
			// fall back to the character's default sound
			if(cursor == null || cursor.getCount() == 0){
				if (cursor != null) {
					cursor.close();
				}
				// Example: with no row for character "c1" and alarm type "wake", the second query
				// looks for "c1" with "default"; if that is also empty, null is returned.
				selectionArgs[1] = "default";				
				cursor = db.query(photosTableName, null, where, selectionArgs, null, null, null, "0, 1");
			}
			
			if(cursor != null && cursor.moveToFirst()){
				object = parseSound(cursor);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return object;
	}
	
	
	/**
	 * parse a DSoundObject from a cursor
	 */
	protected DSoundObject parseSound(Cursor cursor){
		// Maps the row the cursor points at; published is true for any stored value above zero.
		DSoundObject sound = new DSoundObject();
		
		sound.setUid(cursor.getString(cursor.getColumnIndex(uidColumnName)));
		sound.setName(cursor.getString(cursor.getColumnIndex("name")));
		sound.setPublished(cursor.getInt(cursor.getColumnIndex("published"))>0);
		sound.setCharacter(cursor.getString(cursor.getColumnIndex("character_id")));
		sound.setAlarmtype(cursor.getString(cursor.getColumnIndex("alarmtype_id")));		
		sound.setSoundUrl(cursor.getString(cursor.getColumnIndex("soundFile_url")));
		
		return sound;
	}
}
