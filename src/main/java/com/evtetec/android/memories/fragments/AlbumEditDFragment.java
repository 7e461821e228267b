/*
 * Runs the form for creating or editing an album's name, description and privacy. The mode is
 * chosen by comparing the album argument's uid, ignoring case, with the manager's create_new_album
 * marker. The privacy flag (as a "true"/"false" string) and the friends list live in the host
 * activity's object store under "photo_privacy_setting" and "friends". They are seeded only when
 * absent, so values changed on the friends screen opened from the privacy button survive the
 * return here. next() checks the name, then either builds a new album or updates the existing one.
 */
package com.evtetec.android.memories.fragments;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.content.FriendManager;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.dataobjects.PhotoObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.holoeverywhere.LayoutInflater;

public class AlbumEditDFragment extends DisneyFragment implements TextView.OnEditorActionListener, View.OnClickListener {

	EditText albumName;
	EditText descriptionView;
	TextView privacyLabel;
	Button privacyText;
	AlbumObject mAlbum;
	/**
	 * True when the album argument carries the create-new marker uid; it picks the Next or Save
	 * label and the create or update path in next().
	 */
	boolean creatingAlbum;
	/**
	 * Photos chosen before this screen; when null, creation continues to a photo-picking grid
	 * instead of saving at once.
	 */
	ArrayList<PhotoObject> mSelected;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		shouldShowOverflow = false;
		super.onCreate(savedInstanceState);
		// The "Album" argument is required, since its uid is read right away; "Selected" may be
		// missing, which leaves mSelected null.
		mAlbum = (AlbumObject)getArguments().getSerializable("Album");
		mSelected = (ArrayList<PhotoObject>) getArguments().getSerializable("Selected");
		
