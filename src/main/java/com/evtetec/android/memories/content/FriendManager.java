/*
 * Keeps Facebook friends in the "friends" table and records which friends belong to which album in
 * the "friends_in_album" link table. saveFriend writes one friend keyed by its id.
 * saveFriendsForAlbum clears an album's links and writes new ones, each keyed by album uid plus
 * friend id. getFriendsForAlbum joins the two tables to rebuild an album's friends, and getFriends
 * reads every stored friend. Reads catch errors field by field, so a partly unreadable row still
 * yields a friend with those fields unset.
 */
package com.evtetec.android.memories.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.lorretor.android.datahandler.DataBaseHelper;

import java.util.ArrayList;

public class FriendManager {

	DataBaseHelper mHelper = ((DisneyApplication) DisneyApplication.getApplication()).getDataBase();
	private static FriendManager manager;

	private static final String uidColumnName = "uid";
	private static final String friendsTableName="friends";
	private static final String friendsForAlbumTableName="friends_in_album";
	private static final String albumUidColumnName = "album_uid";
	private static final String friendUidColumnName = "friend_uid";	
	
	public static FriendManager getSharedInstance(){
		if(manager == null){
			manager = new FriendManager();
		}
		return manager;
	}
	
	private FriendManager() {}

	/**
	 * Saves each friend in turn; an empty list writes nothing.
	 */
	public void saveFriends(ArrayList<FacebookUser> friends){
		for(FacebookUser friend : friends){
			saveFriend(friend);
		}
	}
	
	public void saveFriendsForAlbum( ArrayList<FacebookUser> friends, AlbumObject currAlbum){
		// The given friends replace the album's earlier ones; before the first save there is no table.
		try {
			mHelper.getDB().delete(friendsForAlbumTableName, albumUidColumnName + " = ?", new String[] { currAlbum.getUid() });
		} catch (Throwable t) {}
		for(FacebookUser friend : friends){
			saveFriendForAlbum(friend, currAlbum);
		}
	}
	
	public void saveFriendForAlbum(FacebookUser friend, AlbumObject currAlbum) {
		String userId = friend.getId();

		
		// The link key joins the album uid and the friend id as text: album "a1" and friend "42"
		// give "a142", stored in the column named "album_uidfriend_uid".
		String albimg_uid = currAlbum.getUid()+userId;		
		ContentValues values = new ContentValues();
		values.put(albumUidColumnName, currAlbum.getUid());
		values.put(friendUidColumnName, userId);
		values.put(albumUidColumnName+friendUidColumnName, albimg_uid);			
		
		mHelper.saveCursor(values, friendsForAlbumTableName, albimg_uid , albumUidColumnName+friendUidColumnName);
	}
	
	public ArrayList<FacebookUser> getFriendsForAlbum(AlbumObject currAlbum){
		ArrayList<FacebookUser> album_friends = new ArrayList<FacebookUser>();
		Cursor cursor = null;
		
		SQLiteDatabase db = mHelper.getDB();	
		try {
			String[] selectionArgs = new String[1];
			selectionArgs[0] = currAlbum.getUid();
			
			// The album uid binds to the single placeholder. Only links whose friend also has a
			// row in "friends" survive the join, so a link to an unsaved friend is dropped.
			String rawQuery = "SELECT * FROM "+friendsTableName+" JOIN "+friendsForAlbumTableName+" ON "+friendsForAlbumTableName+"."+albumUidColumnName+" = ? AND " +
					""+friendsForAlbumTableName+"."+friendUidColumnName+" = "+friendsTableName+"."+uidColumnName; 
			
			cursor = db.rawQuery(rawQuery, selectionArgs);
			
			while (cursor.moveToNext()) {			
				FacebookUser friend = new FacebookUser();
				friend.setId(cursor.getString(cursor.getColumnIndex(uidColumnName)));

				// Each optional column is read in its own try, so a failure loses only that field;
				// isDisneyUser is not read here.
				try {
					friend.setFirstname(cursor.getString(cursor.getColumnIndex("firstName")));
				} catch (Throwable t) {}

				try {
					friend.setLastname(cursor.getString(cursor.getColumnIndex("lastName")));
				} catch (Throwable t) {}

				try {
					friend.setName(cursor.getString(cursor.getColumnIndex("name")));
				} catch (Throwable t) {}

				try {
					friend.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
				} catch (Throwable t) {}
				
				
				album_friends.add(friend);
			}
			
		} catch (Throwable t) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A failed query or read returns the friends built so far, possibly none; the finally
		// block has already closed the cursor.
		return album_friends;
	}
	
	public void saveFriend(FacebookUser user) {
		ContentValues values = new ContentValues();
		values.put(uidColumnName, user.getId());
		
		// Only non-null names and picture are put, so a null field adds no column to the values.
		if(user.getFirstName()!= null){
			values.put("firstName", user.getFirstName());
		}
		if(user.getLastName()!= null){
			values.put("lastName", user.getLastName());
		}
		if(user.getPicture() != null){
			values.put("picture", user.getPicture());
		}
		if(user.getName() != null){
			values.put("name", user.getName());
		}			
		// Stored as the text "true" or "false", which getFriends turns back into a boolean with
		// Boolean.parseBoolean.
		values.put("isDisneyUser", Boolean.toString(user.isDisneyUser()));
		
		mHelper.saveCursor(values, friendsTableName, user.getId(), uidColumnName);
	}

	public ArrayList<FacebookUser> getFriends() {
		SQLiteDatabase db = mHelper.getDB();
		ArrayList<FacebookUser> friends = new ArrayList<FacebookUser>();
		Cursor cursor = null;

		try {
			
			// No selection or order, so all stored friends come back in whatever order the
			// database returns.
			cursor = db.query(friendsTableName, null, null, null, null, null, null);
			
			while (cursor.moveToNext()) {			
				
				// A row that fails as a whole is skipped, and the loop moves on to the next one.
				try {
					FacebookUser friend = new FacebookUser();
					friend.setId(cursor.getString(cursor.getColumnIndex(uidColumnName)));

					try {
						friend.setFirstname(cursor.getString(cursor.getColumnIndex("firstName")));
					} catch (Throwable t) {}

					try {
						friend.setLastname(cursor.getString(cursor.getColumnIndex("lastName")));
					} catch (Throwable t) {}

					try {
						friend.setName(cursor.getString(cursor.getColumnIndex("name")));
					} catch (Throwable t) {}

					try {
						friend.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
					} catch (Throwable t) {}

					try {
						friend.setDisneyUser(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isDisneyUser"))));
					} catch (Throwable t) {}
					
					friends.add(friend);
					
				} catch (Throwable t) {}
				
			}
			
		} catch (Throwable t) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return friends;
	}
}
