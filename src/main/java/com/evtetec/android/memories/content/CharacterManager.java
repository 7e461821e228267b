/*
 * Stores character records in the "charactertypes" table and reads them back as CharacterObject
 * instances. One shared instance, built on first request, takes its database helper from the
 * application object, so that object must exist before the first call. Writes go through the
 * helper's saveCursor keyed by uid. Reads query the table directly, and parseCharacter turns the
 * current cursor row into an object. The list query returns only published rows, while lookups by
 * uid ignore the published flag.
 */
package com.evtetec.android.memories.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.CharacterObject;
import com.lorretor.android.datahandler.DataBaseHelper;

import java.util.ArrayList;

public class CharacterManager {

	DataBaseHelper mHelper = ((DisneyApplication) DisneyApplication.getApplication()).getDataBase();
	private static CharacterManager manager = null;
	
	private static final String photosTableName = "charactertypes"; 
	private static final String uidColumnName = "uid";
		
	private CharacterManager() {}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CharacterManager getSharedInstance(){
		if(manager == null){
			manager = new CharacterManager();
		}
		return manager;
	}
	
	/**
	 * Stores published as 1 or 0 and passes the values to the helper with the uid and its column
	 * name; any failure is printed and swallowed, so callers get no signal.
	 */
	public void addCharacter(CharacterObject ch) {

		try {
			ContentValues values = new ContentValues();
			values.put(uidColumnName, ch.getUid());
			values.put("name", ch.getName());
			values.put("imagePath", ch.getImagePath());
			values.put("published", ch.isPublished() ? 1 : 0);
			mHelper.saveCursor(values, photosTableName, ch.getUid(), uidColumnName);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * Get the cursor of published characters
	 */
	protected Cursor getCharacterCursor(String sort){
		Cursor cursor = null; 
		SQLiteDatabase db = mHelper.getDB();
		
		try {
	
			String where = "published > ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = "0";
			// Rows stored with published 1 pass the "> 0" test. The sort text is appended to the
			// name column as the ORDER BY, so it must be "ASC" or "DESC". Returns null if the
			// query throws.
			cursor = db.query(photosTableName, null, where, selectionArgs, null, null, "name "+sort, null);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return cursor;
	}
	
	/**
	 * get a list of all published characters
	 */
	public ArrayList<CharacterObject> getCharacters(){
		ArrayList<CharacterObject> Characters = new ArrayList<CharacterObject>();
		
		// The list is in reverse alphabetical order of name; a null cursor yields an empty list.
		Cursor cursor = getCharacterCursor("DESC");
		if(cursor != null){
			while (cursor.moveToNext()){
				CharacterObject Character = parseCharacter(cursor);
				Characters.add(Character);
			}
			cursor.close();
		}
		return Characters;
	}

	/**
	 * get a cursor by uid
	 */
	public Cursor getCharacterCursorByUid(String uid){
		Cursor cursor = null; 
		SQLiteDatabase db = mHelper.getDB();
		
		try {
			String where = uidColumnName+" = ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = uid;	
			// Limit "0, 1" means offset 0 and at most one row; the caller owns the returned cursor
			// and must close it.
			cursor = db.query(photosTableName, null, where, selectionArgs, null, null, null, "0, 1");
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return cursor;
	}
	
	/**
	 * get a character
	 */
	public CharacterObject getCharacter(String uid){
		CharacterObject Character = null;
		Cursor cursor = getCharacterCursorByUid(uid);
		
		// An unknown uid leaves the cursor empty, so moveToFirst fails and null is returned.
		if(cursor != null && cursor.moveToFirst()){
			Character = parseCharacter(cursor);
		}
		if(cursor != null){
			cursor.close();
		}
		return Character;
	}
	
	/**
	 * get a character's name
	 */
	public String getCharacterName(String uid){
		String name = null;
		Cursor cursor = getCharacterCursorByUid(uid);
		
		if(cursor != null && cursor.moveToFirst()){
			name = cursor.getString(cursor.getColumnIndex("name"));
		}
		if(cursor != null){
			cursor.close();
		}
		return name;
	}	
	
	/**
	 * get a character's image path
	 */
	public String getCharacterImage(String uid){
		String image = null;
		Cursor cursor = getCharacterCursorByUid(uid);
		
		if(cursor != null && cursor.moveToFirst()){
			image = cursor.getString(cursor.getColumnIndex("imagePath"));
		}
		if(cursor != null){
			cursor.close();
		}
		return image;
	}
	
	/**
	 * parse a CharacterObject from a cursor
	 */
	protected CharacterObject parseCharacter(Cursor cursor){
		// Reads whatever row the cursor points at, so the caller must position it first; published
		// is true for any stored value above zero.
		CharacterObject Character = new CharacterObject();
		
		Character.setUid(cursor.getString(cursor.getColumnIndex(uidColumnName)));
		Character.setName(cursor.getString(cursor.getColumnIndex("name")));
		Character.setPublished(cursor.getInt(cursor.getColumnIndex("published"))>0);
		Character.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
		
		return Character;
	}
}
