/*
 * Builds request parameters and returns Retrofit Call objects for the dating app's account, photo,
 * matching, comment and settings endpoints. Every request goes through one HttpApiService that
 * getClient creates on first use. Callers then enqueue or execute each returned Call themselves.
 * Most methods pass RestClient.pathWithSession() as the first argument, while getCaptcha,
 * register, checkPhoneNumberEnableRegister and check_account send none. Registration and phone
 * verification read their fields from the shared RegisterBean and FacebookBean singletons, so
 * those must be filled before these methods run. login and loginConflict also drive UI, with a
 * progress dialog, an alert, a GPS lookup and a page switch.
 */
package com.norrovel.dating.basic.http;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.model.DatingTipsCntBean;
import com.norrovel.dating.basic.model.FAQBean;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentPostResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserSerializeBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.Md5Utils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 此项目中的Api在{@link HttpApiService}中
 *
 * 请求参数：
 * 普通提交：使用Map添加各种类型的数据，如 Map<String, Object> params = new HashMap<>();
 * 混合提交（如带图片的register）：数据必须要都是RequestBody类型。
 *                      如 Map<String, RequestBody> params = new HashMap<>();
 */
public class HttpApiClient {
    /**
     * Cached service, null until the first getClient call and reused by every later request.
     */
    private static HttpApiService httpApiService;

    /**
     * Hour and minute pattern used only by sdf9; sdf9 is built with the device's default locale,
     * unlike the English formatter in loginConflict.
     */
    private static String time_format9 = "M/d, yyyy h:mma";
    private static SimpleDateFormat sdf9 = new SimpleDateFormat(time_format9);

    /**
     * 获取 HttpApiService 单例
     * @return
     */
    public static HttpApiService getClient() {
        // Double-checked creation: the outer test skips locking once the service exists, and the
        // inner test stops a thread that waited on the lock from building a second service. The
        // lock is RestClient.class, not this class, and the service is built from RestClient's
        // shared builder.
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * 获取验证码
     * @param username
     * @param password
     * @return
     */
    public static Call<VerifyCodeBean> getCaptcha(String username, String password) {
        // Plain form map, so values may be any type; the username and password are sent exactly as
        // given, including null.
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("username", username);
        httpParams.put("password", password);
        // The Firebase token can be null before it has been generated, and TextUtils.isEmpty
        // treats null as empty, so device_id is simply left out in that case.
        String deviceId = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(deviceId))
            httpParams.put("device_id", deviceId);

        Call<VerifyCodeBean> call = getClient().getCaptcha(httpParams);
        return call;
    }


