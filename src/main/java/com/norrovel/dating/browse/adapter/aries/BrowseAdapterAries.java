package com.norrovel.dating.browse.adapter.aries;

import android.content.Context;

import com.norrovel.dating.browse.adapter.BrowseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/** Aries browse list: the shared browse rows (two profiles a row, upgrade rows for standard members). */
public class BrowseAdapterAries extends BrowseAdapter {

    /**
     * Adds nothing to BrowseAdapter; all rows and binding come from the parent.
     */
    public BrowseAdapterAries(Context context, List<UserProfileItemBean> list) {
        super(context, list);
    }
}
