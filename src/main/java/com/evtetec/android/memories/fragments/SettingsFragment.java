/*
 * Builds the settings screen in code as a vertical list: three checkbox rows backed by boolean
 * default SharedPreferences, a Facebook connect row and a manage-friends button, with a thin
 * divider after each. Views are found by fixed integer ids, and the 102/103 text ids repeat in the
 * checkbox and Facebook rows, so every lookup goes through the row view kept in a field. Checkbox
 * toggles go to onCheckedChanged, which writes the preference and relabels the row. Button clicks
 * go to onClick. The doFriends flag carries the wish to open the friends screen across a Facebook
 * login, which ends in didLoginToFacebook and postDidLoginToFacebook. updateFacebookUI re-syncs
 * all rows from the current user and stored preferences when the view is built and on each resume.
 */
package com.evtetec.android.memories.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.fonts.FontManager;
import com.evtetec.android.memories.request.Facebook;
import com.evtetec.android.memories.util.ClassUtil;
import com.lorretor.android.device.DeviceInfo;

import java.util.HashMap;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.LinearLayout;

public class SettingsFragment extends DisneyFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the Facebook row so updateFacebookUI can reach its button 945 and texts 102 and 103
     * without hitting the same text ids in the checkbox rows.
     */
    View facebookView;
    View syncView;
    View creationView;
    View saveView;
    View privacyView;

    /**
     * Set true only when login starts from the manage-friends row. postDidLoginToFacebook reads it
     * to decide whether to open the friends screen, and doFacebook resets it to false.
     */
    boolean doFriends = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        shouldShowOverflow = false;
        super.onCreate(savedInstanceState);
        title = getString(R.string.settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Each checkbox's listener is attached after setChecked runs, so the stored or default
        // value does not fire onCheckedChanged while the row is being built.
        privacyView = makeCheckbox(948, getString(R.string.photo_private), getString(R.string.private_string), "photo_privacy_setting", true);
        root.addView(privacyView);
        root.addView(makeDiv());

        saveView = makeCheckbox(947, getString(R.string.auto_save), getString(R.string.enabled_string), "auto_save_setting", true);
        root.addView(saveView);
        root.addView(makeDiv());

        creationView = makeCheckbox(946, getString(R.string.automatic_creation), getString(R.string.enabled_string), "automatic_album_creation_setting", true);
        root.addView(creationView);
        root.addView(makeDiv());

        facebookView = makeFacebook();
        root.addView(facebookView);
        root.addView(makeDiv());

        // The manage-friends row is a plain button with id 949. When no Facebook user is signed
        // in, onClick sends it through login first.
        root.addView(makeTextView(getString(R.string.manage_friends), 949));
        root.addView(makeDiv());

        // Logged every time onCreateView runs, not once per fragment instance.
        DisneyAnalytics
                .logAnalyticsEventWithContext(AnalyticEvent.SettingsPageView);

        // Must run after all four rows exist, since it reads from each of them. It reads each
        // preference with the same default that its row was built with.
        updateFacebookUI();
        return root;
    }

    /**
     * Hides the child with id 944 inside the given row, then gives the row itself id 944 so its
     * clicks reach the goToSyncSettings case in onClick. Clearing the touch listener stops the row
     * from forwarding touches to its checkbox.
     */
    public View hideCheckBox(View inView) {
        inView.findViewById(944).setVisibility(View.GONE);
        
        inView.setId(944);
        inView.setOnClickListener(this);
        inView.setClickable(true);
        
        inView.setBackgroundResource(R.drawable.actionbarbtn);
        inView.setOnTouchListener(null);
        return inView;
    }




    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, which picks up a login or logout finished on another screen and
        // any preference written elsewhere.
        updateFacebookUI();
    }

    public void updateFacebookUI() {
        // With no current user, the row shows Connect, Sign In and Disconnected. Otherwise it
        // shows Disconnect, Signed In and the user's name.
        if (FacebookUser.getCurrentUser() != null) {
            ((Button) facebookView.findViewById(945)).setText("Disconnect");
            ((TextView) facebookView.findViewById(102)).setText("Signed In");
            ((TextView) facebookView.findViewById(103)).setText(FacebookUser
                    .getCurrentUser().getName());
        } else {
            ((Button) facebookView.findViewById(945)).setText("Connect");
            ((TextView) facebookView.findViewById(102)).setText("Sign In");
            ((TextView) facebookView.findViewById(103)).setText("Disconnected");
        }

        // These checkboxes already have this fragment as listener, and CompoundButton.setChecked
        // fires onCheckedChanged only when the state really changes. In onCreateView the boxes
        // already hold these values, so nothing fires. On resume, a value changed elsewhere
        // triggers the callback, which writes the same value back and, for 946 and 947, logs a
        // toggle event.
        SharedPreferences mprefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        {
            boolean changeTo = mprefs.getBoolean("automatic_album_creation_setting",
                    true);

            ((CheckBox) creationView.findViewById(946))
                    .setChecked(changeTo);
            ((TextView) creationView.findViewById(103))
                    .setText(changeTo ? getString(R.string.enabled_string)
                            : getString(R.string.disabled_string));
        }
        {
            boolean changeTo = mprefs.getBoolean("auto_save_setting",
                    true);
            ((CheckBox) saveView.findViewById(947)).setChecked(changeTo);
            ((TextView) saveView.findViewById(103))
                    .setText(changeTo ? getString(R.string.enabled_string)
                            : getString(R.string.disabled_string));
        }
        {
            boolean changeTo = mprefs.getBoolean("photo_privacy_setting",
                    true);
            ((CheckBox) privacyView.findViewById(948)).setChecked(changeTo);
            ((TextView) privacyView.findViewById(103))
                    .setText(changeTo ? getString(R.string.private_string)
                            : getString(R.string.public_string));

        }
    }

    /**
     * Builds one 68dp-tall row with the checkbox on the right and a two-line text column to its
     * left. The id becomes the checkbox's own id, and onCheckedChanged switches on it, so only
     * 946, 947 or 948 get their toggles saved. settingsString is the preference key, and defaults
     * is the value used when nothing is stored.
     */
    public View makeCheckbox(int id, String mainText, String subText, String settingsString, boolean defaults) {
        RelativeLayout layout = new RelativeLayout(getActivity());

        final CheckBox facebookButton = new CheckBox(getActivity());
        facebookButton.setId(id);
        // touches anywhere on the row are forwarded to the checkbox
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning the checkbox's own result lets the checkbox take the whole gesture, so
                // a tap on the text area toggles the box.
                return facebookButton.onTouchEvent(motionEvent);
            }
        });

        SharedPreferences mprefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        facebookButton.setChecked(mprefs.getBoolean(settingsString, defaults));
        facebookButton.setOnCheckedChangeListener(this);

        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        params.addRule(RelativeLayout.CENTER_VERTICAL, 1);

        facebookButton.setLayoutParams(params);
        // The box also reports clicks to onClick, but ids 946 to 948 match no case there; the
        // change itself arrives through onCheckedChanged.
        facebookButton.setOnClickListener(this);
        layout.addView(facebookButton);

        LinearLayout lLayout = new LinearLayout(getActivity());
        lLayout.setOrientation(LinearLayout.VERTICAL);
        // Ids 101, 102 and 103 are unique only within a single row, which is why callers search
        // the row view and not the whole screen.
        lLayout.setId(101);

        TextView stateText = new TextView(getActivity());
        stateText.setTextColor(Color.BLACK);
        stateText.setText(mainText);
        stateText.setTypeface(FontManager.Cabin_Medium);
        stateText.setId(102);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        lLayout.addView(stateText, new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView userText = new TextView(getActivity());
        userText.setTextColor(getResources().getColor(R.color.alarms_subtext));
        userText.setText(subText);
        userText.setId(103);
        userText.setTypeface(FontManager.Cabin_Medium);
        userText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        lLayout.addView(userText, new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        android.widget.RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Because the checkbox is pinned with ALIGN_PARENT_RIGHT, LEFT_OF id ends this column at
        // the checkbox's left edge, so long text wraps instead of running under the box. The 6dp
        // left margin sits inside the row's 16dp outer margin.
        params1.setMargins(DeviceInfo.dip(6, getActivity()), 0, 0, 0);
        params1.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        params1.addRule(RelativeLayout.LEFT_OF, id);

        lLayout.setLayoutParams(params1);
        layout.addView(lLayout);

        // The 68dp height and 16dp side margins match makeTextView and the divider inset, so rows
        // and dividers line up.
        android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DeviceInfo.dip(68, getActivity()));
        lParams.setMargins(DeviceInfo.dip(16, getActivity()), 0,
                DeviceInfo.dip(16, getActivity()), 0);
        layout.setLayoutParams(lParams);

        return layout;
    }

    /**
     * Builds the Facebook row: a 150 by 48 dp button with id 945, placed 22dp from the right edge,
     * and the same 102/103 text pair to its left. Its placeholder texts are replaced by
     * updateFacebookUI, which onCreateView calls after all rows exist.
     */
    public View makeFacebook() {

        RelativeLayout layout = new RelativeLayout(getActivity());

        Button facebookButton = new Button(getActivity());
        facebookButton.setText("Connect");
        facebookButton.setTypeface(FontManager.Cabin_SemiBold);
        facebookButton.setBackgroundResource(R.drawable.facebookbtn);
        facebookButton.setTextColor(Color.WHITE);
        facebookButton.setId(945);
        facebookButton.setOnClickListener(this);
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DeviceInfo.dip(150, getActivity()),
                DeviceInfo.dip(48, getActivity()));
        params.setMargins(0, 0, DeviceInfo.dip(22, getActivity()), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        params.addRule(RelativeLayout.CENTER_VERTICAL, 1);

        facebookButton.setLayoutParams(params);
        facebookButton.setOnClickListener(this);
        layout.addView(facebookButton);

        LinearLayout lLayout = new LinearLayout(getActivity());
        lLayout.setOrientation(LinearLayout.VERTICAL);
        lLayout.setId(101);

        TextView stateText = new TextView(getActivity());
        stateText.setTextColor(Color.BLACK);
        stateText.setTypeface(FontManager.Cabin_Medium);
        stateText.setText("Sign In");
        stateText.setId(102);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        lLayout.addView(stateText, new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView userText = new TextView(getActivity());
        userText.setTextColor(getResources().getColor(R.color.alarms_subtext));
        userText.setText("Not Connected");
        userText.setId(103);
        userText.setTypeface(FontManager.Cabin_Medium);
        userText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        lLayout.addView(userText, new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        android.widget.RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(DeviceInfo.dip(22, getActivity()), 0,
                DeviceInfo.dip(8, getActivity()), 0);
        params1.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        params1.addRule(RelativeLayout.LEFT_OF, 945);

        lLayout.setLayoutParams(params1);
        layout.addView(lLayout);
        // Unlike the checkbox rows, this row has no 16dp side margins; its spacing comes from the
        // 22dp margins on the button and the text column.
        layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DeviceInfo.dip(68, getActivity())));
        return layout;
    }

    /**
     * Returns a full-width Button styled as a left-aligned text row. Its id is what onClick
     * switches on, so 949 selects the manage-friends case.
     */
    public View makeTextView(String text, int id) {
        Button textView = new Button(getActivity());
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundResource(R.drawable.actionbarbtn);
        textView.setText(text);
        textView.setId(id);
        
        textView.setTypeface(FontManager.Cabin_Medium);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER);
        textView.setPadding(DeviceInfo.dip(6, getActivity()), 0, 0, 0);

        textView.setOnClickListener(this);

        android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DeviceInfo.dip(68, getActivity()));
        lParams.setMargins(DeviceInfo.dip(16, getActivity()), 0,
                DeviceInfo.dip(16, getActivity()), 0);
        textView.setLayoutParams(lParams);
        return textView;
    }

    /**
     * A 2dp-tall line inset 16dp on each side, the same inset the checkbox and text rows use.
     */
    public View makeDiv() {
        ImageView divider = new ImageView(getActivity());
        divider.setBackgroundColor(getResources().getColor(R.color.list_divider));
        android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DeviceInfo.dip(2, getActivity()));
        int pad = DeviceInfo.dip(16, getActivity());
        lParams.setMargins(pad, 0, pad, 0);
        divider.setLayoutParams(lParams);
        return divider;
    }

    @Override
    public void onClick(View view) {
        // Only ids 944, 945 and 949 are handled; any other view that reports here, such as the
        // checkboxes, does nothing.
        switch (view.getId()) {
        case 944: {
            goToSyncSettings();
            break;
        }
        case 945: {
            doFacebook();
            break;
        }
        case 949: {
            // Example: with nobody signed in, tapping the friends row sets doFriends to true and
            // starts login. When postDidLoginToFacebook runs, it sees the flag and opens the
            // friends screen.
            if (FacebookUser.getCurrentUser() == null) {
                doFriends = true;
                login();
            } else {
                openFriends();
            }
            break;
        }

        }
    }

    public void goToSyncSettings() {
    }

    public void openFriends() {

        // Starts DisneyActivity with FriendsFragment's package class name under fragment_load and
        // a bundle holding enable_next true under fragment_extras.
        Intent intent = new Intent(getActivity(), DisneyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable_next", true);
        intent.putExtra("fragment_load",
                ClassUtil.getPackageClassName(FriendsFragment.class));
        intent.putExtra("fragment_extras", bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes on to Facebook's authorizeCallback after
        // the base class has seen it.
        Facebook.getFacebook().authorizeCallback(requestCode, resultCode, data);
    }

    public void doFacebook() {
        if (FacebookUser.getCurrentUser() == null) {
            // Resetting the flag keeps a plain connect from opening the friends screen if an
            // earlier friends-row login never finished.
            doFriends = false;
            login();
        } else {
            signout();
            updateFacebookUI();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Uses the application context, not the activity. Default shared preferences resolve to
        // the same file either way, so makeCheckbox and updateFacebookUI read back these writes.
        SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(DisneyApplication.getApplication());
        SharedPreferences.Editor edit = mprefs.edit();

        // Privacy (948) only saves and relabels. Auto save (947) and automatic creation (946) also
        // log the new state as action On or Off through both analytics calls.
        switch (compoundButton.getId()) {
        case 948: {
            edit.putBoolean("photo_privacy_setting", checked);

            // Null only if this callback fires before the row's field is assigned.
            if (privacyView != null) {
                String str = checked ? getString(R.string.private_string) : getString(R.string.public_string);
                ((TextView) privacyView.findViewById(103)).setText(str);
            }
            break;
        }
        case 947: {
            final boolean check = checked;
            HashMap<String, String> map = new HashMap<String, String>() {
                {
                    put("action", check ? "On" : "Off");
                }
            };

            DisneyAnalytics
                    .logEvent(
                            getString(R.string.SettingsAutoSaveToggled), map);
            DisneyAnalytics
                    .logAnalyticsEventWithContext(
                            AnalyticEvent.SettingsAutoSaveToggled, map);

            edit.putBoolean("auto_save_setting", checked);

            if (saveView != null) {
                String str = checked ? getString(R.string.enabled_string) : getString(R.string.disabled_string);
                ((TextView) saveView.findViewById(103)).setText(str);
            }

            break;
        }
        case 946: {
            final boolean check2 = checked;
            HashMap<String, String> map = new HashMap<String, String>() {
                {
                    put("action", check2 ? "On" : "Off");
                }
            };

            DisneyAnalytics
                    .logEvent(
                            getString(R.string.SettingsAutoAlbumCreateToggled),
                            map);
            DisneyAnalytics
                    .logAnalyticsEventWithContext(
                            AnalyticEvent.SettingsAutoAlbumCreateToggled, map);

            edit.putBoolean("automatic_album_creation_setting", checked);

            if (creationView != null) {
                String str = checked ? getString(R.string.enabled_string) : getString(R.string.disabled_string);
                ((TextView) creationView.findViewById(103)).setText(str);
            }
            break;
        }

        }
        // Commits synchronously on every callback; for an id that matches no case, the editor has
        // nothing pending.
        edit.commit();
    }

    @Override
    public void didLoginToFacebook() {
        super.didLoginToFacebook();
        // Refreshes the rows so the Facebook row shows the signed-in user's name.
        updateFacebookUI();
    }

    @Override
    public void postDidLoginToFacebook() {
        // Opens friends only when login began from the manage-friends row; a login from the
        // Facebook button leaves doFriends false.
        if (doFriends)
            openFriends();
    }
}
