/*
 * Looks up countries, states and cities in a local SQLite database and turns each row's id and
 * name columns into MustacheBean key/value pairs. Each public query opens a readable database from
 * LocationHelper, runs a select, reads the cursor, then closes both cursor and database before
 * returning. Single-row lookups share getMustacheBean. List queries fill arrays sized from the
 * cursor count, and some can add an extra "all" or "other" entry. Most queries store the open
 * database in the shared db field, so overlapping calls on one instance share that field.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

public class LocationDao {
    /**
     * Key given to the trailing "Other cities" entry that queryCitysByStateID adds for type 1,
     * letting callers tell that entry apart from real city ids.
     */
    public static final String DEFAULT_CITY = "-1000000";
    private LocationHelper helper;
    /**
     * Holds the database opened by the most recent lookup or state/city query; each such method
     * reassigns it and closes it before returning, while queryAllCountry uses its own local
     * instead.
     */
    private SQLiteDatabase db;
    private Context mContext;
    /**
     * Counts failed database opens in queryAllCountry and is never reset, so once three failures
     * are counted, any later failed open returns null at once.
     */
    private int retryCount = 0;

    public LocationDao(Context context) {
        helper = new LocationHelper(context);
        mContext = context;
    }

    public MustacheBean[] queryAllCountry() {
        return queryAllCountry(false);
    }

    /**
     * Returns every country as id/name pairs. When needLimit is set and the limit_country resource
     * is not empty, only the ids listed there are returned. The result is null if the database
     * still cannot be opened after the retries.
     */
    public MustacheBean[] queryAllCountry(boolean needLimit) {
        MustacheBean[] mList = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            // retry opening the database, at most three times over the lifetime of this dao
            if (retryCount < 3) {
                retryCount++;
                // Retries by recursion; the counter check above bounds this to three extra calls.
                return queryAllCountry(needLimit);
            }
        } else {
            String sq = "select * from country";
            String limitCountrys = ViewUtils.getString(R.string.limit_country);
            if (needLimit && !TextUtils.isEmpty(limitCountrys)) {
                // The resource text is spliced into the SQL as-is, so it must be a comma-separated
                // id list; for example, a value of 3,7 yields "select * from country where id IN
                // (3,7)".
                sq = sq + " where id IN (" + limitCountrys + ")";
            }
            Cursor cursor = db.rawQuery(sq, null);
            if (null != cursor) {
                // The array length equals the row count so each row lands at its cursor position;
                // no rows gives an empty array.
                mList = new MustacheBean[cursor.getCount()];
                MustacheBean bean;
                int index = 0;
                int indexId = cursor.getColumnIndex("id");
                int indexName = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    bean = new MustacheBean();
                    bean.setKey(cursor.getString(indexId));
                    bean.setValue(cursor.getString(indexName));
                    mList[index] = bean;
                    index++;
                }
                cursor.close();
            } else {
                // A null cursor gives an empty array, unlike a failed open, which gives null.
                mList = new MustacheBean[0];
            }
            db.close();
        }
        return mList;
    }

    /**
     * Returns the country with the given id, or null when the database cannot be opened or no row
     * matches.
     */
    public MustacheBean queryCountryByID(String id) {
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        if (null == db) {
            return mustacheBean;
        } else {
            String sq = "select * from country where id= ?";
            Cursor cursor = db.rawQuery(sq, new String[]{id});
            mustacheBean = getMustacheBean(cursor);
            db.close();
            return mustacheBean;
        }
    }

    public MustacheBean queryCountryByName(String name) {
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        if (null == db) {
            return mustacheBean;
        }
        String sq = "select * from country where name= ?";
        Cursor cursor = db.rawQuery(sq, new String[]{name});
        mustacheBean = getMustacheBean(cursor);
        db.close();
        return mustacheBean;
    }

    /**
     * Returns the country's states ordered by name. The result is null when countryID is empty,
     * the open fails, or the country has no states. Type 0 prepends an "all states" entry; any
     * other value returns only the rows.
     */
    public MustacheBean[] queryStatesByCountryID(String countryID, int type) {
        MustacheBean[] mList = null;
        if (TextUtils.isEmpty(countryID))
            return mList;
        db = helper.getReadableDatabase();
        if (null == db) {
            return mList;
        }
        String sq = "select * from state where parent= ? order by name";
        Cursor cursor = db.rawQuery(sq, new String[]{countryID});
        if (null != cursor && cursor.getCount() > 0) {
            int index = 0;
            switch (type) {
                case 0:
                    // leading "all states" entry with a null key
                    mList = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean mustacheAllOption = new MustacheBean();
                    mustacheAllOption.setKey(null);
                    mustacheAllOption.setValue(mContext.getString(R.string.All_states));
                    mList[0] = mustacheAllOption;
                    // Rows start at index 1 so the leading entry is kept; for example, 3 states
                    // give an array of 4 with the states at 1 to 3.
                    index = 1;
                    break;
                default:
                    mList = new MustacheBean[cursor.getCount()];
                    break;
            }
            MustacheBean bean;
            while (cursor.moveToNext()) {
                bean = new MustacheBean();
                bean.setKey(cursor.getString(cursor.getColumnIndex("id")));
                bean.setValue(cursor.getString(cursor.getColumnIndex("name")));
                mList[index] = bean;
                index++;
            }
        }
        // This runs outside the row check, so an empty result still releases its cursor.
        if (null != cursor) {
            cursor.close();
        }
        db.close();
        return mList;
    }

    /**
     * Returns the state with that id, or null when the id is empty, the open fails, or nothing
     * matches.
     */
    public MustacheBean queryStateByID(String stateId) {
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        if (null == db || TextUtils.isEmpty(stateId)) {
            return mustacheBean;
        } else {
            String sq = "select * from state where id= ?";
            Cursor cursor = db.rawQuery(sq, new String[]{stateId});
            mustacheBean = getMustacheBean(cursor);
            db.close();
            return mustacheBean;
        }
    }

    /**
     * Finds a state by exact name within one country. Both arguments must be non-empty, otherwise
     * the result is null.
     */
    public MustacheBean queryStateByNameAndCountryID(String stateName, String countryId) {
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        if (null == db) {
            return mustacheBean;
        }
        if (TextUtils.isEmpty(stateName) || TextUtils.isEmpty(countryId)) {
            return mustacheBean;
        }
        String sq = "select * from state where name= ? and parent= ?";
        // The third argument is the cancellation signal of this rawQuery overload; null means the
        // query cannot be cancelled.
        Cursor cursor = db.rawQuery(sq, new String[]{stateName, countryId}, null);
        mustacheBean = getMustacheBean(cursor);
        db.close();
        return mustacheBean;
    }

    /**
     * Matches only a state that both has the id and belongs to the country, so a state id from
     * another country yields null.
     */
    public MustacheBean queryStateByIdAndCountryID(String stateId, String countryId) {
        MustacheBean mustacheBean = null;
        db = helper.getReadableDatabase();
        if (null == db) {
            return mustacheBean;
        }
        String sq = "select * from state where id= ? and parent= ?";
        Cursor cursor = db.rawQuery(sq, new String[]{stateId, countryId});
        mustacheBean = getMustacheBean(cursor);
        db.close();
        return mustacheBean;
    }

    /**
     * Reads the last row of the cursor into a bean and closes the cursor.
     */
    @Nullable
    private MustacheBean getMustacheBean(Cursor cursor) {
        MustacheBean bean = null;
        if (null != cursor) {
            int indexId = cursor.getColumnIndex("id");
            int indexName = cursor.getColumnIndex("name");
            // An empty cursor leaves bean null, which every caller returns directly as "not
            // found".
            while (cursor.moveToNext()) {
                bean = new MustacheBean();
                bean.setKey(cursor.getString(indexId));
                bean.setValue(cursor.getString(indexName));
            }
            cursor.close();
        }
        return bean;
    }

    /**
     * Returns the state's cities ordered by name, or null when stateID is empty or the state has
     * no cities. Type 0 adds a leading "all" entry, type 1 adds a trailing "Other cities" entry,
     * and any other value returns only the rows.
     */
    public MustacheBean[] queryCitysByStateID(final String stateID, int type) {
        MustacheBean[] mList = null;
        if (TextUtils.isEmpty(stateID)) {
            return mList;
        }

        db = helper.getReadableDatabase();
        String sq = "select * from city where parent= ? order by name";
        Cursor cursor = db.rawQuery(sq, new String[]{stateID});
        if (null != cursor && cursor.getCount() > 0) {
            int index = 0;
            switch (type) {
                case 0:
                    // leading "all" entry with an empty key
                    mList = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean mustacheAllOption = new MustacheBean();
                    mustacheAllOption.setValue(mContext.getString(R.string.label_all));
                    // This empty-string key differs from the null key on the states' "all" entry,
                    // so callers must test the two lists differently.
                    mustacheAllOption.setKey("");
                    mList[0] = mustacheAllOption;
                    index = 1;
                    break;
                case 1:
                    // trailing "other cities" entry keyed with DEFAULT_CITY
                    mList = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean mustacheOtherOption = new MustacheBean();
                    mustacheOtherOption.setValue(mContext.getString(R.string.Other_cities));
                    mustacheOtherOption.setKey(DEFAULT_CITY);
                    // The extra entry takes the last slot while index stays 0, so rows fill 0 to
                    // count-1; for example, 2 cities give an array of 3 with the extra entry at 2.
                    mList[cursor.getCount()] = mustacheOtherOption;
                    break;
                default:
                    mList = new MustacheBean[cursor.getCount()];
                    break;
            }
            MustacheBean bean;
            int indexId = cursor.getColumnIndex("id");
            int indexName = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                bean = new MustacheBean();
                bean.setKey(cursor.getString(indexId));
                bean.setValue(cursor.getString(indexName));
                mList[index] = bean;
                index++;
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        db.close();
        return mList;
    }

    /**
     * Returns the city with the given id, or null for an empty id, a failed open or no match. The
     * database is opened only when an id is present.
     */
    public MustacheBean queryCityByID(@NonNull String cityId) {
        MustacheBean mustacheBean = null;
        if (!TextUtils.isEmpty(cityId)) {
            db = helper.getReadableDatabase();
            if (null != db) {
                String sq = "select * from city where id= ?";
                Cursor cursor = db.rawQuery(sq, new String[]{cityId});
                mustacheBean = getMustacheBean(cursor);
                db.close();
            }
        }
        return mustacheBean;
    }
}
