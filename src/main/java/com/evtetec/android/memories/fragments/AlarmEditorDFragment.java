/*
 * Builds an alarm editing screen in code: a white RelativeLayout with an on/off check row, a name
 * row with an EditText swapped in for typing, and rows for time, repeat days, character and event
 * type, each edited through a dialog. onViewCreated loads the alarm from the "alarm" argument or
 * creates a new one, and setValues copies its fields into the rows and into mSelectedItems,
 * mCharacterUID and mEventUID, which the pickers then update. The home button validates and saves
 * the alarm into AlarmCache, and Delete removes it. Both paths refresh the host activity's list,
 * start DisneyAlarmService and close the editor, so the host must be a DisneyAlarmsDActivity.
 */
package com.evtetec.android.memories.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.DisneyAlarmsDActivity;
import com.evtetec.android.memories.adapters.CharacterAdapter;
import com.evtetec.android.memories.adapters.EventAdapter;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.CharacterManager;
import com.evtetec.android.memories.content.EventManager;
import com.evtetec.android.memories.dataobjects.CharacterObject;
import com.evtetec.android.memories.dataobjects.DisneyAlarmObject;
import com.evtetec.android.memories.dataobjects.EventObject;
import com.evtetec.android.memories.fonts.FontManager;
import com.evtetec.android.memories.services.DisneyAlarmService;
import com.evtetec.android.memories.views.EditAlarmCell;
import com.lorretor.alarmmanager.caches.AlarmCache;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.util.FZUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.app.TimePickerDialog;
import org.holoeverywhere.widget.CheckedTextView;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TimePicker;
import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class AlarmEditorDFragment extends DisneyFragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, TextView.OnEditorActionListener
{
	/**
	 * Menu item id for Delete, added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	public final int DELETE = 100;
	/**
	 * Rows created by newCell in onCreateView; onClick tells them apart by comparing the clicked
	 * view against these references.
	 */
	EditAlarmCell mName;
	EditAlarmCell mCharacter;
	EditAlarmCell mType;
	EditAlarmCell mRepeat;
	EditAlarmCell mTime;
	CheckedTextView mAlarmOn;
	RelativeLayout mAlarms;
	
	
	EditText mEditName;  // This field allows the user to edit the name
	private AlertDialog mDialog;			// For displaying validation errors
	/**
	 * Filled from resources in onCreateView; row index i stands for day number i + 1 in
	 * mSelectedItems.
	 */
	public String[] DAYSOFWEEK;
	public final String[] CHARACTERS = {"Mickey", "Minnie", "Goofy", "Aladdin", "Donald Duck", "Snow White", ""};
	public final String[] EVENT_TYPES = {"Wake Up", "Reminder", "Celebration", "Birthday Party"};
	
	/*
	 * FLAGS AND THINGS
	 */
	DisneyAlarmObject	   mAlarm;
	private int 		   eventChoice = 0;
	/**
	 * Pending character and event type choices, kept here until saveAlarm copies them into mAlarm.
	 */
	String 				   mCharacterUID = "", mEventUID = "";
	/**
	 * Repeat days as 1-based day numbers, for example index 0 in DAYSOFWEEK is day 1; the day
	 * picker sorts the list when confirmed.
	 */
	private ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The action bar icon becomes a checkmark while editing, and tapping it arrives as
		// android.R.id.home, which saves; onDestroy puts the normal icon and title back.
		ActionBar sab = ((DisneyActivity) getActivity()).getSupportActionBar();
		sab.setIcon(R.drawable.checkmark_icon);
		sab.setTitle("");
				
		// Loaded here because getResources needs the fragment attached to its activity.
		DAYSOFWEEK = getResources().getStringArray(R.array.days_of_week);
	
		// The inflated layout only wraps v; every row is added to v, and the outer layout is what
		// gets returned.
		RelativeLayout newLayout = (RelativeLayout)inflater.inflate(R.layout.blank, null, false);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout v = new RelativeLayout(getActivity());
		newLayout.addView(v, layoutParams);
		
		Context mContext = v.getContext();
		// Base spacing unit: 8 converted through DeviceInfo for this context, so v's side padding
		// is twice that.
		int pad = DeviceInfo.convertToDensity(8, mContext);
		v.setBackgroundColor(Color.WHITE);
		v.setPadding(pad*2, 0, pad*2, 0);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.convertToDensity(72, mContext));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(pad, 0, pad, 0);
		mAlarmOn = new CheckedTextView(mContext);
		// Row ids form a chain: the check row is 500 and its divider 501, and each newCell call
		// puts its row below id - 1, so each row id sits one above the previous divider.
		mAlarmOn.setId(500);
		mAlarmOn.setText(R.string.alarm_edit_alarm0n);
		mAlarmOn.setTextColor(Color.BLACK);
		mAlarmOn.setBackgroundResource(R.drawable.abs__item_background_holo_light);
		mAlarmOn.setTextSize(22);
		mAlarmOn.setGravity(Gravity.CENTER_VERTICAL);
		mAlarmOn.setPadding(pad, pad, pad, pad);
		mAlarmOn.setCheckMarkDrawable(R.drawable.btn_checkbox_holo_light);
		mAlarmOn.setOnClickListener(this);
		mAlarmOn.setTypeface(FontManager.Cabin_Medium);
		v.addView(mAlarmOn, params);
		
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.convertToDensity(1, mContext));
		ImageView div = new ImageView(mContext);
		div.setId(501);
		div.setPadding(pad, 0, pad, 0);
		div.setBackgroundResource(R.color.list_divider);
		div.setScaleType(ScaleType.FIT_XY);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params1.addRule(RelativeLayout.BELOW, 500);
		v.addView(div, params1);
		
		// Name row 502 goes below divider 501 and newCell adds divider 503 under it.
		mName = newCell(v, R.string.alarm_edit_name, 502);
		mName.setOnClickListener(this);
		
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.convertToDensity(72, mContext));
		// Placed below 501 like mName, so the two overlap in the same slot and only one is visible
		// at a time.
		mEditName = new EditText(mContext);
	   	mEditName.setId(504);
	   	mEditName.setTextSize(18);
	   	mEditName.setPadding(pad, pad, pad, pad);
	   	mEditName.setHint(R.string.alarm_edit_namehint);
	   	mEditName.setBackgroundColor(Color.WHITE);
	   	// Names are capped at 20 characters.
	   	mEditName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
	   	// Hidden until the name row is clicked; onClick and setNameDisplay swap visibility between
	   	// it and mName.
	   	mEditName.setVisibility(View.INVISIBLE);
	   	mEditName.setSingleLine(true);
	   	mEditName.setOnEditorActionListener(this);
	   	mEditName.setImeOptions(EditorInfo.IME_ACTION_DONE);
	   	mEditName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		mEditName.setFocusable(true);
		mEditName.setFocusableInTouchMode(true);
		// Gaining focus opens the soft keyboard; losing it copies the typed text into mName's
		// subtitle and closes the keyboard.
		mEditName.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
				    if (hasFocus)
                    {
	            	   InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            	   keyboard.showSoftInput(mEditName, 0);
	             	}
	             	else
                    {
	             		setNameDisplay();
	             		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	             		imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
	            	}
		 		}
			});
		
		mEditName.setTypeface(FontManager.Cabin_Medium);
        params2.addRule(RelativeLayout.BELOW,501);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params2.setMargins(pad, 0, pad, 0);
        v.addView(mEditName,params2);
        // Time row goes below divider 503; the chain continues with repeat 506 below 505,
        // character 508 below 507 and type 510 below 509.
        mTime = newCell(v, R.string.alarm_edit_time, 504);
		mTime.setOnClickListener(this);
		mRepeat = newCell(v, R.string.alarm_edit_repeat, 506);
		mRepeat.setOnClickListener(this);
		mCharacter = newCell(v, R.string.alarm_edit_character, 508);
		mCharacter.setOnClickListener(this);
		
		mType = newCell(v, R.string.alarm_edit_type_title, 510);
		mType.setOnClickListener(this);			
		return newLayout;
	}

	@Override
	public void onViewCreated(View view)
	{
		super.onViewCreated(view);

		Bundle args = getArguments();
		// An existing alarm arrives as a Serializable under "alarm"; without it a new
		// DisneyAlarmObject is edited.
		if (args != null && args.containsKey("alarm"))
		{
			mAlarm = (DisneyAlarmObject)args.getSerializable("alarm");
		}
		else
			mAlarm = new DisneyAlarmObject(DisneyApplication.getApplication());
		
		setValues();
	}
	
	public void setValues()
	{
		mSelectedItems = mAlarm.getRepeat();
		mAlarmOn.setChecked(mAlarm.isAlarmOn());
		mTime.setSubTitle(mAlarm.getTimeString());
		// The name is only shown when present, so a new alarm keeps the hint in the edit field.
		if (FZUtil.notNullOrEmpty(mAlarm.getName()))
		{
			mName.setSubTitle(mAlarm.getName());
			mEditName.setText(mAlarm.getName());
		}
		mRepeat.setSubTitle(mAlarm.getRepeatString());
		
		// With no character set, the first one from CharacterManager becomes the default; if that
		// list is empty, the uid comes from a freshly built CharacterObject.
		mCharacterUID = mAlarm.getCharacter();
		if (!FZUtil.notNullOrEmpty(mCharacterUID))
		{
			ArrayList<CharacterObject> charList = CharacterManager.getSharedInstance().getCharacters();
			CharacterObject quickCharacter = new CharacterObject();
			if(charList.size() > 0) quickCharacter = charList.get(0);
			if (quickCharacter != null)
				mCharacterUID = quickCharacter.getUid();
		}
		// formValid later requires this subtitle to be non-empty, so a uid the manager cannot name
		// blocks saving.
		mCharacter.setSubTitle(CharacterManager.getSharedInstance().getCharacterName(mCharacterUID));
		
		// Same defaulting as for the character, using the first event from EventManager.
		mEventUID = mAlarm.getType();
		if (!FZUtil.notNullOrEmpty(mEventUID))
		{
			ArrayList<EventObject> eventList = EventManager.getSharedInstance().getEvents();
			EventObject quickEvent = new EventObject();
			if(eventList.size() > 0) quickEvent = eventList.get(0);
			if (quickEvent != null)
				mEventUID = quickEvent.getUid();
		}
		mType.setSubTitle(EventManager.getSharedInstance().getEventName(mEventUID));
	}
	
    /*
     * UI AND FORM HELPER METHODS
     */
	protected EditAlarmCell newCell(RelativeLayout cParent, int title, int id) 
	{
		// Adds a row with the given id below view id - 1 and a divider with id + 1 below it, so
		// the next call should use id + 2; for example id 506 sits below 505 and adds divider 507.
		int pad = DeviceInfo.convertToDensity(8, cParent.getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.convertToDensity(72, cParent.getContext()));
		EditAlarmCell cell = new EditAlarmCell(cParent.getContext());
		cell.setId(id);
		cell.setTitle(title);
		cell.setBackgroundResource(R.drawable.abs__item_background_holo_light);
		params.addRule(RelativeLayout.BELOW, id - 1);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(pad, 0, pad, 0);
		cParent.addView(cell, params);
		
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.convertToDensity(1, cParent.getContext()));
		ImageView div = new ImageView(cParent.getContext());
		div.setId(id + 1);
		div.setPadding(pad, 0, pad, 0);
		div.setBackgroundResource(R.color.list_divider);
		div.setScaleType(ScaleType.FIT_XY);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params1.addRule(RelativeLayout.BELOW, id);
		cParent.addView(div, params1);
		return cell;		
	}
	
    /*
     * MENU BUTTONS
     */
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Delete goes in group 1, and groups 0 and 3 are hidden while this editor supplies the
		// menu.
		menu.add(1, DELETE, 1, "Delete").setIcon(R.drawable.delete_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.setGroupVisible(0, false);
		menu.setGroupVisible(3, false);
    }
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case DELETE:
				// Removes the alarm from the cache before the list is refreshed, so the list no
				// longer shows it; the service is then started with the updated cache.
				AlarmCache.getSharedInstance().removeAlarm(mAlarm);
				((DisneyAlarmsDActivity)getActivity()).setList();
				Intent intent = new Intent(getActivity(),DisneyAlarmService.class);
				getActivity().startService(intent);
				((DisneyAlarmsDActivity)getActivity()).removeEditor();
				break;
				
			case android.R.id.home:
				// Commits any text still in the edit field, because saveAlarm reads the name from
				// mName's subtitle.
				setNameDisplay();
				boolean alarmSaved = saveAlarm();
				// When validation fails, formValid has already shown its dialog and the editor
				// stays open.
				if (alarmSaved)
				{
					((DisneyAlarmsDActivity)getActivity()).setList();
					Intent intent1 = new Intent(getActivity(),DisneyAlarmService.class);
					getActivity().startService(intent1);
					((DisneyAlarmsDActivity)getActivity()).removeEditor();
				}
				break;
						
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

    /*
     * FORM METHODS
     */	
	// Save the alarm to the AlarmCache if the form is valid.  Called from the home menu option
	protected boolean saveAlarm() 
	{		
		// Time is not copied here because onTimeSet writes hour and minutes straight into mAlarm.
		boolean alarmSaved = false;
		if (formValid())
		{
			mAlarm.setAlarmOn(mAlarmOn.isChecked());
			mAlarm.setName(mName.getSubTitle());
			mAlarm.setRepeat(mSelectedItems);
			mAlarm.setCharacter(mCharacterUID);
			mAlarm.setType(mEventUID);
			// Each save pushes the end date to two weeks after the moment of saving.
			mAlarm.setEndDate(getEndDate().getMillis());
			AlarmCache.getSharedInstance().addAlarm(mAlarm);
			alarmSaved = true;
		}
				
		return alarmSaved;
	}
	
	// Calculate the end date of the alarm
	protected DateTime getEndDate()
	{
		// MutableDateTime starts at the current time; adding two weeks gives now plus 14 days.
		MutableDateTime endDate = new MutableDateTime();
		endDate.addWeeks(2);
		return endDate.toDateTime();
	}
	
	// Check the form for validity before saving.  Uses a dialog to inform the user of any invalid fields.
	protected boolean formValid()
	{
		boolean valid = true;
		// The character subtitle is the only check; message keeps 0 when everything is valid and
		// is then not used.
		int message = 0;
		if (!FZUtil.notNullOrEmpty(mCharacter.getSubTitle())) 
		{
			valid = false;
			message = R.string.alarm_edit_bad_character;
		} 
		
		if (!valid) 
		{
			// The positive button has a null listener, so it only dismisses the dialog.
			mDialog = new AlertDialog.Builder(getActivity())
			.setMessage(message)
			.setTitle(R.string.alarm_edit_validation_title)
			.setPositiveButton(R.string.alarm_edit_validation_pos, null)
			.create();
			mDialog.show();
		}
		return valid;
	}
	
    /*
     * EVENT HANDLERS
     */
	@Override
	public void onClick(View v) {
		// No registered view is mEditName, so each click first commits the typed name and shows
		// mName again; the mName branch below then swaps back to the edit field.
		if(v != mEditName) {
			setNameDisplay();
		    mName.setVisibility(EditText.VISIBLE);
		    mEditName.setVisibility(EditText.INVISIBLE);
		}
		if(v == mAlarmOn) {
			// The row's check state is flipped here on each click.
			if(mAlarmOn.isChecked()) {
				mAlarmOn.setChecked(false);
			} else {
				mAlarmOn.setChecked(true);
			}
			
		} else if(v == mName ) {
			mName.setVisibility(EditText.INVISIBLE);
			mEditName.setVisibility(EditText.VISIBLE);
			// Requesting focus fires the focus listener, which opens the keyboard.
			mEditName.requestFocus();
		} else if(v == mTime) {
			// Wraps a TimePickerDialog in a DialogFragment, starting at the alarm's hour and
			// minutes with 24-hour view off; the result comes back through onTimeSet.
			DialogFragment newFragment = new DialogFragment() {
				@Override
				public Dialog onCreateDialog(Bundle savedInstanceState) 
				{
					// Start the picker at the alarm's current time
					return new TimePickerDialog(((DisneyAlarmsDActivity)getActivity()), AlarmEditorDFragment.this, mAlarm.getHour(), mAlarm.getMinutes(), false);
				}
			};
	          newFragment.show(((DisneyAlarmsDActivity)getActivity()).getSupportFragmentManager());
		} else if(v == mRepeat) {
			showDayPicker();
		} else if(v == mCharacter) {
			showCharacterPicker();
		} else if(v == mType) {
			showTypePicker();
		}
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	{
		// Written into mAlarm directly, so saveAlarm has no time field to copy.
		mAlarm.setHour(hourOfDay);
		mAlarm.setMinutes(minute);
		mTime.setSubTitle(mAlarm.getTimeString());
    }
	
	public void showDayPicker()
	{
		// Builds the checked flags from mSelectedItems using day = index + 1; for example [2, 4]
		// checks rows 1 and 3.
		boolean[] checked = new boolean[DAYSOFWEEK.length];
		for(int i=0 ; i<DAYSOFWEEK.length ; i++)
		{
			if (mSelectedItems.contains(i+1))
				checked[i] = true;
			else
				checked[i] = false;				
		}
		
		// A copy, so toggles made before Cancel leave mSelectedItems unchanged.
		final ArrayList<Integer> picked = new ArrayList<Integer>(mSelectedItems);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(R.string.alarm_edit_repeat_title)
	    		.setMultiChoiceItems(DAYSOFWEEK, checked, new DialogInterface.OnMultiChoiceClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	        	   int day = which + 1;
	               if (isChecked) {		
	                   picked.add(day);
	               } else if (picked.contains(day)) {	               	
	            	   // Integer.valueOf makes this remove(Object), dropping the value;
	            	   // remove(day) would drop the element at index day instead, so removing day
	            	   // 3 removes 3, not the fourth entry.
	            	   picked.remove(Integer.valueOf(day));
	               }
	           }
	       })	    
	    .setPositiveButton(R.string.alarm_edit_select_pos, new DialogInterface.OnClickListener() 
	    {
	           @Override
	           public void onClick(DialogInterface dialog, int id) {
	               
				mSelectedItems = picked;
				// Sorted so picks made in any order, for example [5, 1, 3], are stored as [1, 3,
				// 5] before the repeat string is built.
				Collections.sort(mSelectedItems);
				mAlarm.setRepeat(mSelectedItems);
				mRepeat.setSubTitle(mAlarm.getRepeatString());
	           }
	    })
	    .setNegativeButton(R.string.alarm_edit_select_neg, new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int id) {
	               
	           }
	    });
		AlertDialog dayPicker = builder.create();
		dayPicker.show();	
	}
	
	public void showCharacterPicker()
	{
		// With no characters in the adapter no dialog opens and the click does nothing.
		final CharacterAdapter adapter = new CharacterAdapter();
		if(adapter.getCount() > 0) {
			adapter.setChecked(mCharacterUID);
			// A one-element array lets the listeners change the pending choice, since captured
			// locals must be final; it only reaches mCharacterUID when OK is pressed.
			final String[] chosen = { mCharacterUID };
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.alarm_edit_character_title)
				.setSingleChoiceItems( adapter, 0, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int position) {
						CharacterObject character = (CharacterObject)adapter.getItem(position);
						chosen[0] = character.getUid();
						adapter.setChecked(chosen[0]);
					}
				})
				.setPositiveButton(R.string.alarm_edit_select_pos, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// An empty choice falls back to the adapter's current uid; if the manager
						// finds no character, mCharacterUID still changes but the subtitle and
						// analytics are left alone.
						mCharacterUID = chosen[0];
						if (!FZUtil.notNullOrEmpty(mCharacterUID))
							mCharacterUID = adapter.getCurrentUid();
						
						final CharacterObject character = CharacterManager.getSharedInstance().getCharacter(mCharacterUID);
						
						if (character != null)
						{
							// Double-brace initialisation creates an anonymous HashMap subclass
							// holding the id and name.
							HashMap<String, String> map = new HashMap<String, String>() {{ 
				            	put("characterID", character.getUid()); 
				            	put("characterName", character.getName()); 
				            	}};
				        	
				            DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.AlarmCharacterSelected), map);
				            DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlarmCharacterSelected, map);				        	
				        	mCharacter.setSubTitle(character.getName());
						}
					}
				})
				.setNegativeButton(R.string.alarm_edit_select_neg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {					   
					}
				});
		
			AlertDialog characterPicker = builder.create();
			characterPicker.show();
		
			// After the dialog is shown the check is set again, to the current uid or, if that is
			// empty, the first character's uid.
			if(FZUtil.notNullOrEmpty(mCharacterUID)){
			adapter.setChecked(mCharacterUID);}else{
			String uid = ((CharacterObject)adapter.getItem(0)).getUid();
			adapter.setChecked(uid);}
		}
	}
	
	/**
	 * Same flow as showCharacterPicker, for event types from EventAdapter and EventManager.
	 */
	public void showTypePicker()
	{
		final EventAdapter adapter = new EventAdapter();
		if(adapter.getCount() > 0) {
			adapter.setChecked(mEventUID);
			final String[] chosen = { mEventUID };
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.alarm_edit_type_title)
				.setSingleChoiceItems( adapter, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int position) {
						EventObject event = (EventObject)adapter.getItem(position);
						chosen[0] = event.getUid();
						adapter.setChecked(chosen[0]);
					}
				})
				.setPositiveButton(R.string.alarm_edit_select_pos, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// An empty choice falls back to the adapter's current uid; an unknown
						// event leaves the subtitle unchanged.
						mEventUID = chosen[0];
						if (!FZUtil.notNullOrEmpty(mEventUID))
							mEventUID = adapter.getCurrentUid();
						
						final EventObject event = EventManager.getSharedInstance().getEvent(mEventUID);
						
						if (event != null)
						{
							HashMap<String, String> map = new HashMap<String, String>() {{ 
				            	put("typeID", event.getUid()); 
				            	put("typeName", event.getName()); 
				            	}};
				        	
				        	DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.AlarmEventTypeSelected), map);
				        	DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlarmEventTypeSelected, map);
				        	
				        	mType.setSubTitle(event.getName());
						}
					}
				})
				.setNegativeButton(R.string.alarm_edit_select_neg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
			AlertDialog typePicker = builder.create();
			typePicker.show();
		
		// Sets the check to the current event uid or, if empty, the first event's uid.
		if(FZUtil.notNullOrEmpty(mEventUID)){
			adapter.setChecked(mEventUID);}else{
			String uid = ((EventObject)adapter.getItem(0)).getUid();
			adapter.setChecked(uid);}
		}
	}
	
	//  Switch the name display when the user hits the 'done' button on mobile keyboards
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
	    boolean handled = false;
	    // Done commits the name; handled stays false in both branches, so the action is always
	    // reported as not consumed.
	    if (actionId == EditorInfo.IME_ACTION_DONE)
        {
	    	setNameDisplay();
		 	handled = false;
	  	}
	   	return handled;
	}
	
	private void setNameDisplay()
	{
       // Copies the text even when empty, so clearing the field clears the saved name.
       mName.setSubTitle(mEditName.getText().toString());
	   mName.setVisibility(EditText.VISIBLE);
	   mEditName.setVisibility(EditText.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		// Puts back the action bar icon and title that onCreateView replaced.
		ActionBar sab = ((DisneyActivity) getActivity()).getSupportActionBar();
		sab.setIcon(R.drawable.icon);
		sab.setTitle(R.string.alarms);
		super.onDestroy();
	}
}
