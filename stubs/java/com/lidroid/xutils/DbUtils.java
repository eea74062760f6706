// Stand-in for com.lidroid.xutils's DbUtils (library not served): opens an SQLite database file, written for this project.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** One shared instance per database path; only opening, raw SQL and closing are offered. */
public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private final SQLiteDatabase database;
    private final String path;

    private DbUtils(String path) {
        this.path = path;
        this.database = SQLiteDatabase.openOrCreateDatabase(path, null);
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    public static DbUtils create(Context context, String dbName) {
        return create(context, context.getDatabasePath(dbName).getParent(), dbName);
    }

    /** Opens (creating if needed) dbDir/dbName; dbDir is created when missing. */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
        File dir = dbDir == null ? context.getDatabasePath(dbName).getParentFile() : new File(dbDir);
        if (dir != null && !dir.exists()) dir.mkdirs();
        String path = new File(dir, dbName).getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(path);
            INSTANCES.put(path, db);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public String getPath() {
        return path;
    }

    public void execNonQuery(String sql) {
        database.execSQL(sql);
    }

    public Cursor execQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    public synchronized void close() {
        INSTANCES.remove(path);
        if (database.isOpen()) database.close();
    }
}
