package com.lorretor.android.ui.paging;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * A custom View Pager which allows disabling of paging and allows configs for
 * passing and handling touch events to the child {@link View}.
 * 
 * @see ZoomPager ViewPager which passes touch events to its current child
 * {@link View} before paging.
 *
 */
public class FuzzViewPager extends ViewPager {
	private boolean	enabled;
	private boolean mPassEvent;

	/**
	 * Constructor for FuzzViewPager
	 * @param context The context
	 */
	public FuzzViewPager(Context context) {
		super(context);
		this.enabled = true;
		mPassEvent = true;
	}

	/**
	 * Constructor for FuzzViewPager
	 * @param context The context
	 * @param attrs AttributeSet
	 */
	public FuzzViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.enabled = true;
		mPassEvent = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean eaten = false;

		// When paging is disabled, ViewPager never sees the event, so it cannot scroll.
		if (this.enabled)
		{
			eaten = super.onTouchEvent(event);
		}
		// ViewPager may still have acted on the event, but the event is reported as not consumed.
		if(!mPassEvent){
			eaten = false;
			Log.e("FuzzLib","FuzzViewPager: " + eaten);
		} else {
			Log.e("FuzzLib","FuzzViewPager eaten: " + eaten);
		}

		return eaten;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean eaten = false;

		if (this.enabled)
		{
			eaten = super.onInterceptTouchEvent(event);
		}
		// Intercepting keeps children from receiving the rest of the gesture.
		if(!mPassEvent){
			eaten = true;
		} 

		return eaten;
	}

	/**
	 * Enable or Disable the ability to scroll to another item.
	 */
	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Turn on/off whether the {@link ViewPager} should pass events to its child {@link View}.
	 */
	public void setEventsToChildren(boolean passevent){
		mPassEvent = passevent;
	}	


}
