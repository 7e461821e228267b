/*
 * Stand-in for HoloEverywhere's AlertDialog and its Builder: the members the app calls, applied to
 * a platform alert dialog.
 */
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AlertDialog extends Dialog {

	public AlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle, mMessage;
		private CharSequence mPositive, mNegative;
		private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;
		private ListView mList;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int title) {
			mTitle = mContext.getText(title);
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = mContext.getText(message);
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			mPositive = mContext.getText(text);
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			mNegative = mContext.getText(text);
			mNegativeListener = listener;
			return this;
		}

		public Builder setMultiChoiceItems(CharSequence[] items, final boolean[] checked,
				final DialogInterface.OnMultiChoiceClickListener listener) {
			mList = new ListView(mContext);
			mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mList.setAdapter(new ArrayAdapter<CharSequence>(mContext,
					android.R.layout.simple_list_item_multiple_choice, items));
			for (int i = 0; checked != null && i < checked.length; i++) {
				mList.setItemChecked(i, checked[i]);
			}
			// Unlike the platform builder, whose list writes each click back into the checked
			// array, this one leaves the array as passed, so only the listener sees the new state.
			mList.setOnItemClickListener((parent, view, position, id) -> {
				if (listener != null) {
					listener.onClick(mDialog, position, mList.isItemChecked(position));
				}
			});
			return this;
		}

		public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
				final DialogInterface.OnClickListener listener) {
			mList = new ListView(mContext);
			mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mList.setAdapter(adapter);
			if (checkedItem >= 0) {
				mList.setItemChecked(checkedItem, true);
			}
			mList.setOnItemClickListener((parent, view, position, id) -> {
				if (listener != null) {
					listener.onClick(mDialog, position);
				}
			});
			return this;
		}

		private AlertDialog mDialog;

		public AlertDialog create() {
			mDialog = new AlertDialog(mContext);
			mDialog.setTitle(mTitle);
			if (mMessage != null) {
				mDialog.setMessage(mMessage);
			}
			if (mList != null) {
				mDialog.setView(mList);
			}
			if (mPositive != null) {
				mDialog.setButton(BUTTON_POSITIVE, mPositive, mPositiveListener);
			}
			if (mNegative != null) {
				mDialog.setButton(BUTTON_NEGATIVE, mNegative, mNegativeListener);
			}
			return mDialog;
		}
	}
}
