package com.norrovel.dating.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.bean.profile.UserBean;

/**
 * Keeps the signed-in user on the device: one row holding the UserBean as fastjson JSON (with the
 * credentials used for automatic re-login), plus its id and username for reference.
 */
public class UniversalDao {

    private static final String TAG = "UniversalDao";
    private static final String DB_NAME = "universal.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_USER = "user";
    private static final String COL_ID = "_id";
    private static final String COL_USR_ID = "usr_id";
    private static final String COL_USERNAME = "username";
    private static final String COL_JSON = "json";

    private final UserDbHelper helper;

    public UniversalDao(Context context) {
        // Uses the application context so the helper does not hold an Activity.
        Context app = context.getApplicationContext();
        helper = new UserDbHelper(app != null ? app : context);
    }

    /** The stored user, or null when none is stored or the row cannot be read. */
    public UserBean queryUser() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query(TABLE_USER, new String[]{COL_JSON}, null, null, null, null,
                    COL_ID + " DESC", "1");
            if (cursor.moveToFirst()) {
                String json = cursor.getString(0);
                // A row with empty JSON counts as no user.
                if (json != null && json.length() > 0) {
                    return JSON.parseObject(json, UserBean.class);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot read the stored user", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Replaces the stored user; null leaves no user stored. */
    public void addUser(UserBean user) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the insert run in one transaction. Either the old user stays or the new
        // one replaces it, never neither.
        db.beginTransaction();
        try {
            // Clears the table first, so at most one user row ever exists.
            db.delete(TABLE_USER, null, null);
            if (user != null) {
                ContentValues values = new ContentValues();
                values.put(COL_USR_ID, user.getUsr_id());
                values.put(COL_USERNAME, user.getUsername());
                values.put(COL_JSON, JSON.toJSONString(user));
                db.insert(TABLE_USER, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAllUser() {
        // Same effect as addUser(null), outside a transaction.
        helper.getWritableDatabase().delete(TABLE_USER, null, null);
    }

    public void closeDatabase() {
        helper.close();
    }

    private static class UserDbHelper extends SQLiteOpenHelper {

        UserDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_USER + " ("
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_USR_ID + " TEXT, "
                    + COL_USERNAME + " TEXT, "
                    + COL_JSON + " TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version bump drops the stored user, so no user is stored afterwards.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
            onCreate(db);
        }
    }
}
