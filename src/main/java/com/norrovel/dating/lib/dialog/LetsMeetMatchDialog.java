/*
 * Shows a match dialog over an Activity, with a blurred capture of that Activity's window behind
 * both users' avatars. Its action button opens a chat page or sends a wink, and its cancel button
 * may lead to a rate-us prompt. The constructor binds the views, records the profile with the
 * message manager and builds the window's drawing cache; show() then starts BlurAsyncTask and the
 * fade-in. The task and dismissDialog share the bitmap field, and which one frees it depends on
 * whether the task can still be cancelled. Protected hooks let subclasses replace the layout, the
 * wording, the click handling, the cancel step and the dismiss step.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.UUID;

import retrofit2.Call;

public class LetsMeetMatchDialog extends Dialog implements View.OnClickListener {
    private TextView mUserProfileBtn;
    private TextView mCancelBtn;
    private Context mContext;
    private Activity mActivity;
    private WinkPopWindow mWinkPopWindow;
    /**
     * Starts as the window's drawing-cache capture, then doInBackground replaces it with the
     * blurred copy; it is recycled on dismiss or on cancel.
     */
    private Bitmap bitmap;
    /**
     * Kept so that dismissDialog can try to cancel a blur that is still running.
     */
    private AsyncTask<Object, Integer, Object> blurTask;
    private AlphaAnimation alphaAnimation;
    private ImageView blurAlpha;
    private ImageView blurImage;
    /**
     * When true, the cancel button shows the later string and cancelling shows no rate-us prompt.
     */
    private boolean isFromUserProfile;

    public SimpleDraweeView mUserHeader;
    public SimpleDraweeView mMyHeader;
    private SimpleDraweeView view_letsmeet_itematch;

    private TextView tvSayHi;

    public UserProfileItemBean userProfileItemBean;
    public LetsMeetMatchDialog(Context context, UserProfileItemBean userProfileItemBean) {
        this(context, userProfileItemBean, false);
    }

    /**
     * The context is cast to Activity, so any other Context throws here. The layout hook runs
     * before initView because findViewById needs the content view in place.
     */
    public LetsMeetMatchDialog(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, R.style.letsmeet_match_dialog);
        setContentView();
        this.userProfileItemBean = userProfileItemBean;
        mContext = context;
        mActivity = (Activity) context;
        this.isFromUserProfile = isFromUserProfile;
        initView();
    }

    /**
     * A subclass may supply another layout, but it must hold every id that initView looks up; only
     * tvSayHi may be absent.
     */
    protected void setContentView() {
        setContentView(R.layout.dialog_its_match);
    }

    @Override
    public void show() {
        super.show();
        showDialog();
    }

    /**
     * Each call starts a fresh blur task, and the stored reference moves to the newest one.
     */
    protected void showDialog(){
        blurTask = new BlurAsyncTask().execute();
        if (alphaAnimation != null) {
            blurAlpha.startAnimation(alphaAnimation);
        }
    }

    private void initView() {
        blurImage = (ImageView) findViewById(R.id.iv_blur_show);
        blurAlpha = (ImageView) findViewById(R.id.iv_blur_alpha);
        mMyHeader = (SimpleDraweeView) findViewById(R.id.user_header);
        mUserHeader = (SimpleDraweeView) findViewById(R.id.my_header);
        tvSayHi= (TextView) findViewById(R.id.tvSayHi);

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

        // Fades the overlay from transparent to opaque over 500 ms, and fill-after keeps it opaque
        // once the fade ends.
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        // Builds the host window's drawing cache ahead of show(), so the blur task has a capture
        // to read.
        View view = ((Activity) mContext).getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        changeActionButtonText();

        // The greeting view is optional, and the current user's name fills the format string.
        if (tvSayHi!=null){
            tvSayHi.setText(String.format(ViewUtils.getString(R.string.let_meet_say_hi),App.getCurrentUser().getUsername()));
        }
    }

    /**
     * With the wording flag on, the button keeps its text from the layout. With it off, the button
     * offers messaging if either user is golden and a wink otherwise.
     */
    protected void changeActionButtonText(){
        if (ViewUtils.getBoolean(R.bool.let_meet_dialog_need_change_wording)) {

        }else {
            if (userProfileItemBean.isGolden() || App.getCurrentUser().isGolden()) {
                mUserProfileBtn.setText(R.string.Send_messages_now);
            } else {
                mUserProfileBtn.setText(R.string.Send_wink_now);
            }
        }
    }

    public void showHeader(){
        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture(),300, true, false);
        PhotoLoader.setMyAvatar(mMyHeader);
    }

    public void showView_letsmeet_itematch() {
        view_letsmeet_itematch = (SimpleDraweeView) findViewById(R.id.view_letsmeet_itematch);
        view_letsmeet_itematch.setImageURI("res://" +mContext.getPackageName() + "/" + R.drawable.letsmeet_itsmatch);
    }

    protected void clickActionButton(){
        // Chat opens if either user's isGuest is "0" or the resource flag is on; otherwise a wink
        // is sent. The current user's value is appended to "" so it compares as text. For example,
        // a profile value of "1" and a current value of 0 give "0", so chat opens. The dialog is
        // cancelled on both paths.
        if ("0".equals(userProfileItemBean.getIsGuest()) || "0".equals("" + App.getCurrentUser().getIsGuest()) || ViewUtils.getBoolean(R.bool.spark_match_gold_send_message)) {
            Bundle bundle=new Bundle();
            bundle.putSerializable("messageUserProfile", userProfileItemBean);
            bundle.putBoolean("messageRateUs",true);

            ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
        }else{
            wink();
        }
        cancel();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.user_profile_btn) {//如果自己vip或者对方vip，打开聊天页，否则：wink
            clickActionButton();
        } else if (i == R.id.cancel) {
            cancelDialog();
        }
    }

    /**
     * On API 20 and below, the decor view is also removed from the window manager at once. Any
     * exception there is swallowed so the rate-us step still runs.
     */
    protected void cancelDialog(){
        cancel();
        if (Build.VERSION.SDK_INT <= 20) {
            try {
                WindowManager mWindowManager =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.removeViewImmediate(getWindow().getDecorView());
            } catch (Exception e) {

            }
        }
        // The prompt shows when RateUsUtil allows it or the resource flag forces it, and never
        // when the dialog was opened from a user profile.
        if (RateUsUtil.shouldShow(mContext) && !isFromUserProfile) {
            RateUsUtil.showRateUsDialog(mContext,mContext.getString(R.string.you_have_got_a_mutual_match));
        }else if (ViewUtils.getBoolean(R.bool.match_only_show_rate_us) && !isFromUserProfile) {
            RateUsUtil.showRateUsDialog(mContext,mContext.getString(R.string.you_have_got_a_mutual_match));
        }
    }

    /**
     * A random UUID is sent as the temporary message id and reused for the local wink message,
     * which ties the two together. The request is asynchronous, so the dialog is usually already
     * cancelled when the callbacks fire.
     */
    public void wink() {
        final String tempMsgId = UUID.randomUUID().toString();
        Call<WinkBean> winkCall = RestClient.sendWink(tempMsgId, userProfileItemBean.getUsr_id(), "3");
        winkCall.enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, WinkBean result) {
                // The local message and the listener are reached only when a signed-in user has a
                // non-empty id. A missing message manager skips the message but not the listener.
                if (App.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(App.getInstance().getCurrentUser().getUsr_id())) {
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
            public void onFailure(Call<WinkBean> call, Throwable e) {
                super.onFailure(call, e);
                ToastUtils.textToast(R.string.network_unavailable);
            }

            @Override
            public void onFinish(Call<WinkBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean result) {
                // The server's message is toasted only when it is present; a null result or an
                // empty message shows nothing.
                if(result != null && !TextUtils.isEmpty(result.getErrmsg())){
                    ToastUtils.textToast(App.getInstance(), result.getErrmsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Records the matched profile with the message manager and does nothing when no manager is
     * available.
     */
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
     * cancel(false) returns true only if the task has not yet finished, and it does not interrupt
     * the blur thread. Otherwise the task is done or was never started, so the capture is released
     * here.
     */
    protected void dismissDialog(){
        // A blur still running reads the capture, so its onCancelled releases both instead.
        if (blurTask != null && blurTask.cancel(false)) {
            return;
        }
        mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        if (bitmap != null && !bitmap.isRecycled()) {
            // The bitmap is detached first so the ImageView never draws it after it is recycled.
            blurImage.setImageBitmap(null);
            bitmap.recycle();
        }
    }

    /**
     * onPreExecute captures the window on the UI thread, doInBackground blurs it off that thread,
     * and onPostExecute shows the result on the UI thread.
     */
    private class BlurAsyncTask extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The cache is enabled again because an earlier dismiss turns it off; a repeated
            // show() still gets a capture.
            mActivity.getWindow().getDecorView().setDrawingCacheEnabled(true);
            bitmap = mActivity.getWindow().getDecorView().getDrawingCache();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        protected Object doInBackground(Object[] params) {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The blurred bitmap replaces the field, so the later release code frees the
                // blurred copy.
                bitmap = BitmapUtil.rsBlur(mActivity, bitmap, 25, 0.2f);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // A capture already recycled when the blur began stays unblurred, hence the check.
            if (bitmap != null && !bitmap.isRecycled()) {
                blurImage.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onCancelled(Object object) {
            // The dialog was dismissed while the blur ran: the capture and the blur go now.
            mActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Optional listener, called after a successful wink when a signed-in user exists.
     */
    MatchDailogWinkSucceed winkSucceed;
    public void setWinkSucceed(MatchDailogWinkSucceed winkSucceed) {
        this.winkSucceed = winkSucceed;
    }
    public interface MatchDailogWinkSucceed {
        void winkSucceed();
    }
}
