package com.norrovel.dating.basic.profile.fragment.leo;

import com.norrovel.dating.basic.profile.fragment.libra.MyProfileFragmentLibra;

/**
 * The Leo skin's my-profile page: the same inline-editing page as Libra. Declares the callback
 * the inline edits report an update_profile result to.
 */
public class MyProfileFragmentLeo extends MyProfileFragmentLibra {

    /** Result of an update_profile request made by an inline edit. */
    public interface UpdateProfileSuccessCallback {
        /**
         * Called when the server accepted the inline edit; updateProfileFail when it did not.
         */
        void updateProfileSuccess();

        void updateProfileFail();
    }
}
