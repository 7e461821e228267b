/*
 * Spinner that opens its own list popup instead of the base class's. Each constructor sets mSize
 * from 250 through DeviceInfo.convertToDensity and tries to build a DropdownPopup. If that throws
 * anything, it builds a CompDropdownPopup instead, so normally only one of popUp and compPopUp is
 * set. performClick and setAdapter check popUp first and otherwise use compPopUp. Both popups
 * switch their list to multiple-choice mode each time they open.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.evtetec.android.memories.R;
import com.lorretor.android.adapters.SpinnerAdapterWrapper;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.ui.FZListPopupWindow;

import org.holoeverywhere.widget.ListPopupWindow;
import org.holoeverywhere.widget.Spinner;

public class HoloSpinner extends Spinner {
	
	/**
	 * Constructing either popup also styles the enclosing spinner, giving it a -15 dip drop-down
	 * offset and the dropdown_bg popup background.
	 */
	public class DropdownPopup extends ListPopupWindow{
		public DropdownPopup(Context context) {
			super(context);
			HoloSpinner.this.setDropDownHorizontalOffset(-DeviceInfo.dip(15, HoloSpinner.this.getContext()));
			HoloSpinner.this.setPopupBackgroundResource(R.drawable.dropdown_bg);
			setAnchorView(HoloSpinner.this);
			setModal(true);
		}
		@Override
		public void setAdapter(ListAdapter adapter) {
			super.setAdapter(adapter);
		}
		@Override
		public void show() {
			// The width is read from mSize on every show, so setSize takes effect the next time
			// the popup opens. Choice mode is set after super.show, once the list view has been
			// built.
			setContentWidth(HoloSpinner.this.mSize);
			super.show();
			getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
	}
	
	/**
	 * Same setup and show behaviour as DropdownPopup, but built on FZListPopupWindow. The
	 * constructors create it only when building a DropdownPopup throws.
	 */
	public class CompDropdownPopup extends FZListPopupWindow{
		public CompDropdownPopup(Context context) {
			super(context);
			HoloSpinner.this.setPopupBackgroundResource(R.drawable.dropdown_bg);
			HoloSpinner.this.setDropDownHorizontalOffset(-DeviceInfo.dip(15, HoloSpinner.this.getContext()));
			setAnchorView(HoloSpinner.this);
			setModal(true);
		}
		@Override
		public void setAdapter(ListAdapter adapter) {
			super.setAdapter(adapter);
		}
		@Override
		public void show() {
			setContentWidth(HoloSpinner.this.mSize);
			super.show();
			getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
	}
	public HoloSpinner.DropdownPopup popUp;
	public CompDropdownPopup compPopUp;
	public int mSize;
	public HoloSpinner(Context context) {
		super(context);
		mSize = DeviceInfo.convertToDensity(250, context);
		try {
			popUp = new DropdownPopup(context);
		} catch (Throwable e) {
			compPopUp = new CompDropdownPopup(context); 
		}
	}

	public HoloSpinner(Context context, int mode) {
		super(context, mode);
		mSize = DeviceInfo.convertToDensity(250, context);
		try {
			popUp = new DropdownPopup(context);
		} catch (Throwable e) {
			compPopUp = new CompDropdownPopup(context); 
		}
	}

	public HoloSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSize = DeviceInfo.convertToDensity(250, context);
		try {
			popUp = new DropdownPopup(context);
		} catch (Throwable e) {
			compPopUp = new CompDropdownPopup(context); 
		}
	}

	public HoloSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mSize = DeviceInfo.convertToDensity(250, context);
		try {
			popUp = new DropdownPopup(context);
		} catch (Throwable e) {
			compPopUp = new CompDropdownPopup(context); 
		}
	}

	@Override
	public boolean performClick() {
		// Never calls super, so the base spinner's own popup does not open. Always returns true,
		// and shows the popup only if it is not already showing.
		boolean handled = false;
		if(!handled){
			handled = true;
			if(popUp!=null){
				if(!popUp.isShowing()){
					popUp.show();
				}
			}else{
				if(!compPopUp.isShowing()){
					compPopUp.show();
				}
			}
		}
		return handled;
	}
	
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// The spinner keeps the raw adapter, while the popup gets it wrapped in
		// SpinnerAdapterWrapper so it can be passed as a ListAdapter.
		super.setAdapter(adapter);
		if(popUp!=null){
			popUp.setAdapter(new SpinnerAdapterWrapper(adapter));
		}else{
			compPopUp.setAdapter(new SpinnerAdapterWrapper(adapter));
		}
	}

	public void setSize(int mSize2) {
		// Popup content width in pixels, read at the next show.
		mSize = mSize2;
		
	}
}
