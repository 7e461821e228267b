/*
 * A popup window with a transparent background that wraps a PopupGridView in a full-size
 * RelativeLayout. setContentView keeps the grid and rewraps it on each call. showAtLocation calls
 * the grid's open() before showing, and dismiss hands closing to the grid's closeAndFinish. As an
 * item click listener, the window stores the clicked adapter item for getSelection.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class OverlayWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    RelativeLayout mContainer;

    PopupGridView mContentView;
    String mSelectedItem;

    public OverlayWindow(Context context) {
        super(context);
        ColorDrawable cd = new ColorDrawable();
        // A fully transparent drawable, so nothing of the window itself shows around the
        // container.
        cd.setAlpha(0);
        this.setBackgroundDrawable(cd);
    }

    @Override
    public void setContentView(View view) {

        if (view instanceof PopupGridView) {
            mContentView = (PopupGridView) view;

        }

        if (mContainer == null) {
            mContainer = new RelativeLayout(view.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            mContainer.addView(mContentView, params);
        } else {
            // Later calls empty the reused container first, so it holds one content view at a
            // time.
            mContainer.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            mContainer.addView(mContentView, params);

        }

        super.setContentView(mContainer);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        if (mContentView != null) {
            mContentView.open();
        }

        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // finish() is the only method here that reaches PopupWindow.dismiss; with a grid held,
        // dismissal goes through the grid.
        if (mContentView != null) {
            mContentView.closeAndFinish();
        } else {
            this.finish();
        }
    }

    public void finish() {

        super.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The cast requires the adapter's items to be Strings; any other item type throws
        // ClassCastException.
        String select = (String) adapterView.getAdapter().getItem(i);
        mSelectedItem = select;

    }

    /**
     * Null until an item has been clicked.
     */
    public String getSelection() {
        return mSelectedItem;
    }
}
