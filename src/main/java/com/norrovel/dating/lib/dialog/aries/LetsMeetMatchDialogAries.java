/*
 * Shows a full-window dialog after a mutual match. It holds the current user's and the other
 * profile's avatars, names and age/gender lines, laid over a blurred capture of the host activity.
 * The constructor inflates the layout and fills the views. show then starts BlurAsyncTask, which
 * captures the activity's decor view, blurs it off the main thread and sets it as the background
 * while an overlay fades in. The action button opens the chat page or sends a wink, depending on
 * guest and config flags, and the cancel button may offer a rate-us prompt. Dismissal releases the
 * capture, or leaves that to the blur task if it is still running.
 */
package com.norrovel.dating.lib.dialog.aries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.UUID;

import retrofit2.Call;

public class LetsMeetMatchDialogAries extends Dialog implements
        View.OnClickListener {


    private ImageView blurImage;
    private ImageView blurAlpha;
    private AlphaAnimation alphaAnimation;
    public UserProfileItemBean userProfileItemBean;
    public SimpleDraweeView mMyHeader;
    public SimpleDraweeView mUserHeader;
    private TextView mUserProfileBtn;
    private Context mContext;
    private Activity mActivity;
    private TextView mCancelBtn;


    /**
     * Shared with BlurAsyncTask: it holds the decor view's drawing cache first, then the blurred
     * copy. It is released by dismissDialog or by the task's onCancelled.
     */
    private Bitmap bitmap;
    /**
     * Kept so that dismissDialog can cancel a blur still in progress.
     */
    private AsyncTask blurTask;
    /**
     * When true, the cancel button is relabelled and the rate-us prompt is skipped on cancel.
     */
    private boolean isFromUserProfile;
    private SimpleDraweeView view_letsmeet_itematch;

    private WinkPopWindow mWinkPopWindow;
    private TextView tvSayHi;
    private ConstraintLayout clSelf;
    private ConstraintLayout clUser;

    private TextView tvSelfName;
    private TextView tvSelfInfo;
    private TextView tvUserName;
    private TextView tvUserInfo;

    /**
     * The context must be an Activity, since it is cast and its window is used later. The layout
     * is set before initView so that its lookups find the views.
     */
    public LetsMeetMatchDialogAries(Context context,
                                    UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, R.style.letsmeet_match_dialog_aries);
        setContentView();
        this.userProfileItemBean = userProfileItemBean;
        mContext = context;
        mActivity = (Activity) context;
        this.isFromUserProfile = isFromUserProfile;
        initView();
    }

    public LetsMeetMatchDialogAries(Context context,
                                    UserProfileItemBean userProfileItemBean) {
        this(context, userProfileItemBean, false);

    }

    protected void setContentView() {
        setContentView(R.layout.dialog_its_match_aries);
    }

    @Override
    public void show() {
        super.show();
        showDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setWidthAndHeight();
    }

    private void setWidthAndHeight() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // The value named width is 85% of the screen height and is passed as the window
            // height. The one named height is 90% of the screen width and becomes the window
            // width; for example, 1080x1920 gives a window 972 wide and 1632 tall.
            int width = (int) (ScreenUtils.getScreenHeight() * 0.85);
            int height = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.90);
            window.setLayout(height, width);
        }
    }

    protected void showDialog() {
        // This runs on every show, so each show captures and blurs the activity anew.
        blurTask = new BlurAsyncTask().execute();
        if (alphaAnimation != null) {
            // Fades the overlay from transparent to opaque over 500 ms and keeps it opaque
            // afterwards.
            blurAlpha.startAnimation(alphaAnimation);
        }
    }

    private void initView() {

        clUser = (ConstraintLayout) findViewById(R.id.clUser);
        clSelf = (ConstraintLayout) findViewById(R.id.clSelf);

        // The two cards are tilted 2 degrees in opposite directions, and the null checks allow
        // layouts without them.
        if (clUser != null) {
            clUser.setRotation(2);
        }

        if (clSelf != null) {
            clSelf.setRotation(-2);
        }
        tvSelfName = (TextView) findViewById(R.id.tvSelfName);
        tvSelfInfo = (TextView) findViewById(R.id.tvSelfInfo);

        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserInfo = (TextView) findViewById(R.id.tvUserInfo);

        blurImage = (ImageView) findViewById(R.id.iv_blur_show);
        blurAlpha = (ImageView) findViewById(R.id.iv_blur_alpha);
        mMyHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        // showHeader loads the other profile's avatar into mUserHeader (view my_header) and the
        // current user's into mMyHeader (view user_header).
        mUserHeader = (SimpleDraweeView) findViewById(R.id.my_header);
        tvSayHi = (TextView) findViewById(R.id.tvSayHi);
        // showHeader uses the name and info views found above, so it must follow their lookups.
        showHeader();
        showView_letsmeet_itematch();
        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel);

        if (isFromUserProfile) {
            mCancelBtn.setText(mContext.getResources().getString(R.string.later));
        }

        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        saveMessageUser();
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        // Enables and builds the activity's drawing cache ahead of BlurAsyncTask, which reads it
        // when the dialog is shown.
        View view = ((Activity) mContext).getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        changeActionButtonText();
        if (tvSayHi != null) {
            // Fills the say-hi format string with the current user's username, so
            // App.getCurrentUser() must not be null here.
            tvSayHi.setText(String.format(ViewUtils.getString(R.string.let_meet_say_hi), App.getCurrentUser().getUsername()));
        }
    }

    protected void changeActionButtonText() {
        // The button is relabelled only when the config flag is false. A golden account on either
        // side gets the messaging label; otherwise the button gets the wink label.
        if (!ViewUtils.getBoolean(R.bool.let_meet_dialog_need_change_wording)) {
            if (userProfileItemBean.isGolden() || App.getCurrentUser().isGolden()) {
                mUserProfileBtn.setText(R.string.Send_messages_now);
            } else {
                mUserProfileBtn.setText(R.string.Send_wink_now);
            }
        }
    }

    public void showHeader() {
        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture(),
                300, true, false);
        PhotoLoader.setMyAvatar(mMyHeader);
        String username = userProfileItemBean.getUsername();
        tvUserName.setText(username);
        String userAge = userProfileItemBean.getAge();
        String userGender = MustacheManager.getInstance().getGender().getSourceData(userProfileItemBean.getGender(),
                "");
        tvUserInfo.setText(userAge + ", " + userGender);

        UserBean user = App.getCurrentUser();
        String selfName = user.getUsername();
        tvSelfName.setText(selfName);
        // The age stays empty unless year, month and day are all numeric; for example, a month of
        // "x" leaves the line as ", " followed by the gender.
        String age = "";
        if (StringUtils.isNumeric(user.getAge_year()) && StringUtils.isNumeric(user.getAge_month())
                && StringUtils.isNumeric(user.getAge_day())) {
            age +=
                    Utils.calculateAge(Integer.parseInt(user.getAge_year()), Integer.parseInt(user.getAge_month()),
                            Integer.parseInt(user.getAge_day()));
        }
        String gender = MustacheManager.getInstance().getGender().getSourceData(user.getGender(), "");
        tvSelfInfo.setText(age + ", " + gender);
    }


    public void showView_letsmeet_itematch() {
        view_letsmeet_itematch = (SimpleDraweeView) findViewById(R.id.view_letsmeet_itematch);
        view_letsmeet_itematch.setImageURI("res://" + mContext.getPackageName() + "/" +
                R.drawable.letsmeet_itsmatch);
    }

    protected void clickActionButton() {
        // Chat opens when the other profile or the current user has guest flag "0", or when the
        // config flag is set; otherwise a wink is sent. Appending "" turns the current user's
        // value into a string for the comparison.
        if (("0".equals(userProfileItemBean.getIsGuest())) || ("0".equals(App.getCurrentUser().getIsGuest() + ""))
                || ViewUtils.getBoolean(R.bool.spark_match_gold_send_message)) {
            Bundle bundle = new Bundle();
            // The chat page receives the matched profile and messageRateUs set to true.
            bundle.putSerializable("messageUserProfile", userProfileItemBean);
            bundle.putBoolean("messageRateUs", true);
            ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
        } else {
            wink();
        }
        // This calls cancel() rather than cancelDialog, so no rate-us prompt follows the action.
        cancel();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_profile_btn) {
            clickActionButton();
        } else if (id == R.id.cancel) {
            cancelDialog();
        }

    }

    protected void cancelDialog() {
        cancel();

        // On API 20 and lower, the decor view is also removed from the window manager immediately,
        // and any exception from that is ignored.
        if (android.os.Build.VERSION.SDK_INT <= 20) {
            try {
                WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.removeViewImmediate(getWindow().getDecorView());
            } catch (Exception e) {
            }
        }
        // Both branches show the same prompt, and both skip it when the dialog was opened from a
        // profile; the config flag shows it even when RateUsUtil.shouldShow is false.
        if (RateUsUtil.shouldShow(mContext) && !isFromUserProfile) {
            RateUsUtil.showRateUsDialog(mContext,
                    mContext.getString(R.string.you_have_got_a_mutual_match));
        } else if (ViewUtils.getBoolean(R.bool.match_only_show_rate_us)&&!isFromUserProfile) {
            RateUsUtil.showRateUsDialog(mContext, mContext.getString(R.string.you_have_got_a_mutual_match));
        }
    }


    public void wink() {
        // The same random id goes to the server call and to the local wink message, which ties the
        // two together.
        final String tempMsgId = UUID.randomUUID().toString();
        RestClient.sendWink(tempMsgId, userProfileItemBean.getUsr_id(), "3").
                enqueue(new CustomCallBack<WinkBean>() {

                    @Override
                    public void onSuccess(Call<WinkBean> call, WinkBean winkBean) {
                        // The local wink message and the success callback are produced only while
                        // a current user with a non-empty id exists.
                        if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
                            MessageManager messageManager = Utils.getMessageManager();
                            if (messageManager != null) {
                                messageManager.sendWinkMessage(userProfileItemBean, tempMsgId, "1");
                            }
                            if (winkSucceed != null) {
                                winkSucceed.winkSucceed();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WinkBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // After the base class handles it, any transport failure is reported as
                        // network unavailable.
                        ToastUtils.textToast(R.string.network_unavailable);

                    }

                    @Override
                    public void onFinish(Call<WinkBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Server errors are shown only when they carry a message.
                        if (errorBean != null && !TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    public void saveMessageUser() {
        MessageManager messageManager = Utils.getMessageManager();
        if (messageManager != null) {
            messageManager.updateUser(userProfileItemBean);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        dismissDialog();
    }

    /**
     * Called from dismiss after the window is gone. cancel(false) returns true only while the task
     * has not yet completed; it does not interrupt the blur, and onCancelled then runs in place of
     * onPostExecute.
     */
    protected void dismissDialog() {
        // A blur still running reads the capture, so its onCancelled releases both instead.
        if (blurTask != null && blurTask.cancel(false)) {
            return;
        }
        // Reached when the task finished or never ran. The cache is turned off, and the bitmap is
        // detached from its view before it is recycled, so the ImageView never draws a recycled
        // bitmap.
        mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        if (bitmap != null && !bitmap.isRecycled()) {
            blurImage.setImageBitmap(null);
            bitmap.recycle();
        }
    }

    /**
     * onPreExecute and the result callbacks run on the main thread, and doInBackground runs on a
     * worker thread.
     */
    private class BlurAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActivity.getWindow().getDecorView().setDrawingCacheEnabled(true);
            bitmap = mActivity.getWindow().getDecorView().getDrawingCache();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        protected Object doInBackground(Object[] params) {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The field is replaced by the result of rsBlur, called with 25 and 0.2f; after
                // this, the captured cache bitmap is no longer referenced by the field.
                bitmap = BitmapUtil.rsBlur(mActivity, bitmap, 25, 0.2f);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A capture already recycled when the blur began stays unblurred, so it is checked
            // again before it is set.
            if (bitmap != null && !bitmap.isRecycled()) {
                blurImage.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onCancelled(Object o) {
            // The dialog was dismissed while the blur ran: the capture and the blur go now.
            mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Optional; it is notified after a wink succeeds and the local wink message has been passed to
     * the message manager.
     */
    MatchDailogWinkSucceed winkSucceed;

    public void setWinkSucceed(MatchDailogWinkSucceed winkSucceed) {
        this.winkSucceed = winkSucceed;
    }

    public interface MatchDailogWinkSucceed {
        void winkSucceed();
    }

}