		if(mAlbum.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().create_new_album)) {
			creatingAlbum = true;
			this.title = this.getString(R.string.create_album);
		} else {
			creatingAlbum = false;
			this.title = this.getString(R.string.edit_album);
		}

	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_album, container, false);
		mAlbum = (AlbumObject)getArguments().getSerializable("Album");
		albumName = (EditText)view.findViewById(R.id.album_name);
		descriptionView = (EditText)view.findViewById(R.id.description_text);
		privacyLabel = (TextView)view.findViewById(R.id.album_privacy_label);
		privacyText = (Button)view.findViewById(R.id.privacy_text);
		privacyText.setOnClickListener(this);

		if(mAlbum.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().create_new_album)) {
			creatingAlbum = true;
			// A new album's description is prefilled with today's date as two-digit month,
			// two-digit day and four-digit year.
			final SimpleDateFormat fmt = new SimpleDateFormat("MM-dd-yyyy");
			descriptionView.setText(fmt.format(new Date().getTime()));
			SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			if(!((DisneyActivity)getActivity()).hasObject("friends") )
			{
				((DisneyActivity)getActivity()).addObject("friends", new ArrayList<FacebookUser>());
			}
			if(!((DisneyActivity)getActivity()).hasObject("photo_privacy_setting") )
			{
				((DisneyActivity)getActivity()).addObject("photo_privacy_setting", Boolean.toString(mprefs.getBoolean("photo_privacy_setting", true)));
			}
			
		} else {
			// In edit mode the friends list is seeded from the ones already linked to this album,
			// unless an earlier visit stored one.
			if(!((DisneyActivity)getActivity()).hasObject("friends") )
			{
				((DisneyActivity)getActivity()).addObject("friends", FriendManager.getSharedInstance().getFriendsForAlbum(mAlbum));
			}
			creatingAlbum = false;
			albumName.setText(mAlbum.getAlbumName());
			descriptionView.setText(mAlbum.getDescrip());
			if(!((DisneyActivity)getActivity()).hasObject("photo_privacy_setting") )
			{
				((DisneyActivity)getActivity()).addObject("photo_privacy_setting", Boolean.toString(mAlbum.isPrivate()));
			}
		}
		
		// Boolean.parseBoolean yields true only for "true" in any case, so a missing value shows
		// the public labels.
		setupPrivacyLabels(Boolean.parseBoolean((String)((DisneyActivity)getActivity()).getObject("photo_privacy_setting")));
		
		// With no signed-in user the privacy controls are hidden, but next() still saves whatever
		// privacy flag and friends are stored.
		if(DisneyUser.getCurrentUser() == null) {
			privacyLabel.setVisibility(View.GONE);
			privacyText.setVisibility(View.GONE);
			view.findViewById(R.id.privacy_footer_divider).setVisibility(View.GONE);
			view.findViewById(R.id.privacy_header_divider).setVisibility(View.GONE);
		}
		
		
		albumName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		descriptionView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		albumName.setOnEditorActionListener(this);
		descriptionView.setOnEditorActionListener(this);
		
		return view;
	}
	
	/**
	 * Has three outcomes: private shows the private label; public with a null or empty friends
	 * list shows public-to-all; public with friends shows public-to-some and lists their names on
	 * the button.
	 */
	public void setupPrivacyLabels(boolean default_privacy) {
		if(default_privacy) {
			privacyLabel.setText(this.getString(R.string.album_private));
			privacyText.setText(this.getString(R.string.adjust_privacy));
		} else {
			ArrayList<FacebookUser> users = (ArrayList<FacebookUser>) ((DisneyActivity)getActivity()).getObject("friends");
			if(users == null) {
				privacyLabel.setText(this.getString(R.string.album_public_all));
				privacyText.setText(this.getString(R.string.adjust_privacy));
			} else {
				if(users.size() > 0) {
					privacyLabel.setText(this.getString(R.string.album_public_some));
					privacyText.setText(buildString(users));
				} else {
					privacyLabel.setText(this.getString(R.string.album_public_all));
					privacyText.setText(this.getString(R.string.adjust_privacy));
				}
			}
		}
	}
	
	/**
	 * Joins names with newlines and drops only the final one, so users named A and B give "A\nB";
	 * an empty list returns "".
	 */
	public String buildString(ArrayList<FacebookUser> users) {
		String ret = "";
		
		for(FacebookUser user : users) {
			ret += user.getName()+"\n";
		}
		
		if(!ret.equalsIgnoreCase("")) {
			ret = ret.substring(0,ret.length()-1);
		}
		
		return ret;
	}
	
	
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
		// Both labels use item id 988, so onOptionsItemSelected sends either one to next().
		if(creatingAlbum) {
			menu.add(Menu.NONE,988,1,this.getString(R.string.next)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menu.add(Menu.NONE,988,1,this.getString(R.string.save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()){
		case 988:
			this.next();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	public void next() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
	    // The keyboard is hidden for both fields before any dialog or fragment change.
	    imm.hideSoftInputFromWindow(albumName.getWindowToken(), 0);
	    imm.hideSoftInputFromWindow(descriptionView.getWindowToken(), 0);
	    
		// The trimmed name must be non-empty and must not match the manager's all_disney_memories
		// name, ignoring case. The stored name is the untrimmed text.
		if(!albumName.getText().toString().trim().equalsIgnoreCase("")
			  && !albumName.getText().toString().trim().equalsIgnoreCase(MemoriesManager.getSharedInstance().all_disney_memories)) {
			boolean privacy = Boolean.parseBoolean((String)((DisneyActivity)getActivity()).getObject("photo_privacy_setting"));
			ArrayList<FacebookUser> friends = (ArrayList<FacebookUser>) ((DisneyActivity)getActivity()).getObject("friends");
			if(creatingAlbum) {
				AlbumObject tempAlbum = new AlbumObject();
				// The new album gets a random UUID in place of the marker uid it was opened with.
				tempAlbum.setUid(UUID.randomUUID().toString());
				tempAlbum.setAlbumName(albumName.getText().toString());
				tempAlbum.setDescrip(descriptionView.getText().toString());
				tempAlbum.setStatus(0);
				tempAlbum.setLocal(true);
				tempAlbum.setPrivate(privacy);
				tempAlbum.setFriends(friends);
				Date date = new Date();
		        // The created date is stored as the epoch time in milliseconds, written as a
		        // decimal string.
		        tempAlbum.setCreatedDate(""+date.getTime());
				
		        // Nothing is saved on this branch: the marker album and the draft ("EditAlbum") go
		        // to the grid fragment, which is pushed onto the back stack.
		        if(mSelected == null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("Album", mAlbum);
					bundle.putSerializable("EditAlbum", tempAlbum);
					bundle.putString("title", this.getString(R.string.create_album));
					AlbumDetailGridDFragment fragment = new AlbumDetailGridDFragment();
					fragment.setArguments(bundle);
					((DisneyActivity)getActivity()).replaceFragment(fragment, true, R.id.ContentView, "EditAlbumPhotosFragment");
		        } else {
		        	tempAlbum.setMemories(mSelected);
		        	MemoriesManager.getSharedInstance().createAlbum(tempAlbum);
		        	getActivity().onBackPressed();
		        }
			} else {
				// This is the same object as mAlbum, so the argument album is changed in place
				// before createAlbum saves it.
				AlbumObject tempAlbum = mAlbum;
				tempAlbum.setPrivate(privacy);
				tempAlbum.setFriends(friends);
				tempAlbum.setAlbumName(albumName.getText().toString());
				tempAlbum.setDescrip(descriptionView.getText().toString());
				MemoriesManager.getSharedInstance().createAlbum(tempAlbum);
				
				getActivity().onBackPressed();
			}
		} else {
			this.makeDialog(this.getString(R.string.album_name_error), this.getString(R.string.disney_app_name), null);
		}
	}

	

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		
        // Handles both the IME Next action and a hardware Enter key. For key events only the
        // ACTION_DOWN half acts; other actions are consumed with true so one press does not
        // advance twice.
        if (actionId == EditorInfo.IME_ACTION_NEXT ||
                (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        	if(event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
        		return true;
        	}
        	
        	// Next on the name field moves focus to the description; Next on the description
        	// submits the form.
        	if(textView == albumName) {
        		descriptionView.requestFocus();
        	} else {
        		next();
        	}
            return true;
        }
		return false;
	}

	@Override
	public void onClick(View view) {
		// Only the privacy button uses this listener; it opens the friends editor with its Next
		// option off, on the back stack, so returning shows this form again.
		FriendsFragment fragment = new FriendsEditFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("enable_next", false);
		bundle.putSerializable("Album", mAlbum);
		fragment.setArguments(bundle);
		((DisneyActivity)getActivity()).replaceFragment(fragment, true, R.id.ContentView, "FriendsFragment");
	}
}
