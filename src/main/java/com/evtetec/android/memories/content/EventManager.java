/*
 * Stores event records in the "eventtypes" table and reads them back as EventObject instances. A
 * single shared instance, created on first request, uses the application's database helper. Writes
 * go through its saveCursor keyed by uid, and reads query the table before parseEvent maps the
 * current row. The list query applies no filter, so unpublished events are returned as well.
 */
package com.evtetec.android.memories.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.EventObject;
import com.lorretor.android.datahandler.DataBaseHelper;

import java.util.ArrayList;

public class EventManager {

	DataBaseHelper mHelper = ((DisneyApplication) DisneyApplication.getApplication()).getDataBase();
	private static EventManager manager = null;
	private static final String photosTableName = "eventtypes"; 
	private static final String uidColumnName = "uid";
		
	
	private EventManager() {}
	
	public static EventManager getSharedInstance(){
		if(manager == null){
			manager = new EventManager();
		}
		return manager;
	}
	
	/**
	 * Stores published as 1 or 0 and passes the values to the helper with the uid and its column;
	 * failures are printed and swallowed.
	 */
	public void addEvent(EventObject ev) {

		try {
			ContentValues values = new ContentValues();
			values.put(uidColumnName, ev.getUid());
			values.put("name", ev.getName());
			values.put("published", ev.isPublished() ? 1 : 0);
			mHelper.saveCursor(values, photosTableName, ev.getUid(), uidColumnName);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * Get the cursor of all events
	 */
	protected Cursor getEventCursor(String sort){
		Cursor cursor = null; 
		SQLiteDatabase db = mHelper.getDB();
		
		try {
	
			String where = null;
			String[] selectionArgs = new String[1];
			selectionArgs[0] = "0";
			// No where clause or arguments are passed, so every row is returned, ordered by name
			// in the direction given by sort ("ASC" or "DESC").
			cursor = db.query(photosTableName, null, where, null, null, null, "name "+sort, null);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return cursor;
	}
	
	/**
	 * get a list of all events
	 */
	public ArrayList<EventObject> getEvents(){
		ArrayList<EventObject> Events = new ArrayList<EventObject>();
		
		// Descending name order; the list is empty when the query failed and returned null.
		Cursor cursor = getEventCursor("DESC");
		if(cursor != null){
			while (cursor.moveToNext()){
				EventObject Event = parseEvent(cursor);
				Events.add(Event);
			}
			cursor.close();
		}
		return Events;
	}

	/**
	 * get a cursor by uid
	 */
	public Cursor getEventCursorByUid(String uid){
		Cursor cursor = null; 
		SQLiteDatabase db = mHelper.getDB();
		
		try {
			String where = uidColumnName+" = ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = uid;	
			// At most one row (offset 0, limit 1); the caller must close the returned cursor.
			cursor = db.query(photosTableName, null, where, selectionArgs, null, null, null, "0, 1");
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return cursor;
	}
	
	/**
	 * get a Event
	 */
	public EventObject getEvent(String uid){
		EventObject Event = null;
		Cursor cursor = getEventCursorByUid(uid);
		
		// A uid with no row leaves the cursor empty, and null is returned.
		if(cursor != null && cursor.moveToFirst()){
			Event = parseEvent(cursor);
		}
		if(cursor != null) cursor.close();
		return Event;
	}
	
	/**
	 * get a Event's name
	 */
	public String getEventName(String uid){
		String name = null;
		Cursor cursor = getEventCursorByUid(uid);
		
		if(cursor != null && cursor.moveToFirst()){
			name = cursor.getString(cursor.getColumnIndex("name"));
		}
		if(cursor != null) cursor.close();
		return name;
	}	
	

	
	/**
	 * parse a EventObject from a cursor
	 */
	protected EventObject parseEvent(Cursor cursor){
		// Maps the row the cursor currently points at; published is true when the stored integer
		// is above zero.
		EventObject Event = new EventObject();
		
		Event.setUid(cursor.getString(cursor.getColumnIndex(uidColumnName)));
		Event.setName(cursor.getString(cursor.getColumnIndex("name")));
		Event.setPublished(cursor.getInt(cursor.getColumnIndex("published"))>0);
		
		return Event;
	}
}
