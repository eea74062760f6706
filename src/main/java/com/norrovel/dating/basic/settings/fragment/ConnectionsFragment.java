/*
 * Shows whether the current user's account is linked to Facebook and lets the user link or unlink
 * it. When the view is created, the user's stored Facebook id sets isConnected and the button
 * label. Tapping the row either asks for confirmation and calls the disconnect API, or starts
 * linking. Linking with a current unexpired access token queries the Graph "me" request and sends
 * the id and token to the server; without one, it launches FbOauthActivity for a result and
 * resumes from onActivityResult. Each server success without errmsg updates the saved UserBean,
 * FacebookBean, isConnected and the label together.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Facebook connect state
 */
public class ConnectionsFragment extends BaseFragment {

    @BindViewById
    private TextView btnOperate;

    /**
     * Created in viewCreated; it is shown before each server call and dismissed in that call's
     * onSuccess, onFailure and onError.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * Mirrors whether the user has a non-empty Facebook id; it changes only after a server call
     * succeeds without errmsg, and the click handler reads it to choose between disconnect and
     * connect.
     */
    private boolean isConnected;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_connections, container, false);
    }

    @Override
    protected void viewCreated(View root, Bundle savedInstanceState) {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        checkFacebook();
    }

    protected void checkFacebook() {
        // A null or empty id counts as not connected, through TextUtils.isEmpty.
        String id = App.getCurrentUser().getFacebookId();
        if (!TextUtils.isEmpty(id)) {
            isConnected = true;
        } else {
            isConnected = false;
        }
        changeConnectStatus();
    }

    @OnClickEvent(ids = "llFacebookConnect")
    public void onClickEvent(View v) {
        // A null mActivity means the fragment has no host, so no dialog or activity is started.
        if (mActivity == null) {
            return;
        }

        if (ViewUtils.isFastClick()) {
            return;
        }

        // This check runs for disconnect too, so going offline shows the login-failed tip in both
        // directions.
        if (!NetworkUtil.isNetworkAvaliable(getActivity())) {
            ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
            return;
        }

        if (isConnected) {

            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            confirmDialog.builder()
                    .setMsg(R.string.tips_disconnect_facebook)
                    .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            disFBLogin();
                        }
                    }).show();
        } else {

            // A non-null, unexpired token lets linking skip the OAuth screen; any other token goes
            // through the full login flow.
            if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
                FBLogin();
            } else {
                AnalyticsHelper.logEvent("Button_Sign Up With FaceBook_Launch");
                // The shared registration state is cleared, if it exists, before the OAuth screen
                // opens.
                RegisterBean rb = RegisterBean.getInstance();
                if (rb != null) {
                    rb.clear();
                }
                Bundle bundle = new Bundle();
                bundle.getInt("ImageSelectorCallFrom", -1);
                // Request code 1 sends the result to the first case of onActivityResult.
                startActivityForResult(new Intent(mContext, FbOauthActivity.class).putExtras(bundle), 1);
            }
        }
    }

    private void disFBLogin() {
        loadingDialog.show();
        HttpApiClient.disconnectFacebook().enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                loadingDialog.dismiss();
                // A reply with a non-empty errmsg is treated as a refusal: the message is toasted
                // and local state is left unchanged.
                if (!TextUtils.isEmpty(bean.getErrmsg())) {
                    ToastUtils.textToast(mContext, bean.getErrmsg());
                } else {
                    // The local unlink clears FacebookBean and saves the user with an empty id, so
                    // a later checkFacebook also reads disconnected.
                    FacebookBean.getInstance().clear();// 置空Facebook信息
                    UserBean userBean = App.getCurrentUser();
                    userBean.setFacebookId("");
                    ConnectionsFragment.this.saveUser(userBean);
                    isConnected = false;
                    changeConnectStatus();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog.dismiss();
                ToastUtils.textToast(mContext, R.string.tips_facebook_disconnect_failed);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Logging out of the Facebook SDK clears its current access token, so the next
                // connect attempt goes through FbOauthActivity.
                LoginManager.getInstance().logOut();
                loadingDialog.dismiss();
                ToastUtils.textToast(mContext, R.string.tips_facebook_disconnect_failed);
            }
        });
    }

    /**
     * The label is driven only by isConnected, so every state change must call this to keep the
     * button in sync.
     */
    private void changeConnectStatus() {
        if (isConnected) {
            btnOperate.setText(R.string.label_connected);
        } else {
            btnOperate.setText(R.string.label_disconnected);
        }

    }

    private void FBLogin() {
        AccessToken mAccessToken = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(
                mAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject me,
                            GraphResponse response) {
                        // if this activity is finishing, prevent to execute the
                        // following codes
                        if (mActivity == null || mActivity.isFinishing())
                            return;
                        // A null Graph result ends here silently, with no dialog, toast or state
                        // change.
                        if (me != null) {
                            loadingDialog.show();
                            // optString returns an empty string when "id" is absent, and that
                            // value would then be sent to the server and saved.
                            final String facebookId = me.optString("id");
                            // The token is read again from AccessToken at callback time, not from
                            // mAccessToken captured when the request was built.
                            Call<BaseBean> call = HttpApiClient.facebookConnect(facebookId, AccessToken.getCurrentAccessToken().getToken());
                            call.enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                                    loadingDialog.dismiss();
                                    if (!TextUtils.isEmpty(bean.getErrmsg())) {
                                        ToastUtils.textToast(mContext, bean.getErrmsg());
                                    } else {
                                        // The user is saved with the new id before FacebookBean is
                                        // updated, then isConnected and the label follow.
                                        UserBean userBean = App.getCurrentUser();
                                        userBean.setFacebookId(facebookId);
                                        ConnectionsFragment.this.saveUser(userBean);
                                        FacebookBean.getInstance().setFacebook_id(facebookId);
                                        FacebookBean.getInstance().setFacebook_token(AccessToken.getCurrentAccessToken().getToken());
                                        isConnected = true;
                                        changeConnectStatus();
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {
                                    super.onFailure(call, t);
                                    loadingDialog.dismiss();
                                    ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
                                }

                                @Override
                                public void onFinish(Call<BaseBean> call) {
                                    super.onFinish(call);
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    // As in disconnect, a server error also logs out of the SDK
                                    // session, so the next attempt starts from the OAuth screen.
                                    LoginManager.getInstance().logOut();
                                    loadingDialog.dismiss();
                                    ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
                                }
                            });
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Several profile fields are requested, but only "id" is read from the response.
        parameters.putString("fields", "id,first_name,email,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 1 is the OAuth request: OK continues with FBLogin, and CANCELED shows a
        // network-error alert whose OK button does nothing. Under default, any other request code
        // also triggers FBLogin when the result is OK.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    FBLogin();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    new CustomAlertDialog(mContext).builder()
                            .setTitle(R.string.mason_app_name)
                            .setMsg(R.string.tips_network_error_with_facebook)
                            .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
                break;
            default:
                if (resultCode == Activity.RESULT_OK) {
                    FBLogin();
                }
                break;
        }
    }

}
