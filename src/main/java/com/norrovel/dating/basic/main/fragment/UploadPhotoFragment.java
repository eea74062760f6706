package com.norrovel.dating.basic.main.fragment;

import android.view.View;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessWithInsAndFbEvent;

/**
 * The onboarding photo step ("initProfilesPhoto"): the skin's variant (UploadPhotoFragmentTaurus)
 * offers camera, gallery and skip, and goes on once an upload event arrives.
 */
public abstract class UploadPhotoFragment extends BaseFragment {

    /** Clicks of the camera, gallery and skip views. */
    public abstract void onClickEvent(View v);

    /** A photo picked on the device was uploaded. */
    public abstract void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event);

    /** A photo imported from Instagram or Facebook was uploaded. */
    public abstract void onPhotoUploadSuccessWithInsAndFbEvent(PhotoUploadSuccessWithInsAndFbEvent event);
}
