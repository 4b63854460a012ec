/*
 * Opens the bundled carriers.db SQLite database, which SQLiteAssetHelper copies out of the app's
 * packaged assets.
 */
package com.welnelor.signalnotify;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DataBaseHelper extends SQLiteAssetHelper{
/** Database name and version */
	public static final String DBNAME = "carriers.db";
	public static final int DBVERSION = 1;

			
	public DataBaseHelper(Context context) {
	    super(context, DBNAME, null, DBVERSION);
	    // Forced upgrade replaces the device copy with the asset copy whenever DBVERSION is
	    // raised, instead of running upgrade scripts.
	    setForcedUpgrade();
	}
}
