/*
 * Sound record tied to an alarm type and a character by id strings, with name, uid, published flag
 * and sound file URL. It is built empty or from JSON or a DOM node, and DataObject does all the
 * parsing.
 */
package com.evtetec.android.memories.dataobjects;

import com.lorretor.android.datahandler.DataObject;

import org.json.JSONObject;
import org.w3c.dom.Node;

public class DSoundObject extends DataObject {
	private String name;
	private String alarmtype_id;
	private String character_id;
	private boolean published;
	private String uid;
	private String soundFile_url;

	public DSoundObject() {
		super();
	}
	
	public DSoundObject(JSONObject jObj) {
		super(jObj);
	}
	
	public DSoundObject(Node node){
		super(node);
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
	
	public void setPublished(boolean published){
		this.published = published;
	}
	
	public boolean isPublished(){
		return published;
	}
	
	/**
	 * Returns the alarm type id string, not a resolved object; getCharacter likewise returns the
	 * character_id string.
	 */
	public String getAlarmtype() {
		return alarmtype_id;
	}

	public void setAlarmtype(String alarmtype){
		this.alarmtype_id = alarmtype;
	}
	
	public String getCharacter() {
		return character_id;
	}

	public void setCharacter(String character){
		this.character_id = character;
	}

	public String getSoundUrl() {
		return soundFile_url;
	}

	public void setSoundUrl(String soundFile_url) {
		this.soundFile_url = soundFile_url;
	}
	
}
