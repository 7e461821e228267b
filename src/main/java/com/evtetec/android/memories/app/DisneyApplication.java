/*
 * Sets up the application at startup by configuring the database, running base initialization,
 * choosing a Joda-Time zone provider and creating the shared asset and font managers.
 */
package com.evtetec.android.memories.app;

import android.content.Intent;

import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.datahandler.DisneyDataBaseHelper;
import com.evtetec.android.memories.fonts.FontManager;
import com.evtetec.android.memories.services.MemoriesService;
import com.lorretor.android.activities.FuzzApplication;
import com.lorretor.android.datahandler.DataBaseHelper;
import com.lorretor.android.util.FZConfig;

public class DisneyApplication extends FuzzApplication {
	
	
	public void onCreate() {
		// Associate the application with its database
		DataBaseHelper.DB_NAME = "DisneyMemories.sqlite";
		DataBaseHelper.TEMP_NAME = "DisneyMemories.sqlite";
		DATABASE_ENABLED = true;
		super.onCreate();
		System.setProperty("org.joda.time.DateTimeZone.Provider",
				"com.evtetec.android.memories.util.FastDateTimeZoneProvider");
		FZConfig.setDebugMode(true);
		// Initialize managers
		AssetProvider.getSharedInstance();
		FontManager.getSharedInstance();
	}
	
	
	@Override
	public DataBaseHelper getDataBase() {
		if(dHandler == null) {
			// The helper is created and opened only on the first call; later calls return the same
			// helper.
			dHandler = new DisneyDataBaseHelper(this);
			dHandler.openDataBase();
		}
		return dHandler;
	}
	
	public static void triggerSync() {
		Intent intent = new Intent(getApplication(), MemoriesService.class);
		// Each call sends a fresh start request carrying the SYNC_UP flag to MemoriesService.
		intent.putExtra(MemoriesService.SYNC_KEY, MemoriesService.SYNC_UP);
		getApplication().startService(intent);
	}

}
