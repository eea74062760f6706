/*
 * Shows the current user's verification panel, with rows for gold membership, photo, income, email
 * and phone number, and starts the matching verification flow when a row is tapped. showVerify
 * must be called first: it records the mode, and for the user's own profile it paints each row
 * from the UserProfileBean. A row shows pending when the server status is not "1" but CacheUtils
 * holds a per-user pending flag. The same verified and pending booleans are then read by onClick
 * to ignore taps on rows that are already done or waiting. Event handlers later repaint single
 * rows and adjust those flags, until unregisterEventBus or cancelEdit removes the view from
 * EventBus.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.VerifyActivity;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.profile.activity.VerifyIDActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhoneNumberActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.dating.basic.profile.activity.aries.MyProfileActivityAries;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.event.MyProfilePhoneVerifiedSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ResetEmailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VerifyLayout extends FrameLayout {

    @BindViewById
    private TextView tvVerifyGold;

    @BindViewById
    private ImageView ivVerifyGold;

    @BindViewById
    private LinearLayout lnlVerifyPhoto;
    @BindViewById
    private TextView tvVerifyPhoto;
    @BindViewById
    private TextView tvVerifyPhotoState;
    @BindViewById
    private ImageView ivVerifyPhoto;

    @BindViewById
    private LinearLayout lnlVerifyIncome;
    @BindViewById
    private TextView tvVerifyIncome;
    @BindViewById
    private TextView tvVerifyIncomeState;
    @BindViewById
    private ImageView ivVerifyIncome;

    @BindViewById
    private LinearLayout lnlVerifyEmail;
    @BindViewById
    private TextView tvVerifyEmail;
    @BindViewById
    private TextView tvVerifyEmailState;
    @BindViewById
    private ImageView ivVerifyEmail;

    @BindViewById
    private TextView tvProfileVerified;

    @BindViewById
    private TextView tvUpgrade;

    @BindViewById
    private View vDivider;

    @BindViewById
    private LinearLayout lnlVerifyPhoneNumber;
    @BindViewById
    private TextView tvVerifyPhoneNumber;
    @BindViewById
    private TextView tvVerifyPhoneNumberState;
    @BindViewById
    private ImageView ivVerifyPhoneNumber;

    @BindViewById
    private TextView tvGoldExpire;
    @BindViewById
    private TextView tvVerifyMark;

    /**
     * Starts at 0, which matches neither mode constant, so onClick ignores every tap until
     * showVerify stores a mode.
     */
    private int verifyType = 0;

    /**
     * 认证类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyOptions {
    }

    /**
     * Mode values kept in verifyType. Only VERIFY_MY_PROFILE makes showVerify paint the rows and
     * onClick act; VERIFY_USER_PROFILE is stored and nothing more.
     */
    public static final int VERIFY_MY_PROFILE = 1;
    public static final int VERIFY_USER_PROFILE = 2;

    /**
     * Passed to the upload dialog as ImageSelectorRequestCode and matched again in
     * onPhotoUploadSuccess. The two values must stay distinct so that an upload resumes the flow
     * it was started for.
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;
    public static final int REQUEST_AVATAR_VERIFY_INCOME = 2002;

    /**
     * Set from the server photo status in showMyVerify and cleared by a gender change. While it or
     * isPhotoPending is true, taps on the photo row return at once.
     */
    private boolean isPhotoVerified;
    private boolean isIncomeVerified;
    private boolean isEmailVerified;
    /**
     * Only showPendingPhoto and showPendingMoney set these, always to true, and nothing in this
     * class sets them back. Once a row shows pending, its taps are ignored for the life of this
     * view.
     */
    private boolean isPhotoPending = false;
    private boolean isIncomePending = false;

    /**
     * Also passed to the email screen as IS_PHONE_NUMBER_VERIFIED.
     */
    private boolean isPhoneNumberVerified;
    /**
     * Used to start every activity and dialog here. unregisterEventBus may set it to null, and the
     * email and phone branches of onClick check for that.
     */
    private Context mContext;

    public VerifyLayout(Context context) {
        this(context, null);
    }

    public VerifyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // The view sizes itself to fill its parent before the inflated panel is added as its only
        // child.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // The layout is inflated with no parent and added with addView below. The inject call that
        // follows is expected to fill the @BindViewById fields from it, because lnlVerifyPhoto is
        // used right after.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_verify, null, false);
        MasonViewUtils.getInstance(getContext()).inject(this, view);

        // Email row visibility comes from a resource flag at construction. showOrHideVerifyEmail
        // can override it later.
        if (ViewUtils.getBoolean(R.bool.my_profile_has_verify_email)) {
            view.findViewById(R.id.lnlVerifyEmail).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.lnlVerifyEmail).setVisibility(View.GONE);
        }
        addView(view);

        // The photo row is gated by its own resource flag in the same way. hidePhotoVerify can
        // still hide it afterwards.
        if (ViewUtils.getBoolean(R.bool.my_profile_has_verify_photo)) {
            lnlVerifyPhoto.setVisibility(View.VISIBLE);
        } else {
            lnlVerifyPhoto.setVisibility(View.GONE);
        }

        //注册EventBus
        EventUtils.registerEventBus(this);
    }

    /**
     * The id strings name the five tappable rows. Only lnlVerifyGold has no bound field in this
     * class.
     */
    @OnClickEvent(ids = {"lnlVerifyGold", "lnlVerifyPhoto", "lnlVerifyIncome", "lnlVerifyEmail", "lnlVerifyPhoneNumber"})
    private void onClick(View view) {
        // Taps act only in own-profile mode, so a panel painted for another user stays inert.
        if (verifyType != VERIFY_MY_PROFILE) {
            return;
        }
        int viewId = view.getId();

        // Opens the Upgrade page only for a non-gold user in an app that has gold. Gold users, and
        // apps without gold, get no reaction.
        if (viewId == R.id.lnlVerifyGold) {//主动升级到黄金会员
            if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);

            }
        } else if (viewId == R.id.lnlVerifyPhoto) {
            if (isPhotoPending || isPhotoVerified) {
                return;
            }
            UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
            // With no pictures the user must upload first; the upload's success event carries
            // REQUEST_AVATAR_VERIFY_PHOTO and resumes in startPhotoVerification. A profile that is
            // not loaded yet makes the tap a no-op.
            if (userProfileBean == null) {
                return;
            }
            // A null or empty picture list sends the user to the upload dialog flagged as a
            // photo-verification upload. Any existing picture goes straight to the verification
            // choice.
            if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("ImageSelectorCallFrom", 2);
                bundle.putBoolean("isVerifyPhoto", true);
                bundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
                bundle.putBoolean("UploadPhotoWithoutDesc",true);
                bundle.putBoolean("needshowcenter",true);
                UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
            } else {
                startPhotoVerification();
            }
        } else if (viewId == R.id.lnlVerifyIncome) {
            if (isIncomePending || isIncomeVerified) {
                return;
            }
            // 判断是否有头像,没有头像弹出upload
            UserBean userBean = App.getCurrentUser();
            if (userBean != null) {
                UserProfileBean userProfile = userBean.getComplete_profile_info();
                // A null user ignores the tap. A non-gold user, or one whose profile is not
                // loaded, gets the upgrade dialog. A gold user with no pictures must upload first,
                // and the success event carrying REQUEST_AVATAR_VERIFY_INCOME resumes in
                // startIncomeVerify.
                if (!userBean.isGolden() || userProfile == null) {
                    CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext, "", ViewUtils.getString(R.string.tips_verify_income),
                            "EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME", false).show();
                    return;
                } else if (userProfile.getPictures() == null || userProfile.getPictures().size() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("ImageSelectorCallForNoAvatar", true);
                    bundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_INCOME);
                    bundle.putBoolean("UploadPhotoWithoutDesc",true);
                    bundle.putBoolean("needshowcenter",true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                    return;
                }

                startIncomeVerify();
            }
        } else if (viewId == R.id.lnlVerifyEmail) {
            // Once verified, the row is also made non-clickable by showVerifiedEmail, so this
            // check covers taps that still arrive.
            if (isEmailVerified) {
                return;
            }
            if (mContext != null) {
                Intent intent = new Intent(mContext, VerifyEmailActivity.class);
                intent.putExtra("IS_PHONE_NUMBER_VERIFIED", isPhoneNumberVerified);
                mContext.startActivity(intent);
            }
        } else if (viewId == R.id.lnlVerifyPhoneNumber) {
            // Verified rows return here; showVerifiedPhoneNumber also turns off clicks on the row.
            if (isPhoneNumberVerified) {
                return;
            }
            if (mContext != null) {
                Intent intent = new Intent(mContext, VerifyPhoneNumberActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Opens the verification screen in income mode (verify_type 1, whereas verifyId uses 0). It
     * tells that screen whether the photo is already verified, so the income flow can also offer
     * the photo step.
     */
    private void startIncomeVerify() {
        Intent intent = new Intent(mContext, VerifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("verify_type", 1);
        intent.putExtra("is_verify_photo", isPhotoVerified);
        mContext.startActivity(intent);
    }

    /**
     * Any type other than VERIFY_MY_PROFILE only stores the mode, leaving rows as inflated. A null
     * bean in own-profile mode paints nothing, but taps are still enabled.
     */
    public void showVerify(int type, UserProfileBean userProfileBean) {
        verifyType = type;
        if (type == VERIFY_MY_PROFILE) {
            showMyVerify(userProfileBean);
        }
    }

    /**
     * Toggles the divider line between GONE and VISIBLE; it does not touch the verification rows.
     */
    public void showDivider(boolean show) {
        if (show) {
            vDivider.setVisibility(View.VISIBLE);
        } else {
            vDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 个人详情页的金会员样式
     */
    public void showGoldState() {
        // Styles the gold row only for a gold user, or when the app has no gold tier at all.
        // Otherwise the row and tvUpgrade keep their inflated look.
        if (App.getCurrentUser().isGolden() || !ViewUtils.getBoolean(R.bool.app_has_gold)) {
            ivVerifyGold.setImageResource(R.drawable.ic_verify_gold_activity);
            if (App.getInstance().getResources().getBoolean(R.bool.app_is_premium)) {
                tvVerifyGold.setText(R.string.label_premium);
            } else {
                tvVerifyGold.setText(R.string.label_recommended);
            }
            tvVerifyGold.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            // Parsing expireDays can throw for a non-numeric string. The catch keeps the rest of
            // this method running, so tvUpgrade is still hidden, but this call never makes the
            // expiry line visible.
            try {
                if (App.getCurrentUser().getComplete_profile_info() != null && !TextUtils.isEmpty(App.getCurrentUser().getComplete_profile_info().getExpireDays())) {
                    int days = Integer.parseInt(App.getCurrentUser().getComplete_profile_info().getExpireDays());
                    // Example: "8" keeps the muted color, while "7" or less uses the warning
                    // color.
                    if (days > 7) {
                        tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                    } else {
                        tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_expire));
                    }

                    // Values of 1 or less, including 0 and negatives, show the one-day text. "5"
                    // shows tips_gold_expire formatted with 5.
                    if (days <= 1) {
                        tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire_one));
                    } else {
                        tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire, days));
                    }

                    tvGoldExpire.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvUpgrade.setVisibility(View.GONE);
        }
    }

    /**
     * A null event or any other request code is ignored. The two known codes resume the flow whose
     * upload dialog carried them.
     */
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent photoUploadSuccessEvent) {
        if (photoUploadSuccessEvent != null) {
            if (photoUploadSuccessEvent.requestCode == REQUEST_AVATAR_VERIFY_PHOTO) {
                startPhotoVerification();
            } else if (photoUploadSuccessEvent.requestCode == REQUEST_AVATAR_VERIFY_INCOME) {
                startIncomeVerify();
            }
        }
    }

    /**
     * Type 0 is a photo submission: a pending flag is saved in the cache under the user id and the
     * row is set to pending. Other types besides 1 change nothing.
     */
    public void onVerifyEvent(VerifyEvent verifyEvent) {
        if (verifyEvent.type == 0) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
            showPendingPhoto();
        } else if (verifyEvent.type == 1) {
            // An income step-2 event that also submitted a photo marks the photo pending too, but
            // only if the photo was not verified before.
            if (!verifyEvent.isVerifyPhoto && verifyEvent.isComeFromVerifyIncomeStep2 && verifyEvent.isAlsoVerifyPhoto) {
                CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
                showPendingPhoto();
            }
            // Only step-2 income events mark income pending; other type-1 events leave the row
            // alone.
            if (verifyEvent.isComeFromVerifyIncomeStep2) {
                CacheUtils.getInstance().putIsVerifyIncome(App.getCurrentUser().getUsr_id());
                showPendingMoney();
            }
        }
    }

    /**
     * EventBus取消监听.
     */
    public void cancelEdit() {
        // The isRegistered check makes repeated calls do nothing after the first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 照片已验证但已无照片时，改为待审核状态
     */
    @Subscribe
    public void onPhotoUpdateEvent(PhotoUpdateEvent photoUpdateEvent) {
        // Only a verified photo row reacts. If the profile now has no pictures, the pending flag
        // is cached and the row is repainted. showPendingPhoto still returns without change while
        // the stored status reads "1". The catch absorbs a missing profile.
        if (isPhotoVerified) {
            try {
                if (App.getCurrentUser().getComplete_profile_info().getPictures() == null || App.getCurrentUser().getComplete_profile_info().getPictures().size() == 0) {
                    CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
                    showPendingPhoto();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onPhoneNumberVerified(MyProfilePhoneVerifiedSuccessEvent event) {
        // A null event changes nothing; otherwise the row and the flag are both set to verified.
        if (event != null) {
            showVerifiedPhoneNumber();
            isPhoneNumberVerified = true;
        }
    }

    /**
     * 修改性别后，照片认证状态重置
     */
    @Subscribe
    public void onPhoneNumberVerified(UpdateMyProfileEvent updateMyProfileEvent) {
        // Only the "gender" action clears the photo verification. isPhotoPending is left as it is,
        // so a pending row stays inert although it now shows the verify label.
        if (updateMyProfileEvent != null) {
            if ("gender".equals(updateMyProfileEvent.action)) {
                isPhotoVerified = false;
                hideVerifiedPhoto();
            }
        }
    }

    @Subscribe
    public void resetEmail(ResetEmailEvent resetEmailEvent) {
        // isEmailVerified is cleared here, so the row looks unverified and taps open the email
        // screen again.
        if (resetEmailEvent != null) {
            // The row is repainted as unverified and made clickable before the flag is cleared.
            showUnVerifiedEmail();
            isEmailVerified = false;
        }
    }

    /**
     * Rows are painted in this order: income, photo, gold, email, then phone. Each row's flag is
     * set next to its repaint so onClick sees matching state.
     */
    private void showMyVerify(UserProfileBean userProfileBean) {
        if (userProfileBean != null) {
            VerifyStatus vs = userProfileBean.getVerify_status();
            // With the income feature off, the row is hidden and no income status is read, so
            // isIncomeVerified keeps its value.
            if (!ViewUtils.getBoolean(R.bool.is_my_profile_verify_income)) {
                HideCertified_Verify();
            } else {
                // In this variant, female users have the row hidden, but the status below is still
                // applied to the hidden row.
                if (ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
                    String gender = App.getCurrentUser().getGender();
                    MustacheManager.MustacheGender mGender = MustacheManager.getInstance().getGender();
                    boolean isFeMail = mGender.isFemale(gender);
                    if (isFeMail) {
                        HideCertified_Verify();
                    }
                }
                // A server value of exactly "1" wins. Anything else, such as "0" or null, falls
                // back to the cached pending flag, and with no flag the row keeps its inflated
                // look.
                if (vs != null && "1".equals(vs.getIncome_verify())) {
                    showVerifiedMoney();
                    isIncomeVerified = true;
                } else if (CacheUtils.getInstance().getIsVerifyIncome(App.getCurrentUser().getUsr_id())) {
                    showPendingMoney();
                }
            }

            // Same precedence as income. showPendingPhoto rechecks the status through App's
            // current user rather than this bean.
            if (vs != null && "1".equals(vs.getPhoto_verify())) {
                showVerifiedPhoto();
                isPhotoVerified = true;
            } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getCurrentUser().getUsr_id())) {
                showPendingPhoto();
            }

            showGoldState();
            // Only exactly 1 counts as verified; every other value paints the row unverified and
            // clears the flag.
            if (userProfileBean.getVerified_email() == 1) {
                showVerifiedEmail();
                isEmailVerified = true;
            } else {
                showUnVerifiedEmail();
                isEmailVerified = false;
            }

            UserProfileStatusBean statusBean = userProfileBean.getStatus();
            // With no status bean, the phone row keeps its prior look and flag.
            if (statusBean != null) {
                if (statusBean.getPhoneVerify() == 1) {
                    showVerifiedPhoneNumber();
                    isPhoneNumberVerified = true;
                } else {
                    showUnVerifiedPhoneNumber();
                    isPhoneNumberVerified = false;
                }
            }
        }
    }

    private void startPhotoVerification() {
        boolean isNeedToHidePhotoVerify = ViewUtils.getBoolean(R.bool.upload_verification_photo_need_to_hide);
        // A resource flag skips the choice menu and goes straight to ID verification.
        if (isNeedToHidePhotoVerify) {
            verifyId();
        } else {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext);

            actionSheetDialog.setShowTip(false);
            actionSheetDialog.setNeedTitle(true);
            actionSheetDialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
            final String title = ViewUtils.getString(R.string.upload_verification_photo_title);
            final String uploadVerificationPhoto = ViewUtils.getString(R.string.upload_verification_photo);
            final String uploadVerificationID = ViewUtils.getString(R.string.upload_id);
            // Entry 0 is the title string. Tapping it matches neither branch below, so it does
            // nothing.
            final String[] itemStrings = new String[]{title, uploadVerificationPhoto, uploadVerificationID};
            actionSheetDialog.addItems(itemStrings);
            actionSheetDialog.setCancelableOnTouchMenuOutside(true);
            actionSheetDialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    // Rapid repeat taps are dropped before any screen is opened.
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    String itemText = itemStrings[which];
                    if (TextUtils.isEmpty(itemText)) {
                        return;
                    }
                    // Choices are told apart by their text. If the photo and ID strings were
                    // equal, the photo branch would always win.
                    if (itemText.equals(uploadVerificationPhoto)) {
                        // 验证照片
                        ActivityUtils.getInstance().switchActivity(mContext, VerifyPhotoActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    } else if (itemText.equals(uploadVerificationID)) {
                        // 验证Id
                        verifyId();
                    }
                }
            });
            actionSheetDialog.showMenu();
        }
    }

    /**
     * Opens the ID screen with verify_type 0, the value startIncomeVerify does not use.
     */
    private void verifyId() {
        Bundle bundle = new Bundle();
        bundle.putInt("verify_type", 0);
        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }

    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.ic_verify_photo_activity);
        tvVerifyPhoto.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyPhotoState.setText(R.string.label_verified);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    /**
     * Restores the unverified look only; the callers manage the flags.
     */
    private void hideVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.ic_verify_photo_inactive);
        tvVerifyPhoto.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        tvVerifyPhotoState.setText(R.string.label_verify);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
    }

    /**
     * Besides the income row, this also recolors tvVerifyMark.
     */
    private void showVerifiedMoney() {
        ivVerifyIncome.setImageResource(R.drawable.verified_money);
        tvVerifyIncome.setText(R.string.label_certified);
        tvVerifyIncome.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyMark.setTextColor(ViewUtils.getColor(R.color.text_tm));
        tvVerifyIncomeState.setText(R.string.label_verified);
        tvVerifyIncomeState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    /**
     * Changes only the state label and the flag; the icon and title keep their previous look.
     */
    private void showPendingMoney() {
        isIncomePending = true;
        tvVerifyIncomeState.setText(R.string.Pending);
        tvVerifyIncomeState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    /**
     * If the current user's stored photo status is "1", this returns early, so the verified look
     * and flags are kept and isPhotoPending stays unchanged.
     */
    private void showPendingPhoto() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null) {
            UserProfileBean profileBean = userBean.getComplete_profile_info();
            if (profileBean != null) {
                VerifyStatus verifyStatus = profileBean.getVerify_status();
                if (verifyStatus != null) {
                    String photoVerified = verifyStatus.getPhoto_verify();
                    if ("1".equals(photoVerified)) {
                        return;
                    }
                }
            }
        }
        isPhotoPending = true;
        ivVerifyPhoto.setImageResource(R.drawable.ic_verify_photo_inactive);
        tvVerifyPhoto.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        tvVerifyPhotoState.setText(R.string.Pending);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    private void showVerifiedPhoneNumber() {
        ivVerifyPhoneNumber.setImageResource(R.drawable.phone_verified);
        tvVerifyPhoneNumber.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyPhoneNumberState.setText(R.string.label_verified);
        tvVerifyPhoneNumberState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        lnlVerifyPhoneNumber.setClickable(false);
        // Visibility is reapplied from has_verify_phone_number on every repaint. This overrides an
        // earlier showOrHIdeVerifyPhoneNum or hideVerifyPhoneNum call whenever showVerify runs
        // afterwards.
        lnlVerifyPhoneNumber.setVisibility(ViewUtils.getBoolean(R.bool.has_verify_phone_number) ? VISIBLE : GONE);
    }

    private void showUnVerifiedPhoneNumber() {
        ivVerifyPhoneNumber.setImageResource(R.drawable.phone_verify);
        tvVerifyPhoneNumber.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        tvVerifyPhoneNumberState.setText(R.string.label_verify);
        tvVerifyPhoneNumberState.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
        lnlVerifyPhoneNumber.setClickable(true);
        lnlVerifyPhoneNumber.setVisibility(ViewUtils.getBoolean(R.bool.has_verify_phone_number) ? VISIBLE : GONE);
    }

    private void showVerifiedEmail() {
        ivVerifyEmail.setImageResource(R.drawable.ic_verified_email);
        tvVerifyEmail.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvVerifyEmailState.setText(R.string.label_verified);
        tvVerifyEmailState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        // Disables clicks on the email row, in addition to the isEmailVerified check in onClick.
        lnlVerifyEmail.setClickable(false);
    }

    private void showUnVerifiedEmail() {
        ivVerifyEmail.setImageResource(R.drawable.ic_verify_email_inactive);
        tvVerifyEmail.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
        tvVerifyEmailState.setText(R.string.label_verify);
        tvVerifyEmailState.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
        lnlVerifyEmail.setClickable(true);
    }

    /**
     * isShow is passed straight to setVisibility, so callers must give a View visibility constant
     * such as VISIBLE or GONE.
     */
    public void showOrHideVerifyTitle(int isShow) {
        tvProfileVerified.setVisibility(isShow);
    }

    public void setVerifyTitle(String title) {
        tvProfileVerified.setText(title);
    }

    public void showOrHideVerifyEmail(int isShow) {
        lnlVerifyEmail.setVisibility(isShow);
    }

    public void showOrHIdeVerifyPhoneNum(int isShow) {
        lnlVerifyPhoneNumber.setVisibility(isShow);
    }

    /**
     * showMyVerify also calls this; showCertified_Verify undoes it.
     */
    public void HideCertified_Verify() {
        lnlVerifyIncome.setVisibility(GONE);
    }

    public void showCertified_Verify() {
        lnlVerifyIncome.setVisibility(VISIBLE);
    }

    public void hidePhotoVerify() {
        lnlVerifyPhoto.setVisibility(GONE);
    }

    public void hideVerifyPhoneNum() {
        lnlVerifyPhoneNumber.setVisibility(GONE);
    }

    /**
     * The context is dropped only when it is a MyProfileActivityAries, and then the view leaves
     * EventBus. After that, email and phone taps do nothing because of their null checks.
     */
    public void unregisterEventBus() {
        if (mContext instanceof MyProfileActivityAries) {
            mContext = null;
        }
        cancelEdit();
    }
}
