package com.lorretor.android.ui.paging;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorretor.android.adapters.ZoomPagerAdapter;
import com.lorretor.android.util.FZLog;

/**
 * The ZoomPager is a {@link FuzzViewPager} which allows scaling and panning of
 * a {@link View} in {@link ZoomPagerAdapter}.
 * <br><br>
 * The top-most {@link View} should be a {@link ZoomView}.
 * <br><br>
 * The pager intercepts every touch event and passes it to its current view first.
 * Only if the view did not handle the event and the action index is 0 does the
 * pager handle it for paging.
 *
 */
public class ZoomPager extends FuzzViewPager{
	ZoomPagerAdapter mAdapter;
	private View mCrntView;
	ViewPager.OnPageChangeListener mListener;
	/**
	 * Registered with the superclass so mCrntView follows page changes. Each callback is then
	 * forwarded to the listener given by the caller.
	 */
	ViewPager.OnPageChangeListener onChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (mListener != null) {
				mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mCrntView = getCurrentView();
			if (mListener != null) {
				mListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mListener != null) {
				mListener.onPageScrollStateChanged(state);
			}
		}
	};
	/**
	 * Constructor for ZoomPager
	 * @param context The context
	 */
	public ZoomPager(Context context) {
		super(context);
		super.setOnPageChangeListener(onChange);
	}

	/**
	 * Constructor for ZoomPager
	 * @param context The context
	 * @param attrs AttributeSet
	 */
	public ZoomPager(Context context, AttributeSet attrs){
		super(context, attrs);
		super.setOnPageChangeListener(onChange);
	}

	/**
	 * Only stores the caller's listener. The one registered with ViewPager stays onChange, so page
	 * tracking continues.
	 */
	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// mCrntView stays null until a page is selected, so it is fetched from the adapter on
		// first use.
		if(mCrntView == null) {
			mCrntView = getCurrentView();
		}
		
		boolean eaten = false;
		
		// Any exception here, such as a missing adapter or view, makes the event unhandled.
		try {
			eaten = mCrntView.onTouchEvent(event);
			
			int index = event.getActionIndex();
			FZLog.e("FuzzDemo","ZoomPager eaten: " + eaten);
			// Only events with action index 0 reach paging. A second finger going down or up never
			// does.
			if(!eaten && index == 0){
				eaten = super.onTouchEvent(event);
			}    
			
		} catch(Exception e) {
			eaten = false;
		}
		
		return eaten;
	}

	/**
	 * The top most element in the PagerAdapter should be a ZoomView.
	 * <br><br>
	 * See superclass documentation
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Always intercepting means children get events only through onTouchEvent above, not
		// directly. The enabled and pass-event checks in FuzzViewPager are bypassed here.
		boolean bool = true;
		return bool;
	}

	/**
	 * Overrides the super adapter
	 */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		// Any adapter that is not a ZoomPagerAdapter throws ClassCastException.
		mAdapter = (ZoomPagerAdapter)adapter;
		super.setAdapter(adapter);
		mCrntView = null;
	}

	/**
	 * Get the current View object in the ZoomPagerAdapter
	 */
	public View getCurrentView() {
		return mAdapter.getView(getCurrentItem());
	}

	/**
	 * Get the View object at position in the ZoomPagerAdapter
	 */
	public View getView(int position) {
		return mAdapter.getView(position);
	}
}