    /**
     * 注册
     * @return
     */
    public static Call<UserBean> register() {
        // Every value here is a form-type RequestBody, so the same map can go out together with
        // the optional photo part in one multipart request.
        Map<String, RequestBody> httpParams = new HashMap<>();
        // Sent as the text "2" here; loginFB sends the same key as the integer 2.
        httpParams.put("app_type", RequestBody.create(MultipartBody.FORM, "2"));

        String deviceId = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(deviceId))
            httpParams.put("device_id", RequestBody.create(MultipartBody.FORM, deviceId));
        httpParams.put("app_bundleid", RequestBody.create(MultipartBody.FORM,
                ViewUtils.getString(R.string.app_bundleid)));
        httpParams.put("app_version", RequestBody.create(MultipartBody.FORM,
                PackageUtils.getVersionName(App.getInstance())));
        // Facebook id and token are added only when the FacebookBean singleton already holds them,
        // so a plain username sign-up sends neither.
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_id()))
            httpParams.put("facebook_id", RequestBody.create(MultipartBody.FORM,
                    FacebookBean.getInstance().getFacebook_id()));
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_token()))
            httpParams.put("facebook_token", RequestBody.create(MultipartBody.FORM,
                    FacebookBean.getInstance().getFacebook_token()));

        // The pattern from here on is that each optional field is added only when present: strings
        // are skipped when null or empty, and boxed numbers only when null. A blank field is
        // therefore absent from the request, not sent as an empty part.
        RegisterBean registerBean = RegisterBean.getInstance();
        if (!TextUtils.isEmpty(registerBean.getUsername()))
            httpParams.put("username", RequestBody.create(MultipartBody.FORM,
                    registerBean.getUsername()));
        if (!TextUtils.isEmpty(registerBean.getPassword()))
            httpParams.put("password", RequestBody.create(MultipartBody.FORM,
                    registerBean.getPassword()));
        if (!TextUtils.isEmpty(registerBean.getEmail()))
            httpParams.put("email", RequestBody.create(MultipartBody.FORM,
                    registerBean.getEmail()));
        // Boxed values become text by concatenation with an empty string, so a gender of 1 is sent
        // as "1".
        if (registerBean.getGender() != null)
            httpParams.put("gender", RequestBody.create(MultipartBody.FORM,
                    registerBean.getGender() + ""));
        // Several server keys differ from the getter names: looking-for goes as match_gender, role
        // as role_type, income as type and body type as body.
        if (registerBean.getLookingfor() != null)
            httpParams.put("match_gender", RequestBody.create(MultipartBody.FORM,
                    registerBean.getLookingfor() + ""));
        if (registerBean.getMyrole() != null)
            httpParams.put("role_type", RequestBody.create(MultipartBody.FORM,
                    registerBean.getMyrole() + ""));

        if (registerBean.getMinage() != null)
            httpParams.put("match_age_min", RequestBody.create(MultipartBody.FORM,
                    registerBean.getMinage() + ""));
        if (registerBean.getMaxage() != null)
            httpParams.put("match_age_max", RequestBody.create(MultipartBody.FORM,
                    registerBean.getMaxage() + ""));

        if (!TextUtils.isEmpty(registerBean.getIncome()))
            httpParams.put("type", RequestBody.create(MultipartBody.FORM,
                    registerBean.getIncome()));
        if (!TextUtils.isEmpty(registerBean.getBodyType()))
            httpParams.put("body", RequestBody.create(MultipartBody.FORM,
                    registerBean.getBodyType()));

        if (registerBean.getAge() != null)
            httpParams.put("age", RequestBody.create(MultipartBody.FORM,
                    registerBean.getAge() + ""));
        if (!TextUtils.isEmpty(registerBean.getAge_day()))
            httpParams.put("age_day", RequestBody.create(MultipartBody.FORM,
                    registerBean.getAge_day()));
        if (!TextUtils.isEmpty(registerBean.getAge_month()))
            httpParams.put("age_month", RequestBody.create(MultipartBody.FORM,
                    registerBean.getAge_month()));
        if (!TextUtils.isEmpty(registerBean.getAge_year()))
            httpParams.put("age_year", RequestBody.create(MultipartBody.FORM,
                    registerBean.getAge_year()));

        if (!TextUtils.isEmpty(registerBean.getM_type()))
            httpParams.put("m_type", RequestBody.create(MultipartBody.FORM,
                    registerBean.getM_type()));
        // Unlike its neighbours, disability is always sent, taken straight from the liveWithTotal
        // field with no presence check.
        httpParams.put("disability", RequestBody.create(MultipartBody.FORM,
                registerBean.liveWithTotal + ""));

        if (!TextUtils.isEmpty(registerBean.getP_id()))
        httpParams.put("p_id", RequestBody.create(MultipartBody.FORM,
                registerBean.getP_id()));

        // The phone is the country code and number joined with no separator, and only when both
        // exist; code "1" and number "5550100" give "15550100". phoneVerify builds the same value.
        if (!TextUtils.isEmpty(registerBean.getCountry_code()) && !TextUtils.isEmpty(registerBean.getPhone_number()))
            httpParams.put("phone", RequestBody.create(MultipartBody.FORM,
                registerBean.getCountry_code() + registerBean.getPhone_number()));

        if (!TextUtils.isEmpty(registerBean.getVerify_code()))
            httpParams.put("verify_code", RequestBody.create(MultipartBody.FORM,
                    registerBean.getVerify_code()));
        // Fixed client tag sent on every registration.
        httpParams.put("tid", RequestBody.create(MultipartBody.FORM,
                "androidapp"));

        // State id goes as r_state_id while the short state name goes as r_state; country, city,
        // zip and GPS values are likewise each optional.
        if (!TextUtils.isEmpty(registerBean.getState()))
            httpParams.put("r_state_id", RequestBody.create(MultipartBody.FORM,
                    registerBean.getState()));
        if (!TextUtils.isEmpty(registerBean.getCountry()))
            httpParams.put("r_country", RequestBody.create(MultipartBody.FORM,
                    registerBean.getCountry()));
        if (!TextUtils.isEmpty(registerBean.getCountryName()))
            httpParams.put("r_country_name", RequestBody.create(MultipartBody.FORM,
                    registerBean.getCountryName()));
        if (!TextUtils.isEmpty(registerBean.getStateShortName()))
            httpParams.put("r_state", RequestBody.create(MultipartBody.FORM,
                    registerBean.getStateShortName()));
        if (!TextUtils.isEmpty(registerBean.getCityName()))
            httpParams.put("r_city", RequestBody.create(MultipartBody.FORM,
                    registerBean.getCityName()));
        if (!TextUtils.isEmpty(registerBean.getGps_zip()))
            httpParams.put("r_zip", RequestBody.create(MultipartBody.FORM,
                    registerBean.getGps_zip()));
        if (!TextUtils.isEmpty(registerBean.getGps_lon()))
            httpParams.put("gps_lon", RequestBody.create(MultipartBody.FORM,
                    registerBean.getGps_lon()));
        if (!TextUtils.isEmpty(registerBean.getGps_lat()))
            httpParams.put("gps_lat", RequestBody.create(MultipartBody.FORM,
                    registerBean.getGps_lat()));
        if (!TextUtils.isEmpty(registerBean.getEthnicity()))
            httpParams.put("ethnicity", RequestBody.create(MultipartBody.FORM,
                    registerBean.getEthnicity()));
        if (!TextUtils.isEmpty(registerBean.getHeight()))
            httpParams.put("height_all", RequestBody.create(MultipartBody.FORM,
                    registerBean.getHeight()));

        if (!TextUtils.isEmpty(registerBean.getCustom_filed_first()))
            httpParams.put("custom_filed_first", RequestBody.create(MultipartBody.FORM,
                    registerBean.getCustom_filed_first()));
        if (!TextUtils.isEmpty(registerBean.getPositive_for()))
            httpParams.put("positive_for", RequestBody.create(MultipartBody.FORM,
                    registerBean.getPositive_for()));

        Call<UserBean> call;
        // The photo is optional. With a bitmap, the register overload that takes a file part is
        // used and an md5 field is added; without one, the map-only overload is used and no md5 is
        // sent.
        Bitmap bitmap = registerBean.getPhotoBitmap();
        if (bitmap != null) {
            // One-element array that only holds the single file part passed below.
            MultipartBody.Part passBookFile[] = new MultipartBody.Part[1];

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 70; these exact bytes are both uploaded and hashed, so the md5
            // always matches the uploaded file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] b = baos.toByteArray();
            try {
                // Closing a ByteArrayOutputStream has no effect, but close declares IOException,
                // so the catch is required to compile.
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            passBookFile[0] = RestClient.createFilePart("file", b);
            // The hash must be taken from the same byte array as the file part; recompressing the
            // bitmap could produce different bytes and a different digest.
            String md5 = Md5Utils.getMD5ByStream(b);
            httpParams.put("md5", RequestBody.create(MultipartBody.FORM, md5));
            call = getClient().register(httpParams, passBookFile[0]);
        } else {
            call = getClient().register(httpParams);
        }
        return call;
    }

    /**
     * 检查号码是否可注册
     */
    public static Call<CheckPhoneEnableRegisterBean> checkPhoneNumberEnableRegister(String action, String phone_number, String countryCode, String verifyCode) {
        Call<CheckPhoneEnableRegisterBean> map;
        // Capacity 16 is the HashMap default, so this behaves like the no-argument form.
        Map<String, Object> httpParams = new HashMap<>(16);
        httpParams.put("action", action);
        httpParams.put("phone_number", phone_number);
        // Country and verify code are left out only when null; an empty string is still sent,
        // unlike checkAndPut, which skips empty values too.
        if (countryCode != null) {
            httpParams.put("country_code", countryCode);
        }
        if (verifyCode != null) {
            httpParams.put("verify_code", verifyCode);
        }
        map = getClient().checkPhoneEnableRegister(httpParams);
        return map;
    }

    /**
     * Sends the phone verification step with the session path, reading p_id, the joined phone and
     * verify_code from the same RegisterBean that register uses, so that bean must be filled
     * first.
     */
    public static Call<CheckPhoneEnableRegisterBean> phoneVerify() {
        Call<CheckPhoneEnableRegisterBean> map;
        Map<String, Object> httpParams = new HashMap<>(16);

        checkAndPut(httpParams, "p_id", RegisterBean.getInstance().getP_id());
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry_code()) && !TextUtils.isEmpty(RegisterBean.getInstance().getPhone_number()))
            httpParams.put("phone", RegisterBean.getInstance().getCountry_code() + RegisterBean.getInstance().getPhone_number());
        checkAndPut(httpParams, "verify_code", RegisterBean.getInstance().getVerify_code());
        map = getClient().phoneVerify(RestClient.pathWithSession(), httpParams);
        return map;
    }

    /**
     * Adds the pair only when value is non-null and non-empty, so optional fields are left out of
     * the request instead of being sent blank.
     */
    public static void checkAndPut(Map<String, Object> httpParams, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            httpParams.put(key, value);
        }
    }

    /**
     * 使用本地保存的账号重新登录
     * @param context
     */
    public static void login(final Context context) {
        // The dialog is shown before anything is checked, so every branch below must close it: the
        // else branch dismisses it at once, and the request path cancels it in onFinish.
        final CustomProgressDialog loadingDialog = new CustomProgressDialog(context);
        loadingDialog.show();
        UniversalDao db = new UniversalDao(context);
        // Relogin needs a locally saved user with both username and password; otherwise no request
        // is made.
        UserBean userBean = db.queryUser();
        if (userBean != null && !TextUtils.isEmpty(userBean.getUsername()) && !TextUtils.isEmpty(userBean.getPassword())) {
            // Stored credentials are copied into the static UserSerializeBean.userBean, and the
            // login request and success handler below read them back from there.
            UserSerializeBean.userBean.setUserName(userBean.getUsername());
            UserSerializeBean.userBean.setPassword(userBean.getPassword());
            UserSerializeBean.userBean.setUserID(userBean.getUsr_id());
            // Login waits for a GPS lookup; the status argument is not used, and the coordinates
            // fall back to empty strings when the bean or a field is missing.
            new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int status, LocationBean bean) {
                    String gps_lat = "";
                    String gps_lon = "";
                    if (bean != null) {
                        if (!TextUtils.isEmpty(bean.getGps_latitude()))
                            gps_lat = bean.getGps_latitude();
                        if (!TextUtils.isEmpty(bean.getGps_longitude()))
                            gps_lon = bean.getGps_longitude();
                    }
                    RestClient.login(UserSerializeBean.userBean.getUserName(), UserSerializeBean.userBean.getPassword(), gps_lat, gps_lon).enqueue(new CustomCallBack<UserBean>() {
                        @Override
                        public void onSuccess(Call<UserBean> call, UserBean bean) {
                            // The password used for this login is put onto the returned bean
                            // before saving, so the stored user keeps a password for the next
                            // relogin through this method.
                            bean.setPassword(UserSerializeBean.userBean.getPassword());
                            App.saveUser(bean);

                            // 发送startservice
                            RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                            // 跳转主页面
                            ActivityUtils.getInstance().openPage(context, "Main", Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        @Override
                        public void onError(BaseBean bean) {
                            // Server errors only show the message as a toast; the dialog is closed
                            // in onFinish, not here.
                            ToastUtils.textToast(bean.getErrmsg());
                        }

                        @Override
                        public void onFinish(Call<UserBean> call) {
                            super.onFinish(call);
                            // The loading dialog is cancelled here, not in onSuccess or onError,
                            // so one place closes it.
                            loadingDialog.cancel();
                        }

                        @Override
                        public void onFailure(Call<UserBean> call, Throwable t) {
                            super.onFailure(call, t);
                        }
                    });
                }
            });
        } else {
            // No stored credentials means nothing to send, so the dialog shown above is closed at
            // once.
            loadingDialog.dismiss();
        }
    }

    /**
     * Facebook 登录
     * @return
     */
    public static Call<UserBean> loginFB(String facebookId, String token, String gps_lat, String gps_lon) {
        // Facebook login sends the id and token unconditionally, while the coordinates are added
        // only when non-empty.
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("facebook_id", facebookId);
        httpParams.put("facebook_token", token);

        if (!TextUtils.isEmpty(gps_lat))
            httpParams.put("gps_lat", gps_lat);
        if (!TextUtils.isEmpty(gps_lon))
            httpParams.put("gps_lon", gps_lon);

        // app_type is the integer 2 here, while register sends the text "2".
        httpParams.put("app_type", 2);
        if (!TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())) {
            httpParams.put("device_id", FirebaseInstanceId.getInstance().getToken());
        }
        httpParams.put("app_bundleid", App.getInstance().getString(R.string.app_bundleid));
        httpParams.put("app_version", PackageUtils.getVersionName(App.getInstance()));
        // Uses RestClient's own client and its login endpoint, not this class's HttpApiService.
        Call<UserBean> call = RestClient.getClient().login(httpParams);
        return call;
    }

    /**
     * FaceBook 绑定
     * @param facebookId
     * @param facebook_token
     * @return
     */
    public static Call<BaseBean> facebookConnect(String facebookId, String facebook_token) {
        // Links a Facebook account to the logged-in user through the session path; id and token go
        // in as given.
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("facebook_id", facebookId);
        httpParams.put("facebook_token", facebook_token);
        Call<BaseBean> call = getClient().facebookConnect(RestClient.pathWithSession(),
                httpParams);
        return call;
    }

    /**
     * 登录冲突提示
     * @param context
     */
    public static void loginConflict(final Context context) {
        // The relogin title string is a format with one placeholder that is filled with the
        // current time.
        String title = ViewUtils.getString(R.string.relogin_title);
        // English locale keeps month and AM/PM names fixed across devices; single h and m mean no
        // zero padding, so 9:05 in the evening renders as 9:5 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, y h:m a", Locale.ENGLISH);
        Date date = new Date(System.currentTimeMillis());
        String time = sdf.format(date);
        title = String.format(title, time);
        // Touching outside does not close the alert, so the user must choose: OK passes null to
        // App.saveUser, and Relogin runs login(context) with the locally stored credentials.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(context).builder().setTitle(title).setMsg(R.string.relogin_message).setCanceledOnTouchOutside(false)
                .setNegativeButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        App.saveUser(null);
                    }
                }).setPositiveButton(R.string.Relogin, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        login(context);
                    }
                });
        customAlertDialog.show();
        // After the alert is shown, all of this app's posted notifications are cancelled.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * 添加在线时长
     * @param time
     * @param ver
     * @return
     */
    public static Call<BaseBean> addUserOnlineTime(String time, String ver) {
        Call<BaseBean> call;
        Map<String, Object> params = new HashMap<>();
        // time is already a String; the concatenation leaves the text unchanged.
        params.put("online_time", time + "");
        params.put("app_ver", ver);
        call = getClient().addUserOnlineTime(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     * 获取wink消息记录
     * @return
     */
    public static Call<HttpWinkResBean> getWinkMessageList() {
        return getClient().getWinkMessageList(RestClient.pathWithSession());
    }

    /**
     * 获取特殊wink消息
     * @return
     */
    public static Call<HttpWinkResBean> getSpecialWinkMessage() {
        return getClient().getSpecialWinkMessage(RestClient.pathWithSession());
    }

    /**
     * 设置通知
     * @param msg_status
     * @param match_status
     * @param request_status
     * @param emailStatus
     * @param open
     * @return
     */
    public static Call<SettingNotificationBean> setNotification(String msg_status, String match_status, String request_status, String emailStatus, boolean open) {
        // Each status argument only selects which setting to change; its own value is never read.
        // Every selected setting gets the same on or off value from open.
        Call<SettingNotificationBean> call;
        Map<String, Object> params = new HashMap<>();
        boolean needUpdate = false;
        if (!TextUtils.isEmpty(msg_status)) {
            params.put("message_notice_on", open ? "1" : "0");
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(match_status)) {
            params.put("connection_notice_on", open ? "1" : "0");
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(request_status)) {
            params.put("private_album_req_notice_on", open ? "1" : "0");
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(emailStatus)) {
            // The email key is a negative flag, so its value is inverted: open sends "0" and
            // closed sends "1".
            params.put("no_mail_to_real_email", open ? "0" : "1");
            needUpdate = true;
        }
        // update is "1" when at least one setting was selected; with none selected the request is
        // still sent, with update "0" and no other keys, as a read.
        if (needUpdate) {
            params.put("update", "1");
        } else {
            params.put("update", "0");
        }
        call = getClient().setNotification(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     * 获取隐私清单
     * @return
     */
    public static Call<PrivacyBean> getProfilePrivacy() {
        Call<PrivacyBean> call;
        Map<String, Object> params = new HashMap<>();
        // Sends an empty parameter map; only the session path identifies the user.
        call = getClient().getProfilePrivacy(RestClient.pathWithSession(), params);
        return call;
    }

    public static Call<BlockBean> getBlockList(int page_num) {
        Map<String, Object> params = new HashMap<>();
        // The page number goes as an Integer, not text.
        params.put("page_num", page_num);
        return getClient().getBlockList(RestClient.pathWithSession(), params);
    }

    public static Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(String packageName) {
        Map<String, Object> params = new HashMap<>();
        // Sends the package name as given to look up Google recurring purchase status.
        params.put("package", packageName);
        return getClient().checkGoogleRecurringStatus(RestClient.pathWithSession(), params);
    }

    public static Call<BaseBean> resetEmail(String email, String original_password) {
        Map<String, Object> params = new HashMap<>();
        // The original password goes with the new email in the same request; nothing is validated
        // here.
        params.put("email", email);
        params.put("original_password", original_password);
        return getClient().resetEmail(RestClient.pathWithSession(), params);
    }

    public static Call<BaseBean> resetPSW(String password, String password_repeat, String original_password) {
        Map<String, Object> params = new HashMap<>();
        // Both new password fields are sent as given, and nothing here checks that they match.
        params.put("password", password);
        params.put("password_repeat", password_repeat);
        params.put("original_password", original_password);
        return getClient().resetPSW(RestClient.pathWithSession(), params);
    }

    /**
     * 登录用户名更改
     * @param username
     * @param password
     * @return
     */
    public static Call<BaseBean> changeUsername(String username, String password) {
        Call<BaseBean> map;
        Map<String, Object> params = new HashMap<>();
        // The new name goes under new_username, next to the password, and the session path says
        // which account to change.
        params.put("new_username", username);
        params.put("password", password);
        map = getClient().changeUsername(RestClient.pathWithSession(), params);
        return map;
    }

    /**
     * 解除Facebook绑定
     * @return
     */
    public static Call<BaseBean> disconnectFacebook() {
        Call<BaseBean> map;
        // No parameters; the session path alone says which account to unlink.
        map = getClient().disconnectFacebook(RestClient.pathWithSession());
        return map;
    }

    /**
     * 上传验证照片
     * @param bitmpa0
     * @param bitmpa1
     * @return
     */
    public static Call<BaseBean> uploadVerify(String type, Bitmap bitmpa0, Bitmap bitmpa1) {
        Map<String, RequestBody> params = new HashMap<>();
        // The type goes as a form part so it can go with the file parts in one multipart request.
        params.put("types", RequestBody.create(MultipartBody.FORM, type));
        MultipartBody.Part file0 = null;
        // Each bitmap is optional and turned into bytes by RestClient.getBitmpaByte; a missing
        // bitmap leaves its part null, and that null is passed to the service.
        if (bitmpa0 != null) {
            byte[] _bytes0 = RestClient.getBitmpaByte(bitmpa0);
            file0 = RestClient.createFilePart("file0", _bytes0);
        }

        MultipartBody.Part file1 = null;
        if (bitmpa1 != null) {
            byte[] _bytes1 = RestClient.getBitmpaByte(bitmpa1);
            file1 = RestClient.createFilePart("file1", _bytes1);
        }
        Call<BaseBean> map = getClient().uploadVerify(RestClient.pathWithSession(),
                params, file0, file1);
        return map;
    }

    /**
     * 删除照片
     * @param itemID
     * @param is_private
     * @return
     */
    public static Call<BaseBean> deletePhoto(String itemID, String is_private) {
        Call<BaseBean> call;
        Map<String, Object> map = new HashMap<>();
        map.put("item_id", itemID);
        // The private flag is added only when non-empty, so a null or empty is_private leaves the
        // key out.
        if (!TextUtils.isEmpty(is_private)) {
            map.put("private", is_private);
        }
        call = getClient().deletePhoto(RestClient.pathWithSession(), map);
        return call;
    }

    /**
     * 删除被拒绝的照片
     * @param itemID
     * @return
     */
    public static Call<BaseBean> deleteDeniedPhoto(String itemID) {
        Call<BaseBean> call;
        Map<String, Object> map = new HashMap<>();
        // Only the item id is sent; there is no private flag here, unlike deletePhoto.
        map.put("item_id", itemID);
        call = getClient().deleteDeniedPhoto(RestClient.pathWithSession(), map);
        return call;
    }

    /**
     * 相簿操作
     * @param towhere
     * @param itemID
     * @param replace
     * @return
     */
    public static Call<BaseBean> changePhotoAlbum(String towhere, String itemID, String replace) {
        Call<BaseBean> call;
        Map<String, Object> map = new HashMap<>();
        // The target given by towhere goes under the key action, and replace is passed as text.
        map.put("action", towhere);
        map.put("item_id", itemID);
        map.put("replace", replace + "");
        call = getClient().changePhotoAlbum(RestClient.pathWithSession(), map);
        return call;
    }

    /**
     * 设置照片排序
     * @param from_id
     * @return
     */
    public static Call<BaseBean> setPhotoOrder(String from_id) {
        Call<BaseBean> call;
        Map<String, Object> map = new HashMap<>();
        // Only the from_id is sent; the session path identifies the user.
        map.put("from_id", from_id);
        call = getClient().setPhotoOrder(RestClient.pathWithSession(), map);
        return call;
    }

    /**
     * 设定照片备注
     * @param photoId
     * @param desc
     * @return
     */
    public static Call<BaseBean> updatePhotoDesc(String photoId, String desc) {
        Call<BaseBean> call;
        Map<String, Object> map = new HashMap<>();
        // updatePhotoDesc and updateExtraPhotoDesc send the same keys and differ only in the
        // service method.
        map.put("photo_id", photoId);
        map.put("desc", desc);
        call = getClient().updatePhotoDesc(RestClient.pathWithSession(), map);
        return call;
    }

    /**
     * 修改相片描述
     * @param photo_id
     * @param desc
     * @return
     */
    public static Call<BaseBean> updateExtraPhotoDesc(String photo_id, String desc) {
        Call<BaseBean> call;
        Map<String, Object> map = new HashMap<>();
        map.put("photo_id", photo_id);
        map.put("desc", desc);
        call = getClient().updateExtraPhotoDesc(RestClient.pathWithSession(), map);
        return call;
    }

    /**
     * 修改相簿排序 String[] photoOrder = new String[]{"1", "2", "23"};
     * @param album_type
     * @return
     */
    public static Call<BaseBean> setAlbumOrder(String album_type, String[] order) {
        Call<BaseBean> map;
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("album_type", album_type);
        // The order array is sent as a JSON array string, for example {"1","2","23"} becomes
        // ["1","2","23"]. It is left out entirely when null or empty.
        if (order != null && order.length > 0) {
            requestParams.put("order", JSON.toJSONString(Arrays.asList(order)));
        }
        map = getClient().setAlbumOrder(RestClient.pathWithSession(), requestParams);
        return map;
    }


    /**
     * 评价用户
     * @param user_id
     * @param content
     * @return
     */
    public static Call<ProfileCommentPostResultBean> commentUser(String user_id, String content) {
        Map<String, Object> params = new HashMap<>();
        // The profile owner goes under about_id, the same key profileComments uses to read
        // comments.
        params.put("about_id", user_id);
        params.put("comment", content);
        Call<ProfileCommentPostResultBean> call = getClient().commentUser(RestClient.pathWithSession(), params);
        return call;
    }


    /**
     * @param user_id 对方的user_id
     * @param content 要回复的内容
     * @param replyId 要回复的用户id
     * @return
     */
    public static Call<ProfileCommentPostResultBean> replyCommentUser(String user_id, String content, String replyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("about_id", user_id);
        params.put("comment", content);
        // Uses the same commentUser endpoint as a new comment; the only difference is the
        // mentioned_usr_id key naming the user being answered.
        params.put("mentioned_usr_id", replyId);
        Call<ProfileCommentPostResultBean> call = getClient().commentUser(RestClient.pathWithSession(), params);
        return call;
    }


    public static Call<PhotoRequestResBean> whoAccessPrivatePhoto(int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("offset", offset);
        // Paging rule shared by the four private-photo list methods: from is the start position,
        // and any non-zero value adds load_more "1". For example, from 0 loads the first page, and
        // from 20 with offset 20 marks a follow-up page.
        if (from != 0) {
            params.put("load_more", "1");
        }
        Call<PhotoRequestResBean> call = getClient().whoAccessPrivatePhoto(RestClient.pathWithSession(), params);
        return call;
    }

    public static Call<PhotoRequestResBean> whoRequestPrivatePhoto(int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("offset", offset);
        if (from != 0) {
            params.put("load_more", "1");
        }
        Call<PhotoRequestResBean> call = getClient().whoRequestPrivatePhoto(RestClient.pathWithSession(), params);
        return call;
    }

    public static Call<PhotoRequestResBean> privatePhotoRequests(int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("offset", offset);
        if (from != 0) {
            params.put("load_more", "1");
        }
        Call<PhotoRequestResBean> call = getClient().privatePhotoRequests(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     *  获取了私密相片请求
     */
    public static Call<PhotoRequestResBean> getPhotoRequest(int page_num, int off_set) {
        Map<String, Object> params = new HashMap<>();
        // The page_num argument is sent under from, so it follows the same non-zero load_more rule
        // as the other private-photo lists.
        params.put("from", page_num);
        params.put("offset", off_set);
        if (page_num != 0) {
            params.put("load_more", "1");
        }
        Call<PhotoRequestResBean> call = getClient().getPhotoRequest(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     * 删除照片请求
     * @param userId
     * @return
     */
    public static Call<BaseBean> deletePhotoRequest(String userId) {
        Map<String, Object> params = new HashMap<>();
        // The user id goes under prof_id, the key the like and rating calls also use.
        params.put("prof_id", userId);
        Call<BaseBean> call = getClient().deletePhotoRequest(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     * 相亲区动作   喜欢 ，不喜欢，跳过(matchUserID/pass_id  MatchBen 获取)
     * @param matchUserId
     * @param pass_id
     * @return
     */
    public static Call<MatchBean> meetAction(String matchUserId, String pass_id) {
        Map<String, Object> params = new HashMap<>();
        // Each id is optional; if both are empty, the request still goes out with an empty map.
        if (!TextUtils.isEmpty(matchUserId)) {
            params.put("match_id", matchUserId);
        }
        if (!TextUtils.isEmpty(pass_id)) {
            params.put("pass_id", pass_id);
        }
        Call<MatchBean> call = getClient().meetAction(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     * 取消交友
     * @param user_id
     * @param not_show_again
     * @return
     */
    public static Call<BaseBean> unMatch(String user_id, boolean not_show_again) {
        Call<BaseBean> call;
        Map<String, Object> params = new HashMap<>();
        params.put("match_id", user_id);
        // remove is added as the integer 0 only when not_show_again is true; false leaves the key
        // out.
        if (not_show_again) {
            params.put("remove", 0);
        }
        call = getClient().unMatch(RestClient.pathWithSession(), params);
        return call;
    }

    /*
     * 移除喜欢
     */
    public static Call<BaseBean> unLike(String user_id) {
        Call<BaseBean> call;
        Map<String, Object> params = new HashMap<>();
        // The user id goes under prof_id for the unlike request.
        params.put("prof_id", user_id);
        call = getClient().unLike(RestClient.pathWithSession(), params);
        return call;
    }

    public static Call<BaseBean> addFriend(String userID) {
        // Friend actions share one requestFriendAction endpoint, and only the action name and user
        // id change.
        Call<BaseBean> call = getClient().requestFriendAction(RestClient.pathWithSession(), "add_friend", userID);
        return call;
    }

    /**
     * 接受朋友邀请
     * @param userID
     * @return
     */
    public static Call<BaseBean> acceptFriendRequest(String userID) {
        Call<BaseBean> call =
                getClient().requestFriendAction(RestClient.pathWithSession(), "accept_friend_request", userID);

        return call;
    }

    public static Call<BaseBean> userLessLike(String prof_id) {
        Call<BaseBean> call;
        Map<String, Object> params = new HashMap<>();
        // Sends the user id under prof_id to userLessLike.
        params.put("prof_id", prof_id);
        call = getClient().userLessLike(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     * 获取评论
     * @param userId
     * @param from
     * @param offset
     * @return
     */
    public static Call<ProfileCommentListBean> profileComments(String userId, int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        // The map holds mixed types: a null or empty userId becomes "", from stays an Integer, and
        // an offset of 0 is sent as "" instead of 0.
        params.put("about_id", TextUtils.isEmpty(userId) ? "" : userId);
        params.put("from", from);
        params.put("offset", offset == 0 ? "" : offset);
        Call<ProfileCommentListBean> call = getClient().profileComments(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     * 管理被评价的评论
     * @param comment_id
     * @param isHide
     * @return
     */
    public static Call<BaseBean> hideProfileComments(String comment_id, boolean isHide) {
        Map<String, Object> params = new HashMap<>();
        params.put("comment_id", comment_id);
        // The boolean becomes "1" to hide or "0" to show.
        params.put("hide", isHide ? "1" : "0");
        Call<BaseBean> call = getClient().hideProfileComments(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     * 获取FAQ 问答
     * @return
     */
    public static Call<FAQBean> getFAQ() {
        Call<FAQBean> call;
        Map<String, Object> params = new HashMap<>();
        // by_group is the integer 1 on every call.
        params.put("by_group", 1);
        call = getClient().getFAQ(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     * Email认证
     * @return
     */
    public static Call<BaseBean> verifyEmail(String email) {
        Call<BaseBean> map;
        Map<String, Object> params = new HashMap<>();
        // The email is sent as given to the verifyEmail endpoint with the session path.
        params.put("email", email);
        map = getClient().verifyEmail(RestClient.pathWithSession(), params);
        return map;
    }

    public static Call<ReceivedGiftListBean> getGiftList(String prof_id, int page_num, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", prof_id);
        // from is the start index, found as page times page size and sent as text; page 2 with
        // offset 20 gives "40".
        params.put("from", page_num * offset + "");
        params.put("offset", offset + "");
        params.put("load_more", offset + "1");
        Call<ReceivedGiftListBean> call = getClient().receiveGiftList(RestClient.pathWithSession(), params);
        return call;
    }

    /**
     * 获取Dating Tips 数量
     * @return
     */
    public static Call<DatingTipsCntBean> getDatingTipsCount() {
        Call<DatingTipsCntBean> call;
        // No parameters; only the session path is sent.
        call = getClient().getDatingTipsCount(RestClient.pathWithSession());
        return call;
    }

    /**
     * 用户评分
     * @param user_id
     * @param rating
     * @return
     */
    public static Call<BaseBean> rateUser(String user_id, int rating) {
        Call<BaseBean> map;
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", user_id);
        // The rating goes as text, so 4 is sent as "4".
        params.put("rate", rating + "");
        map = getClient().rateUser(RestClient.pathWithSession(), params);
        return map;
    }

    public static Call<ProfileCommentsCountBean> commentsVote(String id) {
        Map<String, Object> params = new HashMap<>(16);
        // Only the comment id is sent, together with the session path.
        params.put("comment_id", id);
        return getClient().commentsVote(RestClient.pathWithSession(), params);
    }


    /**
     * Needs no session path; email and username are each optional, and with both empty the request
     * goes out with an empty map.
     */
    public static Call<BaseBean> check_account(String email, String username) {
        Map<String, Object> params = new HashMap<>(16);
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        return getClient().check_account(params);
    }

    /**
     * 使用者再次同意Guide/Rules
     * @return
     */
    public static Call<BaseBean> agreeGuideLine() {
        // No parameters; the session path says which user agreed.
        Call<BaseBean> call = getClient().agreeGuidelines(RestClient.pathWithSession());
        return call;
    }
}
