package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Opens the bundled geonames database (country, state and city tables), which App's
 * DataBaseSyncTask copies from res/raw/msgeonames to files/msgeonames.db. If the copy is not there
 * yet, it is made here. getReadableDatabase returns null when the file cannot be opened.
 */
public class LocationHelper {

    protected final Context context;

    public LocationHelper(Context context) {
        // Uses the application context so the helper does not hold an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public File getDatabaseFile() {
        return new File(context.getFilesDir(), App.DB_NAME);
    }

    private synchronized void ensureCopied(File dbFile) throws Exception {
        // A zero-length file counts as missing and is copied again.
        if (dbFile.exists() && dbFile.length() > 0) {
            return;
        }
        // Written under a temporary name and then renamed. A partly written copy never carries the
        // final name, which would pass the check above.
        File tmp = new File(dbFile.getPath() + ".tmp");
        InputStream is = context.getResources().openRawResource(R.raw.msgeonames);
        FileOutputStream fos = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } finally {
            fos.close();
            is.close();
        }
        // If the rename fails, the temporary copy is removed. Opening then fails and
        // getReadableDatabase returns null.
        if (!tmp.renameTo(dbFile)) {
            tmp.delete();
        }
    }

    public SQLiteDatabase getReadableDatabase() {
        try {
            File dbFile = getDatabaseFile();
            ensureCopied(dbFile);
            return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
