/*
 * Lets the current user add a photo to either the public or the private album, by camera or from
 * the gallery. newInstance stores the album type in the arguments, and viewCreated reads it back
 * and picks the title. The click handler then builds a Bundle of selector options from the
 * signed-in user's profile, asks for runtime permissions and launches ImageSelectorActivity. A
 * fragment made without newInstance keeps type 0 and so acts as the public uploader.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.List;

public class AddPhotoFragmentLibra extends BaseFragment {

    @BindViewById private TextView tvUploadPhotoTitle;

    /**
     * Album type: 0 means public and 1 means private; any other value shows the private title but
     * adds no album options on click.
     */
    private int photoType;

    public static AddPhotoFragmentLibra newInstance(int photoType){
        AddPhotoFragmentLibra fragment = new AddPhotoFragmentLibra();
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", photoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_photo_fragment_libra, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            photoType = getArguments().getInt("photo_type");
        }
        // If there are no arguments, photoType stays at its default of 0, so the public-album
        // title is shown.
        if (photoType == 0) {
            tvUploadPhotoTitle.setText(R.string.upload_public_photo);
        } else {
            tvUploadPhotoTitle.setText(R.string.upload_private_photo);
        }
    }

    @OnClickEvent(ids = {"tvUseCamera", "tvPickFromGallery"})
    public void onClickEvent(View v) {
        // Returns early when ViewUtils reports a fast repeat click.
        if (ViewUtils.isFastClick()) {
            return;
        }
        Bundle params = new Bundle();
        UserProfileBean bean = App.getCurrentUser().getComplete_profile_info();
        if (bean != null) {
            if (photoType  == 0) {
                // The test is strictly greater-than: with a limit of 9, a user holding 9 public
                // pictures still reaches the selector, and only 10 or more brings up the too-many
                // toast.
                if (bean.getPictures().size() > ViewUtils.getInteger(R.integer.public_album_num)) {
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                    return;
                }
                // The selector is told it was called from 2 when the public album is empty and
                // from 1 otherwise, and it receives the current count and the configured maximum.
                if (bean.getPictures().size() == 0) {
                    params.putInt("ImageSelectorCallFrom", 2);
                } else {
                    params.putInt("ImageSelectorCallFrom", 1);
                }
                params.putBoolean("UploadPhotoWithoutDesc", true);
                params.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", bean.getPictures().size());
                params.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", ViewUtils.getInteger(R.integer.public_album_num));
            } else if (photoType == 1) {
                // Private pictures are checked against the same public_album_num limit and always
                // use call-from value 11.
                if (bean.getPrivate_pictures().size() > ViewUtils.getInteger(R.integer.public_album_num)) {
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                    return;
                }
                params.putInt("ImageSelectorCallFrom", 11);
                params.putBoolean("UploadPhotoWithoutDesc", true);
                params.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", bean.getPrivate_pictures().size());
                params.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", ViewUtils.getInteger(R.integer.public_album_num));
            }
        }

        // These keys are added even when no profile is loaded; in that case the selector opens
        // with no album count or limit. The current time in milliseconds serves as the request
        // code.
        long requestCode = System.currentTimeMillis();
        params.putBoolean("phtot_upload_from_addphotoactivity", true);
        params.putLong("ImageSelectorRequestCode", requestCode);

        int id = v.getId();
        if (id == R.id.tvUseCamera) { //Take photo
            takePhoto(mContext, params);
        } else if (id == R.id.tvPickFromGallery) { //Select photo
            uploadPhotoFromGallery(mContext, params);
        }
    }


    /**
     * Asks for storage read and write permissions. Once they are granted, or when onLessTarget is
     * reported, it opens the selector with show_camera_intent set to 0, adding to the same Bundle
     * built by the click handler. mContext is cast to BaseActivity, so the fragment must be
     * attached to one.
     */
    private void uploadPhotoFromGallery(final Context context, final Bundle param) {

        BaseActivity activity = (BaseActivity) mContext;

        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};

        activity.requestRunTimePermission(permissions, new BasePermissionListener(context) {
            @Override
            public void onGranted() {
                param.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, param, 131072);
            }

            @Override
            public void onGranted(List<String> grantedPermission) {
            }

            @Override
            public void onLessTarget() {
                param.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, param, 131072);
            }
        }, PermissionEnum.PHOTO);
    }



    /**
     * Camera counterpart of the gallery path: it requests camera and storage permissions and opens
     * the selector with show_camera_intent set to 1. The given context is cast to BaseActivity, so
     * any other context type throws ClassCastException.
     */
    public static void takePhoto(final Context context, final Bundle param) {


        BaseActivity activity = (BaseActivity) context;

        String[] permissions = {
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };


        activity.requestRunTimePermission(permissions, new BasePermissionListener(context) {
            @Override
            public void onGranted() {
                param.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, param, 131072);
            }

            @Override
            public void onGranted(List<String> grantedPermission) {
            }

            @Override
            public void onLessTarget() {
                param.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, param, 131072);
            }
        }, PermissionEnum.CAMERA);

    }





}
