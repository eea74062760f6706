/*
 * Base class for the app's screens: onCreate registers the screen with App, fills the shared
 * fields, then runs the subclass hooks setContentBefore, getExtraData and initUI around view
 * injection and cache setup. Runtime permissions go through requestRunTimePermission, which may
 * show an explanation dialog first; the result comes back in onRequestPermissionsResult, which
 * reports to the single stored mListener. The lifecycle overrides keep isPause current, cancel
 * toasts, hide the keyboard and remove the screen from App.activityStack on destroy. The openPage
 * and gotoPage overloads hand page and fragment navigation to CorePageManager.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.CallbackManager;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements View.OnClickListener with an empty onClick, so bindViewById(id, true) can route
 * clicks to a subclass that overrides onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected static final String TAG = BaseActivity.class.getSimpleName();

    protected Bundle mSavedInstanceState;

    protected Context mContext;

    protected Activity mActivity;

    protected Resources mResources;

    protected InputMethodManager imm;

    /**
     * Becomes true in finish() and is never reset, so isFinished() reports that finish was
     * requested even before the activity is destroyed.
     */
    private boolean isFinished = false;

    /**
     * 用于facebook 回调
     */
    protected CallbackManager callbackManager;

    public boolean isOffline = false;//是否是离线模式


    /**
     * Cleared in onStart and onResume; set in finish, after super.onStop and in onDestroy, so it
     * is true whenever the screen is stopped or finishing.
     */
    protected boolean isPause = false;

    /**
     * Filled by initCache during onCreate, before initUI runs, so subclasses can use it in initUI.
     */
    protected ACache myCache;

    /**
     * Held as a field so showUsernameChangedDialog can tell whether a copy is already on screen.
     */
    private CustomAlertDialog usernameChangedDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is undone in onDestroy, which pops or removes this activity from
        // App.activityStack; both steps are skipped if App has no instance.
        App app = App.getInstance();
        if (app != null) {
            app.addActivity(this);
        }
        mSavedInstanceState = savedInstanceState;
        mContext = this;
        mActivity = this;
        mResources = getResources();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hooks run in a fixed order: setContentBefore before view injection, then
        // getExtraData, initCache and finally initUI, so initUI can rely on extras and myCache
        // being ready.
        setContentBefore();
        MasonViewUtils.getInstance(this).inject(this);
        getExtraData();
        initCache();
        initUI();
    }

    /**
     * Only one listener is kept: each new request overwrites it, so a result arriving after a
     * second request goes to the second caller's listener.
     */
    public PermissionListener mListener;

    //多种权限集合申请回调
    public void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        // PermissionEnum.NONE falls into the last branch of showPermissionDescribeDialog, so this
        // form never shows an explanation dialog and goes straight to the system prompt.
        requestRunTimePermission(permissions, listener, PermissionEnum.NONE);
    }

    /**
     * 申请权限回调
     *
     * @param permissions
     * @param listener
     * @param permissionEnum 权限类型
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listener, PermissionEnum permissionEnum) {
        // Stored before any check because the result arrives later in onRequestPermissionsResult,
        // which has only this field to report to.
        mListener = listener;
        //23以下，不需要6.0权限
        if (Build.VERSION.SDK_INT < 23) {
            if (mListener != null) {
                mListener.onLessTarget();
            }
        } else {
            // Only permissions not yet granted are asked for; for CAMERA plus LOCATION with CAMERA
            // already granted, the list holds just LOCATION.
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            //需要申请权限
            if (!permissionList.isEmpty()) {
                // A resource flag decides whether missing permissions go through the explanation
                // dialog or straight to the system prompt with request code 1.
                boolean needShowPermissionDescribe = ViewUtils.getBoolean(R.bool.permission_need_describe);
                //需要弹权限描述框
                if (needShowPermissionDescribe) {
                    showPermissionDescribeDialog(permissionEnum, permissionList);
                } else {
                    //申请权限
                    ActivityCompat.requestPermissions(this, permissionList.toArray(
                            new String[permissionList.size()]), 1);
                }
            } else {
                //该权限之前已经申请了
                if (listener != null) {
                    // When everything is already granted there is no system prompt and no call to
                    // onRequestPermissionsResult, so onGranted() is called here directly.
                    listener.onGranted();
                }
            }
        }
    }

    /**
     * 显示权限描述框
     *
     * @param permissionEnum 权限enum
     * @param permissionList
     */
    private void showPermissionDescribeDialog(PermissionEnum permissionEnum, List<String> permissionList) {
        String title = null;
        String msg = null;
        // The true default is never used: PHOTO, LOCATION and CAMERA overwrite it from CacheUtils,
        // and every other type returns before the value is read.
        boolean isFirstrequset = true;
        String msgAppNAme = getString(R.string.mason_app_name);
        if (permissionEnum == PermissionEnum.PHOTO) {
            isFirstrequset = CacheUtils.getInstance().getIsFirstStorageRequestPermission();
            title = ViewUtils.getString(R.string.label_photo_access);
            msg = ViewUtils.getString(R.string.photo_access_msg, msgAppNAme);
        } else if (permissionEnum == PermissionEnum.LOCATION) {
            isFirstrequset = CacheUtils.getInstance().getIsFirstLocationRequestPermission();
            title = ViewUtils.getString(R.string.label_location_access);
            msg = ViewUtils.getString(R.string.location_access_msg, msgAppNAme);
        } else if (permissionEnum == PermissionEnum.CAMERA) {
            isFirstrequset = CacheUtils.getInstance().getIsFirstCameraRequestPermission();
            title = ViewUtils.getString(R.string.label_camera_access);
            msg = ViewUtils.getString(R.string.camera_access_msg, msgAppNAme);
        } else if (permissionEnum == PermissionEnum.PHONE) {
            // PHONE and every type without a dialog text skip the explanation and request at once
            // with the same code 1 that onRequestPermissionsResult expects.
            ActivityCompat.requestPermissions(this, permissionList.toArray(
                    new String[permissionList.size()]), 1);
            return;
        } else {
            ActivityCompat.requestPermissions(this, permissionList.toArray(
                    new String[permissionList.size()]), 1);
            return;
        }
        // The OK button dismisses the dialog and then makes the system request; dismissing by
        // touching outside makes no request, so the listener then gets no callback.
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.builder().setTitle(title)
                .setMsg(msg).setCanceledOnTouchOutside(true);
        dialog.setPositiveButton(ViewUtils.getString(R.string.label_okay), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(BaseActivity.this, permissionList.toArray(
                        new String[permissionList.size()]), 1);
            }
        });
        // When this resource flag is set the dialog shows on every request; otherwise only the
        // first request of each type shows it.
        boolean isAlwaysNeedShowDescribe = ViewUtils.getBoolean(R.bool.permission_is_always_need_describe);
        if (isAlwaysNeedShowDescribe) {
            dialog.show();
        } else {
            //首次请求时显示描述框，否则直接请求
            if (isFirstrequset) {
                // The first-request flag is stored before the dialog shows, so the next request of
                // that type goes straight to the system prompt.
                if (permissionEnum == PermissionEnum.PHOTO) {
                    CacheUtils.getInstance().putFirstStorageRequestPermission();
                } else if (permissionEnum == PermissionEnum.LOCATION) {
                    CacheUtils.getInstance().putFirstLocationRequestPermission();
                } else {
                    CacheUtils.getInstance().putFirstCameraRequestPermission();
                }
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(this, permissionList.toArray(
                        new String[permissionList.size()]), 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, which Android delivers when the request is interrupted,
                // sends no callback at all.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    List<String> grantedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            deniedPermissions.add(permission);
                        } else {
                            String permission = permissions[i];
                            grantedPermissions.add(permission);
                        }
                    }
                    // If none were denied the no-argument onGranted() fires; otherwise onDenied
                    // gets the denied list and then onGranted gets the granted list, which may be
                    // empty. For CAMERA granted and LOCATION denied: onDenied([LOCATION]), then
                    // onGranted([CAMERA]).
                    if (deniedPermissions.isEmpty()) {
                        if (mListener != null) {
                            mListener.onGranted();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onDenied(deniedPermissions);
                            mListener.onGranted(grantedPermissions);
                        }
                    }
                }
                break;
            default:
        }
    }

    protected UserBean getCurrentUser() {
        return App.getCurrentUser();
    }

    protected void saveUser() {
        App.saveUser();
    }

    protected void saveUser(UserBean userBean) {
        App.saveUser(userBean);
    }

    @Override
    public void startActivity(Intent intent) {
        // mActivity is set to null in onDestroy, so a launch requested after destruction, or
        // before onCreate filled the fields, is dropped with no error.
        if (mContext == null || mActivity == null) {
            // 页面未初始化或已销毁时不跳转
        } else {
            super.startActivity(intent);
        }

    }

    private void initCache() {
        // The cache is named after the current user's id, so each account gets its own cache; with
        // no user or no id the shared "guest" name is used.
        if (getCurrentUser() != null && getCurrentUser().getUsr_id() != null) {
            myCache = ACache.get(getApplicationContext(), getCurrentUser().getUsr_id());
        } else {
            myCache = ACache.get(getApplicationContext(), "guest");
        }
    }

    /**
     * Hook for subclasses, run before view injection; empty by default.
     */
    protected void setContentBefore() {

    }

    /**
     * Last step of onCreate, after injection, extras and cache setup.
     */
    protected abstract void initUI();

    /**
     * Hook for reading launch extras; runs before initCache and initUI.
     */
    protected void getExtraData() {

    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public void finish() {
        isFinished = true;
        isPause = true;//finish之后，认为活动已暂停
        super.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the custom fonts apply to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        isPause = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Each time a screen returns to the front, a cached IM login state equal to FAIL triggers
        // a new login attempt with the RESTART type.
        String mIMLoginState = CacheUtils.getInstance().isIMLoginState();
        if (IMType.IMLOGINTYPE.FAIL.toString().equals(mIMLoginState)) {
            Log.i("BaseActivity", "Back into the front desk，loginIM");
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
    }

    /**
     * At most one dialog is shown: while one is visible, further calls are ignored along with
     * their title and message.
     */
    public void showUsernameChangedDialog(String title, String msg, final View.OnClickListener onClickListener) {


        // Showing a dialog on a finishing activity is skipped.
        if (!this.isFinishing()) {
            if (usernameChangedDialog != null && usernameChangedDialog.isShowing()) {
            } else {
                usernameChangedDialog = new CustomAlertDialog(this).builder()
                        .setTitle(title)
                        .setCanceledOnTouchOutside(true)
                        .setMsg(msg)
                        .setPositiveButton(R.string.label_ok, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // The caller's listener runs before the dialog is dismissed, and
                                // it must not be null or this click throws.
                                onClickListener.onClick(view);
                                usernameChangedDialog.dismiss();
                            }
                        }).setCancelable(false);
                usernameChangedDialog.show();
            }
        }
    }

    @Override
    protected void onPause() {
        // The toast and soft keyboard are cleared before super.onPause so neither stays on screen
        // above the next activity.
        ToastUtils.cancelToast();
        ScreenUtils.hideSoftKeyboardIfShow(BaseActivity.this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ScreenUtils.hideSoftKeyboardIfShow(BaseActivity.this);
        ToastUtils.cancelToast();
        super.onStop();
        // Set after super.onStop, unlike the toast and keyboard cleanup, which runs before it.
        isPause = true;
    }

    // 用于代替findViewById，自动类型转换
    protected <T extends View> T bindViewById(int id) {
        // The cast is unchecked: asking for the wrong view type throws ClassCastException where
        // the result is assigned, and an unknown id returns null.
        return (T) super.findViewById(id);
    }

    protected <T extends View> T bindViewById(int id, boolean isSetOnClickListener) {
        T t = (T) super.findViewById(id);
        if (isSetOnClickListener) {
            // An id that is not in the layout gives null here, and setOnClickListener then throws.
            t.setOnClickListener(this);
        }
        return t;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // If this is the top activity it is popped from App.activityStack; otherwise it is removed
        // from wherever it sits, so the stack never keeps a destroyed screen.
        ToastUtils.cancelToast();
        mActivity = null;
        App app = App.getInstance();
        if (app != null) {
            if (app.currentActivity() != null && app.currentActivity() == this) {
                App.activityStack.pop();
            } else {
                App.activityStack.remove(this);
            }
        }
        isPause = true;
        super.onDestroy();
    }

    public void closeKeyBoard() {
        // peekDecorView returns null when no window decor exists yet, in which case there is no
        // keyboard to hide and nothing is done.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void openPage(String pageName) {
        // Page overloads pass a null Bundle when none is given and start the page from mContext
        // via CorePageManager.
        openPage(pageName, null);
    }

    public void openPage(String pageName, int flags) {
        CorePageManager.getInstance().openPage(mContext, pageName, null, flags);
    }

    public void openPage(String pageName, Bundle bundle) {
        CorePageManager.getInstance().openPage(mContext, pageName, bundle);
    }

    public void openPage(String pageName, Bundle bundle, int flags) {
        CorePageManager.getInstance().openPage(mContext, pageName, bundle, flags);
    }

    protected void openPageForResult(String pageName, int requestCode) {
        openPageForResult(pageName, null, requestCode);
    }

    protected void openPageForResult(String pageName, Bundle bundle, int requestCode) {
        // Uses mActivity, which is null after onDestroy, as the activity that receives the result.
        CorePageManager.getInstance().openPageForResult(mActivity, pageName, bundle, requestCode);
    }

    public Fragment openPage(final int fragmentContainerID, String fragmentKey) {
        // Fragment overloads default to no Bundle, no animations and no back-stack entry, and use
        // this activity's support FragmentManager.
        return openPage(fragmentContainerID, fragmentKey, null, null, false);
    }

    public Fragment openPage(final int fragmentContainerID, String fragmentKey, boolean addTobackStack) {
        return openPage(fragmentContainerID, fragmentKey, null, null, addTobackStack);
    }

    public Fragment openPage(final int fragmentContainerID, String fragmentKey, Bundle bundle, int[] anims,
                             boolean addTobackStack) {
        return CorePageManager.getInstance().openPage(fragmentContainerID, getSupportFragmentManager(), fragmentKey, bundle,anims,addTobackStack);
    }

    public Fragment gotoPage(final int fragmentContainerID, String fragmentKey, String preFragKey) {
        // preFragKey names the fragment being left; it and the other arguments go to
        // CorePageManager unchanged.
        return CorePageManager.getInstance().gotoPage(fragmentContainerID, getSupportFragmentManager(), fragmentKey, preFragKey, null, null);
    }

    public Fragment gotoPage(final int fragmentContainerID, String fragmentKey, String preFragKey, Bundle bundle) {
        return CorePageManager.getInstance().gotoPage(fragmentContainerID, getSupportFragmentManager(), fragmentKey, preFragKey, bundle, null);
    }

    public Fragment gotoPage(final int fragmentContainerID, String fragmentKey, String preFragKey, Bundle bundle,
                             int[] anims) {
        return CorePageManager.getInstance().gotoPage(fragmentContainerID, getSupportFragmentManager(), fragmentKey, preFragKey, bundle, anims);
    }

    public Fragment gotoPage(final int fragmentContainerID, String fragmentKey, Bundle bundle, int[] anims) {
        return CorePageManager.getInstance().gotoPage(fragmentContainerID, getSupportFragmentManager(), fragmentKey, bundle, anims);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 用于Facebook 回调
        if (null != callbackManager) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void setStatusBar() {
        // API 23 and up get the theme status bar color, older versions black; a boolean resource
        // chooses whether the light status bar style is used.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                R.color.theme_status_bar_bg : R.color.black), ViewUtils.getBoolean(R.bool.app_light_status_bar));
    }

}
