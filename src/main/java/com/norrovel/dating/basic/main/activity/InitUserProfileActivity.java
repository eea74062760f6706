/*
 * Runs the first-time profile setup after sign-in: it picks the opening step, either a
 * photo-upload page or a complete-profile page, and hosts both in R.id.lnlContentView.
 * getExtraData reads the about-me bean and the featured-content flag, and initUI then builds the
 * complete-profile fragment from that bean and decides which page to show. The listener callbacks
 * move the flow forward: a photo upload or a skip leads to the profile-text check, and a finished
 * profile opens the main page. openMain always finishes this activity, and the back key is
 * consumed so the steps cannot be left that way.
 */
package com.norrovel.dating.basic.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.CompleteProfileFragment;
import com.norrovel.dating.basic.main.fragment.UploadPhotoFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import java.util.LinkedList;

@BindLayoutById(layoutId = "activity_init_profile")
public class InitUserProfileActivity extends ToolbarActivity implements OnInitUserProfileListener, IntentExtraDataKeyConfig, ActivityIntentConfig {
    /**
     * Intent extra key for the serialized about-me bean; initUI reuses it as the argument key for
     * the complete-profile fragment.
     */
    public static final String ARG_USER_PROFILE_ABOUT_BEAN = "arg_user_profile_about_bean";
    private UserProfileAboutBean aboutBean;
    private boolean isShowFeaturedContent;
    private CompleteProfileFragment mCompleteProfileFragment;
    /**
     * Intent extra key for the featured-content flag; getExtraData defaults it to true and
     * openMain forwards it to the main page.
     */
    public static final String SHOW_FEATURED_CONTENT = "SHOW_FEATURED_CONTENT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is added, so this call comes ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        // The setup pages show no toolbar.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent = getIntent();
        if (intent != null) {
            aboutBean = (UserProfileAboutBean) intent.getSerializableExtra(ARG_USER_PROFILE_ABOUT_BEAN);
            isShowFeaturedContent = intent.getBooleanExtra(SHOW_FEATURED_CONTENT, true);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void initUI() {
        // Translucent status and navigation bars exist from KitKat on, so older versions skip
        // these flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.drawable.activity_background);

        Bundle args = new Bundle();
        args.putSerializable(ARG_USER_PROFILE_ABOUT_BEAN, aboutBean);
        // The fragment is built once here and reused by onPhotoUploadedSuccessful, so its
        // arguments hold aboutBean as it was read from the intent.
        mCompleteProfileFragment = (CompleteProfileFragment) CorePageManager.getInstance().getPage("initProfileComplete", args, true);

        // With no current user, the flow skips the photo step and opens the complete-profile page
        // directly.
        if (getCurrentUser() != null) {
            if (getResources().getBoolean(R.bool.is_indie_app_need)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
            }else {
                SharedPreferences preferences = getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
                // The skip flag is stored per user; for user id "42" the key is "42_isSkipped",
                // and a missing key reads as not skipped.
                boolean isSkipped = preferences.getBoolean(getCurrentUser().getUsr_id() + "_isSkipped", false);

                if (getCurrentUser() != null) {
                    UserProfileBean profileInfo = getCurrentUser().getComplete_profile_info();

                    if (profileInfo != null) {

                        LinkedList<PictureBean> publicPicturesList = profileInfo.getPictures();
                        // A profile that already has at least one picture is treated like a
                        // skipped upload.
                        if (publicPicturesList != null && publicPicturesList.size() > 0) {
                            isSkipped = true;
                        }
                    }
                }

                // When skipped, onPhotoUploadedSuccessful picks the next page, and the return
                // keeps the upload fragment from being committed on top.
                if (isSkipped) {
                    onPhotoUploadedSuccessful();
                    return;
                }
                UploadPhotoFragment uploadPhotoFragment = (UploadPhotoFragment) CorePageManager.getInstance().getPage("initProfilesPhoto", null, true);
                getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, uploadPhotoFragment).commitAllowingStateLoss();
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSkipClickListener(View view) {
        // Skipping follows exactly the same path as a successful upload.
        onPhotoUploadedSuccessful();
    }

    @Override
    public void onPhotoUploadedSuccessful() {
        // When the resource flag disables the complete-profile step, setup ends here and the main
        // page opens.
        if (!ViewUtils.getBoolean(R.bool.need_complete_profile_fragment)) {
            openMain();
            return;
        }
        // This flavour applies the same test as the general path below: show the profile form
        // unless all three texts are filled.
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            // One empty field among headline, about-me and about-my-match is enough to send the
            // user to the complete-profile page.
            if (TextUtils.isEmpty(aboutBean.getHeadline()) || TextUtils.isEmpty(aboutBean.getAbout_me())
                    || TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
                return;
            }

            openMain();
            return;
        }

        if (TextUtils.isEmpty(aboutBean.getHeadline()) || TextUtils.isEmpty(aboutBean.getAbout_me())
                || TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
            getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
            return;
        }

        openMain();
    }

    @Override
    public void onCompletedProfileListener() {
        // Only this flavour branches on membership after the profile is completed; every other
        // flavour goes straight to openMain.
        if(ViewUtils.getBoolean(R.bool.app_is_owd)){
            if (getCurrentUser() != null && getCurrentUser().isGolden()) {
                boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                // Golden members go to the main page, with the pattern-lock setting read from
                // resources.
                ActivityUtils.getInstance().openPageMain(mContext, true, isAppSupportPatternLock);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_login", true);
                // Non-golden members are sent to the "ShowYear" page, flagged as coming from
                // login.
                openPage("ShowYear", bundle);
            }
        } else {
            openMain();
        }
    }

    private void openMain() {
        boolean isAppSupportPatternLock = mResources.getBoolean(R.bool.app_support_pattern_lock);
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", isShowFeaturedContent);
        ActivityUtils.getInstance().openPageMain(mContext, false, bundle, isAppSupportPatternLock);
        // Finishing removes the setup flow from the back stack once the main page opens.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back key, so the user cannot back out of setup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
