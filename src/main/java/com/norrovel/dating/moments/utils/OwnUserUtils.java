/*
 * Builds a UserItemBean for the signed-in user by copying the id, name, gender and first profile
 * picture from App's current user.
 */
package com.norrovel.dating.moments.utils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.bean.profile.UserBean;

/**
 * The signed-in user as a list item (for likes and comments made locally).
 */
public class OwnUserUtils {

    private OwnUserUtils() {
    }

    public static UserItemBean getOwnUserItem() {
        UserItemBean item = new UserItemBean();
        UserBean user = App.getCurrentUser();
        // With no signed-in user an empty item is returned rather than null.
        if (user == null) {
            return item;
        }
        item.setUsr_id(user.getUsr_id());
        item.setUsername(user.getUsername());
        item.setGender(user.getGender());
        // The picture stays unset when the profile info or its picture list is null or empty;
        // otherwise only the first picture is used.
        if (user.getComplete_profile_info() != null && user.getComplete_profile_info().getPictures() != null
                && user.getComplete_profile_info().getPictures().size() > 0) {
            PictureBean first = user.getComplete_profile_info().getPictures().getFirst();
            item.setPicture(first);
        }
        return item;
    }
}
