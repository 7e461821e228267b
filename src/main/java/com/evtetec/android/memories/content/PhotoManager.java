/*
 * Stores dated photos in the "disneyaday" table and reads them by date. addPhoto converts a
 * created date containing "-" through DisneyDateFormatter and skips dates already stored.
 * getPhotoCursor yields the single newest or oldest photo dated no later than now, and getPhotos
 * returns every photo within an inclusive millisecond range. The month helpers span a month's
 * first to last millisecond, capped at the present, and either parse or count the rows. parsePhoto
 * turns the stored value back into a display string.
 */
package com.evtetec.android.memories.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.util.DisneyDateFormatter;
import com.lorretor.android.datahandler.DataBaseHelper;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class PhotoManager {

	DataBaseHelper mHelper = ((DisneyApplication) DisneyApplication.getApplication()).getDataBase();
	private static PhotoManager manager = null;
	
	private static final String photosTableName = "disneyaday"; 
	private static final String uidColumnName = "uid";
		
	
	private PhotoManager() {}
	
	public static PhotoManager getSharedInstance(){
		if(manager==null){
			manager = new PhotoManager();
		}
		return manager;
	}
	
	public void addPhoto(PhotoObject photo) {

		try {
			ContentValues values = new ContentValues();
			values.put(uidColumnName, photo.getUid());
			String date = photo.getCreatedDate();
			// Any value without "-" is stored unchanged. Readers call Long.parseLong on
			// createdDate and compare it with millisecond times, so the stored value must be a
			// millisecond count. A null date throws here, and the outer catch drops the photo.
			if(photo.getCreatedDate().contains("-")){
				date = DisneyDateFormatter.getDateAsString(photo.getCreatedDate());
			}
			values.put("createdDate", date);
			
			String where = "select * from "+photosTableName+" where createdDate=?";
			
			// skip photos whose date is already stored
			try {
				// If this existence check throws, the error is ignored and the photo is saved
				// anyway.
				Cursor c = mHelper.getDB().rawQuery(where, new String[]{date});
				boolean exists = c.getCount()>0;
				c.close();
				if(exists){
					return;
				}
			} catch (Throwable throwable) {}
			
			values.put("imagePath", photo.getImagePath());
			values.put("thumb", photo.getThumb());
			values.put("caption", photo.getCaption());				
			
			mHelper.saveCursor(values, photosTableName, photo.getUid(), uidColumnName);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * Get a cursor with one photo dated up to now, in the given sort order
	 */
	protected Cursor getPhotoCursor(String sort){
		Cursor cursor = null; 
		SQLiteDatabase db = mHelper.getDB();
		
		try {
	
			String where = "createdDate <= ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = String.valueOf(System.currentTimeMillis());
			// With "DESC" the single row is the newest photo not dated in the future, and with
			// "ASC" it is the oldest; null if the query throws.
			cursor = db.query(photosTableName, null, where, selectionArgs, null, null, "createdDate "+sort, "0, 1");
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return cursor;
	}
	
	/**
	 * Get the most recent photo from the database
	 */
	public PhotoObject getRecentPhoto(){
		PhotoObject photo = null;
		Cursor cursor = getPhotoCursor("DESC");
		
		try {
			// Null when no photo is dated up to now or the query failed; the finally block closes
			// the cursor either way.
			if(cursor != null && cursor.moveToFirst()){
				photo = parsePhoto(cursor);
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return photo;
	}
	
	/**
	 * Get the oldest photo from the database
	 */
	public PhotoObject getOldestPhoto(){
		PhotoObject photo = null;
		Cursor cursor = getPhotoCursor("ASC");
		
		try {
			if(cursor != null && cursor.moveToFirst()){
				photo = parsePhoto(cursor);
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return photo;
	}
	
	/**
	 * get newest date
	 */
	public long getNewestDate(){
		// Returns the newest stored millisecond value, or -1 when there is none or the query
		// failed; getOldestDate does the same in ascending order.
		Cursor cursor = getPhotoCursor("DESC");
		if(cursor != null){
			if(cursor.moveToFirst()){
				String date = cursor.getString(cursor.getColumnIndex("createdDate"));
				cursor.close();
				return Long.parseLong(date);
			}
			cursor.close();
		}
		return -1;
	}

	/**
	 * get oldest date
	 */
	public long getOldestDate(){
		Cursor cursor = getPhotoCursor("ASC");
		if(cursor != null){
			if(cursor.moveToFirst()){
				String date = cursor.getString(cursor.getColumnIndex("createdDate"));
				cursor.close();
				return Long.parseLong(date);
			}
			cursor.close();
		}
		return -1;
	}

	/**
	 * get photos from a date range
	 */
	public Cursor getPhotos(long startDate, long endDate){
		Cursor cursor = null; 
		SQLiteDatabase db = mHelper.getDB();
		
		try {
	
			String where = "createdDate >= ? AND createdDate <= ?";
			String[] selectionArgs = new String[2];
			selectionArgs[0] = String.valueOf(startDate);
			selectionArgs[1] = String.valueOf(endDate);
			
			// Both bounds are inclusive and rows come newest first. The caller owns the cursor and
			// must close it, and null means the query threw.
			cursor = db.query(photosTableName, null, where, selectionArgs, null, null, "createdDate DESC", null);
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * Parse the data from a cursor into a Photo Object
	 */
	protected PhotoObject parsePhoto(Cursor cursor){
		PhotoObject photo = new PhotoObject();
		
		photo.setUid(cursor.getString(cursor.getColumnIndex(uidColumnName)));
		
		// The value is stored as text, so it is parsed to a long before DisneyDateFormatter turns
		// it into the string kept on the object.
		long dateLong = Long.parseLong(cursor.getString(cursor.getColumnIndex("createdDate")));
		String date = DisneyDateFormatter.getDate(dateLong);
		
		photo.setCreatedDate(date);
		photo.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
		photo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
		photo.setCaption(cursor.getString(cursor.getColumnIndex("caption")));
		
		return photo;
	}
	
	protected ArrayList<PhotoObject> parsePhotoArray(Cursor cursor){
		ArrayList<PhotoObject> photos = new ArrayList<PhotoObject>();
		if(cursor != null){
			// Starts from the cursor's current position, so a fresh cursor yields all rows; the
			// cursor is not closed here.
			while(cursor.moveToNext()){
				PhotoObject object = parsePhoto(cursor);
				photos.add(object);
			}
		}
		return photos;
	}
	

	/**
	 * get all photos for a month up to now
	 */
	public ArrayList<PhotoObject> getMonth(DateTime date){
		
		// The whole month: for 15 March 10:30, min is 1 March 00:00 and max is the last
		// millisecond of 31 March.
		DateTime min = date.dayOfMonth().withMinimumValue().withTimeAtStartOfDay();
		DateTime max = date.dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue();
		DateTime now = DateTime.now();
		// For a date in the current month, the upper bound becomes the present moment, so photos
		// dated later this month are left out.
		if(max.getMillis() > now.getMillis()){
			max = now;
		}
		Cursor c = getPhotos(min.getMillis(), max.getMillis());
		try {
			// An empty month, a failed query or a parse error all give an empty list; the finally
			// block closes the cursor even after the return.
			if(c != null && c.getCount() > 0){
				return parsePhotoArray(c);
			}else{
				return new ArrayList<PhotoObject>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null){
				c.close();
			}
		}
		return new ArrayList<PhotoObject>();
	}
	
	/**
	 * get all photos for a month up to now
	 */
	public ArrayList<PhotoObject> getMonth(long date){

		// The millisecond value becomes a DateTime in the default time zone, which decides where
		// the month starts and ends.
		return getMonth(new DateTime(date));
	}
	
	/**
	 * get a count of photos for a month up to now
	 */
	public int getPhotosInAMonth(DateTime date){
		
		SQLiteDatabase db = mHelper.getDB();
		
		DateTime min = date.dayOfMonth().withMinimumValue().withTimeAtStartOfDay();

		DateTime max = date.dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue();
		DateTime now = DateTime.now();
		if(max.getMillis() > now.getMillis()){
			max = now;
		}
		Cursor c = getPhotos(min.getMillis(), max.getMillis());
		// Returns 0 for an empty month, but -1 when the query failed and gave no cursor.
		if(c != null){
			int count = c.getCount();
			c.close();
			return count;
		}
		return -1;
	}
	
	public int getPhotosInAMonth(long date){
		return getPhotosInAMonth(new DateTime(date));
	}
}
