/*
 * Signed-in user profile, kept between launches by Java serialization of the whole object into the
 * private app file "DisneyUserCache". saveUser writes that file and signout deletes it.
 * getCurrentUser reads it back, returning null when it is missing or unreadable, and getUserID
 * wraps that to get the uid. The last-update timestamp is a string of whole seconds since the
 * epoch, filled in lazily when empty.
 */
package com.evtetec.android.memories.dataobjects;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtetec.android.memories.app.DisneyApplication;
import com.lorretor.android.datahandler.SerializableDO;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.json.JSONObject;

public class DisneyUser extends SerializableDO {
	private String id;
	private String uid;
	private String fbid;
	private String email;
	private String lastname;
	private String firstname;
	private String lastsignin_at;
	private String created_at;
	private String updated_at;
	private String main_album_uid;
	private String lastupdate_timestamp;
	
    public DisneyUser(JSONObject json) {
    	super(json);
    	// Stamps the current time in whole seconds; for example 1234567 ms becomes "1234".
    	Date hold = new Date();
    	lastupdate_timestamp = ""+(hold.getTime()/1000);
    }
	
	public DisneyUser(JSONObject json, boolean save){
		// Unlike the one-argument constructor, does not stamp lastupdate_timestamp.
		super(json);
	}
    
    public void saveUser()
    {
    	// Errors are swallowed, so callers cannot tell whether the save worked; the finally block
    	// still closes the stream if writing fails part way.
    	FileOutputStream fileOut = null;
    	try{
        	// MODE_PRIVATE replaces any earlier cache, so only the most recently saved user is
        	// kept.
        	fileOut =  DisneyApplication.getApplication().openFileOutput("DisneyUserCache", Context.MODE_PRIVATE);
        	ObjectOutputStream out = new ObjectOutputStream(fileOut);
        	out.writeObject(this);
        	out.close();
    	}catch(Throwable t)
    	{
    	}finally{
    		try{ if(fileOut != null) fileOut.close(); }catch(Throwable t){}
    	}
    }
	
	private DisneyUser(SharedPreferences sharedPreferences){
		// Each missing key defaults to "" rather than null.
		id = sharedPreferences.getString("id", "");
		uid = sharedPreferences.getString("uid", "");
		fbid = sharedPreferences.getString("fbid", "");
		email = sharedPreferences.getString("email", "");
		lastname = sharedPreferences.getString("lastname", "");
		firstname = sharedPreferences.getString("firstname", "");
		lastsignin_at = sharedPreferences.getString("lastsignin_at", "");
		created_at = sharedPreferences.getString("created_at", "");
		updated_at = sharedPreferences.getString("updated_at", "");
		main_album_uid = sharedPreferences.getString("main_album_uid", "");
		lastupdate_timestamp = sharedPreferences.getString("lastupdate_timestamp", "");
	}
	
	/**
	 * Reads the file on every call and returns null if it is absent, unreadable or not a
	 * DisneyUser.
	 */
	public static DisneyUser getCurrentUser(){
		DisneyUser mCurrentUser = null;
		FileInputStream fileOut = null;
		try{
	    	fileOut =  DisneyApplication.getApplication().openFileInput("DisneyUserCache");
	    	ObjectInputStream out = new ObjectInputStream(fileOut);
	    	mCurrentUser = (DisneyUser) out.readObject();
	    	out.close();
		}catch(Throwable t){
		}finally{
			try{ if(fileOut != null) fileOut.close(); }catch(Throwable t){}
		}
		return mCurrentUser;
	}

	/**
	 * Returns "" when no user could be read.
	 */
	public static String getUserID()
	{
		String ret = "";
		DisneyUser user = getCurrentUser();
		if(user != null)
			ret = user.getUid();
		return ret;
	}
	
	/**
	 * Same value as getUid, typed as Object.
	 */
	public Object getUID() {
		return uid;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getEmail() {
		return email;
	}
	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getFbid() {
		return fbid;
	}

	public String getLastsignin_at() {
		return lastsignin_at;
	}

	public static void signout() {
		try{
			// After deletion getCurrentUser returns null; a delete error is ignored.
			DisneyApplication.getApplication().deleteFile("DisneyUserCache");
		}catch (Throwable t){
			
		}
	}
	
	/**
	 * Blanks fields to "" rather than null, so getLastupdateTimestamp restamps on its next call.
	 */
	@Override
	public void clear(){
		id = "";
		uid = "";
		fbid = "";
		email = "";
		lastname = "";
		firstname = "";
		lastsignin_at = "";
		created_at = "";
		updated_at = "";
		main_album_uid = "";
		lastupdate_timestamp = "";
	}

	public String getLastupdateTimestamp() {
		// An empty timestamp is replaced by the current time in seconds and kept for later calls.
		if(lastupdate_timestamp.equalsIgnoreCase("")){
	    	Date hold = new Date();
	    	lastupdate_timestamp = ""+(hold.getTime()/1000);
		}
		return lastupdate_timestamp;
	}

	public void setLastupdateTimestamp(String lastupdate_timestamp) {
		this.lastupdate_timestamp = lastupdate_timestamp;
	}
	
}
