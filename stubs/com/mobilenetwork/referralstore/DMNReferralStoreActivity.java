/*
 * Plain stand-in for the referral store's "more apps" screen (an app-store service, not rebuilt
 * here): it shows which app asked for it.
 */
package com.mobilenetwork.referralstore;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DMNReferralStoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("More apps for " + getIntent().getStringExtra("app_id"));
		setContentView(text);
	}
}
