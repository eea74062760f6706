package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the bundled geonames database (tables country, state, city: id, name, parent) that App
 * installs into the files directory; installs it here when App's background copy has not run yet.
 * getReadableDatabase() returns null when the database can't be opened.
 */
public class LocationHelper {
    private final Context context;

    public LocationHelper(Context context) {
        // The application context is kept so the helper does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public SQLiteDatabase getReadableDatabase() {
        File file = new File(context.getFilesDir(), App.DB_NAME);
        try {
            // A zero-length file counts as missing, so an empty copy is installed again.
            if (!file.exists() || file.length() == 0) {
                install(file);
            }
            return SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The check is repeated under the lock, so callers racing on one helper copy the file only
     * once.
     */
    private synchronized void install(File file) throws Exception {
        if (file.exists() && file.length() > 0) {
            return;
        }
        // Written to a .tmp file and renamed, so a half-written copy never sits under the real
        // name.
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = context.getResources().openRawResource(R.raw.msgeonames);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // After a failed rename the open below uses whatever file exists, or fails and returns
        // null.
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}
