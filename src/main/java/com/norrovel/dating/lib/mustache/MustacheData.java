package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;

/**
 * Look-ups of countries and states in the bundled geonames database, by id or by name, for the
 * filter, the location dialog and the GPS location manager.
 */
public class MustacheData {

    /** Data item types for getDataItem. */
    public static final int TYPE_COUNTRY = 1001;
    public static final int TYPE_STATE = 1002;
    public static final int TYPE_CITY = 1003;

    /** The id of the country called name, or "" when the database has none of that name. */
    public static String getCountryIDByName(Context context, String name) {
        // Empty input skips the database and gives "", just as an unknown name does.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        MustacheBean bean = new LocationDao(context).queryCountryByName(name);
        return bean != null ? bean.getKey() : "";
    }

    /**
     * The id of the state of countryId called stateName. An unknown name is handed back as it
     * came, so a caller holding an id already keeps it.
     */
    public static String getStateID(Context context, String countryId, String stateName) {
        // Without a name or a country no look-up is made; stateName itself comes back, which may
        // be null or empty.
        if (TextUtils.isEmpty(stateName) || TextUtils.isEmpty(countryId)) {
            return stateName;
        }
        MustacheBean bean = new LocationDao(context).queryStateByNameAndCountryID(stateName, countryId);
        return bean != null ? bean.getKey() : stateName;
    }

    /** The name of the country (1001), state (1002) or city (1003) with id key; "" if unknown. */
    public static String getDataItem(Context context, int type, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        LocationDao dao = new LocationDao(context);
        MustacheBean bean;
        switch (type) {
            case TYPE_COUNTRY:
                bean = dao.queryCountryByID(key);
                break;
            case TYPE_STATE:
                bean = dao.queryStateByID(key);
                break;
            case TYPE_CITY:
                bean = dao.queryCityByID(key);
                break;
            default:
                // Any other type gives "" rather than an error.
                bean = null;
        }
        return bean != null ? bean.getValue() : "";
    }

    /** The states of countryId by name; an empty array when it has none. */
    public static MustacheBean[] getState(String countryId, Context context) {
        MustacheBean[] states = new LocationDao(context).queryStatesByCountryID(countryId, 1);
        // A null result from the DAO becomes an empty array, so callers can loop without a null
        // check.
        return states != null ? states : new MustacheBean[0];
    }

    /** The states of countryId after a leading "All states" entry (null key). */
    public static MustacheBean[] getStateWithAllStatesItem(String countryId, Context context) {
        MustacheBean[] states = new LocationDao(context).queryStatesByCountryID(countryId, 0);
        // The "All states" entry is built only when the query returns null; a non-null result is
        // returned as the DAO built it.
        if (states == null) {
            MustacheBean all = new MustacheBean();
            all.setKey(null);
            all.setValue(context.getString(R.string.All_states));
            states = new MustacheBean[]{all};
        }
        return states;
    }

    /** The name of the state with id stateId among states; "" when absent. */
    public static String getStateItem(MustacheBean[] states, String stateId) {
        if (states == null || TextUtils.isEmpty(stateId)) {
            return "";
        }
        for (MustacheBean bean : states) {
            // A key may be null, as for the "All states" entry; calling equals on stateId keeps
            // that from throwing.
            if (bean != null && stateId.equals(bean.getKey())) {
                return bean.getValue();
            }
        }
        return "";
    }
}
