/*
 * Lays out one friend row in code: a profile image, the name, and on the right either an invite
 * button or a selection checkbox, with a thin divider under the image. setFriend rebinds the row
 * to a FacebookUser and chooses which right-hand control shows; the adapter passed in receives
 * checkbox changes and button clicks.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.adapters.FriendsAdapter;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.fonts.FontManager;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.ui.URLImageView;

public class FriendView extends RelativeLayout {
	URLImageView profileImage;
	TextView userName;
	Button inviteButton;
	CheckBox checkBox;
	
	public FriendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createUI(context);
	}
	
	public FriendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createUI(context);
	}
	
	public FriendView(Context context) {
		super(context);
		createUI(context);
	}
	
	public void createUI(Context context) {
		profileImage = new URLImageView(context);
		// Ids 100 to 103 anchor the RelativeLayout rules below: the name sits RIGHT_OF 100 and
		// LEFT_OF 102, and the divider sits BELOW 100.
		profileImage.setId(100);
		profileImage.setBackgroundResource(R.drawable.friend_character_bg);
		profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		int size = DeviceInfo.dip(40, context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		int margin = DeviceInfo.dip(8, getContext());
		params.setMargins(margin, margin, margin, margin);
		addView(profileImage, params);
		
		
		// Draws friend_character_bg again on top of the loaded picture, at the same size and
		// margins.
		ImageView tempImage = new ImageView (context);
		tempImage.setBackgroundResource(R.drawable.transparentColor);
		tempImage.setImageResource(R.drawable.friend_character_bg);
		tempImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		 params = new RelativeLayout.LayoutParams(size, size);
		 params.setMargins(margin, margin, margin, margin);
		 addView(tempImage,params);
		
		userName = new TextView(context);
		userName.setTextColor(Color.BLACK);
		userName.setTypeface(FontManager.Cabin_Medium);
		userName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		userName.setId(101);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, 100);
		params.addRule(RelativeLayout.LEFT_OF, 102);
		params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		// alignWithParent makes the name use the parent's right edge when the invite button is
		// GONE, as it is in selection mode.
		params.alignWithParent = true;
		addView(userName, params);
		

		inviteButton = new Button (context);
		inviteButton.setText("Invite");
		inviteButton.setTextColor(Color.WHITE);
		inviteButton.setTypeface(FontManager.Cabin_SemiBold);
		inviteButton.setBackgroundResource(R.drawable.invitebtn);
		inviteButton.setId(102);
		inviteButton.setPadding(DeviceInfo.dip(12, context), 0, DeviceInfo.dip(12, context), 0);
		
		params = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, DeviceInfo.dip(40, getContext()));		
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);	
		params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		params.setMargins(0, 0, margin, 0);
		addView(inviteButton,params);
		
		checkBox = new CheckBox (context);
		checkBox.setId(103);
		checkBox.setButtonDrawable(R.drawable.btn_checkbox_holo_light);
		params = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The checkbox takes the same right-hand spot as the invite button; setFriend shows only
		// one of the two.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		params.addRule(RelativeLayout.CENTER_VERTICAL,1);
		params.setMargins(0, 0, margin, 0);
		addView(checkBox,params);
		
		
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.LTGRAY);
		imageView.setId(101);
		params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, DeviceInfo.dip(1,context));
		params.addRule(RelativeLayout.BELOW, 100);
		addView (imageView,params);
	}
	
	public void setFriend(FacebookUser child, int i,boolean selected,FriendsAdapter inAdapter, boolean isSelection) {
		
		// Detach the listener while the view is rebound.
		checkBox.setOnCheckedChangeListener(null);
		
		// Falls back to first and last name when the full name is null.
		if ( child.getName() == null ) {
			userName.setText(child.getFirstName() + " " + child.getLastName());
		} else {
			userName.setText(child.getName());
		}

		profileImage.setURL(child.getPicture());
		
		if (isSelection) {
			checkBox.setVisibility(VISIBLE);
			inviteButton.setVisibility(GONE);
			// setChecked runs before the adapter listener is attached, so restoring the state does
			// not report a change.
			checkBox.setChecked(selected);
			// The tag carries the friend id for the adapter's callback.
			checkBox.setTag(child.getId());
			checkBox.setOnCheckedChangeListener (inAdapter);
			
		} else {
			checkBox.setVisibility(GONE);
			// Row 0 hides the button with INVISIBLE, not GONE, so the name keeps the same width as
			// in the other rows.
			if (i == 0) {
				inviteButton.setVisibility(INVISIBLE);
			} else {
				inviteButton.setVisibility(VISIBLE);
				// The button is clickable only when selected is true; its tag carries the friend
				// id for the adapter's click handler.
				inviteButton.setEnabled(selected);
				inviteButton.setTag(child.getId());
				inviteButton.setOnClickListener(inAdapter);
			}
		}
		
	}
	
}
