/*
 * Opens profile and chat screens by page name through ActivityUtils, packing the target user and
 * options into a Bundle. The toUserProfile overloads fill in defaults: keepProfileAfterBlock
 * false, flag -1, from "" and no source bundle. All of them except the wink overload funnel into
 * the six-argument version, while the wink overload always starts from a new Bundle. When the
 * target is the signed-in user, the own-profile page opens instead and none of the options are
 * passed.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class IntentUtils {

    /**
     * Uses keepProfileAfterBlock false, with no flag, source tag or source bundle.
     */
    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean) {
        toUserProfile(context, userProfileItemBean, false);
    }

    /**
     * from tags where the profile was opened and is stored as profile_from only when non-empty.
     */
    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean, String from) {
        toUserProfile(context, userProfileItemBean, false, from);
    }

    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean, boolean keepProfileAfterBlock) {
        toUserProfile(context, userProfileItemBean, keepProfileAfterBlock, -1, "");
    }

    /**
     * The given bundle is passed through and written into, so the caller's Bundle gains the
     * profile keys.
     */
    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean, Bundle bundle, boolean keepProfileAfterBlock) {
        toUserProfile(context, userProfileItemBean, bundle, keepProfileAfterBlock, -1, "");
    }

    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean, boolean keepProfileAfterBlock, String from) {
        toUserProfile(context, userProfileItemBean, keepProfileAfterBlock, -1, from);
    }

    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean, boolean keepProfileAfterBlock, int flag) {
        toUserProfile(context, userProfileItemBean, keepProfileAfterBlock, flag, "");
    }

    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean, boolean keepProfileAfterBlock, int flag, String from) {
        toUserProfile(context, userProfileItemBean, null, keepProfileAfterBlock, flag, from);
    }

    /**
     * Returns without navigating when the bean or its user id is null or empty; the current user
     * must be set, since its id is compared first.
     */
    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean, Bundle fromBundle, boolean keepProfileAfterBlock, int flag, String from) {
        if (userProfileItemBean == null || TextUtils.isEmpty(userProfileItemBean.getUsr_id())) {
            return;
        }

        // App.getCurrentUser() and its user id must be non-null here, or this comparison throws.
        if (App.getCurrentUser().getUsr_id().equals(userProfileItemBean.getUsr_id())) {
            // Opening one's own profile goes to MyProfileActivity with no bundle, so from, flag,
            // keepProfileAfterBlock and fromBundle are all dropped.
            ActivityUtils.getInstance().openPage(context, "MyProfileActivity");
        } else {
            Bundle bundle ;
            // A supplied fromBundle is reused, not copied, so keys put below overwrite same-named
            // entries the caller already set.
            if (fromBundle == null) {
                bundle = new Bundle();
            } else {
                bundle = fromBundle;
            }
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("profile_from", from);
            }
            bundle.putBoolean("keepProfileAfterBlock", keepProfileAfterBlock);
            // The whole bean goes in under user_profile via putSerializable, which requires
            // UserProfileItemBean to be Serializable.
            bundle.putSerializable("user_profile", userProfileItemBean);
            // -1 marks "no flag"; any other value goes to the openPage overload that takes a flag.
            if (flag == -1) {
                ActivityUtils.getInstance().openPage(context, "UserProfile", bundle);
            } else {
                ActivityUtils.getInstance().openPage(context, "UserProfile", bundle, flag);
            }
        }
    }

    /**
     * Adds needShowWink but never takes a caller Bundle; like the core overload it needs a set
     * current user and opens the own-profile page for them.
     */
    public static void toUserProfile(Context context, UserProfileItemBean userProfileItemBean, boolean keepProfileAfterBlock, int flag, String from, boolean needShowWink) {
        if (userProfileItemBean == null || TextUtils.isEmpty(userProfileItemBean.getUsr_id())) {
            return;
        }

        if (App.getCurrentUser().getUsr_id().equals(userProfileItemBean.getUsr_id())) {
            ActivityUtils.getInstance().openPage(context, "MyProfileActivity");
        } else {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("profile_from", from);
            }
            bundle.putBoolean("keepProfileAfterBlock", keepProfileAfterBlock);
            // A false needShowWink leaves the key absent rather than storing false.
            if (needShowWink) {
                bundle.putBoolean("needShowWink", needShowWink);
            }
            bundle.putSerializable("user_profile", userProfileItemBean);
            if (flag == -1) {
                ActivityUtils.getInstance().openPage(context, "UserProfile", bundle);
            } else {
                ActivityUtils.getInstance().openPage(context, "UserProfile", bundle, flag);
            }
        }
    }

    /**
     * The bean is not null-checked, so a null bean still opens the chat page with a null
     * messageUserProfile extra.
     */
    public static void toChat(Context context, UserProfileItemBean userProfileItemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageUserProfile", userProfileItemBean);
        ActivityUtils.getInstance().openPage(context, "Chat", bundle);
    }

    public static void toChatByUserName(Context context, String userName) {
        Bundle bundle = new Bundle();
        // The user name is a String, which is Serializable, and it is the only thing identifying
        // the chat partner on this path.
        bundle.putSerializable("extra_user_name", userName);
        ActivityUtils.getInstance().openPage(context, "Chat", bundle);
    }
}
