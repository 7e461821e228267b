package com.evtetec.android.memories.dataobjects;

import org.json.JSONObject;

/**
 * The Class PoseObject.
 */
public class PoseObject extends AssetObject {

	protected String preview_image_url;
	protected String border_image_url;

	protected String sticker_image_url;

	protected String position_point;

	/**
	 * These fractions, 0.3 for x and 0.5 for y, are used when position_point is absent or empty.
	 */
	float xOffsetPercent = 0.3f, yOffsetPercent=0.5f;

	public float getXOffsetPercent() {
		return xOffsetPercent;
	}
	public float getYOffsetPercent() {
		return yOffsetPercent;
	}
	/**
	 * Instantiates a new pose object.
	 * 
	 * @param aJson
	 *            the aJson
	 */
	public PoseObject(JSONObject aJson) {
		super(aJson);
		// The sticker URL doubles as image_url, so superclass code reading image_url sees the
		// sticker.
		image_url = sticker_image_url;
		// Example: "{0.25, 0.75}" becomes "0.25,0.75" once braces and spaces are stripped, giving
		// x 0.25 and y 0.75. Text with fewer than two parts or non-numeric parts throws out of the
		// constructor.
		if(position_point != null && !position_point.equalsIgnoreCase("")){
			// position_point has the form "{x, y}"
			String[] lPoints = position_point.replace("{", "").replace("}", "").replace(" ", "").split(",");
			xOffsetPercent=Float.parseFloat(lPoints[0]);
			yOffsetPercent=Float.parseFloat(lPoints[1]);

		}
		
	}

	public PoseObject() {
		super();
	}

	/**
	 * Gets the pose object preview image url.
	 * 
	 * @return the pose object preview image url
	 */
	public String getPreviewImageUrl() {
		return preview_image_url;
	}

	/**
	 * Sets the preview image url.
	 * 
	 * @param mPreviewImageUrl
	 *            the new preview image url
	 */
	public void setPreviewImageUrl(String mPreviewImageUrl) {
		this.preview_image_url = mPreviewImageUrl;
	}

	/**
	 * Gets the pose object border image url.
	 * 
	 * @return the pose object border image url
	 */
	public String getBorderImageUrl() {
		return border_image_url;
	}

	/**
	 * Returns the sticker URL, not any path held by the superclass.
	 */
	@Override
	public String getFilePath() {
		return sticker_image_url;
	}

	/**
	 * Sets the border image url.
	 * 
	 * @param mBorderImageUrl
	 *            the new border image url
	 */
	public void setBorderImageUrl(String mBorderImageUrl) {
		this.border_image_url = mBorderImageUrl;
	}

	/**
	 * Gets the sticker image url.
	 * 
	 * @return the sticker image url
	 */
	public String getStickerImageUrl() {
		return sticker_image_url;
	}

	/**
	 * Sets the sticker image url.
	 * 
	 * @param mStickerImageUrl
	 *            the new sticker image url
	 */
	public void setStickerImageUrl(String mStickerImageUrl) {
		this.sticker_image_url = mStickerImageUrl;
	}
	
	/**
	 * Gets the position point.
	 *
	 * @return the position point
	 */
	public String getPositionPoint() {
		return position_point;
	}
	
	/**
	 * Sets the position point.
	 *
	 * @param mpositionPoint the position point
	 */
	public void setPositionPoint(String mpositionPoint) {
		this.position_point = mpositionPoint;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		PoseObject lPose = (PoseObject) super.clone();

		// These are immutable strings, so sharing the references with the original is enough.
		lPose.setBorderImageUrl(border_image_url);
		lPose.setPreviewImageUrl(preview_image_url);
		lPose.setStickerImageUrl(sticker_image_url);
		lPose.setPositionPoint(position_point);

		return lPose;
	}
}
