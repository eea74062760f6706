/*
 * Lets a signed-in user change their username by typing a new name and confirming their current
 * password. The confirm menu item, its action view and the keyboard's Done key all lead to
 * httpChangeUsername, which checks lengths and sends the change request. On success, a dialog's OK
 * button runs reLoginIn, which gets a location and logs in again with the new name. If the server
 * rejects that login, jumpToLogin wipes the local session and opens the Login page. newUsername
 * and confirmPwd are captured by httpChangeUsername and reused by the later steps, so a validated
 * submit must come first.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Keeps the two input boxes, their clear and show-password icons, a prompt line, validity flags
 * for each box, and whether the password is currently shown in plain text.
 */
public class UsernameChangeFragment extends BaseFragment {
    @BindViewById
    private BeautyEditText betNewUsername, betPassword;
    @BindViewById
    private ImageView ivDisplayPassword;
    @BindViewById
    private ThemeImageView ivClearPassword;
    @BindViewById
    private ImageView ivClearUsername;
    @BindViewById
    private TextView tvPrompt;

    /**
     * 用户名输入框是否符合要求，为true时符合要求
     */
    private boolean isUsernameRight = false;
    /**
     * 密码输入框是否符合要求，为true时符合要求
     */
    private boolean isPasswordRight = false;
    /**
     * 是否显示密码
     */
    private boolean isShowPassword = false;
    /**
     * Reassigned on every onPrepareOptionsMenu pass, which the text listeners trigger through
     * supportInvalidateOptionsMenu.
     */
    private MenuItem saveMenuItem;

    /**
     * Set only in httpChangeUsername before the request; reLoginIn and jumpToLogin read it again
     * later.
     */
    private String newUsername;
    private String confirmPwd;

