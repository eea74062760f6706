package com.norrovel.dating.lib.mustache;

import android.content.Context;

/**
 * The mustache side's handle on the geonames database; the same file as lib.db.LocationHelper.
 */
public class LocationHelper extends com.norrovel.dating.lib.db.LocationHelper {

    public LocationHelper(Context context) {
        super(context);
    }
}
