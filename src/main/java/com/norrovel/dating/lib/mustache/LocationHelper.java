package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.norrovel.dating.lib.app.App;

import java.io.File;

/**
 * Opens the geonames database (country, state, city tables) that App's DataBaseSyncTask copies
 * from R.raw.msgeonames into the files directory. getReadableDatabase returns a new read-only
 * handle on each call (the DAO closes it), or null while the copy is not there.
 */
public class LocationHelper {

    private final Context mContext;

    public LocationHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public SQLiteDatabase getReadableDatabase() {
        File file = new File(mContext.getFilesDir(), App.DB_NAME);
        if (!file.exists()) {
            return null;
        }
        try {
            return SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.w("LocationHelper", "cannot open " + file, e);
            return null;
        }
    }
}
