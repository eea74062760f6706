package com.norrovel.dating.moments.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;

/**
 * The moments filter: age range and "with photos only". Saving stores the filter in the user's
 * cache (read by the moments pages on their next load) and returns RESULT_OK; the gender follows
 * the user's match gender (set by the moments page). Ages outside 18..99 or a minimum above the
 * maximum are refused.
 */
@BindLayoutById(layoutId = "activity_moments_filter")
public class FilterActivity extends BaseActivity {
    public static final int MIN_AGE = 18, MAX_AGE = 99;

    @BindViewById(id = "etMomentsFilterMinAge")
    private EditText etMinAge;
    @BindViewById(id = "etMomentsFilterMaxAge")
    private EditText etMaxAge;
    @BindViewById(id = "cbMomentsFilterPhotoOnly")
    private CheckBox cbPhotoOnly;
    @BindViewById(id = "tvMomentsFilterError")
    private TextView tvError;
    private MomentsFilterBean filter;

    @Override
    protected void initUI() {
        // This cached bean is kept and changed in place by save().
        filter = CacheUtils.getInstance().getMomentsFilterBean();
        etMinAge.setText(filter.getMinAge() == null ? "" : filter.getMinAge());
        etMaxAge.setText(filter.getMaxAge() == null ? "" : filter.getMaxAge());
        cbPhotoOnly.setChecked("1".equals(filter.getPhotoOnly()));
    }

    /**
     * An empty field gives the default. Unreadable text gives -1, which always fails the range
     * check: for min, -1 < 18; for max, any min of 18 or more is above -1.
     */
    private static int age(String s, int def) {
        try {
            return TextUtils.isEmpty(s) ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @OnClickEvent(ids = "btnMomentsFilterSave")
    void save() {
        int min = age(etMinAge.getText().toString(), MIN_AGE);
        int max = age(etMaxAge.getText().toString(), MAX_AGE);
        // For example min 30 and max 25 is refused, and so is 17..40. Both empty saves 18..99.
        if (min < MIN_AGE || max > MAX_AGE || min > max) {
            tvError.setText(getString(R.string.moments_filter_bad_age, MIN_AGE, MAX_AGE));
            tvError.setVisibility(View.VISIBLE);
            return;
        }
        // The ages are stored as text.
        filter.setMinAge(String.valueOf(min));
        filter.setMaxAge(String.valueOf(max));
        // "1" and "0" match the check in initUI.
        filter.setPhotoOnly(cbPhotoOnly.isChecked() ? "1" : "0");
        CacheUtils.getInstance().cacheMomentsFilter(filter);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
