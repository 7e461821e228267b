/*
 * A list row that shows one alarm: a character icon, the time, a name and the repeat days. At the
 * right it has either an on/off switch or a delete checkbox that starts hidden. _createUI builds
 * the children in code with fixed ids so RelativeLayout rules can place them against each other.
 * setAlarm fills them from an alarm object, and setShowCheckBox swaps between switch mode and
 * checkbox mode. One listener, set through setCheckListener, receives changes from both the switch
 * and the checkbox, so it has to tell them apart by the button it is passed.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.content.CharacterManager;
import com.evtetec.android.memories.dataobjects.DisneyAlarmObject;
import com.evtetec.android.memories.fonts.FontManager;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.ui.URLImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.Switch;
import org.holoeverywhere.widget.TextView;

public class AlarmCell extends RelativeLayout {

	DisneyAlarmObject mAlarm;
    TextView mTitle;
    Switch mSwitch;
    TextView mTime;
    TextView mDays;
    CheckBox mCheckBox;
    /**
     * Shared by the switch and the checkbox; it stays null until setCheckListener is called.
     */
    CompoundButton.OnCheckedChangeListener checkListener;
    URLImageView mIcon;

    private boolean mToplist;
    
    protected int mType;
    public static final int Category = 600;
    public static final int GALLERY = 601;
    /**
     * Chooses checkbox mode over switch mode; starts false to match the visibilities set in
     * _createUI.
     */
    protected boolean mShowCheckBox = false;

      public AlarmCell(Context context) {
        super(context);
        _createUI(this, context);

    }

    public AlarmCell(Context context, AttributeSet attrs){
    	super(context, attrs);
    	_createUI(this, context);
    }
    
	public AlarmCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_createUI(this, context);
	}

	/**
	 * Ids 300 to 305 are fixed so the rules below can point at siblings. The text views sit right
	 * of the icon (300) and left of the checkbox (304), and the checkbox sits left of the switch
	 * (305).
	 */
	private void _createUI(RelativeLayout addToMe, Context mContext) {
		// List-style params make the row fill the list's width and wrap its height.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		// 8 dp converted to pixels for this screen, reused as the row padding and the button
		// margins.
		int pad = DeviceInfo.convertToDensity(8, mContext);
		setPadding(pad, pad, pad, pad);

		// Icon
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DeviceInfo.convertToDensity(40, mContext), DeviceInfo.convertToDensity(40, mContext));
		mIcon = new URLImageView(mContext);
		mIcon.setId(300);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(CENTER_VERTICAL, TRUE);
		params.setMargins(0, 0, pad, 0);
		addToMe.addView(mIcon, params);

		// Time
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTime = new TextView(mContext);
		mTime.setId(301);
		mTime.setTextSize(18f);
		mTime.setTypeface(FontManager.Cabin_Medium);
		mTime.setGravity(Gravity.CENTER_VERTICAL);
		mTime.setTextColor(android.graphics.Color.BLACK);
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		params1.addRule(RelativeLayout.RIGHT_OF, 300);
		params1.addRule(LEFT_OF, 304);
		addToMe.addView(mTime, params1);

		// Title
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTitle = new TextView(mContext);
		mTitle.setId(302);
		mTitle.setTextSize(14f);
		mTitle.setTypeface(FontManager.Cabin_Medium);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mTitle.setTextColor(getResources().getColor(R.color.alarms_subtext));
		params2.addRule(RIGHT_OF, 300);
		// Title goes below the time and days below the title, giving three lines beside the icon.
		params2.addRule(BELOW, 301);
		params2.addRule(LEFT_OF, 304);
		addToMe.addView(mTitle, params2);

		// Days
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mDays = new TextView(mContext);
		mDays.setId(303);
		mDays.setTextSize(14f);
		mDays.setTypeface(FontManager.Cabin_Medium);
		mDays.setGravity(Gravity.CENTER_VERTICAL);
		mDays.setTextColor(getResources().getColor(R.color.alarms_subtext));
		params3.addRule(RIGHT_OF, 300);
		params3.addRule(LEFT_OF, 304);
		params3.addRule(BELOW, 302);
		addToMe.addView(mDays, params3);

		// Check Box
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCheckBox = new CheckBox(mContext);
		mCheckBox.setId(304);
		// Starts hidden, and is neither clickable nor focusable, so it does not take taps or focus
		// from the row; setCheckBox and setAlarm set its state.
		mCheckBox.setVisibility(GONE);
		mCheckBox.setClickable(false);
		mCheckBox.setChecked(false);
		mCheckBox.setFocusable(false);
		params4.addRule(CENTER_VERTICAL, TRUE);
		params4.addRule(LEFT_OF, 305);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params4.setMargins(pad, 0, pad, 0);
		addToMe.addView(mCheckBox, params4);

		// Switch
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mSwitch = new Switch(mContext);
		mSwitch.setId(305);
		mSwitch.setClickable(true);
		mSwitch.setTextOn("On");
		mSwitch.setTextOff("Off");
		mSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		mSwitch.setSwitchTextAppearance(mContext, R.style.DSwitchAppearance);

		mSwitch.setSwitchTypeface(FontManager.Cabin_SemiBold);
		// checkListener is still null during construction, so this call attaches no listener.
		mSwitch.setOnCheckedChangeListener(checkListener);
		params5.addRule(CENTER_VERTICAL, TRUE);
		params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params5.setMargins(pad, 0, pad, 0);
		addToMe.addView(mSwitch, params5);

	}

    public void setIcon(int icon) {
        mIcon.setImageResource(icon);
    }

    public void setIcon(String icon) {
        mIcon.setURL(icon);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
    
    public void setAlarm(DisneyAlarmObject alarm){
    	
    	// This only switches into checkbox mode and never back; leaving checkbox mode is done by
    	// setShowCheckBox.
    	if(mShowCheckBox){
    		mCheckBox.setVisibility(View.VISIBLE);
    		mSwitch.setVisibility(View.GONE);
    	}
    	
    	mAlarm = alarm;
    	// A value starting with "http" is loaded as a URL; anything else is opened as a path in
    	// the app's assets. The value must not be null.
    	String img = CharacterManager.getSharedInstance().getCharacterImage(mAlarm.getCharacter());
    	if(img.startsWith("http")){
    		mIcon.setURL(img);
    	}else{
    		InputStream in = null;
    		try {
				in = getResources().getAssets().open(img);
				mIcon.setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed even if decoding fails. A failed open only logs, leaving
				// whatever icon the row showed before.
				IOUtils.closeQuietly(in);
			}
    	}
    	mTime.setText(mAlarm.getTimeString());
    	mTitle.setText(mAlarm.getName());
    	mDays.setText(mAlarm.getRepeatString());
    	// The listener is detached while the switch is set from the alarm, so filling a row does
    	// not report a change the user never made.
    	mSwitch.setOnCheckedChangeListener(null);
    	mSwitch.setChecked(mAlarm.isAlarmOn());
    	mSwitch.setOnCheckedChangeListener(checkListener);
    	// The checkbox keeps its listener attached here, so checkListener is notified if its state
    	// changes.
    	mCheckBox.setChecked(mAlarm.isMarkedForDelete());
    	
    
    }
    
    /**
     * Can be called before or after setAlarm, because setAlarm re-attaches whatever listener is
     * current.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener){
    	checkListener = listener;
    	mCheckBox.setOnCheckedChangeListener(checkListener);
    	mSwitch.setOnCheckedChangeListener(checkListener);
    }
    
    public boolean isBoxChecked(){
    	return mCheckBox.isChecked();
    }
    
    public DisneyAlarmObject getAlarm(){
    	return mAlarm;
    }
    
    /**
     * The alarm object is updated before the switch, so a listener fired by the switch change
     * already sees the new value. An alarm must have been set first.
     */
    public void setAlarmOn(boolean isOn){
    	mAlarm.setAlarmOn(isOn);
    	mSwitch.setChecked(isOn);
    }
    
    public void setCheckBox(boolean checked){
    	mCheckBox.setChecked(checked);
    }
    
    /**
     * Does nothing when the mode is unchanged; otherwise it shows exactly one of the switch and
     * the checkbox.
     */
    public void setShowCheckBox(boolean showcheckbox){
    	if(mShowCheckBox != showcheckbox){
    		mShowCheckBox = showcheckbox;
    		if(showcheckbox){
    			mSwitch.setVisibility(View.GONE);
    			mCheckBox.setVisibility(View.VISIBLE);
    		}else{
    			mSwitch.setVisibility(View.VISIBLE);
    			mCheckBox.setVisibility(View.GONE);
    		}
    	}
    }

}
