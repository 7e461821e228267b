/*
 * Keeps one SQLite database, copied on first use from a prebuilt asset into the app's databases
 * directory and then held open read-write in myDB. createDataBase should run before openDataBase,
 * and the table methods need myDB open. saveCursor stores rows without a fixed schema: it updates
 * the row whose key column matches the id, or else inserts. Failed writes create the table or add
 * the missing columns as text before retrying.
 */
package com.lorretor.android.datahandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorretor.android.activities.FuzzApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DataBaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	protected static String DB_PATH = "";
	public static String TEMP_NAME = "FuzzRaD.sqlite";
	public static String DB_NAME = "FuzzRaD.sqlite";
	protected SQLiteDatabase myDB;
	protected  Context myContext;
	protected boolean done = false;
	
	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		// Each constructor resets the static DB_PATH to the databases directory beside the files
		// directory; the later String.format with the package name leaves it unchanged unless the
		// path contains a percent sign.
		DB_PATH = context.getFilesDir().getParent() + "/databases/";
		myContext = context;

	}

	public void setContext(Context c) {

		myContext = c;
	}

	/**
	 * Helps to create the database in the system.
	 */
	public void createDataBase() throws IOException {

		// getReadableDatabase makes the helper create the database file and its directory, which
		// the asset copy then overwrites; without the asset, that empty database is kept.
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			this.getReadableDatabase();

			InputStream asset = null;
			try {
				asset = myContext.getAssets().open(TEMP_NAME);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The asset is opened only to test that it exists; copyDataBase opens it again.
			if (asset != null) {
				asset.close();
				copyDataBase();
			}
		}

	}

	/**
	 * True only if the file opens read-only; a missing or unreadable file raises SQLiteException.
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;
		try {
			String myPath = String.format(DB_PATH,FuzzApplication.getApplication().getPackageName()) + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// database does't exist yet.
		}

		if (checkDB != null) {

			checkDB.close();
		}

		return checkDB != null ? true : false;

	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream

		InputStream myInput = myContext.getAssets().open(TEMP_NAME);
		// Path to the just created empty db
		String outFileName = String.format(DB_PATH,FuzzApplication.getApplication().getPackageName()) + DB_NAME;
		OutputStream myOutput = null;
		try {
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (IOException e) {
			// An incomplete copy must not count as an existing database later.
			new File(outFileName).delete();
			throw e;
		} finally {
			// Close the streams
			try {
				// The nested finally closes the input even when closing the output throws.
				if (myOutput != null) {
					myOutput.close();
				}
			} finally {
				myInput.close();
			}
		}

	}

	@Override
	public void onCreate(SQLiteDatabase arg0) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

	public synchronized void openDataBase() throws SQLException {

		if (myDB == null) {

			// Open the database
			try {
				// If the file does not open read-write, the helper's getWritableDatabase opens or
				// creates one instead, and its onCreate adds no tables.
				myDB = SQLiteDatabase.openDatabase(String.format(DB_PATH,FuzzApplication.getApplication().getPackageName()) + DB_NAME, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (SQLException sqle) {
				myDB = this.getWritableDatabase();
			}
			if (myDB == null)
				myDB = this.getWritableDatabase();

		}

	}

	@Override
	public synchronized void close() {

		if (myDB != null) {
			myDB.close();
			// Clearing the field lets openDataBase open the database again later.
			myDB = null;

		}

		super.close();

	}

	public boolean isOpen() {
		return myDB == null ? false : myDB.isOpen();
	}

	public SQLiteDatabase getDB() {
		return myDB;
	}

	/**
	 * Removes all rows but keeps the table; any error, such as a missing table, is swallowed.
	 */
	public void eraseTable(String tablename) {
		String sql = "delete from " + tablename;
		try {
			getDB().execSQL(sql);
		} catch (Throwable e) {
		}
	}

	public void deleteDatabase() {
		File dbFile = new File(DB_PATH + DB_NAME);

		try {
			dbFile.delete();
		} catch (Throwable e) {

		}
	}

	/**
	 * Upserts keyed on column queryid: with strID "7" and queryid "uid", it looks for uid=7 and
	 * updates that row if found, else inserts. A query error, such as a missing table, also leads
	 * to an insert, which can create the table. A null strID always inserts, and an empty
	 * tablename does nothing.
	 */
	public void saveCursor(ContentValues updateValues, String tablename,
			String strID, String queryid) {
		String hasComment = null;
		if (strID != null && tablename.compareTo("") != 0) {
			try {
				// open table etc.
				{
					String column = queryid;
					String[] columnArray = { column };
					String selection = column + "=?";
					String[] selectionArgs = { strID };
					Cursor c = myDB.query(tablename, columnArray, selection,
							selectionArgs, null, null, null);
					if (c.moveToNext()) {
						hasComment = strID;
					}
					c.close();
				}
				if (hasComment != null) {
					updateStatement(myDB, updateValues, strID, tablename,
							queryid);
				} else {
					insertStatement(myDB, updateValues, tablename, queryid);

				}
			} catch (SQLException s) {
				s.printStackTrace();
				insertStatement(myDB, updateValues, tablename, queryid);
			}

		} else if (tablename.compareTo("") != 0) {
			insertStatement(myDB, updateValues, tablename, queryid);
		}
	}

	/**
	 * 
	 * @param myDB
	 *            database to add columns to
	 * @param updateValues
	 *            ContentValues with columns and values to be added (as string)
	 * @param tablename
	 *            The name of the table
	 */
	public void alterDB(SQLiteDatabase myDB, ContentValues updateValues,
			String tablename) {

		// Adds each key as a text column; keys that already exist fail and are printed, so only
		// the missing ones are added.
		Set<Map.Entry<String, Object>> valueSet = updateValues.valueSet();
		Iterator<Map.Entry<String, Object>> it = valueSet.iterator();
		while (it.hasNext()) {

			Map.Entry<String, Object> v = it.next();
			String sql = "ALTER TABLE " + tablename + " ADD "
					+ (String) v.getKey() + " text";
			try {
				myDB.execSQL(sql);
			} catch (SQLException e)

			{
				e.printStackTrace();
			}

		}
	}

	public void createTable(SQLiteDatabase myDB, String tablename,
			String queryid, ContentValues updateValues) throws SQLException {

		// For keys name and age this builds "create table t (_id integer primary key
		// autoincrement, name text, age text)". The substring trims the trailing ", ", and with no
		// keys only the _id column remains.
		String sql = "create table " + tablename + " (_id integer primary key autoincrement, ";
		Set<Map.Entry<String, Object>> set = updateValues.valueSet();
		Iterator<Map.Entry<String, Object>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> v = it.next();
			sql = sql + (String) v.getKey() + " text, ";

		}
		sql = sql.substring(0, sql.length() - 2);

		sql = sql + ")";

		myDB.execSQL(sql);
	}

	public void insertStatement(SQLiteDatabase myDB, ContentValues updateValues,
			String tablename, String queryid) {

		try {
			// Insert falls back in stages. On failure it creates the table and retries; if that
			// also fails, it adds any missing columns and retries once more. A last failure is
			// only printed.
			myDB.insertOrThrow(tablename, null, updateValues);
		} catch (SQLException s) {
			s.printStackTrace();
			try {
				createTable(myDB, tablename, queryid, updateValues);
				myDB.insertOrThrow(tablename, null, updateValues);
			} catch (SQLException s2) {
				s2.printStackTrace();
				alterDB(myDB, updateValues, tablename);
				try {
					myDB.insertOrThrow(tablename, null, updateValues);
				} catch (SQLException s3) {
					s3.printStackTrace();
				}

			}
		}
	}

	public void updateStatement(SQLiteDatabase myDB, ContentValues updateValues,
			String strID, String tablename, String queryid) {
		String column = queryid;
		String selection = column + "=?";
		String[] selectionArgs = { strID };

		try {
			// On failure, the missing columns are added and the update is retried once.
			myDB.update(tablename, updateValues, selection, selectionArgs);
		} catch (SQLException s) {
			s.printStackTrace();

			alterDB(myDB, updateValues, tablename);
			try {
				myDB.update(tablename, updateValues, selection, selectionArgs);
			} catch (SQLException s2) {
				s2.printStackTrace();
			}
		}
	}

}
