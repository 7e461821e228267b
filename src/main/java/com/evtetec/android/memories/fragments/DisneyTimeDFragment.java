/*
 * Home screen with two tiles. One shows the most recent photo and opens that day's detail; the
 * other shows the alarm count and opens the alarms activity. onCreateView binds the views, and
 * onViewCreated sizes both tiles from the width of the activity's holder view and starts loading
 * the photo. setAlarmCount refreshes the badge there and on every resume. When there is no photo
 * or it fails to load, a random bundled stock photo fills the tile.
 */
package com.evtetec.android.memories.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.DisneyAlarmsDActivity;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.PhotoManager;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.fonts.FontManager;
import com.evtetec.android.memories.util.ClassUtil;
import com.lorretor.alarmmanager.caches.AlarmCache;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.ui.URLImageView;

import org.holoeverywhere.LayoutInflater;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class DisneyTimeDFragment extends DisneyFragment implements View.OnClickListener, URLImageView.URLImageListener {

	RelativeLayout mDaDay;
	RelativeLayout mAlarms;
	TextView mAlarmCount;
	ImageView mAlarmCountImg;
	ImageView mAlarmCountImgNO;
    /**
     * The tile height is this fraction of the usable width; see setViewSize.
     */
    private final float IMAGE_SCALE = 0.63271f;    // height/width

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getString(R.string.disney_app_name);
	}

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dtime, container, false);

		mDaDay = (RelativeLayout) v.findViewById(R.id.dtime_dad);
		// The fragment listens to both tiles, and onClick tells them apart by view id.
		mDaDay.setOnClickListener(this);

		mAlarms = (RelativeLayout) v.findViewById(R.id.dtime_alarms);
		mAlarms.setOnClickListener(this);

		mAlarmCount = (TextView) v.findViewById(R.id.alarmcount_txt);
		mAlarmCount.setTextColor(Color.WHITE);
		mAlarmCountImg = (ImageView) v.findViewById(R.id.dtime_alarms_img);
		mAlarmCountImgNO = (ImageView) v.findViewById(R.id.dtime_alarms_img_no);

		TextView text = (TextView) v.findViewById(R.id.dad_txt);
		text.setTypeface(FontManager.Cabin_Medium);

		TextView text1 = (TextView) v.findViewById(R.id.alarm_txt);
		text1.setTypeface(FontManager.Cabin_Medium);
		
		ImageView alrmImg = (ImageView) mAlarms.findViewById(R.id.dtime_alarms_img);
		if (!AlarmCache.getSharedInstance().isCacheEmpty()) {
			alrmImg.setImageResource(R.drawable.accessories_btn);
		} else {
			alrmImg.setImageResource(R.drawable.accessories_btn);
		}

		// Logged each time the view is created, so every return to this screen counts as a page
		// view.
		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DisneyTimePageView);
		return v;
	}

	@Override
	public void onViewCreated(View view) {

		super.onViewCreated(view);
		// Sizing reads the width of the activity's holder view, which is 0 until that view has
		// been laid out.
		setViewSize(mDaDay);
		setViewSize(mAlarms);

		URLImageView dayImage = (URLImageView) mDaDay.findViewById(R.id.dtime_dad_img);
		dayImage.setProgressBar((ProgressBar) view.findViewById(R.id.progressBar));
		dayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// A null photo means there is nothing to load, so the stock-photo fallback runs directly.
		PhotoObject photo = PhotoManager.getSharedInstance().getRecentPhoto();

		if (photo != null) {
			String path = photo.getImagePath();
			// Registered so that a failed load also falls back to a stock photo.
			dayImage.setURLImageListener(this);
			// The second argument to setURL depends on screen density: 4 for mdpi, 3 for hdpi, 2
			// for xhdpi, and none for xxhdpi or any other density.
			if (DeviceInfo.isMDPI(getActivity())) {
				dayImage.setURL(path, 4);
			}

			else if (DeviceInfo.isHDPI(getActivity())) {
				dayImage.setURL(path, 3);
			}

			else if (DeviceInfo.isXHDPI(getActivity())) {
				dayImage.setURL(path, 2);
			}

			else if (DeviceInfo.isXXHDPI(getActivity())) {
				dayImage.setURL(path);
			}

			else {
				dayImage.setURL(path);
			}
		}
		else {
			onImageFailed(dayImage);
		}
		setAlarmCount();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.dtime_dad) {

			DisneyAnalytics.logEvent(v.getContext().getResources().getString(R.string.DisneyTimePhotoDayTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DisneyTimePhotoDay);

			// The recent photo is looked up again when tapped. If none exists, a dialog is shown
			// instead; otherwise the detail fragment receives the current time as "Date" and index
			// 0.
			PhotoObject photo = PhotoManager.getSharedInstance().getRecentPhoto();
			if (photo != null) {
				Intent ii = new Intent(getActivity(), DisneyActivity.class);
				Bundle b = new Bundle();
				b.putLong("Date", System.currentTimeMillis());
				b.putInt("Index", 0);
				ii.putExtra("fragment_load", ClassUtil.getPackageClassName(ADayDetailDFragment.class));
				ii.putExtra("fragment_extras", b);
				startActivity(ii);
			} else {
				makeDialog(DisneyApplication.getApplication().getResources().getString(R.string.no_disney_day), DisneyApplication.getApplication().getResources().getString(R.string.disney_app_name), null);
			}
		}
		// The two ids differ, so at most one branch runs for a given view.
		if (v.getId() == R.id.dtime_alarms) {
			DisneyAnalytics.logEvent(DisneyApplication.getApplication().getResources().getString(R.string.DisneyTimeAlarmsTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.DisneyTimeAlarms);

			Intent ii = new Intent(getActivity(), DisneyAlarmsDActivity.class);
			startActivity(ii);
		}
	}

	/**
	 * With one or more alarms, the count is shown over the alarm background and the "no" image is
	 * hidden. With zero or fewer, the count is hidden and the "no" image is shown. For example, a
	 * count of 3 shows "3" and a count of 0 shows no number.
	 */
	protected void setAlarmCount() {
		int alarmCount = AlarmCache.getSharedInstance().getCount();
		if (alarmCount > 0) {
			mAlarmCountImg.setImageResource(R.drawable.disneytime_alarms_bg);
			mAlarmCountImgNO.setVisibility(View.GONE);
			mAlarmCountImg.setVisibility(View.VISIBLE);
			mAlarmCount.setVisibility(View.VISIBLE);
			mAlarmCount.setText("" + alarmCount);
		} else {
			mAlarmCountImgNO.setVisibility(View.VISIBLE);
			mAlarmCountImg.setImageResource(R.drawable.disneytime_no_alarms_bg);
			mAlarmCountImg.setVisibility(View.GONE);
			mAlarmCount.setVisibility(View.GONE);
			mAlarmCount.setText(alarmCount + "");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setAlarmCount();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Height = (holder width − 2 × 30dp in pixels) × 0.63271. Example: a 720 px holder where 30dp
	 * is 60 px gives (720 − 120) × 0.63271 ≈ 379.6, stored as 379. Width keeps its layout value,
	 * and the cast requires the view's parent to be a RelativeLayout.
	 */
	protected void setViewSize(View view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		View container = getActivity().findViewById(R.id.holder);
		final int oldWidth = container.getWidth();
		final int padding = DeviceInfo.convertToDensity(30, container.getContext());
        final float newHeight = (oldWidth-(2*padding)) * IMAGE_SCALE;
        params.height = (int) newHeight;
		view.setLayoutParams(params);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping these references keeps the destroyed view hierarchy from being held by the
		// fragment.
		mDaDay = null;
		mAlarms = null;
		mAlarmCount = null;
		mAlarmCountImg = null;
	}

	@Override
	public void onImageLoaded(URLImageView view) {
	}

	@Override

	public void onImageFailed(URLImageView view) {

		// mDaDay is null after onDestroyView, so a failure reported after the view is gone does
		// nothing.
		if (mDaDay != null) {
			URLImageView dayImage = (URLImageView) mDaDay.findViewById(R.id.dtime_dad_img);
			// Math.random() is below 1, so the index runs from 0 to 13, picking
			// "stockphotos/0.jpg" through "stockphotos/13.jpg".
			int index = (int) (Math.random() * 14);
			InputStream in = null;
			try {
				in = getActivity().getAssets().open("stockphotos/" + index + ".jpg");
				dayImage.setImageBitmap(BitmapFactory.decodeStream(in));
				getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				// closeQuietly accepts null, so this also runs when open itself failed.
				IOUtils.closeQuietly(in);
			}

		}
	}
}
