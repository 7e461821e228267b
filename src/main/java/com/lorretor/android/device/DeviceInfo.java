package com.lorretor.android.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.text.DecimalFormat;

/**
 * This class is used to hold and distribute various device info and calculations.
 *
 */
public class DeviceInfo
{
	/**
	 * Converts Density Independent Pixels (DIPs) to pixels.
	 * 
	 * @param i The Density Independent Pixel.
	 * 
	 * @param context The current <code>Context</code>.
	 * 
	 * @return The pixel matching the DIP.
	 */
	public static int dip(int i, Context context)
	{
		// applyDimension multiplies by the display density, so 10 dp at density 1.5 gives 15 px.
		// The int cast truncates, so 10 dp at density 1.33 gives 13 px, not 13.3.
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, r.getDisplayMetrics());

		float mDPI = context.getResources().getDisplayMetrics().density;
		
		return (int) px;
	}

	/**
	 * Converts Density Independent Pixels (DIPs) to pixels.
	 * 
	 * @param inPixel Pixel size.
	 * @param inContext The current <code>Context</code>.
	 * @return The pixel matching the DIP.
	 */
	public static int convertToDensity(int inPixel, Context inContext)
	{ return dip(inPixel, inContext); }

	/**
	 * Function to determine whether the <code>Context</code> is
	 * being used on a tablet.
	 * 
	 * @param mContext Any <code>Context</code>, normally
	 * 					the running <code>Activity</code>.
	 * 
	 * @return True if the device is a tablet.
	 */
	@SuppressLint("NewApi")
	public static boolean isTablet (Context mContext)
	{
		boolean result = true;
		// smallestScreenWidthDp needs API 13. On older platforms the access throws, the Throwable
		// is swallowed, and the screenLayout size buckets below decide.
		try { if (mContext.getResources().getConfiguration().smallestScreenWidthDp >= 600) {return result;} } catch (Throwable e) { /* Sweep it under the rug */ }
		if (((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				|| ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE))
		{ result = true; }
		else
		{ result = false; }
		return result;
	}

	/**
	 * Function to determine whether the <code>Context</code> is
	 * being used on a large tablet.
	 * 
	 * @param mContext Any <code>Context</code>, normally
	 * 					the running <code>Activity</code>.
	 * 
	 * @return True if the device is a large tablet.
	 */
	@SuppressLint("NewApi")
	public static boolean isLargeTablet(Context mContext)
	{
		boolean result = true;
		try
		{
			// Only 600 to 719 dp counts here. Widths of 720 dp and up fall through, where only the
			// LARGE bucket returns true.
			if (mContext.getResources().getConfiguration().smallestScreenWidthDp >= 600 &&
					mContext.getResources().getConfiguration().smallestScreenWidthDp < 720)
			{ return result; }
		}
		catch (Throwable e) { }
		if ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{ result = true; }
		else
		{ result = false; }
		return result;
	}

	/**
	 * Function to determine whether the <code>Context</code> is
	 * being used on an xtra large tablet.
	 * 
	 * @param mContext Any <code>Context</code>, normally
	 * 					the running <code>Activity</code>.
	 * 
	 * @return True if the device is a Xlarge tablet.
	 */
	@SuppressLint("NewApi")
	public static boolean isXLargeTablet(Context mContext)
	{
		boolean result = true;
		// The same API 13 fallback as in isTablet applies here.
		try { if (mContext.getResources().getConfiguration().smallestScreenWidthDp >= 720) { return result; } }
		catch (Throwable e) { }
		if ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{ result = true; }
		else
		{ result = false; }
		return result;
	}
	
	/**
	 * Function to determine the displays MDPI.
	 * 
	 * @param context Any <code>Context</code>, normally
	 * 					the running <code>Activity</code>.
	 * 
	 * @return True if the device is MDPI.
	 */
	public static boolean isMDPI(Context context) { return context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM; }
	
	/**
	 * Function to determine the displays HDPI.
	 * 
	 * @param context Any <code>Context</code>, normally
	 * 					the running <code>Activity</code>.
	 * 
	 * @return True if the device is HDPI.
	 */
	public static boolean isHDPI(Context context) { return context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH; }
	
	/**
	 * Function to determine the displays XHDPI.
	 * 
	 * @param context Any <code>Context</code>, normally
	 * 					the running <code>Activity</code>.
	 * 
	 * @return True if the device is XHDPI.
	 */
	public static boolean isXHDPI(Context context) { return context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH; }
	
	/**
	 * Every density check uses exact equality, so a density between buckets, such as DENSITY_TV,
	 * matches none of them.
	 */
	public static boolean isXXHDPI(Context context) { return context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXHIGH; }
	
	public static void logHeap(Context context)
	{
		// Dividing by a Double keeps the fractions. 1048576 is 1024 × 1024, so these values are in
		// megabytes.
		Double maxHeapSize = new Double(Runtime.getRuntime().maxMemory()/new Double(1024 * 1024)) ;
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()/new Double(1024 * 1024));
		Double available = new Double(Debug.getNativeHeapSize()/1048576.0);
		Double free = new Double(Debug.getNativeHeapFreeSize()/1048576.0);
		
		DecimalFormat df = new DecimalFormat();
		// The output always has two decimals, so 5 prints as 5.00.
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		
		Log.v("tag", "debug. =================================");
		Log.v("tag", "memoryclass "+((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass());
		Log.v("tag", "runtime maxMemory "+df.format(maxHeapSize)+"MB");
		Log.v("tag", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		// These divide a long by a long, so each figure is whole megabytes before formatting. For
		// example, 3.7 MB prints as 3.00.
		Log.v("tag", "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/(long) (1024 * 1024) )) +
						"MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/(long) (1024 * 1024))) +
						"MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/(long) (1024 * 1024))) + "MB free)");
	}
	
	public static void logDisk(Context context)
	{
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		
		StatFs stats = new StatFs("/data");
		// The long casts come before the multiply to avoid int overflow. 1,000,000 blocks × 4096
		// bytes is about 4.1 billion, above Integer.MAX_VALUE. The division also leaves whole
		// megabytes.
		double availableBytesDouble = (long)stats.getAvailableBlocks() * (long)stats.getBlockSize() / (long) (1024 * 1024);
		Log.v("availableBytes", "availableBytes "+df.format(availableBytesDouble));
		
		// External storage is measured only when it is mounted.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			final File extdir = Environment.getExternalStorageDirectory();
			final StatFs externalstats = new StatFs(extdir.getAbsolutePath());
			double externalavailableBytesDouble = (long)externalstats.getAvailableBlocks() * (long)externalstats.getBlockSize() / (long) (1024 * 1024);
			Log.v("availableBytes", "availableBytes "+df.format(externalavailableBytesDouble));
		}
	}
}
