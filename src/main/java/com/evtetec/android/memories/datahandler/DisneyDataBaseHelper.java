/*
 * Database helper that stores its database files under the app's external files directory.
 */
package com.evtetec.android.memories.datahandler;

import android.content.Context;

import com.evtetec.android.memories.app.DisneyApplication;
import com.lorretor.android.datahandler.DataBaseHelper;

import java.io.File;

public class DisneyDataBaseHelper extends DataBaseHelper{

	public DisneyDataBaseHelper(Context mContext) {
		super(mContext);
		File extDatabaseDir = new File(DisneyApplication.getApplication().getExternalFilesDir(null),"databases");
		// Assigned after super() returns, so any DB_PATH use inside the superclass constructor
		// still sees the earlier value.
		DB_PATH = extDatabaseDir.getAbsolutePath();
	}
	

}
