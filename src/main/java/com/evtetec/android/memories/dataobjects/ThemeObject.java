package com.evtetec.android.memories.dataobjects;

import org.json.JSONObject;

/**
 * The Class ThemeObject.
 */
public class ThemeObject extends AssetObject {
	/** The filter_id. */
	protected String filter_id;

	/** The frame_id. */
	protected String frame_id;

	/** The sticker_id. */
	protected String sticker_id;

	/**
	 * Instantiates a new theme object.
	 * 
	 * @param aJson
	 *            the a json
	 */
	public ThemeObject(JSONObject aJson) {
		super(aJson);
	}

	public ThemeObject() {
		super();
	}
	/**
	 * Builds a theme that knows only its uid. The filter, frame and sticker ids stay null.
	 */
	public ThemeObject(String id) {
		super();
		uid = id;
	}

	/**
	 * Gets the filter id.
	 *
	 * @return the filter id
	 */
	public String getFilterId() {
		return filter_id;
	}

	/**
	 * Sets the filter id.
	 *
	 * @param mFilterId the new filter id
	 */
	public void setFilterId(String mFilterId) {
		this.filter_id = mFilterId;
	}

	/**
	 * Gets the frame id.
	 *
	 * @return the frame id
	 */
	public String getFrameId() {
		return frame_id;
	}

	/**
	 * Sets the frame id.
	 *
	 * @param mFrameId the new frame id
	 */
	public void setFrameId(String mFrameId) {
		this.frame_id = mFrameId;
	}

	/**
	 * Gets the sticker id.
	 *
	 * @return the sticker id
	 */
	public String getStickerId() {
		return sticker_id;
	}

	/**
	 * Sets the sticker id.
	 *
	 * @param mStickerId the new sticker id
	 */
	public void setStickerId(String mStickerId) {
		this.sticker_id = mStickerId;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ThemeObject lTo = (ThemeObject) super.clone();
		// The ids are immutable strings, so copying the references is enough. Callers must cast
		// the returned Object back to ThemeObject.
		lTo.setStickerId(sticker_id);
		lTo.setFrameId(frame_id);
		lTo.setFilterId(filter_id);
		
		return lTo;
	}
}
