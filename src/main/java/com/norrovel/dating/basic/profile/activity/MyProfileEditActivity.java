/*
 * The birthday picker is set from the signed-in user on open, while the username and location text
 * refresh on every resume, so changes made on other pages show on return. Location is edited in a
 * dialog seeded from the user's stored place. When the dialog finishes, updateLocation sends the
 * filled fields and, on success, copies the whole place into the user, saves it and posts
 * UpdateLocationEvent. Save checks the minimum age and sends the three birthday parts; only on
 * success does it write them to the user, save it and close.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Edits my basic information shown beside my name: my username (a Gold feature, changed on the
 * Settings username page), my location (zip lookup, saved as r_zip, r_country, r_state_id and
 * r_city) and my birthday (age_year, age_month, age_day), which the picker starts on; members must be
 * at least 18. Saved with RestClient.updateProfile and written to the signed-in user, then
 * UpdateMyProfileEvent ("age") tells my profile to reload.
 */
@BindLayoutById(layoutId = "activity_my_profile_edit")
public class MyProfileEditActivity extends ToolbarActivity {
    /**
     * Minimum age in whole years, checked against the current date when Save is pressed.
     */
    private static final int MIN_AGE = 18;
    @BindViewById(id = "dpMyBirthday")
    private DatePicker datePicker;
    @BindViewById(id = "tvMyProfileEditStatus")
    private TextView tvStatus;
    @BindViewById(id = "tvMyProfileEditUsername")
    private TextView tvUsername;
    @BindViewById(id = "tvMyProfileEditLocation")
    private TextView tvLocation;

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.label_edit_basic_info);
        }
    }

    @Override
    protected void initUI() {
        UserBean user = App.getCurrentUser();
        // The stored month counts from 1 while DatePicker counts from 0, hence the -1; all three
        // stored parts must be numeric strings or parseInt throws.
        datePicker.updateDate(Integer.parseInt(user.getAge_year()), Integer.parseInt(user.getAge_month()) - 1, Integer.parseInt(user.getAge_day()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in initUI, so a username changed on the Settings page shows after
        // returning.
        tvUsername.setText(App.getCurrentUser().getUsername());
        tvLocation.setText(StringUtils.getMyBaseRegion());
    }

    /** A standard member is sent to Upgrade; a Gold one to the Settings page that changes it. */
    @OnClickEvent(ids = "lnlMyProfileEditUsername")
    private void editUsername() {
        PaymentService service = Utils.getPaymentService();
        // While a payment is still being handled, a notice is shown and payment setup is restarted
        // instead of opening any page.
        if (service != null && service.isUnhandPayment()) {
            new CustomAlertDialog(this).builder().setMsg(R.string.tips_paying).setPositiveButton(R.string.label_ok, null).show();
            service.startSetup();
            return;
        }
        Bundle bundle = new Bundle();
        // A member who is neither Gold nor allowed by the standard_can_change_username flag goes
        // to Upgrade, with the event name logged and passed as the page source.
        if (!App.getCurrentUser().isGolden() && !ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
            ActivityUtils.getInstance().openPage(this, "Upgrade", bundle);
            return;
        }
        bundle.putInt("extra_target_page", 275);
        ActivityUtils.getInstance().openPage(this, "Settings", bundle);
    }

    @OnClickEvent(ids = "lnlMyProfileEditLocation")
    private void editLocation() {
        UserBean user = App.getCurrentUser();
        LocationBean mine = new LocationBean();
        mine.setCountry(user.getCountry());
        // The country name comes from the local LocationDao by id; when no match is found, the
        // dialog gets no country name.
        MustacheBean country = new LocationDao(this).queryCountryByID(user.getCountry());
        if (country != null) {
            mine.setCountry_name(country.getValue());
        }
        mine.setState(user.getState());
        mine.setState_name(user.getState_name());
        mine.setState_short_name(user.getState_short_name());
        mine.setCity(user.getCity());
        // The city name is read from the complete profile's account, so that profile must be
        // loaded or this line throws.
        mine.setCity_name(user.getComplete_profile_info().getAccount().getCity());
        mine.setZip_code(user.getZip());
        final LocationChooseDialog dialog = new LocationChooseDialog(this, mine);
        dialog.setDialogHeight(ScreenUtils.getScreenHeight(this));
        // The choice is read in the cancel listener and applied only when the dialog reports
        // isFinished, so a dialog closed without finishing saves nothing.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (dialog.isFinished) {
                    updateLocation(dialog.getmLocationBean());
                }
            }
        });
        dialog.show();
    }

    private void updateLocation(final LocationBean place) {
        Map<String, Object> map = new HashMap<>();
        // Only the parts the chosen place has are sent: an empty zip, or a null country, state or
        // city name, is left out of the request.
        if (!TextUtils.isEmpty(place.getZip_code())) {
            map.put("r_zip", place.getZip_code());
        }
        if (place.getCountry() != null) {
            map.put("r_country", place.getCountry());
        }
        if (place.getState() != null) {
            map.put("r_state_id", place.getState());
        }
        if (place.getCity_name() != null) {
            map.put("r_city", place.getCity_name());
        }
        RestClient.updateProfile(map).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                UserBean user = App.getCurrentUser();
                // Every field is copied from the place, including those left out of the request,
                // so a null there also clears the stored value.
                user.setCountry(place.getCountry());
                user.setCountry_name(place.getCountry_name());
                user.setState_short_name(place.getState_short_name());
                user.setState(place.getState());
                user.setState_name(place.getState_name());
                user.setCity(place.getCity());
                user.setCity_name(place.getCity_name());
                user.getComplete_profile_info().getAccount().setCity(place.getCity_name());
                user.setZip(place.getZip_code());
                App.saveUser();
                tvLocation.setText(StringUtils.getMyBaseRegion());
                EventUtils.post(new UpdateLocationEvent());
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Errors show in the status line; the user and the location label stay unchanged.
                tvStatus.setText(errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }

    @OnClickEvent(ids = "btnMyProfileEditSave")
    private void save() {
        // adult is now minus 18 years, and birthday keeps the current time of day. A birthday
        // exactly 18 years back therefore equals adult and passes, while one a day later is after
        // it and is rejected.
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -MIN_AGE);
        Calendar birthday = Calendar.getInstance();
        birthday.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (birthday.after(adult)) {
            tvStatus.setText(R.string.edit_birthday_too_young);
            return;
        }
        final Map<String, Object> map = new HashMap<>();
        map.put("age_year", String.valueOf(datePicker.getYear()));
        // Converts back to the 1-based month that the user record and initUI use.
        map.put("age_month", String.valueOf(datePicker.getMonth() + 1));
        map.put("age_day", String.valueOf(datePicker.getDayOfMonth()));
        RestClient.updateProfile(map).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                UserBean user = App.getCurrentUser();
                // The user is updated from the sent values, not from the response, and only after
                // the server accepts them.
                user.setAge_year((String) map.get("age_year"));
                user.setAge_month((String) map.get("age_month"));
                user.setAge_day((String) map.get("age_day"));
                App.saveUser();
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
