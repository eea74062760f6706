package com.norrovel.dating.basic.profile.activity;

import android.widget.DatePicker;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Edits my basic information shown beside my name: my birthday (age_year, age_month, age_day);
 * members must be at least 18. Saved with RestClient.updateProfile, then UpdateMyProfileEvent
 * ("age") tells my profile to reload.
 */
@BindLayoutById(layoutId = "activity_my_profile_edit")
public class MyProfileEditActivity extends ToolbarActivity {
    private static final int MIN_AGE = 18;
    @BindViewById(id = "dpMyBirthday")
    private DatePicker datePicker;
    @BindViewById(id = "tvMyProfileEditStatus")
    private TextView tvStatus;

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.label_edit_basic_info);
        }
    }

    @Override
    protected void initUI() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -25);
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @OnClickEvent(ids = "btnMyProfileEditSave")
    private void save() {
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -MIN_AGE);
        Calendar birthday = Calendar.getInstance();
        birthday.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (birthday.after(adult)) {
            tvStatus.setText(R.string.edit_birthday_too_young);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("age_year", String.valueOf(datePicker.getYear()));
        map.put("age_month", String.valueOf(datePicker.getMonth() + 1));
        map.put("age_day", String.valueOf(datePicker.getDayOfMonth()));
        RestClient.updateProfile(map).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                EventUtils.post(new UpdateMyProfileEvent("age", ""));
                finish();
            }

            @Override
            public void onError(BaseBean errorBean) {
                tvStatus.setText(errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }
}
