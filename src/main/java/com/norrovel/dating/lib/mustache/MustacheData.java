package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.text.TextUtils;

/**
 * Location lookups over the geonames database (through LocationDao): country and state ids by
 * name, names by id, and the state lists of a country.
 */
public final class MustacheData {

    /** Data key of the country dictionary in getDataItem. */
    public static final int KEY_COUNTRY = 1001;
    /** Data key of the state dictionary in getDataItem. */
    public static final int KEY_STATE = 1002;
    /** Data key of the city dictionary in getDataItem. */
    public static final int KEY_CITY = 1003;

    private MustacheData() {
    }

    /** The country id for a country name, or "" when it is unknown. */
    public static String getCountryIDByName(Context context, String countryName) {
        if (TextUtils.isEmpty(countryName)) {
            return "";
        }
        MustacheBean bean = new LocationDao(context).queryCountryByName(countryName);
        return bean == null || bean.getKey() == null ? "" : bean.getKey();
    }

    /**
     * The id of the state of the given country named (or already identified) by state; the
     * value itself when it is already an id of that country, "" when nothing matches.
     */
    public static String getStateID(Context context, String countryId, String state) {
        if (TextUtils.isEmpty(countryId) || TextUtils.isEmpty(state)) {
            return "";
        }
        LocationDao dao = new LocationDao(context);
        MustacheBean bean = dao.queryStateByNameAndCountryID(state, countryId);
        if (bean == null) {
            bean = dao.queryStateByIdAndCountryID(state, countryId);
        }
        return bean == null || bean.getKey() == null ? "" : bean.getKey();
    }

    /** The name of the item with the given id in the country (1001), state (1002) or city (1003) data. */
    public static String getDataItem(Context context, int dataKey, String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        LocationDao dao = new LocationDao(context);
        MustacheBean bean;
        switch (dataKey) {
            case KEY_COUNTRY:
                bean = dao.queryCountryByID(id);
                break;
            case KEY_STATE:
                bean = dao.queryStateByID(id);
                break;
            case KEY_CITY:
                bean = dao.queryCityByID(id);
                break;
            default:
                bean = null;
                break;
        }
        return bean == null || bean.getValue() == null ? "" : bean.getValue();
    }

    /** The states of a country (id and name), or null when it has none. */
    public static MustacheBean[] getState(String countryId, Context context) {
        return new LocationDao(context).queryStatesByCountryID(countryId, 1);
    }

    /** The states of a country led by an "All states" entry with a null key, or null when it has none. */
    public static MustacheBean[] getStateWithAllStatesItem(String countryId, Context context) {
        return new LocationDao(context).queryStatesByCountryID(countryId, 0);
    }

    /** The name of the state with the given id in the list, or "" when it is not there. */
    public static String getStateItem(MustacheBean[] states, String stateId) {
        if (states == null || TextUtils.isEmpty(stateId)) {
            return "";
        }
        for (MustacheBean bean : states) {
            if (bean != null && stateId.equals(bean.getKey())) {
                return bean.getValue() == null ? "" : bean.getValue();
            }
        }
        return "";
    }
}
