/*
 * Feeds an expandable list with two friend lists, optionally preceded by a privacy section, and
 * lets a friend row open a Facebook feed dialog to invite that friend. When selectedUsers is
 * non-null, the groups are 0 = privacy radio row, 1 = disneyUsers and 2 = allUsers; otherwise they
 * are 0 = disneyUsers and 1 = allUsers. Every group and child method branches on that nullness.
 * Row toggles and radio changes update the shared currentSelection label and the selectedUsers
 * list, then call notifyDataSetChanged so that checkView and friendView redraw from them.
 * Filtering swaps the two displayed lists for name-prefix matches, and completed invites are
 * recorded in inviteIDS.
 */
package com.evtetec.android.memories.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.fonts.FontManager;
import com.evtetec.android.memories.views.FriendView;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.util.FZUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.widget.RadioButton;

public class FriendsAdapter extends BaseExpandableListAdapter implements
		Facebook.DialogListener, View.OnClickListener, Filterable, CompoundButton.OnCheckedChangeListener,
		android.widget.RadioGroup.OnCheckedChangeListener {


	/**
	 * Full list for the last group and the source for filtering and for the All count.
	 */
	ArrayList<FacebookUser> allUsers;
	/**
	 * Rows of the last group; starts as the same list object as allUsers and is replaced by each
	 * filter result.
	 */
	ArrayList<FacebookUser> displayedUsers;
	ArrayList<FacebookUser> disneyUsers;
	/**
	 * Stays null with the two-argument constructor, and that null selects the two-group layout
	 * everywhere; otherwise it holds the checked friends.
	 */
	ArrayList<FacebookUser> selectedUsers;
	/**
	 * Rows of the disneyUsers group, swapped by the filter like displayedUsers.
	 */
	ArrayList<FacebookUser> displayedDisneyUsers;
	
	private boolean flag;
	/**
	 * Id of the friend whose invite dialog is open; onComplete reads it, so only the latest dialog
	 * is tracked.
	 */
	String currentID;
	/**
	 * Holds one of the localized all/some/none strings; it stays "" in the no-checkbox mode, so no
	 * radio is checked and getPrivacySetting returns false.
	 */
	String currentSelection = "";
	/**
	 * Ids whose feed dialog returned a post_id; an id can appear twice if invited again.
	 */
	ArrayList<String> inviteIDS = new ArrayList<String>();
	boolean checkboxMode = false;

	// With checkboxes
	public FriendsAdapter(ArrayList<FacebookUser> mDisneyFriends,
			ArrayList<FacebookUser> mFriends,
			ArrayList<FacebookUser> mSelectedUsers, boolean isPublic) {
		
		// The lists are kept by reference, so later changes to selectedUsers also change the
		// caller's mSelectedUsers.
		allUsers = mFriends;
		displayedUsers = mFriends;
		disneyUsers = mDisneyFriends;
		selectedUsers = mSelectedUsers;
		displayedDisneyUsers = mDisneyFriends;
		checkboxMode = true;

		// A non-public album with existing picks starts at Some. With no picks it starts at All,
		// and both lists are copied in, e.g. 3 + 5 friends give 8 selected. A public album starts
		// at None with the list as passed.
		if (isPublic ==false){
			if (mSelectedUsers.size() > 0){
				currentSelection = DisneyApplication.getApplication().getString(R.string.some);
			}else{
				selectedUsers.addAll(disneyUsers);
				selectedUsers.addAll(allUsers);
				currentSelection = DisneyApplication.getApplication().getString(R.string.all);
			}
		}else{
			currentSelection = DisneyApplication.getApplication().getString(R.string.none);
		}
	}

	// No Checkboxes
	public FriendsAdapter(ArrayList<FacebookUser> mDisneyFriends,
			ArrayList<FacebookUser> mFriends) {
		// selectedUsers is left null here, which gives the two-group layout and friend rows that
		// show invite state instead of selection.
		allUsers = mFriends;
		displayedUsers = mFriends;
		disneyUsers = mDisneyFriends;
		displayedDisneyUsers = mDisneyFriends;
	}

	@Override
	public int getGroupCount() {
		// 3 groups with the privacy section, 2 without.
		int returnVal = 2;

		if (selectedUsers != null) {
			returnVal = 3;
		}
		return returnVal;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The privacy group always has exactly one child, the radio row; friend groups are sized
		// by the filtered lists.
		int returnVal = 1;
		
		if (selectedUsers != null) {
			if (groupPosition != 0) {
				if (groupPosition == 1)
					returnVal = displayedDisneyUsers.size();
				else
					returnVal = displayedUsers.size();
			}
		} else {
			if (groupPosition == 0)
				returnVal = displayedDisneyUsers.size();
			else
				returnVal = displayedUsers.size();
		}

		return returnVal;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the localized header text that getGroupView casts to String.
		Object returnVal = null;

		if (selectedUsers != null) {
			if (groupPosition == 0)
				returnVal = DisneyApplication.getApplication().getString(R.string.visible_to);
			else if (groupPosition == 1)
				returnVal = DisneyApplication.getApplication().getString(R.string.disney_time_friends);
			else
				returnVal = DisneyApplication.getApplication().getString(R.string.invite_friends);
		} else {
			if (groupPosition == 0)
				returnVal = DisneyApplication.getApplication().getString(R.string.disney_time_friends);
			else
				returnVal = DisneyApplication.getApplication().getString(R.string.invite_friends);
		}

		return returnVal;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object returnVal = null;

		// The privacy child is an empty-string placeholder; all other children are FacebookUser
		// objects.
		if (selectedUsers != null) {
			if (groupPosition == 0)
				returnVal = "";
			else if (groupPosition == 1)
				returnVal = displayedDisneyUsers.get(childPosition);
			else
				returnVal = displayedUsers.get(childPosition);
		} else {
			if (groupPosition == 0)
				returnVal = displayedDisneyUsers.get(childPosition);
			else
				returnVal = displayedUsers.get(childPosition);
		}

		return returnVal;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Friend rows get a long built by FZUtil.Crc64Long from the user id, so a row keeps its id
		// when filtering moves it, which hasStableIds relies on. -999 is overwritten on every
		// branch.
		long returnVal = -999;

		if (selectedUsers != null) {
			if (groupPosition == 0)
				returnVal = childPosition;
			else if (groupPosition == 1)
				returnVal = FZUtil.Crc64Long(displayedDisneyUsers.get(childPosition).getId());
			else
				returnVal = FZUtil.Crc64Long(displayedUsers.get(childPosition).getId());
		} else {
			if (groupPosition == 0)
				returnVal = FZUtil.Crc64Long(displayedDisneyUsers.get(childPosition).getId());
			else
				returnVal = FZUtil.Crc64Long(displayedUsers.get(childPosition).getId());
		}

		return returnVal;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		View returnVal = null;
		TextView groupName = null;
		

		// Group views come only from createGroupView, so a recycled one still has its header
		// TextView under id 100.
		if (convertView == null) {
			returnVal = createGroupView(parent);
			groupName = (TextView) returnVal.findViewById(100);
		} else {
			returnVal = convertView;
			groupName = (TextView) returnVal.findViewById(100);
		}
		

		groupName.setText((String) getGroup(groupPosition));

		return returnVal;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View returnVal = null;

		// In checkbox mode only group 0 gets the radio row; every other group gets friend rows.
		if (selectedUsers != null) {
			if (groupPosition == 0) {
				returnVal = checkView(groupPosition, childPosition,
						isLastChild, convertView, parent);
			}
			else{
				returnVal = friendView(groupPosition, childPosition,
						isLastChild, convertView, parent);
			}
			
		} else {
			returnVal = friendView(groupPosition, childPosition, isLastChild,
					convertView, parent);
		}

		return returnVal;
	}

	/**
	 * Builds or reuses a RadioGroup with buttons 100, 101 and 102, each followed by a 1dp gray
	 * rule. These ids must match findViewById on reuse and the checkedId tests in
	 * onCheckedChanged(RadioGroup, int).
	 */
	public View checkView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A recycled view may be a FriendView from a friend group; the exact class check drops it
		// so a new RadioGroup is built.
		if (convertView != null) {
			if (convertView.getClass() != RadioGroup.class) {
				convertView = null;
			}
		}

		RadioGroup rootView;

		RadioButton all;
		RadioButton some;
		RadioButton none;

		// Each button row is 48dp high.
		int myDip = 48;

		if (convertView == null) {

			Context myContext = parent.getContext();
			rootView = new RadioGroup(myContext);
			rootView.setOnCheckedChangeListener(this);

			all = new RadioButton(myContext);
			all.setId(100);
			// A transparent button drawable hides the standard radio circle, and the radio image
			// is drawn in the right-hand compound slot.
			all.setButtonDrawable(R.drawable.transparentColor);
			all.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					myContext.getResources().getDrawable(
							R.drawable.btn_radio_holo_light), null);
			all.setText(DisneyApplication.getApplication().getString(R.string.all));
			all.setPadding(0, 0, 0, 0);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, DeviceInfo.dip(myDip, myContext));
			// 10dp left and 15dp right margins inset each button row.
			params.setMargins(DeviceInfo.dip(10, myContext), 0,
					DeviceInfo.dip(15, myContext), 0);
			rootView.addView(all, params);

			ImageView imageView = new ImageView(myContext);
			imageView.setBackgroundColor(Color.LTGRAY);
			LayoutParams params3 = new LayoutParams(
					LayoutParams.MATCH_PARENT, DeviceInfo.dip(1, myContext));
			rootView.addView(imageView, params3);

			some = new RadioButton(myContext);
			some.setId(101);
			some.setPadding(0, 0, 0, 0);
			some.setButtonDrawable(R.drawable.transparentColor);
			some.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					myContext.getResources().getDrawable(
							R.drawable.btn_radio_holo_light), null);
			some.setText(DisneyApplication.getApplication().getString(R.string.some));
			LayoutParams params5 = new LayoutParams(
					LayoutParams.MATCH_PARENT, DeviceInfo.dip(myDip, myContext));
			params5.setMargins(DeviceInfo.dip(10, myContext), 0,
					DeviceInfo.dip(15, myContext), 0);
			rootView.addView(some, params5);

			ImageView imageView7 = new ImageView(myContext);
			imageView7.setBackgroundColor(Color.LTGRAY);
			LayoutParams params8 = new LayoutParams(
					LayoutParams.MATCH_PARENT, DeviceInfo.dip(1, myContext));
			rootView.addView(imageView7, params8);

			none = new RadioButton(myContext);
			none.setId(102);
			none.setPadding(0, 0, 0, 0);
			none.setButtonDrawable(R.drawable.transparentColor);
			none.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					myContext.getResources().getDrawable(
							R.drawable.btn_radio_holo_light), null);
			none.setText(DisneyApplication.getApplication().getString(R.string.none));
			LayoutParams params11 = new LayoutParams(
					LayoutParams.MATCH_PARENT, DeviceInfo.dip(myDip, myContext));
			params11.setMargins(DeviceInfo.dip(10, myContext), 0,
					DeviceInfo.dip(15, myContext), 0);
			rootView.addView(none, params11);

			ImageView imageView13 = new ImageView(myContext);
			imageView13.setBackgroundColor(Color.LTGRAY);
			LayoutParams params14 = new LayoutParams(
					LayoutParams.MATCH_PARENT, DeviceInfo.dip(1, myContext));
			rootView.addView(imageView13, params14);
		} else {
			rootView = (RadioGroup) convertView;
			all = (RadioButton) rootView.findViewById(100);
			some = (RadioButton) rootView.findViewById(101);
			none = (RadioButton) rootView.findViewById(102);

		}

		// The group listener is detached while the stored selection is shown, so these setChecked
		// calls neither log a privacy event nor rewrite selectedUsers.
		rootView.setOnCheckedChangeListener(null);
		// If currentSelection matches none of the three strings, as with "", no button is checked.
		if (currentSelection.equalsIgnoreCase(DisneyApplication.getApplication().getString(R.string.all))) {
			all.setChecked(true);
		} else if (currentSelection.equalsIgnoreCase(DisneyApplication.getApplication().getString(R.string.some))) {
			some.setChecked(true);
		} else if (currentSelection.equalsIgnoreCase(DisneyApplication.getApplication().getString(R.string.none))) {
			none.setChecked(true);
		}
		rootView.setOnCheckedChangeListener(this);

		return rootView;
	}

	public View friendView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Only a recycled FriendView is reused, since group 0 can hand back a RadioGroup.
		if (convertView != null) {
			if (convertView.getClass() != FriendView.class) {
				convertView = null;
			}
		}

		FriendView hold;

		if (convertView == null) {
			hold = new FriendView(parent.getContext());
		} else {
			hold = (FriendView) convertView;
		}

		// In checkbox mode the row's flag is membership in selectedUsers, found through
		// FacebookUser.equals. Otherwise it is true for friends not yet in inviteIDS. The adapter
		// itself is passed as the row's listener.
		if (selectedUsers != null) {
			FacebookUser user = (FacebookUser) getChild(groupPosition,
					childPosition);
			hold.setFriend(user, groupPosition, selectedUsers.contains(user),
					this, checkboxMode);
		} else {
			FacebookUser user = (FacebookUser) getChild(groupPosition,
					childPosition);
			hold.setFriend(user, groupPosition, !inviteIDS.contains(user.getId()),
					this, checkboxMode);
		}

		return hold;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds a vertical header: a 42dp-high TextView (id 100, 16dip text, 10dp left padding) over
	 * a 2dp blue rule (id 101).
	 */
	public View createGroupView(ViewGroup parent) {
		View returnVal = null;

		Context myContext = parent.getContext();

		LinearLayout vertical = new LinearLayout(myContext);
		vertical.setOrientation(LinearLayout.VERTICAL);

		TextView mNameView = new TextView(myContext);
		mNameView.setTextColor(myContext.getResources().getColor(R.color.blue_text));
		mNameView.setTypeface(FontManager.Cabin_Medium);
		mNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mNameView.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);
		mNameView.setPadding(DeviceInfo.dip(10, myContext), 0, 0, 0);
		mNameView.setId(100);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DeviceInfo.dip(42, myContext));
		vertical.addView(mNameView, params2);

		ImageView imageView = new ImageView(myContext);
		imageView.setBackgroundColor(myContext.getResources().getColor(R.color.blue_text));
		imageView.setId(101);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DeviceInfo.dip(2, myContext));
		vertical.addView(imageView, params3);

		returnVal = vertical;

		return returnVal;
	}

	@Override
	public void onClick(View v) {
		// The view's tag carries the friend's id, which is stored so onComplete can record the
		// invite.
		currentID = (String) v.getTag();
		inviteUser(v);
	}

	/**
	 * Opens the feed dialog with target_id and to both set to currentID, so callers must set
	 * currentID first; the outcome arrives in onComplete, onFacebookError, onError or onCancel.
	 */
	public void inviteUser(View v) {
		Facebook mFacebook = com.evtetec.android.memories.request.Facebook
				.getFacebook();

		Bundle parameters = new Bundle();
		parameters.putString("target_id", currentID);
		parameters.putString("to", currentID);
		parameters.putString("title", DisneyApplication.getApplication().getString(R.string.invite_message));
		parameters.putString("picture",
				"https://cdn.example/appicon.png");
		parameters.putString(
				"caption", DisneyApplication.getApplication().getString(R.string.invite_message));
		parameters.putString("link", DisneyApplication.getApplication().getString(R.string.invite_url));

		mFacebook.dialog(v.getContext(), "feed", parameters, this);
	}

	@Override
	public void onComplete(Bundle values) {
		// Only a returned post_id counts as sent; otherwise inviteIDS is unchanged and the row
		// keeps its invite state.
		if (values.containsKey("post_id"))
		{
			inviteIDS.add(currentID);
			notifyDataSetChanged();
		}
	}

	/**
	 * Errors and cancellation leave all state unchanged.
	 */
	@Override
	public void onFacebookError(FacebookError e) {
	}

	@Override
	public void onError(DialogError e) {
	}

	@Override
	public void onCancel() {
	}

	/**
	 * Filtering runs asynchronously through Filter; the lists change only when publishResults
	 * runs.
	 */
	public void filterFriends(String inText) {
		getFilter().filter(inText);
	}

	private ArrayFilter filter;

	/**
	 * One filter is reused across calls, so a newer filterFriends call replaces a pending one.
	 */
	public Filter getFilter() {
		if (filter == null) {
			filter = new ArrayFilter();
		}
		return filter;
	}

	/**
	 * Row toggle for checkbox mode: the tag holds the user id, and a probe FacebookUser with only
	 * that id is matched by equals to find the stored object.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (arg1) {
			FacebookUser temp = new FacebookUser();
			temp.setId((String) arg0.getTag());

			// Checking a friend from allUsers also opens an invite dialog for that friend, in
			// addition to selecting them.
			if (allUsers.contains(temp)) {
				int index = allUsers.indexOf(temp);
				temp = allUsers.get(index);

				currentID = temp.getId();
				inviteUser(arg0);

			} else {
				int index = disneyUsers.indexOf(temp);
				temp = disneyUsers.get(index);
			}

			// Adding only when absent keeps the size test below meaningful.
			if (!selectedUsers.contains(temp)) {
				selectedUsers.add(temp);
			}

			// The count is compared with the full, unfiltered lists; e.g. with 3 + 5 friends and 7
			// selected, checking one more gives 8 and sets All, while anything less gives Some.
			if (selectedUsers.size() == disneyUsers.size()
					+ allUsers.size()) {
				currentSelection = DisneyApplication.getApplication().getString(R.string.all);
				notifyDataSetChanged();
			} else {
				currentSelection = DisneyApplication.getApplication().getString(R.string.some);
				notifyDataSetChanged();
			}

		} else {
			// Unchecking removes by equality. Reaching 0 sets None and dropping below the total
			// sets Some; otherwise the label is unchanged.
			FacebookUser temp = new FacebookUser();
			temp.setId((String) arg0.getTag());
			selectedUsers.remove(temp);

			if (selectedUsers.size() == 0) {
				currentSelection = DisneyApplication.getApplication().getString(R.string.none);
				notifyDataSetChanged();
			} else if (selectedUsers.size() < (disneyUsers.size()
					+ allUsers.size())) {
				currentSelection = DisneyApplication.getApplication().getString(R.string.some);
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All logs the change, then rebuilds selectedUsers from both full lists, not just the
		// filtered rows, and redraws so every row shows checked.
		if (checkedId==100)
		{			
			
			HashMap<String, String> event = new HashMap<String, String>() {{
		        put("action", "All");
		        
		    }};
		    
            // The same action map goes to two analytics calls.
            DisneyAnalytics.logEvent(DisneyApplication.getApplication().getString(R.string.AlbumPrivacyToggled), event);
            DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlbumPrivacyToggled,event);
			currentSelection = DisneyApplication.getApplication().getString(R.string.all);

			selectedUsers.clear();
			selectedUsers.addAll(disneyUsers);
			selectedUsers.addAll(allUsers);
			notifyDataSetChanged();
			
		}
		else if (checkedId==101)
		{
			
			
			HashMap<String, String> event = new HashMap<String, String>() {{
		        put("action", "Some");
		        
		    }};
		    
            DisneyAnalytics.logEvent(DisneyApplication.getApplication().getString(R.string.AlbumPrivacyToggled), event);
            DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlbumPrivacyToggled,event);
			
			currentSelection = DisneyApplication.getApplication().getString(R.string.some);
			
		}
		else if (checkedId==102)
		{

			HashMap<String, String> event = new HashMap<String, String>() {{
		        put("action", "None");
		        
		    }};
		    
            DisneyAnalytics.logEvent(DisneyApplication.getApplication().getString(R.string.AlbumPrivacyToggled), event);
            DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlbumPrivacyToggled,event);
			currentSelection = DisneyApplication.getApplication().getString(R.string.none);
			selectedUsers.clear();
			notifyDataSetChanged();
		}
	}

	public ArrayList<FacebookUser> getSelectedUsers() {
		ArrayList<FacebookUser> returnVal = null;

		// Any other label returns the adapter's own list, not a copy, so a caller's edits change
		// the adapter state.
		if (currentSelection.equalsIgnoreCase(DisneyApplication.getApplication().getString(R.string.all))) {
			// "All" is reported as an empty list
			returnVal = new ArrayList<FacebookUser>();
		} else {
			returnVal = selectedUsers;
		}

		return returnVal;
	}
	
	public boolean getPrivacySetting(){
		// True only when None is chosen; in the no-checkbox mode the "" label gives false.
		return currentSelection.equalsIgnoreCase(DisneyApplication.getApplication().getString(R.string.none));
	}

	/**
	 * performFiltering runs on a worker thread and publishResults on the UI thread, so the
	 * displayed lists are replaced only on the UI thread.
	 */
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			ArrayList<Object> temp = new ArrayList<Object>();

			// An empty or null prefix restores the full lists. Index 0 is always the allUsers
			// result and index 1 the disneyUsers result, matching get(0) and get(1) in
			// publishResults.
			if ((prefix == null) || (prefix.length() == 0)) {
				temp.add(allUsers);
				temp.add(disneyUsers);
				
				
			} else {
				// Case-insensitive prefix test on full name, then last name, then first name; the
				// else-if chain adds each user at most once. For example, "jo" matches name "John
				// Smith" or last name "Jones".
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<FacebookUser> newValues = new ArrayList<FacebookUser>();
				for (FacebookUser value : allUsers) {
					String sName = value.getName() != null ? value.getName().toLowerCase() : null;
					String sLastName = value.getLastName() != null ? value.getLastName().toLowerCase() : null;
					String sFirstName = value.getFirstName() != null ? value.getFirstName().toLowerCase() : null;
					
					if ((sName != null) && sName.startsWith(prefixString)) {
						newValues.add(value);
					}
					else if ((sLastName != null) && sLastName.startsWith(prefixString)) {
						newValues.add(value);
					}
					else if ((sFirstName != null) && sFirstName.startsWith(prefixString)) {
						newValues.add(value);
					}
				}

				temp.add(newValues);
				
				
				newValues = new ArrayList<FacebookUser>();
				for (FacebookUser value : disneyUsers) {
					String sName = value.getName() != null ? value.getName().toLowerCase() : null;
					String sLastName = value.getLastName() != null ? value.getLastName().toLowerCase() : null;
					String sFirstName = value.getFirstName() != null ? value.getFirstName().toLowerCase() : null;
					
					if ((sName != null) && sName.startsWith(prefixString)) {
						newValues.add(value);
					}
					else if ((sLastName != null) && sLastName.startsWith(prefixString)) {
						newValues.add(value);
					}
					else if ((sFirstName != null) && sFirstName.startsWith(prefixString)) {
						newValues.add(value);
					}					
				}

				temp.add(newValues);
			}
			
			results.values = temp;
			// count is the number of lists, which is 2 on both branches, not the number of
			// matching users.
			results.count = temp.size();
			
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Both displayed lists are swapped before notifying, so group sizes and children stay
			// consistent.
			if (results.count > 0) {
				displayedUsers = (ArrayList<FacebookUser>) ((ArrayList<ArrayList<FacebookUser>>)results.values).get(0);
				displayedDisneyUsers = (ArrayList<FacebookUser>) ((ArrayList<ArrayList<FacebookUser>>)results.values).get(1);
				
				notifyDataSetChanged();
			} else {
				displayedUsers = new ArrayList<FacebookUser>();
				displayedDisneyUsers = new ArrayList<FacebookUser>();
				
				notifyDataSetChanged();
			}
		}
	}

}
