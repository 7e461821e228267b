/*
 * Character record with name, uid, image path and published flag; the JSON constructor leaves
 * parsing to DataObject.
 */
package com.evtetec.android.memories.dataobjects;

import com.lorretor.android.datahandler.DataObject;

import org.json.JSONObject;

public class CharacterObject extends DataObject {
	private String name;
	private String image_url;
	private boolean published;
	private String uid;

	public CharacterObject() {
		super();
	}
	
	public CharacterObject(JSONObject jObj) {
		super(jObj);
	}
	public String getName(){
		return name;
	}
		
	public void setName(String mName){
		this.name = mName;
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid){
		this.uid = uid;
	}
	
	/**
	 * The image path lives in the image_url field, so the accessor names differ from the field
	 * name.
	 */
	public String getImagePath() {
		return image_url;
	}

	public void setImagePath(String url){
		this.image_url = url;
	}
	
	public void setPublished(boolean published){
		this.published = published;
	}
	
	public boolean isPublished(){
		return published;
	}
	
}
