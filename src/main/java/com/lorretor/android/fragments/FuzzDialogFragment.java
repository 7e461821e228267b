package com.lorretor.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorretor.android.util.FZUtil;

public class FuzzDialogFragment extends DialogFragment implements View.OnClickListener{
	protected View.OnClickListener mListener;
	String mText;
	int mTextId;
	int mResource;
	int mButtonId;
	String mButtonText;
	Object mButtonTag;
	
	/**
	 * Creates new instance of fuzz dialog fragment
	 * @param resource = layout id for the view
	 * @param buttonid = resource id for the button
	 * @param listener = click listener for the button
	 * @return FuzzDialogFragment
	 */
	public static FuzzDialogFragment newInstance(int resource, int buttonid, View.OnClickListener listener){
		return newInstance(resource, buttonid, listener, null, null, -1);
	}

	/**
	 * Creates a new instance of fuzz dialog fragment
	 * @param resource = layout id for the view
	 * @param buttonid = resource id for the button
	 * @param listener = click listener for the button
	 * @param buttontext = text to display when creating button
	 * @param message = a message to display in a textview
	 * @param messageid = textview id to set message to
	 * @return FuzzDialogFragment
	 */
	public static FuzzDialogFragment newInstance(int resource, int buttonid, View.OnClickListener listener, String buttontext, String message, int messageid){
		// Layout, ids and texts go into the arguments, but the listener and button tag live only
		// in fields, so a fragment rebuilt from its arguments has neither and a click just
		// dismisses.
		FuzzDialogFragment f = new FuzzDialogFragment();
		f.setListener(listener);
		Bundle args = new Bundle();
		args.putInt("resource", resource);
		args.putInt("textid", messageid);
		args.putInt("buttonid", buttonid);
		args.putString("msg", message);
		args.putString("buttontext", buttontext);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 lets the style pick its default theme.
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
		mResource = getArguments().getInt("resource");
		mTextId = getArguments().getInt("textid");
		mButtonId = getArguments().getInt("buttonid");
		mText = getArguments().getString("msg");
		mButtonText = getArguments().getString("buttontext");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(mResource, container, false);
		// The inflated layout must hold a Button with mButtonId, or the click hookup fails.
		Button button = (Button) v.findViewById(mButtonId);
		button.setOnClickListener(this);
		
		if(FZUtil.notNullOrEmpty(mButtonText)){
			button.setText(mButtonText);
		}
		
		if(mButtonTag != null){
			button.setTag(mButtonTag);
		}

		// The short factory passes -1 for the text id, which skips the message view.
		if(mTextId > 0){
			TextView text = (TextView) v.findViewById(mTextId);
			text.setText(mText);
		}

		return v;
	}

	@Override
	public void onClick(View v) {
		if(mListener != null){
			mListener.onClick(v);
		}
		// Dismisses after the listener runs, and also when there is no listener.
		dismiss();
	}

	public void setButtonTag(Object tag) {
		mButtonTag = tag;
	}

	public void setListener(android.view.View.OnClickListener listener) {
		mListener = listener;
	}
}
