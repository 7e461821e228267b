/*
 * Describes a filter asset: a device string plus an ordered list of EffectObject entries read from
 * a JSON "effects" array. The overlay image is kept in the inherited image_url field. clone copies
 * the list itself but shares its entries.
 */
package com.evtetec.android.memories.dataobjects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterObject extends AssetObject {
	String device;

	ArrayList<EffectObject> effects;

	public FilterObject(JSONObject json) {
		super(json);

		// If the superclass parse already called parseArrayList, effects holds the parsed entries;
		// otherwise an empty list is created here.
		if (effects == null) {
			effects = new ArrayList<EffectObject>();
		}
	}

	public FilterObject() {
		super();
		effects = new ArrayList<EffectObject>();
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	@Override
	protected void parseArrayList(String aName, JSONArray aArray) {

		// parseArrayList can run inside super(json), before this constructor body, so it creates
		// the list itself.
		if (effects == null) {
			effects = new ArrayList<EffectObject>();
		}

		if (aName.equalsIgnoreCase("effects")) {
			for (int i = 0; i < aArray.length(); i++) {
				try {
					EffectObject lObject = new EffectObject(aArray.getJSONObject(i));
					effects.add(lObject);					
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	public ArrayList<EffectObject> getEffects() {
		return effects;
	}

	public void setEffects(ArrayList<EffectObject> effects) {
		this.effects = effects;
	}
	
	/**
	 * Get the overlay image associated with this filter's effects
	 * @return String url of the image
	 */
	public String getOverlayImage() {
		return image_url;
	}
	
	/**
	 * Set the overlayimage with a string
	 * @param overlay_image String url or image path
	 */
	public void setOverlayImage(String overlay_image) {
		this.image_url = overlay_image;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		FilterObject lObject = (FilterObject) super.clone();
		// ArrayList.clone is shallow: the copy has its own list, but both lists hold the same
		// EffectObject instances.
		ArrayList<EffectObject> lList = (ArrayList<EffectObject>)effects.clone();
		lObject.setEffects(lList);
		return lObject;

	}
}
