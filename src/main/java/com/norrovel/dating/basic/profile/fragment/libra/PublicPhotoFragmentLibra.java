/*
 * Gives MyAlbumFragmentLibra its public-photo variant. A factory puts the profile into the
 * fragment arguments, and three overrides supply the album type, the photo list (the profile's
 * getPictures) and the empty-state text.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.os.Bundle;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

import java.util.LinkedList;

/** My public photos on my profile page (Libra skin). */
public class PublicPhotoFragmentLibra extends MyAlbumFragmentLibra {

    /**
     * The profile is kept in the fragment arguments under ARG_PROFILE rather than in a field, so
     * the framework can restore it when it re-creates the fragment.
     */
    public static PublicPhotoFragmentLibra newInstance(UserProfileBean userProfileBean) {
        PublicPhotoFragmentLibra fragment = new PublicPhotoFragmentLibra();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PROFILE, userProfileBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int albumType() {
        // This is the album type this subclass reports to the base class.
        return 0;
    }

    @Override
    protected LinkedList<PictureBean> photosOf(UserProfileBean bean) {
        return bean.getPictures();
    }

    @Override
    protected int emptyText() {
        return R.string.tips_empty_public_photos;
    }
}
