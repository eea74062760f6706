package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;

/** Lookups of countries and states in the bundled geonames database, by id or by name. */
public final class MustacheData {
    /** The data type of countries for getDataItem. */
    public static final int TYPE_COUNTRY = 1001;
    /** The data type of states for getDataItem. */
    public static final int TYPE_STATE = 1002;

    private MustacheData() {
    }

    /** The name of the country (type 1001) or state (1002) with this id, or "". */
    public static String getDataItem(Context context, int type, String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        LocationDao dao = new LocationDao(context);
        MustacheBean bean = type == TYPE_STATE ? dao.queryStateByID(id) : dao.queryCountryByID(id);
        return bean == null || bean.getValue() == null ? "" : bean.getValue();
    }

    /** The states of a country, by name. */
    public static MustacheBean[] getState(String countryId, Context context) {
        return new LocationDao(context).queryStatesByCountryID(countryId, 1);
    }

    /** The states of a country with a leading "All states" entry (null key); null without states. */
    public static MustacheBean[] getStateWithAllStatesItem(String countryId, Context context) {
        MustacheBean[] states = getState(countryId, context);
        if (states == null || states.length == 0) {
            return states;
        }
        MustacheBean[] all = new MustacheBean[states.length + 1];
        MustacheBean first = new MustacheBean();
        first.setKey(null);
        first.setValue(context.getString(R.string.All_states));
        all[0] = first;
        System.arraycopy(states, 0, all, 1, states.length);
        return all;
    }

    /** The name of the state with this id in the list, or "". */
    public static String getStateItem(MustacheBean[] states, String stateId) {
        if (states == null || TextUtils.isEmpty(stateId)) {
            return "";
        }
        for (MustacheBean bean : states) {
            if (bean != null && stateId.equals(bean.getKey())) {
                return bean.getValue();
            }
        }
        return "";
    }

    /** The id of the country with this name, or "". */
    public static String getCountryIDByName(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        MustacheBean bean = new LocationDao(context).queryCountryByName(name);
        return bean == null || bean.getKey() == null ? "" : bean.getKey();
    }

    /** The id of the state with this name (or id) in the country; the given value when none matches. */
    public static String getStateID(Context context, String countryId, String state) {
        if (TextUtils.isEmpty(state)) {
            return state;
        }
        MustacheBean bean = new LocationDao(context).queryStateByNameAndCountryID(state, countryId);
        return bean == null || bean.getKey() == null ? state : bean.getKey();
    }
}
