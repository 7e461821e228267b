/*
 * Event record with name, uid and published flag, built empty, from JSON or from a DOM node, with
 * all parsing done by DataObject.
 */
package com.evtetec.android.memories.dataobjects;

import com.lorretor.android.datahandler.DataObject;

import org.json.JSONObject;
import org.w3c.dom.Node;

public class EventObject extends DataObject {
	private String name;
	/**
	 * A plain boolean, so it reads false until parsing or setPublished sets it.
	 */
	private boolean published;
	private String uid;

	public EventObject() {
		super();
	}
	
	public EventObject(JSONObject jObj) {
		super(jObj);
	}
	
	public EventObject(Node node){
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
	
}
