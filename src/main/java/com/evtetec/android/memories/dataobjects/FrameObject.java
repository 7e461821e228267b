/*
 * Frame asset with no fields of its own; both constructors defer to AssetObject.
 */
package com.evtetec.android.memories.dataobjects;

import org.json.JSONObject;

public class FrameObject extends AssetObject {

	public FrameObject(JSONObject json) {
		super(json);
	}

	public FrameObject() {
		super();
	}
}
