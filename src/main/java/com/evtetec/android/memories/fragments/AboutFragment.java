package com.evtetec.android.memories.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.fonts.FontManager;
import com.evtetec.android.memories.request.MemoriesRequest;
import com.evtetec.android.memories.request.ServerResponse;
import com.lorretor.android.device.DeviceInfo;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;

public class AboutFragment extends DisneyFragment implements View.OnClickListener {

    public final static String BOOT_STRAP_URL = "https://cdn.acme.example/mobilenetwork/referralstore/bootstrap/";
    static String GCS_URL = "https://api.acme.example/mobilenetwork/referralstore/v1/config";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class already sees false if it reads the
        // flag during its own onCreate.
        shouldShowOverflow = false;
        super.onCreate(savedInstanceState);
        // Screen title comes from the string resource and is stored in the inherited field rather
        // than set on an action bar here.
        title = getString(R.string.about);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ScrollView holds a single child, so every row goes into one vertical LinearLayout that
        // is added to the scroller at the end.
        ScrollView parentScroll = new ScrollView(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The order of addView calls is the on-screen order, top to bottom.
        layout.addView(makeTextView(getString(R.string.more_disney), R.id.more_disney));
        layout.addView(makeDiv());
        // The delete row and its divider appear only when the user ID is not the empty string;
        // each check calls getUserID separately, and both must agree so the row and its divider
        // come and go together.
        if (!DisneyUser.getUserID().equalsIgnoreCase(""))
            layout.addView(makeTextView(getString(R.string.delete_memories), R.id.delete_mems));
        if (!DisneyUser.getUserID().equalsIgnoreCase(""))
            layout.addView(makeDiv());
        layout.addView(makeTextView(getString(R.string.terms_of_use), R.id.terms_of_use));
        layout.addView(makeDiv());
        layout.addView(makeTextView(getString(R.string.privacy_policy), R.id.privacy_policy));
        layout.addView(makeDiv());
        layout.addView(makeTextView(getString(R.string.legal_notices), R.id.legal_notices));
        layout.addView(makeDiv());
        layout.addView(makeAppName());
        layout.addView(makeVersion());
        layout.addView(makeCopyright());
        layout.addView(makeVisitUs());
        layout.addView(makeContactUs());

        // Both events are logged on every view creation, so recreating the view (for example after
        // rotation) logs them again.
        DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.ad_action);
        DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AboutPageView);

        // ScrollView extends FrameLayout, hence FrameLayout params; WRAP_CONTENT height lets the
        // list grow taller than the viewport so it can scroll.
        parentScroll.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parentScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return parentScroll;
    }

    /**
     * Despite the name this returns a Button, styled as a full-width list row; the id passed in is
     * what onClick later compares against, so every id used here needs a matching branch there.
     */
    public View makeTextView(String text, int id) {
        Button button = new Button(getActivity());
        button.setTextColor(Color.BLACK);
        button.setBackgroundResource(R.drawable.actionbarbtn);
        button.setText(text);
        button.setId(id);
        button.setTypeface(FontManager.Cabin_Medium);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        // Text sits at the left and is centred vertically within the fixed row height set below.
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        button.setPadding(DeviceInfo.dip(22, getActivity()), 0, 0, 0);
        button.setOnClickListener(this);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceInfo.dip(68, getActivity()));
        // The 16 dip side margins match those in makeDiv, so dividers line up with the row edges.
        lp.setMargins(DeviceInfo.dip(16, getActivity()), 0, DeviceInfo.dip(16, getActivity()), 0);
        button.setLayoutParams(lp);
        return button;

    }

    /**
     * Divider is an empty ImageView whose visible part is only its background colour, 2 dip tall
     * and full width minus the 16 dip side margins.
     */
    public View makeDiv() {
        ImageView iv = new ImageView(getActivity());
        iv.setBackgroundColor(getResources().getColor(R.color.list_divider));
        iv.setPadding(DeviceInfo.dip(32, getActivity()), 0, 0, 0);
        android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceInfo.dip(2, getActivity()));
        int di16 = DeviceInfo.dip(16, getActivity());
        lp2.setMargins(di16, 0, di16, 0);
        iv.setLayoutParams(lp2);
        return iv;
    }

    /**
     * The footer text views also register this listener, but they never get an id, so their taps
     * match no branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent browse;
        int id = v.getId();
        // Each branch logs a named event string and an analytics event before acting; the three
        // browser branches differ only in which URL resource they open.
        if (id == R.id.terms_of_use) {
                DisneyAnalytics.logEvent(getString(R.string.AboutTermsUseTapped));
                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AboutTermsUse);
                browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse(getString(R.string.terms_url)));
                startActivity(browse);
        } else if (id == R.id.delete_mems) {
                DisneyAnalytics.logEvent(getString(R.string.AboutDeleteMemoriesTapped));
                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AboutDeleteMemories);
                // Only opens the confirmation dialog; nothing is deleted until the user confirms
                // there.
                deleteAll();
        } else if (id == R.id.more_disney) {
                DisneyAnalytics.logEvent(getString(R.string.AboutMoreDisneyTapped));
                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AboutMoreDisney);
                moreDisney();
        } else if (id == R.id.privacy_policy) {
                DisneyAnalytics.logEvent(getString(R.string.AboutPrivacyPolicyTapped));
                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AboutPrivacyPolicy);
                browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse(getString(R.string.privacy_url)));
                startActivity(browse);
        } else if (id == R.id.legal_notices) {
                DisneyAnalytics.logEvent(getString(R.string.AboutLegalNoticesTapped));
                DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AboutLegalNotices);
                browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse(getString(R.string.legal_url)));
                startActivity(browse);

        }
    }

    /**
     * Passes this app's package name under the "app_id" extra so the referral store activity
     * receives it.
     */
    public void moreDisney() {
        Bundle b = new Bundle();
        b.putString("app_id", getActivity().getPackageName());
        Intent disneyIntent = new Intent(getActivity(), DMNReferralStoreActivity.class);
        disneyIntent.putExtras(b);
        startActivity(disneyIntent);
    }

    /**
     * Cancelable, so back or an outside tap dismisses the dialog without deleting; only the
     * positive button reaches doActualDelete.
     */
    public void deleteAll() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.delete_prompt))
                .setCancelable(true)
                .setTitle(getString(R.string.disney_app_name))
                .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        doActualDelete();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The cast requires the hosting activity to be a DisneyActivity; any other host fails here
     * with a ClassCastException before the request is sent.
     */
    public void doActualDelete() {

        ((DisneyActivity) getActivity()).showProgress(getString(R.string.disney_app_name), getString(R.string.deleting), false);
        MemoriesRequest.deleteAll(new MemoriesRequest.MemoriesRequestCallback() {
            @Override
            public void done(ServerResponse result) {
                // Dialogs are closed before the result is examined, so the progress indicator goes
                // away on success and on failure alike.
                closeDialogs();
                // A non-1 code is turned into a thrown Throwable so it shares the catch below; any
                // exception from the local delete, signout or getView also lands there and shows
                // the same message.
                try {
                    // a success code of 1 means the server deleted everything
                    if (result.getSuccessCode() == 1)
                        MemoriesManager.getSharedInstance().deleteAll();
                    else throw new Throwable("FAILED");
                    // Sign-out and hiding the row happen only after the local delete has run,
                    // since a failed response jumps straight to the catch.
                    signout();
                    // Hiding the row stops a second delete in this view; the row is looked up by
                    // the id given in makeTextView.
                    getView().findViewById(R.id.delete_mems).setVisibility(View.GONE);
                } catch (Throwable t) {
                    makeDialog(getString(R.string.no_wifi_message), getString(R.string.disney_app_name), null);
                }
            }
        });

    }

    /**
     * Shown as "Version " followed by the version_name resource, for example "Version 2.1" when
     * that resource holds "2.1".
     */
    public View makeVersion() {
        TextView version = new TextView(getActivity());
        version.setTextColor(Color.BLACK);
        version.setText("Version " + getString(R.string.version_name));
        version.setTypeface(FontManager.Cabin_Regular);
        version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The footer lines share one style: black 14 dip text, left and top gravity, and 22 dip
        // left padding to line up with the button text above.
        version.setGravity(Gravity.LEFT | Gravity.TOP);
        version.setPadding(DeviceInfo.dip(22, getActivity()), 0, 0, 0);
        version.setOnClickListener(this);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // No top margin, so the version line sits directly under the app name.
        lp.setMargins(DeviceInfo.dip(0, getActivity()), 0, DeviceInfo.dip(16, getActivity()), 0);
        version.setLayoutParams(lp);
        return version;
    }

    public View makeAppName() {
        TextView version = new TextView(getActivity());
        version.setTextColor(Color.BLACK);
        version.setText(getString(R.string.disney_app_name));
        version.setTypeface(FontManager.Cabin_Regular);
        version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        version.setGravity(Gravity.LEFT | Gravity.TOP);
        version.setPadding(DeviceInfo.dip(22, getActivity()), 0, 0, 0);
        version.setOnClickListener(this);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 16 dip top margin separates the footer block from the last divider above it.
        lp.setMargins(DeviceInfo.dip(0, getActivity()), DeviceInfo.dip(16, getActivity()), DeviceInfo.dip(16, getActivity()), 0);
        version.setLayoutParams(lp);
        return version;
    }

    public View makeCopyright() {
        TextView version = new TextView(getActivity());
        version.setTextColor(Color.BLACK);
        version.setText("Published by: Acme Apps \u00a92013 Acme");
        version.setTypeface(FontManager.Cabin_Regular);
        version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        version.setGravity(Gravity.LEFT | Gravity.TOP);
        version.setPadding(DeviceInfo.dip(22, getActivity()), 0, 0, 0);
        version.setOnClickListener(this);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DeviceInfo.dip(0, getActivity()), 0, DeviceInfo.dip(16, getActivity()), 0);
        version.setLayoutParams(lp);
        return version;
    }

    public View makeVisitUs() {
        TextView version = new TextView(getActivity());
        version.setTextColor(Color.BLACK);
        // Text is fixed in code rather than taken from a string resource.
        version.setText("Visit us at: http://acme.example");
        version.setTypeface(FontManager.Cabin_Regular);
        version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        version.setGravity(Gravity.LEFT | Gravity.TOP);
        version.setPadding(DeviceInfo.dip(22, getActivity()), 0, 0, 0);
        version.setOnClickListener(this);
        version.setAutoLinkMask(Linkify.ALL);
        version.setMovementMethod(LinkMovementMethod.getInstance());
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DeviceInfo.dip(0, getActivity()), DeviceInfo.dip(16, getActivity()), DeviceInfo.dip(16, getActivity()), 0);
        version.setLayoutParams(lp);
        return version;
    }

    public View makeContactUs() {
        TextView version = new TextView(getActivity());
        version.setTextColor(Color.BLACK);
        // The embedded newline puts the address on its own second line.
        version.setText("For Customer Support, visit:\nhttp://help.acme.example");
        version.setTypeface(FontManager.Cabin_Regular);
        version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        version.setGravity(Gravity.LEFT | Gravity.TOP);
        version.setPadding(DeviceInfo.dip(22, getActivity()), 0, 0, 0);
        version.setOnClickListener(this);
        version.setAutoLinkMask(Linkify.ALL);
        version.setMovementMethod(LinkMovementMethod.getInstance());
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // This is the only footer line with a bottom margin, which leaves 16 dip of space below
        // the last item when the list is scrolled to the end.
        lp.setMargins(DeviceInfo.dip(0, getActivity()), DeviceInfo.dip(16, getActivity()), DeviceInfo.dip(16, getActivity()), DeviceInfo.dip(16, getActivity()));
        version.setLayoutParams(lp);
        return version;
    }

}
