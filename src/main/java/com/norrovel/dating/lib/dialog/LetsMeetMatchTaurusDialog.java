/*
 * Shows a match dialog over an Activity, with a blurred capture of its window behind both avatars.
 * The action button opens a chat page when either user's isGuest is "0" and otherwise sends a
 * wink; the cancel button may lead to a rate-us prompt. The constructor binds the views, records
 * the profile with the message manager and builds the window's drawing cache; show() starts
 * BlurAsyncTask and the fade-in. A successful wink is announced as a UserWinkEvent on EventBus.
 * The task and dismiss share the bitmap field, and which one frees it depends on whether the task
 * can still be cancelled.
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
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LetsMeetMatchTaurusDialog extends Dialog implements View.OnClickListener {
    private TextView mUserProfileBtn;
    private TextView mCancelBtn;
    private Context mContext;
    private Activity mActivity;
    private WinkPopWindow mWinkPopWindow;
    /**
     * Holds the window capture, then the blurred copy from doInBackground; it is recycled on
     * dismiss or on cancel.
     */
    private Bitmap bitmap;
    /**
     * Kept so that dismiss can try to cancel a blur that is still running.
     */
    private AsyncTask<Object, Integer, Object> blurTask;
    private AlphaAnimation alphaAnimation;
    private ImageView blurAlpha;
    private ImageView blurImage;
    /**
     * When true, cancelling shows no rate-us prompt.
     */
    private boolean isFromUserProfile;

    private SimpleDraweeView mUserHeader;
    private SimpleDraweeView mMyHeader;

    private UserProfileItemBean userProfileItemBean;
    public LetsMeetMatchTaurusDialog(Context context, UserProfileItemBean userProfileItemBean) {
        this(context, userProfileItemBean, false);
    }

    /**
     * The context is cast to Activity, so only an Activity works. The layout is set before
     * initView so that its lookups find the views.
     */
    public LetsMeetMatchTaurusDialog(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, R.style.letsmeet_match_dialog);
        setContentView(R.layout.dialog_its_match_taurus);
        this.userProfileItemBean = userProfileItemBean;
        mContext = context;
        mActivity = (Activity) context;
        this.isFromUserProfile = isFromUserProfile;
        initView();
    }

    @Override
    public void show() {
        super.show();
        // Each show starts a new blur task, and only the latest reference is kept for dismiss.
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

        PhotoLoader.setUserAvatar(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture());
        PhotoLoader.setMyAvatar(mMyHeader);
        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel);

        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        saveMessageUser();

        // Fades the overlay in over 500 ms, and fill-after keeps it opaque afterwards.
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        // Builds the host window's drawing cache ahead of show(), so the blur task has a capture
        // to read.
        View view = ((Activity) mContext).getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // If either user is golden, the button offers messaging; otherwise it offers a wink.
        if(userProfileItemBean.isGolden() || App.getCurrentUser().isGolden()){
            mUserProfileBtn.setText(R.string.Send_messages_now);
        }else{
            mUserProfileBtn.setText(R.string.Send_wink_now);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.user_profile_btn) {//如果自己vip或者对方vip，打开聊天页，否则：wink
            // The current user's isGuest is appended to "" so it compares as text. For example, a
            // profile value of "1" and a current value of 0 give "0", so chat opens. The dialog is
            // cancelled after either path, and the wink request completes in the background.
            if("0".equals(userProfileItemBean.getIsGuest()) || "0".equals("" + App.getCurrentUser().getIsGuest())){
                Bundle bundle=new Bundle();
                bundle.putSerializable("messageUserProfile", userProfileItemBean);
                bundle.putBoolean("messageRateUs",true);

                ActivityUtils.getInstance().openPage(getContext(), "Chat", bundle);
            }else{
                wink();
            }
            cancel();
        } else if (i == R.id.cancel) {
            cancel();
            // Whether the prompt shows depends only on RateUsUtil, and it never shows when the
            // dialog was opened from a user profile.
            if (RateUsUtil.shouldShow(mContext) && !isFromUserProfile) {
                RateUsUtil.showRateUsDialog(mContext,mContext.getString(R.string.you_have_got_a_mutual_match));
            }
        }
    }

    public void wink() {
        // A random UUID is sent as the temporary message id and reused for the local wink message,
        // which ties the two together.
        final String tempMsgId = UUID.randomUUID().toString();
        Call<WinkBean> winkCall = RestClient.sendWink(tempMsgId, userProfileItemBean.getUsr_id(), "3");

        winkCall.enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, WinkBean result) {
                // The local message and the event are reached only when a signed-in user has a
                // non-empty id. A missing message manager skips the message but not the event.
                if (App.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(App.getInstance().getCurrentUser().getUsr_id())) {
                    MessageManager messageManager = Utils.getMessageManager();
                    if (messageManager != null) {
                        messageManager.sendWinkMessage(userProfileItemBean, tempMsgId, "1");
                    }
                    postWinkEvent(1);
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
                // Error codes 98, 97 and 99 show no toast; any other code shows the server's
                // message as a long toast.
                if("98".equals(result.getErrcode()) || result.getErrcode().equals("97") || result.getErrcode().equals("99")){

                }else{
                    ToastUtils.textToast(App.getInstance(), result.getErrmsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Posts the profile's user id and the given state to the default EventBus; the wink path
     * always passes 1.
     */
    private void postWinkEvent(int state) {
        UserWinkEvent userWinkEvent = new UserWinkEvent();
        userWinkEvent.userId = userProfileItemBean.getUsr_id();
        userWinkEvent.winkState = state;
        EventBus.getDefault().post(userWinkEvent);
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
     * and onPostExecute displays the result on the UI thread.
     */
    private class BlurAsyncTask extends AsyncTask<Object, Integer, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The cache is enabled again because an earlier dismiss turns it off, so a repeated
            // show still gets a capture.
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
}
