package com.norrovel.dating.moments.activity;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.utils.CacheUtils;

/**
 * The moments filter: age range and "with photos only". Saving stores the filter in the user's
 * cache (read by the moments pages on their next load) and returns RESULT_OK; the gender follows
 * the user's match gender (set by the moments page). Ages outside 18..99 or a minimum above the
 * maximum are refused.
 */
public class FilterActivity extends BaseActivity {
    public static final int MIN_AGE = 18, MAX_AGE = 99;

    private EditText etMinAge;
    private EditText etMaxAge;
    private CheckBox cbPhotoOnly;
    private TextView tvError;
    private MomentsFilterBean filter;

    @Override
    protected void setContentBefore() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Moments filter");
        root.addView(title);
        etMinAge = new EditText(this);
        etMinAge.setHint("Min age");
        etMinAge.setInputType(InputType.TYPE_CLASS_NUMBER);
        etMaxAge = new EditText(this);
        etMaxAge.setHint("Max age");
        etMaxAge.setInputType(InputType.TYPE_CLASS_NUMBER);
        cbPhotoOnly = new CheckBox(this);
        cbPhotoOnly.setText("With photos only");
        tvError = new TextView(this);
        tvError.setVisibility(View.GONE);
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(etMinAge);
        root.addView(etMaxAge);
        root.addView(cbPhotoOnly);
        root.addView(tvError);
        root.addView(save);
        setContentView(root);
    }

    @Override
    protected void initUI() {
        filter = CacheUtils.getInstance().getMomentsFilterBean();
        etMinAge.setText(filter.getMinAge() == null ? "" : filter.getMinAge());
        etMaxAge.setText(filter.getMaxAge() == null ? "" : filter.getMaxAge());
        cbPhotoOnly.setChecked("1".equals(filter.getPhotoOnly()));
    }

    private static int age(String s, int def) {
        try {
            return TextUtils.isEmpty(s) ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    void save() {
        int min = age(etMinAge.getText().toString(), MIN_AGE);
        int max = age(etMaxAge.getText().toString(), MAX_AGE);
        if (min < MIN_AGE || max > MAX_AGE || min > max) {
            tvError.setText("Ages must be between " + MIN_AGE + " and " + MAX_AGE + ", minimum first");
            tvError.setVisibility(View.VISIBLE);
            return;
        }
        filter.setMinAge(String.valueOf(min));
        filter.setMaxAge(String.valueOf(max));
        filter.setPhotoOnly(cbPhotoOnly.isChecked() ? "1" : "0");
        CacheUtils.getInstance().cacheMomentsFilter(filter);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
