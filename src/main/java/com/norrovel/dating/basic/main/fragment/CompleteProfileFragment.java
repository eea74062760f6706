/*
 * Collects the three profile texts for this onboarding step and, on Done, sends only the non-empty
 * ones to updateProfile; on success it copies them into the cached user and then tells the host,
 * while Skip tells the host at once. The host listener is taken in onAttach only when the hosting
 * context implements OnInitUserProfileListener, and it is cleared in onDetach together with
 * cancelling the pending request. Done is disabled while a request is in flight and re-enabled in
 * onFinish.
 */
package com.norrovel.dating.basic.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The onboarding step "initProfileComplete": headline, about me and about my match (prefilled
 * from the arg_user_profile_about_bean argument), saved with updateProfile; Skip goes on without
 * saving. The host is told through OnInitUserProfileListener.onCompletedProfileListener.
 */
public class CompleteProfileFragment extends BaseFragment {

    @BindViewById private EditText etHeadline;
    @BindViewById private EditText etAboutMe;
    @BindViewById private EditText etAboutMatch;
    @BindViewById private Button btnDone;
    @BindViewById private TextView tvSkip;

    /**
     * Null when the host does not implement the interface; done() then has no effect.
     */
    private OnInitUserProfileListener mListener;
    /**
     * The last updateProfile call started, kept so that onDetach can cancel it; it is not reset
     * after the call ends.
     */
    private Call<UserProfileBean> mCall;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInitUserProfileListener) {
            mListener = (OnInitUserProfileListener) context;
        }
    }

    @Override
    public void onDetach() {
        // The listener is dropped and the call cancelled before super.onDetach, so a response
        // arriving later finds no host to notify.
        mListener = null;
        if (mCall != null) {
            mCall.cancel();
        }
        super.onDetach();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complete_profile, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Arguments may be absent or lack the bean; in both cases the fields stay empty. The key
        // must match the one the host used when building the arguments.
        UserProfileAboutBean about = getArguments() == null ? null
                : (UserProfileAboutBean) getArguments().getSerializable("arg_user_profile_about_bean");
        if (about != null) {
            etHeadline.setText(about.getHeadline());
            etAboutMe.setText(about.getAbout_me());
            etAboutMatch.setText(about.getAbout_my_match());
        }
    }

    @OnClickEvent(ids = {"btnDone", "tvSkip"})
    public void onClickEvent(View v) {
        // Skip reports completion without reading the fields and without saving anything.
        if (v.getId() == R.id.tvSkip) {
            done();
            return;
        }
        // The trimmed values are what get written to the cached user on success, while the request
        // gets them passed through deleteUselessEnter as well.
        final String headline = etHeadline.getText().toString().trim();
        final String aboutMe = etAboutMe.getText().toString().trim();
        final String aboutMatch = etAboutMatch.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        // Only non-empty fields go into the request, under the keys title, about and match_about;
        // filling only the headline sends a map with a single title entry.
        if (!TextUtils.isEmpty(headline)) {
            params.put("title", StringUtils.deleteUselessEnter(headline));
        }
        if (!TextUtils.isEmpty(aboutMe)) {
            params.put("about", StringUtils.deleteUselessEnter(aboutMe));
        }
        if (!TextUtils.isEmpty(aboutMatch)) {
            params.put("match_about", StringUtils.deleteUselessEnter(aboutMatch));
        }
        // All three fields empty: nothing to send, so the user sees a prompt and no request is
        // made.
        if (params.isEmpty()) {
            showErrorPrompt(getString(R.string.tips_complete_profile_request));
            return;
        }
        // Disabled so the same form cannot be submitted twice while this request is pending.
        btnDone.setEnabled(false);
        mCall = RestClient.updateProfile(params);
        mCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The profile and its about part are created when missing, so the texts always
                // have a place in the cached user; all three are written, an empty field as an
                // empty string.
                UserProfileBean profile = getUser().getComplete_profile_info();
                if (profile == null) {
                    profile = new UserProfileBean();
                    getUser().setComplete_profile_info(profile);
                }
                UserProfileAboutBean about = profile.getAbout();
                if (about == null) {
                    about = new UserProfileAboutBean();
                    profile.setAbout(about);
                }
                about.setHeadline(headline);
                about.setAbout_me(aboutMe);
                about.setAbout_my_match(aboutMatch);
                // The user is saved before done(), so the host moves on with the updated texts
                // already stored.
                saveUser();
                done();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The typed texts stay in the fields, so the user can press Done again once the
                // button is enabled.
                showErrorPrompt(errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                // Checked for null because this callback runs asynchronously and the view may no
                // longer be there.
                if (btnDone != null) {
                    btnDone.setEnabled(true);
                }
            }
        });
    }

    /**
     * The single exit of this step, shared by Skip and a successful save.
     */
    private void done() {
        if (mListener != null) {
            mListener.onCompletedProfileListener();
        }
    }
}
