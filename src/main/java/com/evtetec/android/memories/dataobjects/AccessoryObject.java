/*
 * Sticker subtype with no state of its own; both constructors delegate straight to StickerObject.
 */
package com.evtetec.android.memories.dataobjects;

import org.json.JSONObject;

public class AccessoryObject extends StickerObject {

	public AccessoryObject(JSONObject jObj) {
		super(jObj);
	}

	public AccessoryObject(){
		super();
	}
}
