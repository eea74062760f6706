package com.norrovel.dating.basic.profile.activity;

import com.norrovel.dating.basic.R;

/** Verifies my photos with a fresh picture of myself ("photo"). */
public class VerifyPhotoActivity extends VerifyActivity {
    @Override
    protected String verifyTypes() {
        // Fixed type; the verify_type extra is ignored here.
        return "photo";
    }

    @Override
    protected int titleRes() {
        return R.string.verify_photo_title;
    }
}
