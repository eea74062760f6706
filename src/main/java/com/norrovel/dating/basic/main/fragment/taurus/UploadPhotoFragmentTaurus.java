/*
 * Runs the photo step of a user-profile flow: the user picks the camera or the gallery, or skips.
 * Camera and gallery each ask for runtime permissions and then open ImageSelectorActivity with a
 * shared Bundle of options. The result comes back as event-bus events rather than as a return
 * value; the fragment registers for them once its view is created. On a success event it locks the
 * screen, shows the new avatar and, 3 seconds later, tells the host activity through
 * OnInitUserProfileListener. Skip stores a per-user flag in SharedPreferences and notifies the
 * same host.
 */
package com.norrovel.dating.basic.main.fragment.taurus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.UploadPhotoFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessWithInsAndFbEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadPhotoFragmentTaurus extends UploadPhotoFragment {
    @BindViewById private SimpleDraweeView ivUploadPhoto;
    @BindViewById private Button btnCamera;
    @BindViewById private Button btnGallery;
    @BindViewById private TextView tvSkip;
    @BindViewById private ImageView ivUploadPhotoTips;
    /**
     * The only message code mHandler acts on; any other code is ignored.
     */
    private static final int MSG_UPLOADED_PHOTO                         = 0x1;
    /**
     * Delay in milliseconds (3000 ms = 3 s) between a success event and the host callback.
     */
    private static final int GOTO_NEXT_PAGE_TIMEOUT                     = 3000;
    /**
     * Host activity, set in onAttach and cleared in onDetach; later calls check it for null
     * because clicks and delayed messages can arrive after detach.
     */
    private OnInitUserProfileListener mOnInitUserProfileListener;

    private SharedPreferences pre;

    @Override
    protected View createView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_upload_photo_taurus, container, false);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                        .LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        return contentView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Needed for the two @Subscribe methods to receive upload results; both onDetach and
        // onDestroy unregister.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails at once with ClassCastException
        // instead of failing later on the first callback.
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        }
        else
        {
            throw new ClassCastException(context.toString() + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onDetach() {
        mOnInitUserProfileListener = null;
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    @OnClickEvent(ids = {"btnCamera", "btnGallery", "tvSkip"})
    @SuppressLint("WrongConstant")
    public void onClickEvent(View v) {
        // Drops rapid repeat taps so one double tap cannot start two permission requests or
        // selector launches.
        if (ViewUtils.isFastClick()) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.btnCamera || id == R.id.btnGallery) {
            AnalyticsHelper.logEvent("Button_Avatar Scope_RS4");
            // The camera and gallery paths share this Bundle; each adds its own show_camera_intent
            // value before launching.
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putString("UploadPhotoFrom", "uploadPhoto");
            if (id == R.id.btnCamera) {
                takePhoto(bundle);
            } else if (id == R.id.btnGallery) {
                chooseFromLib(bundle);
            }
        } else if (id == R.id.tvSkip) {
            // Skip is ignored while detached; in that case nothing is logged or stored.
            if (mOnInitUserProfileListener != null) {
                AnalyticsHelper.logEvent("Button_Skip_RS4");
                // The flag is keyed per user: user id "42" gives key "42_isSkipped". commit()
                // writes before the host is notified.
                pre = getActivity().getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
                pre.edit().putBoolean(getUser().getUsr_id() + "_isSkipped", true).commit();
                mOnInitUserProfileListener.onSkipClickListener(v);
            }
        }
    }

    /**
     * Camera needs storage access as well as CAMERA. onLessTarget and onGranted() both launch the
     * selector with show_camera_intent set to 1. The overload that receives the granted list has
     * an empty body, so a call to it opens nothing.
     */
    private void takePhoto(final Bundle bundle) {
            BaseActivity activity = (BaseActivity)mActivity;
            activity.requestRunTimePermission(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new BasePermissionListener(mActivity) {
                        @Override
                        public void onLessTarget() {
                        bundle.putInt("show_camera_intent", 1);
                        ActivityUtils.getInstance().switchActivity(UploadPhotoFragmentTaurus.this.mContext,
                                ImageSelectorActivity.class, bundle, 131072);
                        }

                        @Override
                        public void onGranted() {
                            bundle.putInt("show_camera_intent", 1);
                            ActivityUtils.getInstance().switchActivity(UploadPhotoFragmentTaurus.this.mContext,
                                    ImageSelectorActivity.class, bundle, 131072);
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {

                        }
                    }, PermissionEnum.CAMERA);
    }

    /**
     * Same flow as takePhoto but asks only for storage permissions and launches with
     * show_camera_intent set to 0.
     */
    private void chooseFromLib(final Bundle bundle) {
        BaseActivity activity = (BaseActivity)mActivity;
        activity.requestRunTimePermission(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(mContext) {
                    @Override
                    public void onLessTarget() {
                        bundle.putInt("show_camera_intent", 0);
                        ActivityUtils.getInstance().switchActivity(UploadPhotoFragmentTaurus.this.mContext,
                                ImageSelectorActivity.class, bundle, 131072);
                    }

                    @Override
                    public void onGranted() {

                        bundle.putInt("show_camera_intent", 0);
                        ActivityUtils.getInstance().switchActivity(UploadPhotoFragmentTaurus.this.mContext,
                                ImageSelectorActivity.class, bundle, 131072);
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {

                    }
                }, PermissionEnum.PHOTO);
    }

    /**
     * The no-argument Handler runs messages on the looper of the thread that built the fragment,
     * and it carries the delayed host callback queued by the success handlers.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOADED_PHOTO:
                    // The 3-second delay can outlast attachment, so the host may already be gone.
                    if (mOnInitUserProfileListener != null) {
                        mOnInitUserProfileListener.onPhotoUploadedSuccessful();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main thread because it touches views. It hides skip and the tip, loads the
     * avatar, and disables both buttons so no second upload can start. It then queues the host
     * callback.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        tvSkip.setVisibility(View.GONE);
        ivUploadPhotoTips.setVisibility(View.GONE);
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        btnCamera.setEnabled(false);
        btnGallery.setEnabled(false);
        // Sending the message with a delay keeps the avatar on screen for GOTO_NEXT_PAGE_TIMEOUT
        // before the host moves on. Each call queues its own message.
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessWithInsAndFbEvent(PhotoUploadSuccessWithInsAndFbEvent event) {
        tvSkip.setVisibility(View.GONE);
        ivUploadPhotoTips.setVisibility(View.GONE);
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        btnCamera.setEnabled(false);
        btnGallery.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }
}
