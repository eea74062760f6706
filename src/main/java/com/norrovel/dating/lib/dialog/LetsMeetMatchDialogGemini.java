package com.norrovel.dating.lib.dialog;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * The it's-a-match pop-up of the Gemini skin: the shared match dialog with the same behaviour
 * (chat or wink the match, rate-us prompt).
 */
public class LetsMeetMatchDialogGemini extends LetsMeetMatchDialog {

    public LetsMeetMatchDialogGemini(Context context, UserProfileItemBean userProfileItemBean) {
        // Passes through to LetsMeetMatchDialog unchanged.
        super(context, userProfileItemBean);
    }

    public LetsMeetMatchDialogGemini(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        // isFromUserProfile is passed on as it is.
        super(context, userProfileItemBean, isFromUserProfile);
    }
}
