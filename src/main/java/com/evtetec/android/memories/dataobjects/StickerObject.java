/*
 * Sticker asset built from JSON or left empty. Its clone returns AssetObject's copy unchanged, and
 * Scene files such copies in its sticker list.
 */
package com.evtetec.android.memories.dataobjects;

import org.json.JSONObject;

/**
 * The Class StickerObject.
 */
public class StickerObject extends AssetObject {
	
	private static final long serialVersionUID = 14734958331472L;

	public StickerObject(JSONObject aJsonObject) {
		super(aJsonObject);
		
	}
	
	public StickerObject() {
		super();
		
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {	
		return super.clone();
	}

}
