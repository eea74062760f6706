/*
 * Skin-specific subclass that adds nothing to ActivityAdapter. Both constructors only delegate, so
 * its rows behave exactly as the base adapter's.
 */
package com.norrovel.dating.moments.adapter.capricorn;

import android.content.Context;
import android.support.v7.widget.Toolbar;

import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.moments.adapter.ActivityAdapter;

import java.util.List;

/**
 * The Capricorn skin's moments list adapter: the common ActivityAdapter rows.
 */
public class ActivityAdapterCapricorn extends ActivityAdapter {

    /**
     * Construction is left to the base class's no-argument constructor.
     */
    public ActivityAdapterCapricorn() {
    }

    /**
     * Passes every argument straight to the matching ActivityAdapter constructor, in the same
     * order.
     */
    public ActivityAdapterCapricorn(Context context, boolean isMoments, int momentsTag, List<ActivityItemBean> list,
                             String profileID, boolean isShowAllComments, boolean needFooter,
                             boolean isShowItemCommentButtom, boolean ifNeedTitle, Toolbar toolbar) {
        super(context, isMoments, momentsTag, list, profileID, isShowAllComments, needFooter,
                isShowItemCommentButtom, ifNeedTitle, toolbar);
    }
}
