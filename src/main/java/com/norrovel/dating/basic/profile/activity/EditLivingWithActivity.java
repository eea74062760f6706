/*
 * Shows one checkbox per numeric disability option and treats each option key as a bit flag: a box
 * starts checked when all the bits of its key are set in the stored number. Save ORs the keys of
 * the checked boxes into one number and sends it. On success it writes the same string into the
 * extra's profile and the signed-in user's profile, then posts the event. The boxes and keys lists
 * are filled together, so index i of one matches index i of the other.
 */
package com.norrovel.dating.basic.profile.activity;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Edits what I live with (the "disability" options, a sum of option keys) for the profile in the
 * "user_profile" extra; Save sends it with RestClient.updateProfile and posts
 * UpdateMyProfileDetailEvent with the saved profile.
 */
@BindLayoutById(layoutId = "activity_edit_living_with")
public class EditLivingWithActivity extends ToolbarActivity {
    private final List<CheckBox> boxes = new ArrayList<>();
    private final List<Integer> keys = new ArrayList<>();
    private UserProfileBean userProfileBean;
    @BindViewById
    private LinearLayout llLivingWithOptions;

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.label_living_with);
        }
    }

    @Override
    protected void initUI() {
        userProfileBean = (UserProfileBean) getIntent().getSerializableExtra("user_profile");
        MustacheBase options = MustacheManager.getInstance().getDisability();
        // A missing or non-numeric stored value leaves 0, so every box starts unchecked.
        int selected = 0;
        try {
            selected = Integer.parseInt(userProfileBean.getAbout().getDisability());
        } catch (Exception ignored) {
        }
        for (Map.Entry<String, String> e : options.getCacheDataList()) {
            int key;
            try {
                key = Integer.parseInt(e.getKey());
            } catch (NumberFormatException ex) {
                // Non-numeric option keys get no checkbox and are never part of the sum.
                continue;
            }
            CheckBox box = (CheckBox) LayoutInflater.from(this)
                    .inflate(R.layout.item_living_with_option, llLivingWithOptions, false);
            box.setText(e.getValue());
            // Example: stored 5 and key 4 give 5 & 4 = 4, so the box is checked; key 2 gives 0, so
            // it is unchecked. Key 0 is never checked, since it would match any value.
            box.setChecked(key != 0 && (selected & key) == key);
            boxes.add(box);
            keys.add(key);
            llLivingWithOptions.addView(box);
        }
    }

    @OnClickEvent(ids = "btnLivingWithSave")
    private void save() {
        int sum = 0;
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                // OR keeps keys that share bits from being counted twice; checking keys 1 and 4
                // sends "5", and checking none sends "0".
                sum |= keys.get(i);
            }
        }
        final String value = String.valueOf(sum);
        RestClient.updateProfile("disability", value).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                if (userProfileBean != null && userProfileBean.getAbout() != null) {
                    userProfileBean.getAbout().setDisability(value);
                }
                UserProfileBean mine = App.getCurrentUser() == null ? null : App.getCurrentUser().getComplete_profile_info();
                if (mine != null && mine.getAbout() != null) {
                    mine.getAbout().setDisability(value);
                }
                // Falls back to the server's profile when the extra was absent.
                UserProfileBean shown = userProfileBean != null ? userProfileBean : bean;
                EventUtils.post(new UpdateMyProfileDetailEvent(shown.getDetail(), shown.getAbout(), ""));
                finish();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(EditLivingWithActivity.this, errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }
}
