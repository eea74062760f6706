package com.norrovel.dating.lib.dialog;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * The it's-a-match pop-up of the Leo skin: the shared match dialog with the same behaviour
 * (chat or wink the match, rate-us prompt).
 */
public class LetsMeetMatchDialogLeo extends LetsMeetMatchDialog {

    public LetsMeetMatchDialogLeo(Context context, UserProfileItemBean userProfileItemBean) {
        // Passes through to LetsMeetMatchDialog unchanged.
        super(context, userProfileItemBean);
    }

    public LetsMeetMatchDialogLeo(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        // isFromUserProfile is passed on as it is.
        super(context, userProfileItemBean, isFromUserProfile);
    }
}
