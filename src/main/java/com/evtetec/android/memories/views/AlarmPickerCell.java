/*
 * A list row that builds its own children in code: a 40 dp square icon on the left, a name label
 * in the middle and a radio button on the right. setCharacter fills the row with an image and a
 * name, setEvent shows only a name and hides the icon, and setChecked sets the radio state.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.evtetec.android.memories.dataobjects.CharacterObject;
import com.evtetec.android.memories.dataobjects.EventObject;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.ui.URLImageView;

import java.io.IOException;
import java.io.InputStream;

import org.holoeverywhere.widget.TextView;

public class AlarmPickerCell extends RelativeLayout {
	
	CharacterObject mCharacter;
	EventObject mEvent;
	URLImageView mIcon;
	TextView mName;
	RadioButton mRadio;
	
	public AlarmPickerCell(Context context) {
		super(context);
		_createUI(this, context);
	}

	public AlarmPickerCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		_createUI(this, context);
	}

	public AlarmPickerCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_createUI(this, context);
	}
	
	private void _createUI(RelativeLayout addToMe, Context context) {
		// AbsListView params let a list adapter host this row directly, at full width and with a
		// height that wraps its content.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setFocusable(false);
		
		// The 8 dp value is converted to pixels once and reused for the row padding and the child
		// margins.
		int pad = DeviceInfo.convertToDensity(8, context);
		
		setPadding(pad, pad, pad, pad);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceInfo.convertToDensity(40, context), DeviceInfo.convertToDensity(40, context));		
		mIcon = new URLImageView(context);
		mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The ids 300, 301 and 302 are what the RIGHT_OF and LEFT_OF rules below refer to.
		// RelativeLayout resolves them at layout time, so adding the radio after the name still
		// works.
		mIcon.setId(300);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, 0, pad, 0);
		addToMe.addView(mIcon, params);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mName = new TextView(context);
		mName.setId(301);
		mName.setTextSize(18);
		mName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mName.setTextColor(Color.BLACK);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, 300);
		// When the icon (id 300) is GONE, as after setEvent, this makes the name align to the
		// parent's left edge instead.
		params.alignWithParent = true;
		params.addRule(RelativeLayout.LEFT_OF, 302);
		addToMe.addView(mName, params);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRadio = new RadioButton(context);
		mRadio.setId(302);
		// The radio takes no clicks or focus, so touches reach the row itself. Duplicating the
		// parent state makes it show the row's pressed state.
		mRadio.setClickable(false);
		mRadio.setDuplicateParentStateEnabled(true);
        mRadio.setFocusable(false);
        mRadio.setFocusableInTouchMode(false);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(pad, 0, pad, 0);
		addToMe.addView(mRadio, params);
	}

	public void setCharacter(CharacterObject character) {
		mCharacter = character;
		// A recycled row may have had its icon hidden by setEvent, so it is made visible again
		// here.
		mIcon.setVisibility(View.VISIBLE);
		// Paths that start with "http" load through URLImageView. Any other path is opened as a
		// file in the app's assets.
		if (mCharacter.getImagePath().startsWith("http"))
			mIcon.setURL(mCharacter.getImagePath());
		else {
			try {
				InputStream in = getResources().getAssets().open(mCharacter.getImagePath());
				try {
					mIcon.setImageBitmap(BitmapFactory.decodeStream(in));
				} finally {
					// The finally block closes the stream even when decoding throws.
					in.close();
				}
			} catch (IOException e) {
				// A failed asset open is only logged, and the icon keeps whatever it showed
				// before.
				e.printStackTrace();
			}
		}
		mName.setText(mCharacter.getName());
	}

	public void setEvent(EventObject event) {
		mEvent = event;
		// GONE rather than INVISIBLE frees the icon's space, so the name moves to the left edge.
		mIcon.setVisibility(View.GONE);
		mName.setText(mEvent.getName());
	}
	public void setChecked(boolean checked){
		mRadio.setChecked(checked);
	}
	
}
