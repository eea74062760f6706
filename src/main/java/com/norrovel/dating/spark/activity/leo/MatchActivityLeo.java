package com.norrovel.dating.spark.activity.leo;

import android.content.Intent;
import android.os.Bundle;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.utils.ActivityUtils;

/**
 * The Leo skin's entry to the Spark lists: hands the requested tab
 * (Lets_meet_match_activity_lABEL) on to the LetsmeetMatch page and closes.
 */
public class MatchActivityLeo extends BaseActivity {

    @Override
    protected void initUI() {
        // Same key as EXTRA_LABEL of the LetsmeetMatch page; a missing intent or extra asks for
        // tab 0, likes you.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("Lets_meet_match_activity_lABEL",
                intent == null ? 0 : intent.getIntExtra("Lets_meet_match_activity_lABEL", 0));
        ActivityUtils.getInstance().openPage(this, "LetsmeetMatch", bundle);
        // Closed at once, so Back from the lists skips this page.
        finish();
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
