/*
 * Builds a two-line cell in code: a large black title above a smaller grey subtitle, both inside a
 * wrapper that is centred vertically with margins of DeviceInfo.convertToDensity(8). Every
 * constructor runs _createUI, so the text views exist before any setter or getter is called.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evtetec.android.memories.fonts.FontManager;
import com.lorretor.android.device.DeviceInfo;

import org.holoeverywhere.widget.TextView;

public class EditAlarmCell extends RelativeLayout {

	TextView mTitle;
	TextView mSubTitle;

	public EditAlarmCell(Context context) {
		super(context);
		_createUI ( this, context );
	}
	
	public EditAlarmCell (Context context, AttributeSet attrs) {
		super(context,attrs);		
		_createUI ( this, context );		
	}
	
	public EditAlarmCell (Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);		
		_createUI ( this, context );		
	}
	
	
	
	private void _createUI (RelativeLayout addToMe, Context context) {
		// Relative layout
		RelativeLayout.LayoutParams params = null;
		
		int pad = DeviceInfo.convertToDensity (8, context);
		
		params = new RelativeLayout.LayoutParams (
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins (pad, pad, pad, pad);
		
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		RelativeLayout wrapper = new RelativeLayout (context);
		addToMe.addView (wrapper, params);
		
		// Create Title
		params = new RelativeLayout.LayoutParams (
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		mTitle = new TextView (context);
		// Id 401 is the anchor for the subtitle's BELOW rule; changing one requires changing the
		// other.
		mTitle.setId (401);
		// Single-argument setTextSize is in scaled pixels, so 22 and 18 follow the user's
		// font-size setting.
		mTitle.setTextSize (22);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mTitle.setTextColor (Color.BLACK);
		mTitle.setTypeface (FontManager.Cabin_Medium);		
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);		
		wrapper.addView (mTitle, params);
		
		// Create Sub Title
		params = new RelativeLayout.LayoutParams (
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mSubTitle = new TextView (context);
		mSubTitle.setId (402);
		mSubTitle.setTextSize (18);
		mSubTitle.setTextColor (Color.GRAY);
		mSubTitle.setGravity(Gravity.CENTER_VERTICAL);
		mSubTitle.setTypeface (FontManager.Cabin_Medium);
		

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.BELOW,401);
						
		wrapper.addView (mSubTitle, params);
	}
	
	/**
	 * Takes a string resource id, not text; getTitle returns the displayed, resolved string.
	 */
	public void setTitle (int title) {
		mTitle.setText(title);
	}
	
	public void setSubTitle (String title) {
		mSubTitle.setText(title);
	}

	public String getTitle () {
		return mTitle.getText().toString();
	}
	
	public String getSubTitle () {
		return mSubTitle.getText().toString();
	}
	
}
