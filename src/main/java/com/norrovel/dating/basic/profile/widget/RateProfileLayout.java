/*
 * Shows the rating section of a profile. Constructing the view inflates the layout, binds the
 * views and gives each star a listener for its 1-based position. setUserProfileBean then decides
 * between stars (another member) and the rating others gave (own profile). rate() needs a profile
 * with an account. On success it stores the rating on that bean and posts RateProfileEvent with
 * the rated member's id.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.RateProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import retrofit2.Call;

/**
 * Rates the shown member's profile from 1 to 5 stars (HttpApiClient.rateUser); a saved rating
 * posts RateProfileEvent, on which the profile hides this section.
 */
public class RateProfileLayout extends LinearLayout {
    /**
     * This stays null until setUserProfileBean is called; rate() does nothing while it is null or
     * has no account.
     */
    private UserProfileBean userProfileBean;
    @BindViewById(id = "tvRateProfileTitle")
    private TextView title;
    @BindViewById(id = "llRateProfileStars")
    private LinearLayout stars;

    public RateProfileLayout(Context context) {
        this(context, null);
    }

    public RateProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_rate_profile, this);
        // Injection must follow the inflate, since title and stars are looked up in the inflated
        // layout; the loop below needs stars.
        MasonViewUtils.getInstance(context).inject(this, this);
        // Star i is child i-1, so the rating sent equals the star's position; the third child
        // sends 3. The number of stars is the layout's child count.
        for (int i = 1; i <= stars.getChildCount(); i++) {
            final int rate = i;
            stars.getChildAt(i - 1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rate(rate);
                }
            });
        }
    }

    /** On my own profile the section shows the rating others gave me instead of the stars. */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        com.norrovel.dating.lib.bean.profile.UserBean me = com.norrovel.dating.lib.app.App.getCurrentUser();
        // The profile counts as my own only when both ids exist and are equal; any missing piece
        // leaves the stars visible.
        boolean own = me != null && userProfileBean != null && userProfileBean.getAccount() != null
                && me.getUsr_id() != null && me.getUsr_id().equals(userProfileBean.getAccount().getUsr_id());
        stars.setVisibility(own ? GONE : VISIBLE);
        // The own branch runs only with a non-null bean, so getRate here cannot be reached through
        // a null bean.
        title.setText(own ? getContext().getString(R.string.rate_profile_mine, userProfileBean.getRate())
                : getContext().getString(R.string.rate_profile_title));
    }

    public void rate(final int rate) {
        if (userProfileBean == null || userProfileBean.getAccount() == null) {
            return;
        }
        // The id is read once, so the request and the posted event name the same member.
        final String userId = userProfileBean.getAccount().getUsr_id();
        HttpApiClient.rateUser(userId, rate).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // The bean is updated before the event is posted, so listeners reading it see the
                // new rating.
                userProfileBean.setRate_by_me(rate);
                EventUtils.post(new RateProfileEvent(userId));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A null error bean gives an empty toast.
                ToastUtils.textToast(getContext(), errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }
}
