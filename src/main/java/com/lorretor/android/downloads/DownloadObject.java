package com.lorretor.android.downloads;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorretor.android.datahandler.ParcelableDO;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * DownloadObject is used to describe a file that will be downloaded asynchronously,
 * and the location for the file. Other members store information about the download,
 * to assist in restarting pending downloads.
 */
public class DownloadObject extends ParcelableDO {

	private DownloadObject() {
	}
	
	public static final int DOWNLOAD_PENDING	= -1;
	public static final int DOWNLOAD_STARTED 	= 0;
	public static final int DOWNLOAD_STOPPED 	= 1;
	public static final int DOWNLOAD_FINISHED 	= 2;
	
	protected String fileName;
	protected String filePath;
	protected String dlUrl;
	protected long finSize;
	/**
	 * Starts at DOWNLOAD_PENDING (-1). DownloadManager hides only DOWNLOAD_FINISHED objects unless
	 * asked for them.
	 */
	protected int status = DOWNLOAD_PENDING;
	protected long downloaded = 0;
	/**
	 * Defaults to the time the object was built, not when the transfer began.
	 */
	protected Date dlStarted = new Date(System.currentTimeMillis());
	
	
	/**
	 * Constructor to set the download URL
	 * 
	 * @param newUrl The string containing a valid Media file URL
	 */
	public DownloadObject(String newUrl) {
		// fileName and filePath stay null until set.
		dlUrl = newUrl;
	}
	/**
	 * Constructor to set the download URL, file name and file path
	 * 
	 * @param newUrl The string containing a valid Media file URL
	 */

	public DownloadObject(String newUrl, String name, String path) {
		dlUrl = newUrl;
		filePath = path;
		fileName = name;
	}

	public DownloadObject(JSONObject json) {
		super(json);
	}
	public DownloadObject(JsonParser jp) {
		super(jp);
	}
	public DownloadObject(Node item) {
		super(item);
	}
	public DownloadObject(Cursor itemCursor) {
		super(itemCursor);
	}
	public DownloadObject(Parcel in) {
		super(in);
	}
	//GET METHODS
	public String getFileName() {
		return fileName;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public String getDlUrl() {
		return dlUrl;
	}
	
	public long getFinSize() {
		return finSize;
	}
	
	public long getDownloaded() {
		return downloaded;
	}
	
	public Date getDlStarted() {
		return dlStarted;
	}
	
	/**
	 * Method to increase the number of downloaded bytes.
	 * 
	 * @param increment The number of bytes complete in this increment.
	 */
	public void downloadIncrement(float increment) {
		// The increment is truncated to long before the addition, so fractions are
		// dropped: 10 plus 2.7 stores 12.
		downloaded += (long) increment;
	}

	/**
	 * Method to reset the number of downloaded bytes to zero.
	 */
	public void downloadReset() {
		downloaded = 0;
	}

	@Override
	protected void parseArrayList(Field field, Node item) {

	}

	protected DateFormat getDateFormat() {
		// kk is the hour 1-24, so half past midnight prints as 24:30. A new instance is made per
		// call, so no formatter is shared between threads.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		return df;
	}
	// SET METHODS
	protected void setFinSize(long size) {
		finSize = size;
	}

	protected void setFilePath(String path) {
		filePath = path;
	}

	public int getStatus() {
		return status;
	}

	protected void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	protected void setStatus(int status) {
		this.status = status;
	}

	protected void setDlStarted(Date dlStarted) {
		this.dlStarted = dlStarted;
	}
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
 		// Rebuilds through the Parcel constructor, which leaves reading the fields to
 		// ParcelableDO.
 		public DownloadObject createFromParcel(Parcel in) {
 			return new DownloadObject(in);
 		}
 
 		public DownloadObject[] newArray(int size) {
 			return new DownloadObject[size];
 		}
 	};
}
