/*
 * initUI loads the saved filter and builds the gender and distance radio buttons at runtime,
 * tagging each with the value it stands for. save validates the typed ages first, then reads the
 * checked buttons' tags back into the same filter object before storing it and posting the change.
 * Only fields with a checked button are overwritten.
 */
package com.norrovel.dating.spark.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetFilterPreferences;
import com.norrovel.dating.spark.model.LetsMeetFilterBean;

import java.util.List;
import java.util.Map;

/**
 * The LetsmeetFilter page (no first-commit file holds it): whom the Spark cards show, by gender,
 * age range and distance. Save keeps the filter (LetsMeetFilterPreferences, sent by
 * getLetsMeetGames) and posts the "looking_for" change, on which SparkFragment drops the dealt
 * cards and loads a new round. The same-state and same-country distances stay gold-only.
 */
@BindLayoutById(layoutId = "activity_lets_meet_filter")
public class LetsMeetFilterActivity extends BaseActivity {
    public static final int MIN_AGE = 18, MAX_AGE = 99;
    /**
     * Gender codes, paired by index with the labels in GENDER_LABELS.
     */
    private static final int[] GENDERS = {1, 2, 3};
    private static final int[] GENDER_LABELS = {R.string.spark_filter_women, R.string.spark_filter_men, R.string.spark_filter_everyone};

    private LetsMeetFilterBean filter;
    @BindViewById(id = "rgSparkFilterGender")
    private RadioGroup rgGender;
    @BindViewById(id = "rgSparkFilterDistance")
    private RadioGroup rgDistance;
    @BindViewById(id = "etSparkFilterAgeMin")
    private EditText etAgeMin;
    @BindViewById(id = "etSparkFilterAgeMax")
    private EditText etAgeMax;

    @Override
    protected void initUI() {
        filter = LetsMeetFilterPreferences.fetch(this);
        for (int i = 0; i < GENDERS.length; i++) {
            // The tag is an autoboxed Integer, which save casts back.
            RadioButton rb = radio(rgGender, getString(GENDER_LABELS[i]), GENDERS[i]);
            rb.setChecked(filter.gender == GENDERS[i]);
        }
        age(etAgeMin, filter.ageMin);
        age(etAgeMax, filter.ageMax);
        MustacheManager.MustacheDistanceFilter distances = MustacheManager.getInstance().getDistanceFilter();
        List<String> goldKeys = distances.milesGoldKeys();
        for (Map.Entry<String, String> e : distances.getCacheDataList()) {
            // Gold-only distances are never offered to a member without gold; if the saved
            // distance is one of them, no distance button is checked.
            if (goldKeys.contains(e.getKey()) && !getCurrentUser().isGolden()) {
                continue;
            }
            radio(rgDistance, e.getValue(), e.getKey()).setChecked(e.getKey().equals(filter.distance));
        }
    }

    private RadioButton radio(RadioGroup group, String text, Object tag) {
        RadioButton rb = new RadioButton(this);
        rb.setId(View.generateViewId());
        rb.setText(text);
        rb.setTag(tag);
        // Added to the group before callers check it, so the group registers it as its checked
        // child; generateViewId keeps ids unique within the group.
        group.addView(rb);
        return rb;
    }

    private static void age(EditText et, int value) {
        // A value of 0 or less shows an empty field, meaning no bound.
        et.setText(value > 0 ? String.valueOf(value) : "");
    }

    /** An age outside 18 to 99, or a minimum above the maximum, is refused and nothing is saved. */
    @OnClickEvent(ids = "btnSparkFilterSave")
    private void save() {
        int min = number(etAgeMin), max = number(etAgeMax);
        // 0 means the field was left empty and is not range-checked, while -1 from unparseable
        // text fails the range test. Examples: min 0 and max 40 passes; min 30 and max 25 is
        // refused; "abc" gives -1 and is refused.
        if ((min != 0 && (min < MIN_AGE || min > MAX_AGE)) || (max != 0 && (max < MIN_AGE || max > MAX_AGE))
                || (min != 0 && max != 0 && min > max)) {
            ToastUtils.textToast(this, getString(R.string.spark_filter_bad_age));
            return;
        }
        // With nothing checked the id is -1, the lookup gives null, and the previous value is
        // kept.
        View gender = rgGender.findViewById(rgGender.getCheckedRadioButtonId());
        View distance = rgDistance.findViewById(rgDistance.getCheckedRadioButtonId());
        if (gender != null) {
            filter.gender = (Integer) gender.getTag();
        }
        if (distance != null) {
            filter.distance = (String) distance.getTag();
        }
        filter.ageMin = min;
        filter.ageMax = max;
        LetsMeetFilterPreferences.save(this, filter);
        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
        finish();
    }

    private static int number(EditText et) {
        String text = et.getText().toString().trim();
        try {
            // Empty text means no bound (0); non-numeric or too-large input gives -1, which save
            // rejects.
            return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
