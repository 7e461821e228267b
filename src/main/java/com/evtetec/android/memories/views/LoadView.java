/*
 * A white placeholder panel that shows a centered spinner while content loads, or an image with a
 * message for a connection problem or empty data. setCurrentDisplay picks the state and sets which
 * children are visible. Entering the loading state schedules a java.util.Timer task for 15 seconds
 * later; the task posts to a Handler, so the switch to the bad-connection state happens on the
 * view's own thread, and only if loading is still current. Leaving the loading state cancels the
 * timer, setVisibility(VISIBLE) reapplies the current state, and destory cancels any pending
 * timer.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtetec.android.memories.R;
import com.lorretor.android.device.DeviceInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class LoadView extends RelativeLayout {

    Button noConnection;
    ProgressBar pBar;
    ImageView mImage;

    TextView mText;

    Timer mTimer;

    /**
     * Defaults to 0, which is GONE, so before any setCurrentDisplay call getCurrentDisplay reports
     * GONE and showing the panel leaves the children untouched.
     */
    private int mDisplay;

    public static final int GONE = 0;
    public static final int LOADING = 1;
    public static final int BAD_CONNECTION = 2;
    public static final int NO_DATA = 3;

    public LoadView(Context context) {
        super(context);
        _createUI(this, context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _createUI(this, context);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _createUI(this, context);
    }

    private void _createUI(RelativeLayout addToMe, Context mContext) {
        AbsListView.LayoutParams absParams;

        // List layout params let the panel be added directly to an AbsListView such as a ListView.
        absParams = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        this.setLayoutParams(absParams);
        setBackgroundColor(Color.WHITE);

        LayoutParams params;

        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        RelativeLayout center = new RelativeLayout(mContext);
        // Fixed ids let the text be placed against the image through RelativeLayout rules; the
        // image's id 52 is referenced again for the text's BELOW rule.
        center.setId(50);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addToMe.addView(center, params);

        // Add the progressbar
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pBar = new ProgressBar(mContext);
        pBar.setId(51);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        center.addView(pBar, params);

        // Add the image shown with the error text
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mImage = new ImageView(mContext);
        mImage.setId(52);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        center.addView(mImage, params);

        // Text view below the image for the error messages
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        mText = new TextView(mContext);
        mText.setId(53);
        mText.setTextColor(Color.BLACK);
        mText.setGravity(Gravity.CENTER_HORIZONTAL);
        mText.setTextSize(24f);
        params.setMargins(0, DeviceInfo.convertToDensity(16, mContext), 0, 0);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, 52);
        center.addView(mText, params);

    }

    public void setCurrentDisplay(int display) {
        mDisplay = display;

        // Any state other than loading drops a pending timeout, so a timer started for an earlier
        // load cannot fire into a later state.
        if (mDisplay != LOADING && mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        switch (mDisplay) {
        // GONE only cancels the timer and leaves the children as they were; hiding the panel
        // itself is up to the caller.
        case GONE:
            break;
        case BAD_CONNECTION:
            pBar.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            mText.setVisibility(View.VISIBLE);
            mText.setText("There seems to be\na problem with\nyour connection\n\nTap to Refresh");
            break;

        case NO_DATA:
            pBar.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            mText.setVisibility(View.VISIBLE);
            mText.setText(R.string.no_data);
            break;

        case LOADING:

        // Unknown values fall through to loading and are normalized, so setCurrentDisplay(7)
        // leaves getCurrentDisplay() returning LOADING (1).
        default:
            mDisplay = LOADING;
            pBar.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
            mText.setVisibility(View.GONE);
            mText.setText("");

            // Switch to the bad connection display if loading takes too long
            if (mTimer == null) {
                // A timer is created only when none is pending, so repeated calls while loading
                // keep the first countdown: the switch comes 15 seconds after first entering
                // loading, not after the latest call.
                mTimer = new Timer();
                // The task runs on the Timer's background thread, where views must not be touched,
                // so it only sends a message to the handler.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Send message
                        handler.sendEmptyMessage(0);
                    }

                }, 15000);
            }
            break;
        }
    }

    public int getCurrentDisplay() {
        return mDisplay;
    }

    @Override
    public void setVisibility(int visibility) {
        // Reapplying the state when shown restarts the loading timeout if it had been cancelled,
        // for example by destory.
        if (visibility == View.VISIBLE) {
            this.setCurrentDisplay(mDisplay);
        }
        super.setVisibility(visibility);
    }

    /**
     * Built in a field initializer during construction, so the no-argument Handler binds to the
     * Looper of the thread creating the view.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clearing the fired timer lets a later setCurrentDisplay(LOADING) schedule a fresh
            // one.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // The state may change between the timer firing and this message arriving; only a
            // panel that is still loading turns into the bad-connection message.
            if (mDisplay == LOADING) {
                setCurrentDisplay(BAD_CONNECTION);
            }
        }
    };

    /**
     * Cancels any pending timeout, which also ends the Timer's thread; call when the panel is
     * discarded.
     */
    public void destory() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
