/*
 * Reads countries, states and cities from a local SQLite database opened through LocationHelper,
 * and turns rows into MustacheBean pairs with the row id as key and its name as value. Each query
 * method opens a readable database, runs one parameterised query, copies the rows, closes the
 * cursor and then closes the database, so no connection stays open between calls. The db and
 * queryText fields are overwritten on every call, so one instance should not be queried from
 * several threads at once. The list methods can add a localized placeholder entry whose key is
 * null, and the single-row lookups return the last matching row or null.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;

public class LocationDao {

    /**
     * Created once in the constructor and reused to open a fresh database handle for every query.
     */
    private LocationHelper helper;
    /**
     * Holds the handle from the latest call only; each method closes it before returning, so it is
     * not usable between calls.
     */
    private SQLiteDatabase db;
    private String queryText;
    /**
     * Used only to resolve the localized placeholder strings for the list methods.
     */
    private Context mContext;

    public LocationDao(Context context) {
        helper = new LocationHelper(context);
        mContext = context;
    }

    /**
     * The array is sized from the cursor's row count, so the loop fills every index exactly; a
     * null cursor yields an empty array, never null.
     */
    public MustacheBean[] queryAllCountry() {
        MustacheBean[] data;
        db = helper.getReadableDatabase();
        queryText = "select * from country order by sn";
        Cursor cursor = db.rawQuery(queryText, null);
        if (cursor != null) {
            data = new MustacheBean[cursor.getCount()];
            int jj = 0;
            while (cursor.moveToNext()) {
                MustacheBean info = new MustacheBean();
                info.setKey(cursor.getString(cursor.getColumnIndex("id")));
                info.setValue(cursor.getString(cursor.getColumnIndex("name")));
                data[jj] = info;
                jj++;
            }
            cursor.close();
        } else {
            data = new MustacheBean[0];
        }

        db.close();
        return data;
    }

    /**
     * The loop overwrites info on each row, so if several rows share the id the last one wins; no
     * match returns null.
     */
    public MustacheBean queryCountryByID(String countryID) {
        MustacheBean info = null;
        db = helper.getReadableDatabase();

        queryText = "select * from country where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{countryID});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                info = new MustacheBean();
                info.setKey(cursor.getString(cursor.getColumnIndex("id")));
                info.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return info;

    }

    /**
     * Matches the name exactly; like the id lookup, the last matching row wins and no match
     * returns null.
     */
    public MustacheBean queryCountryByName(String name) {
        MustacheBean info = null;
        db = helper.getReadableDatabase();

        queryText = "select * from country where name= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{name});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                info = new MustacheBean();
                info.setKey(cursor.getString(cursor.getColumnIndex("id")));
                info.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return info;

    }

    /**
     * @param style 0:状态+所有；1:状态
     */
    public MustacheBean[] queryStatesByCountryID(String countryID, int style) {
        // A null country returns null before any database is opened; callers must also expect null
        // when the country has no states.
        if (countryID == null) {
            return null;
        }
        MustacheBean[] data = null;
        db = helper.getReadableDatabase();

        queryText = "select * from state where parent= ?  order by name";
        Cursor cursor = db.rawQuery(queryText, new String[]{countryID});
        // With zero rows data stays null rather than becoming an empty array.
        if (cursor != null && cursor.getCount() > 0) {
            int ii = 0;
            switch (style) {
                // The "all states" entry takes index 0 and the rows start at index 1, e.g. 5
                // states give an array of 6 with rows at 1 to 5.
                case 0:
                    data = new MustacheBean[cursor.getCount() + 1];
                    ii = 1;
                    MustacheBean info = new MustacheBean();
                    info.setKey(null);
                    info.setValue(mContext.getString(R.string.All_states));
                    data[0] = info;
                    break;
                case 1:
                // Style 1 and any unknown style give exactly one slot per row with no placeholder.
                default:
                    data = new MustacheBean[cursor.getCount()];
                    break;
            }

            while (cursor.moveToNext()) {
                MustacheBean info = new MustacheBean();
                info.setKey(cursor.getString(cursor.getColumnIndex("id")));
                info.setValue(cursor.getString(cursor.getColumnIndex("name")));
                data[ii] = info;
                ii++;
            }
        }
        // Closed outside the row-count check so an empty cursor is released too.
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return data;
    }

    public MustacheBean queryStateByID(String stateID) {
        MustacheBean info = null;
        db = helper.getReadableDatabase();

        queryText = "select * from state where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateID});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                info = new MustacheBean();
                info.setKey(cursor.getString(cursor.getColumnIndex("id")));
                info.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return info;
    }

    /**
     * countID 后台真实数据
     * @param name
     * @param countryId
     */
    public MustacheBean queryStateByNameAndCountryID(String name, String countryId) {
        // Both arguments must be non-null; otherwise null is returned before the database is
        // opened.
        if (countryId == null || name == null) {
            return null;
        }

        MustacheBean info = null;
        db = helper.getReadableDatabase();

        queryText = "select * from state where name= ? and parent= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{name, countryId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                info = new MustacheBean();
                //说明改数据项不存在
                if (cursor.getColumnCount() < 2 || cursor.isNull(cursor.getColumnIndex("id")) || cursor.isNull(cursor.getColumnIndex("name"))) {
                    continue;
                }
                info.setKey(cursor.getString(cursor.getColumnIndex("id")));
                info.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }

        db.close();
        return info;

    }

    /**
     * countryid 后台真实数据
     * @param stateID
     * @param countryID
     */
    public MustacheBean queryStateByIdAndCountryID(String stateID, String countryID) {
        // Unlike the name variant, there is no null check here; both ids go straight into the
        // query arguments.
        MustacheBean info = null;
        db = helper.getReadableDatabase();

        queryText = "select * from state where id= ? and parent= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateID, countryID});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                info = new MustacheBean();
                info.setKey(cursor.getString(cursor.getColumnIndex("id")));
                info.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return info;
    }

    public MustacheBean[] queryCitysByStateID(String stateID, int style) {
        // A null state returns null, and so does a state with no cities, since data stays null at
        // zero rows.
        if (stateID == null) {
            return null;
        }
        MustacheBean[] data = null;
        db = helper.getReadableDatabase();

        queryText = "select * from city where parent= ? order by name";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateID});
        if (cursor != null && cursor.getCount() > 0) {
            int ii = 0;
            switch (style) {
                // Same layout as the state list: the "all cities" entry sits at index 0 and the
                // rows fill from index 1.
                case 0:
                    data = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean all = new MustacheBean();
                    ii = 1;
                    all.setValue(mContext.getString(R.string.All_cities));
                    all.setKey(null);
                    data[0] = all;
                    break;
                // The "other cities" entry goes at the last index, getCount(), while ii stays 0 so
                // the rows fill 0 to count-1; e.g. 3 cities give length 4 with the placeholder at
                // index 3.
                case 1:
                    data = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean other = new MustacheBean();
                    other.setValue(mContext.getString(R.string.Other_cities));
                    other.setKey(null);
                    data[cursor.getCount()] = other;
                    break;
                // Any other style gives exactly one slot per row.
                default:
                    data = new MustacheBean[cursor.getCount()];
                    break;
            }

            while (cursor.moveToNext()) {
                MustacheBean info = new MustacheBean();
                info.setKey(cursor.getString(cursor.getColumnIndex("id")));
                info.setValue(cursor.getString(cursor.getColumnIndex("name")));
                data[ii] = info;
                ii++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return data;

    }

    /**
     * The last matching row wins; no match returns null.
     */
    public MustacheBean queryCityByID(String cityID) {
        MustacheBean info = null;
        db = helper.getReadableDatabase();
        queryText = "select * from city where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{cityID});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                info = new MustacheBean();
                info.setKey(cursor.getString(cursor.getColumnIndex("id")));
                info.setValue(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        return info;
    }

    /**
     * Builds a "state,country" label from a state id, returning an empty string when the id is
     * empty or no database handle is obtained.
     */
    public String queryStateNameAndCountryNameByStateID(String stateID) {
        String name = "";
        if (TextUtils.isEmpty(stateID)) {
            return name;
        }
        String countryID = "";
        db = helper.getReadableDatabase();
        if (db == null) {
            return name;
        }

        queryText = "select * from state where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateID});
        String code = "";
        if (cursor != null) {
            // The last matching row wins; parent gives the country id used below, and code is read
            // only for the branch that follows.
            while (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
                countryID = cursor.getString(cursor.getColumnIndex("parent"));
                code = cursor.getString(cursor.getColumnIndex("code"));
            }
            cursor.close();
        }

        // A parent of "0" skips the country query: the label is the second dot-separated part of
        // code plus ",U.S.", e.g. code "a.b" gives "b,U.S."; the database is closed here because
        // this path returns early.
        if ("0".equals(countryID)) {
            String[] str = code.split("\\.");
            db.close();
            return str[1] + "," + "U.S.";
        } else {
            // The comma is added before the country lookup, so if no country row matches the label
            // ends with a trailing comma.
            name += ",";
        }

        // Reuses the same open handle for the second query and closes it only afterwards; e.g.
        // state "Ontario" with its country row "Canada" gives "Ontario,Canada".
        queryText = "select * from country where id= ?";
        cursor = db.rawQuery(queryText, new String[]{countryID});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                name += cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }
        db.close();
        return name;
    }

}
