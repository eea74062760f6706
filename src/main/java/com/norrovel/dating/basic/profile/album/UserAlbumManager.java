/*
 * Builds flat lists of a user's profile pictures from a UserProfileBean, drawing on three sources:
 * public pictures, a luxury group taken from the extra-pictures map, and private pictures. The
 * three getUserAllPictureList overloads join the single-album getters in a fixed order of public,
 * then luxury, then private, and differ only in when private pictures are let in. No state is kept
 * between calls. Every getter returns a fresh list, and a null bean yields an empty list rather
 * than null.
 */
package com.norrovel.dating.basic.profile.album;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserAlbumManager {

    /**
     * Creates a new manager on each call; the class has no fields, so any instance behaves the
     * same.
     */
    public static UserAlbumManager getInstance(){
        return new UserAlbumManager();
    }

    /**
     * 获取所有的图片  公开图片 + 付费图片 +如果已经被同意的私密图片
     * @param profileBean
     * @param isApprove 私密图片是否已经被同意
     * @param isMyprofile 是否是自己的资料
     * @return
     */
    public List<PictureBean> getUserAllPictureList(UserProfileBean profileBean, boolean isApprove, boolean isMyprofile) {
        List<PictureBean> mPicList = new ArrayList<>();
        if (profileBean != null) {
            mPicList.addAll(getPublicAlbum(profileBean));
            mPicList.addAll(getLuxuryAlbum(profileBean));
            // Private pictures are added only when viewing someone else's profile and access has
            // been approved; on one's own profile they are left out whatever isApprove says.
            if (!isMyprofile) {
                List<PictureBean> mPrivatePicList = getPrivateAlbum(profileBean);
                if (mPrivatePicList.size() > 0 && isApprove) {
                    mPicList.addAll(mPrivatePicList);
                }
            }
        }
        return mPicList;
    }


    /**
     * 获取所有的图片  公开图片 + 付费图片 + 如果已经被同意的私密图片
     * @param profileBean
     * @param isApprove 私密图片是否已经被同意
     * @return
     */
    public List<PictureBean> getUserAllPictureList(UserProfileBean profileBean, boolean isApprove) {
        List<PictureBean> mPicList = new ArrayList<>();
        if (profileBean != null) {
            mPicList.addAll(getPublicAlbum(profileBean));
            mPicList.addAll(getLuxuryAlbum(profileBean));

            // Unlike the three-argument overload, this one does not check ownership, so isApprove
            // alone decides whether private pictures are appended.
            List<PictureBean> mPrivatePicList = getPrivateAlbum(profileBean);
            if (mPrivatePicList.size() > 0 && isApprove) {
                mPicList.addAll(mPrivatePicList);
            }
        }
        return mPicList;
    }
    /**
     * Returns every album without conditions: for example, 3 public, 2 luxury and 1 private
     * picture give a six-item list in that order.
     */
    public List<PictureBean> getUserAllPictureList(UserProfileBean profileBean) {
        List<PictureBean> mPicList = new ArrayList<>();
        if (profileBean != null) {
            mPicList.addAll(getPublicAlbum(profileBean));
            mPicList.addAll(getLuxuryAlbum(profileBean));
            mPicList.addAll(getPrivateAlbum(profileBean));
        }
        return mPicList;
    }

    /**
     * 获取公开图片
     * @param profileBean
     * @return
     */
    public List<PictureBean> getPublicAlbum(UserProfileBean profileBean) {
        List<PictureBean> mPicList = new ArrayList<>();
        if (profileBean != null) {
            if (profileBean.getPictures() != null && profileBean.getPictures().size() > 0) {
                mPicList.addAll(profileBean.getPictures());
            }
        }
        return mPicList;
    }

    //优质照片
    public List<PictureBean> getLuxuryAlbum(UserProfileBean profileBean) {
        List<PictureBean> mPicList = new ArrayList<>();
        if (profileBean != null) {
            int mLuxuryPhotoNum = 0;// 优质照片
            // Luxury pictures are read only when the app_support_luxury_show flag is set and the
            // extra-pictures map holds a list under key "9"; otherwise the count stays 0 and an
            // empty list comes back.
            if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                if (profileBean.getExtra_pictures() != null && profileBean.getExtra_pictures().get("9") != null) {
                    mLuxuryPhotoNum = profileBean.getExtra_pictures().get("9").size();
                }
            }
            if (mLuxuryPhotoNum > 0) {
                List<PictureBean> luxuryPictureBeans = profileBean.getExtra_pictures().get("9");
                if (luxuryPictureBeans != null && luxuryPictureBeans.size() > 0) {
                    mPicList.addAll(luxuryPictureBeans);
                }
            }
        }
        return mPicList;
    }

    public List<PictureBean> getPrivateAlbum(UserProfileBean profileBean) {
        List<PictureBean> mPicList = new ArrayList<>();
        if (profileBean != null) {
            if (profileBean.getPrivate_pictures() != null && profileBean.getPrivate_pictures().size() > 0) {
                mPicList.addAll(profileBean.getPrivate_pictures());
            }
        }
        return mPicList;
    }
}
