/*
 * Builds an alarm editor in code. A top container with ID 600 holds a checkable on/off row and
 * three tappable rows (name, time, repeat) stacked below it. A bottom container with ID 601 holds
 * the Cancel and Save buttons. Every row made by makeCell reuses the IDs 100 for its title and 101
 * for its subtext, and the editor keeps references to both views for each row. Clicks on the rows
 * go to mClickListener, which matches the clicked view's ID and forwards the click to the listener
 * set with setAlarmEditorClickListener. All three constructors build the same UI.
 */
package com.lorretor.alarmmanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretor.android.device.DeviceInfo;

public class AlarmEditor extends RelativeLayout implements View.OnClickListener {

	/**
	 * Counter for the on/off toggle and the three rows. They get IDs 1, 2, 3 and 4 in creation
	 * order, clear of the fixed IDs 100/101 and 600–603.
	 */
	private int mCurrentID = 1;
	private RelativeLayout mNameCell;
	private RelativeLayout mTimeCell;
	private RelativeLayout mRepeatCell;

	private CheckedTextView mAlarmOn;
	private TextView mNameSub;
	private TextView mNameTitle;
	private TextView mTimeSub;
	private TextView mTimeTitle;
	private TextView mRepeatSub;
	private TextView mRepeatTitle;

	private Button cancelBtn;
	private Button saveBtn;
	
	@Override
	public void onClick(View v) {
		// The row IDs come from getNextID at runtime, so they are compared through getId rather
		// than against constants.
		int id = v.getId();
		if(id == mAlarmOn.getId()) {
			mListener.AlarmOnCellClicked();
		} else if (id == mNameCell.getId()) {
			mListener.NameCellClicked();
		} else if (id == mTimeCell.getId()) {
			mListener.TimeCellClicked();
		} else if (id == mRepeatCell.getId()) {
			mListener.RepeatCellClicked();
		}
	}
	
	public interface AlarmEditorClickListener {
		void AlarmOnCellClicked();
		void NameCellClicked();
		void TimeCellClicked();
		void RepeatCellClicked();
	}
	
	/**
	 * Stays null until setAlarmEditorClickListener is called. The click handlers use it without a
	 * null check, so set it before the view can be tapped.
	 */
	private AlarmEditorClickListener mListener;

	public AlarmEditor(Context context) {
		super(context);
		_createUI(this, context);
	}

