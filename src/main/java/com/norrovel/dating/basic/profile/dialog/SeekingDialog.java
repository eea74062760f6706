/*
 * Edits the age range sought in a match. It fills two fields from the profile, checks them on OK
 * against the age bounds in resources, and sends both values to the server. On success it writes
 * the new range into the passed profile and into the logged-in user's stored profile when that is
 * a different object. It then tells mOnDataSoughtListener and closes. A server error shows the
 * server's message and leaves the dialog open, while invalid input shows a toast and sends
 * nothing.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Edits what I am looking for: the age range of my match (within the age picker's bounds). Saved
 * with RestClient.updateProfile (match_age_min, match_age_max); the saved profile goes to
 * mOnDataSoughtListener and into the cached user.
 */
public class SeekingDialog extends Dialog {
    public FragmentManager mFragmentManager;
    /**
     * Optional; called only after a successful save, with the passed profile.
     */
    public OnDataSoughtListener mOnDataSoughtListener;
    /**
     * May be null; the fields then start empty and only the cached user's profile is updated.
     */
    private final UserProfileBean userProfileBean;
    private final EditText etMin;
    private final EditText etMax;

    public SeekingDialog(Context context, UserProfileBean userProfileBean) {
        super(context);
        this.userProfileBean = userProfileBean;
        setContentView(R.layout.dialog_seeking);
        etMin = (EditText) findViewById(R.id.etSeekingAgeMin);
        etMax = (EditText) findViewById(R.id.etSeekingAgeMax);
        if (userProfileBean != null && userProfileBean.getAbout() != null) {
            // A missing value shows as an empty field.
            etMin.setText(nonNull(userProfileBean.getAbout().getMatch_age_min()));
            etMax.setText(nonNull(userProfileBean.getAbout().getMatch_age_max()));
        }
        findViewById(R.id.btnSeekingOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void save() {
        // Trimming lets input such as " 25 " parse.
        String min = etMin.getText().toString().trim();
        String max = etMax.getText().toString().trim();
        int lo = ViewUtils.getInteger(R.integer.age_picker_min_age);
        int hi = ViewUtils.getInteger(R.integer.age_picker_max_age);
        final int minAge;
        final int maxAge;
        try {
            // Empty or non-numeric text throws here, so both fields must hold whole numbers before
            // the range checks.
            minAge = Integer.parseInt(min);
            maxAge = Integer.parseInt(max);
        } catch (NumberFormatException e) {
            ToastUtils.textToast(getContext(), getContext().getString(R.string.seeking_age_invalid));
            return;
        }
        // Example: with bounds of, say, 18 and 80, the range 25–30 passes and 30–30 passes too.
        // 30–25 fails because min is above max, and 17–30 fails because min is below the low
        // bound.
        if (TextUtils.isEmpty(min) || minAge < lo || maxAge > hi || minAge > maxAge) {
            ToastUtils.textToast(getContext(), getContext().getString(R.string.seeking_age_invalid));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Sent as strings, the same form the profile beans store them in.
        map.put("match_age_min", String.valueOf(minAge));
        map.put("match_age_max", String.valueOf(maxAge));
        RestClient.updateProfile(map).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // The local profiles take the values that were sent, not values read from the
                // returned bean.
                if (userProfileBean != null && userProfileBean.getAbout() != null) {
                    userProfileBean.getAbout().setMatch_age_min(String.valueOf(minAge));
                    userProfileBean.getAbout().setMatch_age_max(String.valueOf(maxAge));
                }
                UserProfileBean mine = App.getCurrentUser() == null ? null : App.getCurrentUser().getComplete_profile_info();
                // The identity check avoids writing the same object twice when the dialog was
                // given the cached profile itself.
                if (mine != null && mine.getAbout() != null && mine != userProfileBean) {
                    mine.getAbout().setMatch_age_min(String.valueOf(minAge));
                    mine.getAbout().setMatch_age_max(String.valueOf(maxAge));
                }
                if (mOnDataSoughtListener != null) {
                    mOnDataSoughtListener.onDataSought(userProfileBean);
                }
                // Dismissed only here, so a failed save leaves the input in place for another try.
                dismiss();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A null errorBean gives an empty toast.
                ToastUtils.textToast(getContext(), errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }

    public interface OnDataSoughtListener {
        void onDataSought(UserProfileBean mUserProfileBean);
    }
}
