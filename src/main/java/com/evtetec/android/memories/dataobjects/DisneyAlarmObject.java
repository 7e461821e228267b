/*
 * Alarm with a character, a type and a marked-for-delete flag on top of AlarmObject. Each
 * constructor takes a Context but does not use it, and the superclass parses JSON or DOM input.
 */
package com.evtetec.android.memories.dataobjects;

import android.content.Context;

import com.lorretor.alarmmanager.dataobjects.AlarmObject;

import org.json.JSONObject;
import org.w3c.dom.Node;

public class DisneyAlarmObject extends AlarmObject {

	private static final long serialVersionUID = 6948349958141855580L;
	/**
	 * These initializers run after the superclass constructor returns, so the fields hold "" and
	 * true even if that constructor assigned them.
	 */
	String mCharacter = "";
	String mType = "";
	boolean published = true;
	private boolean mMarkedForDelete = false;
	
	public DisneyAlarmObject(Context context) {
		super();
	}
	
	public DisneyAlarmObject(JSONObject jObj, Context context) {
		super(jObj);
	}
	
	public DisneyAlarmObject(Node node, Context context){
		super(node);
	}
	
	public String getCharacter(){
		return mCharacter;
	}
	
	public void setCharacter(String character){
		mCharacter = character;
	}
	
	public String getType(){
		return mType;
	}
	
	public void setType(String type){
		mType = type;
	}

	/**
	 * @return the mMarkedForDelete
	 */
	public boolean isMarkedForDelete() {
		return mMarkedForDelete;
	}

	/**
	 * @param mMarkedForDelete the mMarkedForDelete to set
	 */
	public void setMarkedForDelete(boolean mMarkedForDelete) {
		this.mMarkedForDelete = mMarkedForDelete;
	}

}