    /**
     * Called without a null check after a successful re-login, so the host must call setListener
     * first.
     */
    private OnPageChangeListener mListener;
    /**
     * Built in viewCreated; httpChangeUsername shows it and the change request's onFinish
     * dismisses it.
     */
    private CustomProgressDialog mLoadingNormalDialog;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
    }

    /**
     * The confirm item has a custom action view, so a tap on the view's first child does not reach
     * onOptionsItemSelected; it gets its own listener that calls httpChangeUsername directly. The
     * cast assumes that action view is a ViewGroup.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // 显示完成菜单项
        saveMenuItem = menu.findItem(R.id.action_setting_ok);
        saveMenuItem.setVisible(true);
        //隐藏消息菜单项
        if (menu.findItem(R.id.action_message) != null) {
            menu.findItem(R.id.action_message).setVisible(false);
        }
        View view = MenuItemCompat.getActionView(saveMenuItem);
        ((ViewGroup) view).getChildAt(0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        httpChangeUsername();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_setting_ok) {
            // Returns httpChangeUsername's result, which is always true, so the click is consumed
            // even when validation fails.
            return httpChangeUsername();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 请求网络前的参数判定
     */
    private boolean httpChangeUsername() {

        // The username comes from the raw EditText text, but the password comes from getContent().
        // The checks run in this order: username at least 6 characters, password at least 6
        // characters, password no longer than register_password_limit. The first check that fails
        // shows its tip and no request is sent. For example, "abcde" stops at the username tip
        // whatever the password holds.
        newUsername = betNewUsername.getText().toString();

        if (newUsername.length() < 6) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_username_length_requested));
        } else {

            confirmPwd = betPassword.getContent();
            if (confirmPwd.length() < 6) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_password_length_requested));
            } else if (confirmPwd.length() > ViewUtils.getInteger(R.integer.register_password_limit)) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_password_too_long));
            } else {
                //请求网络

                mLoadingNormalDialog.show();

                // Hides the soft keyboard so the progress dialog and any later prompt stay
                // visible.
                if (ScreenUtils.isImeShow(mContext)) {
                    ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                }

                // Runs asynchronously, so the callbacks below fire after this method has already
                // returned true.
                HttpApiClient.changeUsername(newUsername, confirmPwd).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        // The in-memory current user takes the new name right away, before the
                        // user taps OK in the dialog.
                        App.getCurrentUser().setUsername(newUsername);
                        String title = ViewUtils.getString(R.string.change_username_title_when_logged);
                        String msg = ViewUtils.getString(R.string.change_username_tip_when_logged, newUsername);

                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
                        // Only the OK button starts reLoginIn. Dismissing the dialog any other way
                        // leaves the session logged in under the old credentials.
                        customAlertDialog.builder()
                                .setTitle(title)
                                .setCanceledOnTouchOutside(true)
                                .setMsg(msg)
                                .setCancelable(false)
                                .setIsThemeSingleButton(true)
                                .setPositiveButton(R.string.OK, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        reLoginIn();
                                    }
                                })
                                .show();

                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showErrorPrompt(ViewUtils.getString(R.string.clear_pattern_request_failed));
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                        // Dismissed here rather than in each outcome callback, so success, error
                        // and failure all close the dialog in one place.
                        mLoadingNormalDialog.dismiss();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server-reported error shows the server's own message text.
                        showErrorPrompt(errorBean.getErrmsg());
                    }
                });
            }
        }

        return true;
    }

    /**
     * 重新登录
     */
    private void reLoginIn() {
        // Uses a separate progress dialog for the re-login; the login's onFinish cancels it.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        /**
         * 登录前，先获取经纬度
         */
        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                // Stays as empty strings when no location arrives, so the login still goes out,
                // just without coordinates.
                String gps_lat = "";
                String gps_lon = "";
                if (data != null) {
                    gps_lat = data.getGps_latitude();
                    gps_lon = data.getGps_longitude();
                }

                // Logs in with the new username and the password checked in httpChangeUsername.
                RestClient.login(newUsername, confirmPwd, gps_lat, gps_lon).enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean userBean) {
                        // Writes the typed password and the new username onto the returned bean,
                        // and copies city into city_name, before it is saved.
                        userBean.setPassword(confirmPwd);
                        userBean.setUsername(newUsername);
                        userBean.setCity_name(userBean.getCity());
                        //保存账号信息
                        saveUser(userBean);
                        ACache mACache = ACache.get(FacebookSdk.getApplicationContext());
                        // Stores the new name under the same cache key that jumpToLogin also
                        // writes.
                        mACache.put("acache_user_name", newUsername);
                        //关闭IM
                        RestClient.closeIMConnection();
                        //准备重新登录
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());

                        mListener.onPageChange(275, 531);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // When the server refuses the re-login, the prompt shows its message and
                        // the session is torn down, sending the user to the Login page.
                        showErrorPrompt(errorBean.getErrmsg());

                        jumpToLogin();
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        super.onFinish(call);
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onFailure(Call<UserBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // A network failure only shows a prompt. The local user keeps the new
                        // name, and the user stays on this page.
                        showErrorPrompt(ViewUtils.getString(R.string.request_failed));
                    }
                });

            }
        });

    }

    /**
     * Signs the user out locally. It cancels notifications, closes activities, keeps the new
     * username with a blank password, deletes stored users and the Facebook session, and zeroes
     * the notice counters. It then opens Login prefilled with the name and clears the
     * register-count and IM caches.
     */
    private void jumpToLogin() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        //关闭所有页面
        App.getInstance().removeActivitys();
        ACache mACache = ACache.get(FacebookSdk.getApplicationContext());
        mACache.put("acache_user_name", newUsername);
        UniversalDao dao = new UniversalDao(mContext);
        dao.deleteAllUser();
        App.getCurrentUser().setUsername(newUsername);
        App.getCurrentUser().setPassword("");
        App.saveUser();
        FacebookBean.getInstance().clear();
        LoginManager.getInstance().logOut();
        // Each count object may be null, so each is reset only when present; the integer counters
        // below are always zeroed.
        if (App.getInstance().cache_noticeBean.interested_count != null) {
            App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
        }
        if (App.getInstance().cache_noticeBean.viewed_count != null) {
            App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
        }
        App.getInstance().cache_noticeBean.message_count = 0;
        App.getInstance().cache_noticeBean.new_meet_count = 0;
        App.getInstance().cache_noticeBean.moment_new_notification_count = 0;
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        // 退出直接跳转到登录页面
        Bundle bundle = new Bundle();
        // Prefills the Login page with the new username and passes an origin marker and tab index
        // to it.
        bundle.putCharSequence("loginUsername", newUsername);
        bundle.putString("extra_open_from", "Splash");
        bundle.putInt("target_tab", 1);
        ActivityUtils.getInstance().openPage(mContext, "Login",
                bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        //清除缓存数据

        ACache.get(App.getInstance()).remove("REGISTER_COUNT_CACHE");
        // 清除IM缓存
        MessageManager messageManager = Utils.getMessageManager();
        // The message manager can be null, and then the IM cleanup is skipped.
        if (messageManager != null) {
            messageManager.disconnectServer();
            messageManager.clearCacheGroupChat();
            messageManager.deleteAllUser();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_username_change, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Created here, so httpChangeUsername may only run after the view exists.
        mLoadingNormalDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        // Appends the current username to the layout's prompt text. With no username, the prompt
        // is replaced by the wrong-email tip.
        if (TextUtils.isEmpty(App.getCurrentUser().getUsername())) {
            tvPrompt.setText(R.string.tips_current_email_wrong);
        } else {
            tvPrompt.setText(tvPrompt.getText() + " " + App.getCurrentUser().getUsername());
        }

        //用户名输入限制
        InputFilter userNameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                // Returning null keeps the input, and "" drops it. An empty source, as in a
                // deletion, returns "".
                String result = null;

                if (TextUtils.isEmpty(source)) {
                    result = "";
                } else { //特殊字符过滤
                    //特殊字符不让输入
                    //判断是否含有特殊字符
                    String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                    //可输入数目限制
                    int SumLimitNum = 16;

                    Pattern pattern = Pattern.compile(speChat);
                    Matcher matcher = pattern.matcher(source.toString());

                    // Once the replaced range ends at index 16 or later, the chunk is only cut to
                    // at most 16 characters, and the special-character test is not applied.
                    if (dend >= SumLimitNum) {
                        if (source.length() >= SumLimitNum) {
                            //当输入目标大于检测数
                            result = source.toString().substring(0, SumLimitNum);
                        } else {
                            //当输入目标小于检测数 ,避免越界错误
                            result = source.toString().substring(0, source.length());
                        }

                    } else {
                        // A whole chunk is rejected if any character matches the class, which
                        // covers ASCII and full-width punctuation. It is also rejected if the
                        // chunk is exactly one ASCII space or one ideographic space. So typing
                        // "a#" in one go drops both characters, while a pasted "ab cd" passes here
                        // and its space is removed by the text listener.
                        if ((matcher.find()) || (" ".equals(source)) || ("\u3000".equals(source))) {
                            //不支持特殊字符输入。包括空格
                            result = "";
                        } else {
                            //可输入值，返回null,不限制
                        }
                    }
                }

                return result;
            }
        };
        // Filters run in array order, so the custom filter's output is then capped by LengthFilter
        // at 16 characters in total.
        InputFilter[] filters = {userNameFilter, new InputFilter.LengthFilter
                (16)};
        betNewUsername.getEditText().setFilters(filters);

        betNewUsername.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                /**
                 * 删除用户名中空格
                 * */
                String start = betNewUsername.getText().toString();
                // Strips spaces and writes the text back only when something changed, so setText
                // does not rewrite identical text on each callback.
                String temp = StringUtils.StringFilterNameSpace(start);
                //如果过滤到了，重新设置一次
                if (!start.equals(temp)) {
                    betNewUsername.setText(temp);
                }


                String ss = betNewUsername.getText().toString();
                isUsernameRight = !TextUtils.isEmpty(ss.toString())
                        && ss.length() >= 1;
                ivClearUsername.setVisibility(isUsernameRight ? View.VISIBLE : View.GONE);

                // This only sets isPasswordRight to true; the password listener is what clears it.
                if (!TextUtils.isEmpty(betPassword.getText().toString()))
                    isPasswordRight = true;

                // Forces onPrepareOptionsMenu to run again, which rebinds the confirm item's click
                // listener.
                getActivity().supportInvalidateOptionsMenu();

            }
        });
        // The Next action moves focus from the username box to the password box.
        betNewUsername.setEditViewIMOption(EditorInfo.IME_ACTION_NEXT);
        betNewUsername.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {
            @Override
            public void onFocusChangeListener(View view, boolean b) {
                boolean hasContent = betNewUsername.getText().toString().length() > 0;

                // The clear icon shows only while the box has focus and holds text.
                ivClearUsername.setVisibility(b && hasContent ? View.VISIBLE : View.GONE);
            }
        });
        betPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                /**
                 * 过滤密码中不允许的字符
                 * */
                String startpwd = betPassword.getText().toString();

                // Replaces the password with its filtered form when they differ, and then moves
                // the cursor to the end so typing continues after the last character.
                String temppwd = StringUtils.StringFilterNumAndChar(startpwd);

                //如果过滤到了，重新设置一次
                if (!startpwd.equals(temppwd)) {
                    betPassword.setText(temppwd);
                    if (!TextUtils.isEmpty(temppwd)) {
                        betPassword.getEditText().setSelection(temppwd.length());
                    }
                }


                String s = betPassword.getText().toString();
                isPasswordRight = !TextUtils.isEmpty(s);
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space here, while the focus listener below uses
                    // GONE.
                    ivClearPassword.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(betNewUsername.getText().toString()) && betNewUsername.getText().length() >= 1) {
                    isUsernameRight = true;
                }

                getActivity().supportInvalidateOptionsMenu();

            }
        });
        betPassword.setEditViewIMOption(EditorInfo.IME_ACTION_DONE);
        // The Done key submits exactly as the menu item does, and only that action is reported as
        // handled.
        betPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //提交修改
                    httpChangeUsername();
                    handled = true;
                }
                return handled;
            }
        });

        betPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {
            @Override
            public void onFocusChangeListener(View view, boolean b) {
                boolean hasContent = betPassword.getText().toString().length() > 0;
                ivClearPassword.setVisibility(b && hasContent ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClickEvent(ids = {"ivDisplayPassword", "btnForgotPassword", "ivClearPassword", "ivClearUsername"})
    public void onClickEvent(View view) {
        // Ignores clicks once the fragment has no activity, and ignores repeated clicks that
        // ViewUtils.isFastClick reports.
        if (mActivity == null || ViewUtils.isFastClick()) return;

        int id = view.getId();
        if (id == R.id.btnForgotPassword) {
            openPage("ForgotPsw");
        } else if (id == R.id.ivDisplayPassword) {
            // Switches between masked and plain text, and the icon's selected state tracks
            // isShowPassword.
            if (isShowPassword) {
                ivDisplayPassword.setSelected(false);
                betPassword.getEditText().setTransformationMethod(
                        PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivDisplayPassword.setSelected(true);
                betPassword.getEditText()
                        .setTransformationMethod(
                                HideReturnsTransformationMethod
                                        .getInstance());
                isShowPassword = true;
            }
        } else if (id == R.id.ivClearPassword) {
            betPassword.setText("");
        } else if (id == R.id.ivClearUsername) {
            betNewUsername.setText("");
        }
    }

}
