package com.norrovel.dating.basic.profile.activity;

import com.norrovel.dating.basic.R;

/** Verifies my photo with a picture of my ID ("id"), or my income with verify_type 1. */
public class VerifyIDActivity extends VerifyActivity {
    @Override
    protected String verifyTypes() {
        // Unlike the base class, a missing verify_type means "id"; only 1 selects income.
        return getIntent().getIntExtra("verify_type", 0) == 1 ? "income" : "id";
    }

    @Override
    protected int titleRes() {
        return R.string.verify_id_title;
    }
}
