/*
 * Holds one photo album: name, description, status, privacy, a FacebookUser friends list and the
 * PhotoObject list. An album made from a name and description is local, with uid equal to the
 * name. One built from JSON counts as a server album, with its parsed uid copied to serverUID.
 * When a "photos" array is parsed, each photo likewise gets its uid as serverUID.
 */
package com.evtetec.android.memories.dataobjects;

import com.evtetec.android.memories.content.MemoriesManager;
import com.lorretor.android.datahandler.SerializableDO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumObject extends SerializableDO {
	protected String createdDate;
	protected ArrayList<PhotoObject> photos;
	protected String uid;
	protected String serverUID;
	protected String albumName;
	protected String descrip;
	protected int status;
	protected boolean isLocal;
	protected boolean privacy;
	protected ArrayList<FacebookUser> friends;
	
	public AlbumObject() {
		super();
	}
	
	/**
	 * Uses the album name as the uid, so two local albums with the same name share a uid.
	 */
	public AlbumObject(String inName, String inDescript){
		albumName = inName;
		uid = inName;
		descrip = inDescript;
		isLocal = true;
	}

	public AlbumObject(JSONObject jObj) {
		super(jObj);
		// Runs after super(jObj), so uid already holds whatever the superclass parsed.
		serverUID = uid;
		// If "name" is missing, the description read is skipped too; the exception is swallowed
		// and both may stay null.
		try{
		albumName = jObj.getString("name");
		descrip = jObj.getString("description");
		}
		catch(Throwable e){
			
		}
	}
	
	public int getStatus(){
		return status;
	}
	public void setStatus(int inStatus){
		status = inStatus;
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String inID){
		uid = inID;
	}
	public String getDescrip() {
		return descrip;
	}
	public void setDescrip(String inDescrip){
		descrip = inDescrip;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String inAlbumName){
		albumName = inAlbumName;
	}
	
	
	/**
	 * @return the createdDate
	 */
	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setMemories(ArrayList<PhotoObject> inMemories){
		photos = inMemories;
	}
	public ArrayList<PhotoObject> getMemories(){
		return photos;
	}

    /**
     * @return true for the all-memories album, otherwise the local flag
     */
	public boolean isLocal() {
		// An album whose uid matches the all-memories uid, ignoring case, is always reported local
		// whatever the flag says; uid must be non-null here.
		return (uid.equalsIgnoreCase(MemoriesManager.getSharedInstance().all_disney_memories))?true:isLocal;
	}

    /**
     * @param local the local flag to set
     */
	public void setLocal(boolean local) {
		isLocal = local;
	}

	public String getServerUID() {
		// Gives "" rather than null, so callers can compare it without a null check.
		return (serverUID == null)?"":serverUID;
	}

	public void setServerUID(String serverUID) {
		this.serverUID = serverUID;
	}
	
	public void setPrivate(boolean inPrivate){
		privacy = inPrivate;
	}
	
	public boolean isPrivate(){
		return privacy;
	}
	
	@Override
	protected void parseArrayList(String name, JSONArray value){
		// if we need to store any instance vars as ArrayLists, we will need to add checks for them here
		if(name.equalsIgnoreCase("photos")){
			// Array fields other than "photos" are ignored, and each call replaces any earlier
			// photo list.
			photos = new ArrayList<PhotoObject>();
			for(int index = 0; index < value.length(); index++){
				try {
					// An element that fails to parse is skipped and the rest still load, so the
					// list may be shorter than the JSON array.
					PhotoObject photo = new PhotoObject(value.getJSONObject(index));
					photo.setServerUID(photo.getUid());
					photos.add(photo);
				} catch (Throwable e) {
				}
			}
		}
		
	}

	public ArrayList<FacebookUser> getFriends() {
		return friends;
	}

	public void setFriends(ArrayList<FacebookUser> friends) {
		this.friends = friends;
	}

	
	
}
