package com.norrovel.dating.basic.main.listener;

import android.view.View;

/** The onboarding host (InitUserProfileActivity) as its steps see it. */
public interface OnInitUserProfileListener {

    /** The user skipped the photo step. */
    void onSkipClickListener(View view);

    /** The first photo is uploaded (or there was one already): go on to the next step. */
    void onPhotoUploadedSuccessful();

    /** The profile texts are saved (or skipped): onboarding is done. */
    void onCompletedProfileListener();
}
