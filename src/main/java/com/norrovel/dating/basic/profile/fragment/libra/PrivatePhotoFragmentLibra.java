/*
 * The private-photo album of the base album fragment. It uses adapter type 1, takes the profile's
 * private pictures, and has its own empty-state text.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.os.Bundle;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

import java.util.LinkedList;

/** My private photos on my profile page (Libra skin). */
public class PrivatePhotoFragmentLibra extends MyAlbumFragmentLibra {

    public static PrivatePhotoFragmentLibra newInstance(UserProfileBean userProfileBean) {
        PrivatePhotoFragmentLibra fragment = new PrivatePhotoFragmentLibra();
        // The profile travels as a Serializable argument, so it survives fragment recreation. Null
        // is allowed, and the base class then falls back to the stored profile.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PROFILE, userProfileBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int albumType() {
        return 1;
    }

    @Override
    protected LinkedList<PictureBean> photosOf(UserProfileBean bean) {
        return bean.getPrivate_pictures();
    }

    @Override
    protected int emptyText() {
        return R.string.tips_empty_private_photos;
    }
}
