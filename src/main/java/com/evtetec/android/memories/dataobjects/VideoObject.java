package com.evtetec.android.memories.dataobjects;

import com.lorretor.android.datahandler.DataObject;

import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * Unlike the asset classes, this extends DataObject directly and can be built from JSON or from an
 * XML DOM node.
 */
public class VideoObject extends DataObject {

	/**
	 * Unique ID for Asset
	 */
	private String uid;

	/**
	 * Name of the asset
	 */
	private String name;

	/**
	 * Whether the video is published
	 */
	private boolean published;	
	
	/**
	 * Associated alarm type URI string.
	 */
	private String alarmtype_id;
	
	/**
	 * Associated character URI string.
	 */
	private String character_id;
	
	/**
	 * Path to HD version on server
	 */
	private String video_url;
	
	/**
	 * Path to SD version on server
	 */
	private String sd_video_url;
	
	/**
	 * Empty constructor
	 */
	public VideoObject() {}
	
	/**
	 * Supply a JSONObject for the parsing
	 * @param jObj
	 */
	public VideoObject(JSONObject jObj){
		// Parsing is left to DataObject. Any field it does not fill stays null, and published
		// stays false.
		super(jObj);
	}
	
	/**
	 * Supply a Node for the parsing
	 * @param node
	 */
	public VideoObject(Node node) {
		super(node);
	}

	public String getName() {
		return name;
	}

	public void setName(String mName) {
		this.name = mName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public boolean isPublished() {
		return published;
	}
	
	/**
	 * The names differ: getAlarmtype pairs with setAlarmtype_id, and getCharacter reads
	 * character_id.
	 */
	public String getAlarmtype() {
		return alarmtype_id;
	}

	public void setAlarmtype_id(String alarmtype) {
		this.alarmtype_id = alarmtype;
	}
	
	public String getCharacter() {
		return character_id;
	}

	public void setCharacter(String character) {
		this.character_id = character;
	}
	
	public String getVideoUrl() {
		return video_url;
	}

	public void setVideoUrl(String url) {
		this.video_url = url;
	}
	
	public String getVideoUrlSD() {
		return sd_video_url;
	}

	public void setVideoUrlSD(String url) {
		this.sd_video_url = url;
	}

}