	public AlarmEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		_createUI(this, context);
	}

	public AlarmEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_createUI(this, context);
	}

	/**
	 * The order of steps matters. IDs are handed out in creation order, and each BELOW rule
	 * depends on the counter's value right after the previous view got its ID.
	 */
	private void _createUI(RelativeLayout addToMe, Context mContext) {
		int pad = DeviceInfo.convertToDensity(8, mContext);
		setPadding(pad, pad, pad, pad);
		
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout topCell = new RelativeLayout(mContext);
		topCell.setId(600);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addToMe.addView(topCell, topParams);
		
		// Field initializers run before the constructor body, so minHeight is already 60 and
		// mClickListener is already set when this method runs.
		RelativeLayout.LayoutParams alarmOnParams = new LayoutParams(LayoutParams.FILL_PARENT, DeviceInfo.convertToDensity(minHeight, mContext));
		mAlarmOn = new CheckedTextView(mContext);
		mAlarmOn.setId(getNextID());
		mAlarmOn.setOnClickListener(mClickListener);
		alarmOnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		alarmOnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topCell.addView(mAlarmOn, alarmOnParams);
		
		RelativeLayout.LayoutParams nameParams = new LayoutParams(LayoutParams.FILL_PARENT, DeviceInfo.convertToDensity(minHeight, mContext));
		// The name cell gets ID 2 and the counter moves to 3, so the BELOW rule's 3 − 2 gives 1,
		// the on/off toggle.
		RelativeLayout nameCell = mNameCell = (RelativeLayout)makeCell(mContext);
		nameCell.setId(getNextID());
		nameCell.setOnClickListener(mClickListener);
		// The search runs only inside this cell, so the shared IDs 100/101 find this row's own
		// title and subtext.
		mNameTitle = (TextView)nameCell.findViewById(100);
		mNameSub = (TextView)nameCell.findViewById(101);
		nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// mCurrentID - 2 is the ID given to the previous view.
		nameParams.addRule(RelativeLayout.BELOW, mCurrentID - 2);
		topCell.addView(nameCell, nameParams);
		
		RelativeLayout.LayoutParams timeParams = new LayoutParams(LayoutParams.FILL_PARENT, DeviceInfo.convertToDensity(minHeight, mContext));
		RelativeLayout timeCell = mTimeCell = (RelativeLayout)makeCell(mContext);
		timeCell.setId(getNextID());
		timeCell.setOnClickListener(mClickListener);
		mTimeTitle = (TextView)timeCell.findViewById(100);
		mTimeSub = (TextView)timeCell.findViewById(101);
		timeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The time cell got ID 3 and the counter is now 4, so 4 − 2 gives 2, the name cell.
		timeParams.addRule(RelativeLayout.BELOW, mCurrentID - 2);
		topCell.addView(timeCell, timeParams);
		
		RelativeLayout.LayoutParams repeatParams = new LayoutParams(LayoutParams.FILL_PARENT, DeviceInfo.convertToDensity(minHeight, mContext));
		RelativeLayout repeatCell = mRepeatCell = (RelativeLayout)makeCell(mContext);
		repeatCell.setId(getNextID());
		repeatCell.setOnClickListener(mClickListener);
		mRepeatTitle = (TextView)repeatCell.findViewById(100);
		mRepeatSub = (TextView)repeatCell.findViewById(101);
		repeatParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The repeat cell got ID 4 and the counter is now 5, so 5 − 2 gives 3, the time cell.
		repeatParams.addRule(RelativeLayout.BELOW, mCurrentID - 2);
		topCell.addView(repeatCell, repeatParams);
		
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout bottomCell = new RelativeLayout(mContext);
		bottomCell.setId(601);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom container sits below the top container and is pinned to the bottom of the
		// parent.
		bottomParams.addRule(RelativeLayout.BELOW, 600);
		addToMe.addView(bottomCell, bottomParams);
		
		RelativeLayout.LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		cancelBtn = new Button(mContext);
		cancelBtn.setId(602);
		cancelBtn.setText("Cancel");
		cancelBtn.setOnClickListener(mClickListener);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bottomCell.addView(cancelBtn, cancelParams);
		
		RelativeLayout.LayoutParams saveParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		saveBtn = new Button(mContext);
		saveBtn.setId(603);
		saveBtn.setText("Save");
		saveBtn.setOnClickListener(mClickListener);
		saveParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Save fills the width to the right of Cancel (ID 602).
		saveParams.addRule(RelativeLayout.RIGHT_OF, 602);
		bottomCell.addView(saveBtn, saveParams);
	}

	/**
	 * Row height before it goes through DeviceInfo.convertToDensity. It is read only while the UI
	 * is built, so changing it afterwards does not resize rows already made.
	 */
	protected int minHeight = 60;

	protected OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == mAlarmOn.getId()) {
				mListener.AlarmOnCellClicked();
			} else if (id == mNameCell.getId()) {
				mListener.NameCellClicked();
			} else if (id == mTimeCell.getId()) {
				mListener.TimeCellClicked();
			} else if (id == mRepeatCell.getId()) {
				mListener.RepeatCellClicked();
			} else if (id == cancelBtn.getId()) {
				// Cancel has no callback
			} else if (id == saveBtn.getId()) {
				mListener.RepeatCellClicked();
			}
		}
	};

	/**
	 * Returns a padded cell with a title (ID 100) above a subtext (ID 101), both holding
	 * placeholder text. _createUI casts the cell to RelativeLayout and looks up both views by
	 * these IDs, so changing the IDs here means changing them there too.
	 */
	protected View makeCell(Context mContext) {
		int pad = DeviceInfo.convertToDensity(8, mContext);
		
		RelativeLayout cell = new RelativeLayout(mContext);
		cell.setPadding(pad, pad, pad, pad);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView title = new TextView(mContext);
		title.setId(100);
		title.setText("Title");
		title.setTextSize(18);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cell.addView(title, titleParams);
	
		RelativeLayout.LayoutParams subTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView subText = new TextView(mContext);
		subText.setId(101);
		subText.setText("SubText");
		subText.setTextSize(16);
		subTextParams.addRule(RelativeLayout.BELOW, 100);
		subTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cell.addView(subText, subTextParams);
		return cell;
	}

	/**
	 * Post-increment: returns the current value, then advances, so the first call gives 1.
	 */
	protected int getNextID() {
		return mCurrentID++;
	}
	
	public void setAlarmEditorClickListener(AlarmEditorClickListener listener) {
		mListener = listener;
	}
}
