/*
 * Wraps the Retrofit ApiService behind static helpers, each of which builds a request parameter
 * map and returns a Call that has not been executed, so callers decide when and how to run it. The
 * service is built lazily, once, from the shared OkHttpClient.Builder and Retrofit.Builder fields.
 * Most helpers pass the current user's session id from pathWithSession as the first argument.
 * Upload, report and feedback helpers switch between a plain map and a multipart RequestBody map
 * depending on whether files or a bitmap are present, and the createFilePart overloads build the
 * file parts. A few methods skip Retrofit and build standalone OkHttp calls to outside services,
 * and two synchronized methods start or stop the IM connection through MessageManager.
 */
package com.norrovel.dating.lib.http;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.CloudUIConfigBean;
import com.norrovel.dating.lib.bean.CommonArraylistBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.bean.MomentTextResultBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.MostBlogOwnersBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.RedeemedPromoCodeBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.VersionListBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.bean.task.FaveResultBeanAndTask;
import com.norrovel.dating.lib.bean.task.MomentsLikeAndTaskBean;
import com.norrovel.dating.lib.bean.task.TaskDataBean;
import com.norrovel.dating.lib.bean.task.WinkAndTaskBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.bean.usercenter.CityWithGPSListBean;
import com.norrovel.dating.lib.bean.usercenter.TokenBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.Md5Utils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ImageClipData;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RestClient {
    /**
     * Timeouts are in seconds: 15 for connect and write, 30 for read. They are applied once, when
     * the httpClient builder below is created.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 15;
    private static final int DEFAULT_WRITE_TIMEOUT = 15;
    private static final int DEFAULT_READ_TIMEOUT = 30;
    public static final String URL_VERSION = "5.0";
    /**
     * This is public and not final, so other code can replace it. getNewMessages and
     * getNotifications send whatever value it holds at call time as custom_type.
     */
    public static String DEFAULT_CUSTOM_TYPE = "9,21,22,23,24,25,32,33,31";

    /**
     * Holds the cached service. It stays null until the first getClient call and is never reset in
     * this class.
     */
    private static ApiService apiService;

    /**
     * The builder is shared and mutable, and createHttpService builds from it. Anything added to
     * it before the first getClient call ends up in the cached service, while later changes do not
     * affect that service.
     */
    public static OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);

    /**
     * Every ApiService path resolves against HttpConstant.BASE_URL, and response bodies are turned
     * into beans by CustomConverterFactory.
     */
    public static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(HttpConstant.BASE_URL)
            .addConverterFactory(CustomConverterFactory.create());

    /**
     * Returns "" when there is no current user or the user has no id. Otherwise it returns that
     * user's session id as stored, which can itself be null or empty. The returned value is the
     * first argument of most ApiService calls below.
     */
    public static String pathWithSession() {
        String sessionId = "";
        if (null != App.getCurrentUser() && null != App.getCurrentUser().getUsr_id()) {
            sessionId = App.getCurrentUser().getSession_id();
        }
        return sessionId;
    }

    /**
     * Double-checked creation: the outer check skips the lock once the service exists. The inner
     * check stops a thread that waited on the lock from building a second service after another
     * thread has already set it.
     */
    public static ApiService getClient() {
        if (null == apiService) {
            synchronized (RestClient.class) {
                if (null == apiService) {
                    apiService = createHttpService(ApiService.class, builder);
                }
            }
        }
        return apiService;
    }


    /**
     * Builds an OkHttpClient from the shared httpClient builder with a LoggingInterceptor
     * appended, then a Retrofit instance from the given builder, and returns the generated
     * implementation of serviceClass.
     */
    public static <S> S createHttpService(Class<S> serviceClass, Retrofit.Builder builder) {
        //add logging as last interceptor
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        // Level NONE means the interceptor is in the chain but logs nothing until its level is
        // raised.
        loggingInterceptor.setLevel(LoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(loggingInterceptor);
        OkHttpClient client = httpClient.build();
        // builder.client mutates the Retrofit.Builder passed in, so that builder keeps a reference
        // to this client afterward.
        Retrofit retrofit = builder.client(client).build();
        S s = retrofit.create(serviceClass);
        return s;
    }

    /**
     * Rebuilds the client's TLS setup around the platform's default X509 trust manager.
     * Certificate chains are still checked against the system trust store. Any failure, or having
     * no X509 manager, returns the client that was passed in, unchanged.
     */
    public static OkHttpClient getTrustAllSSLClient(OkHttpClient client) {
        try {
            // Use the platform's default trust manager to validate certificate chains
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the platform's default CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // Only the first X509TrustManager is kept. The OkHttp sslSocketFactory overload used
            // below needs an X509TrustManager together with the socket factory.
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            // With no X509 manager, the socket factory cannot be built, so the original client is
            // returned.
            if (trustManager == null) {
                return client;
            }

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. Only trust checking is
            // configured here.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            // Create an ssl socket factory with the default trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // newBuilder keeps the original client's settings and interceptors, and only the
            // socket factory and trust manager are replaced.
            OkHttpClient.Builder builder = client.newBuilder();
            builder.sslSocketFactory(sslSocketFactory, trustManager);

            client = builder.build();
        } catch (Exception e) {
        }
        // This is either the rebuilt client or, after any exception in the try block, the same
        // client that was passed in.
        return client;
    }

    /**
     * 关闭IM连接
     */
    synchronized public static void closeIMConnection() {
        // Does nothing when Utils returns no MessageManager. The method locks on RestClient.class,
        // the same lock used by login(String) and by the inner block in getClient.
        MessageManager messageManager = Utils.getMessageManager();
        if (null != messageManager) {
            messageManager.disconnectServer();
        }
    }


    /**
     * Returns without any side effect when there is no current user or the user id is empty.
     * Otherwise it marks the IM state as connecting and asks MessageManager to connect with the
     * given type.
     */
    synchronized public static void login(String type) {
        UserBean mUserBean = App.getCurrentUser();
        if (mUserBean == null || TextUtils.isEmpty(mUserBean.getUsr_id())) {
            return;
        }
        // The CONNECTION state is cached and broadcast on EventBus before connectServer runs.
        // Listeners therefore see it even when no MessageManager is available and no connection
        // attempt follows.
        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.CONNECTION.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.CONNECTION.toString()));
        MessageManager messageManager = Utils.getMessageManager();
        if (null != messageManager) {
            messageManager.connectServer(type);
        }
    }

    /**
     * Passes empty GPS values, which the full overload leaves out of the request because of its
     * isEmpty checks.
     */
    public static Call<UserBean> login(String username, String password) {
        return login(username, password, "", "");
    }

    /**
     * The confirm number and both GDSI values are empty. confirm_number is therefore omitted, and
     * empty strings go to ApiService.login as the GDSI arguments.
     */
    public static Call<UserBean> login(String username, String password, String gps_lat, String gps_lon) {
        return RestClient.login(username, password, gps_lat, gps_lon, "", "", "");
    }

    /**
     * Builds the password login form. GDSIKey and GDSITime are passed to ApiService.login as
     * separate arguments, not in the map. For example, login("a", "b") sends username, password,
     * skip_suspended, app_type, app_bundleid and app_version, plus device_string and device_id
     * only when they are available.
     */
    public static Call<UserBean> login(String username, String password, String gps_lat, String gps_lon, String confirmNumber, String GDSIKey, String GDSITime) {
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("username", username);
        httpParams.put("password", password);
        if (!TextUtils.isEmpty(gps_lat)) {
            httpParams.put("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            httpParams.put("gps_lon", gps_lon);
        }

        String model = Utils.getSystemModel();
        if (!TextUtils.isEmpty(model)) {
            httpParams.put("device_string", model);
        }
        // Sent as the string "1" or "0", depending on a boolean resource.
        httpParams.put("skip_suspended", ViewUtils.getBoolean(R.bool.app_support_suspended_user_login) ? "1" : "0");
        // app_type is sent as the string "2" here; loginFB puts the Integer 2 under the same key.
        httpParams.put("app_type", "2");
        //device_id
        if (!TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())) {
            httpParams.put("device_id",
                    FirebaseInstanceId.getInstance().getToken());
        }
        //app_bundleid
        httpParams.put("app_bundleid",
                ViewUtils.getString(R.string.app_bundleid));
        //app_version
        httpParams.put("app_version",
                PackageUtils.getVersionName(App.getInstance()));

        // confirm_number is included only when the caller passes a non-empty value, which the
        // shorter overloads never do.
        if (!TextUtils.isEmpty(confirmNumber)) {
            httpParams.put("confirm_number", confirmNumber);
        }
        Call<UserBean> call = RestClient.getClient().login(GDSIKey, GDSITime, httpParams);
        return call;
    }

    /**
     * Passes empty GPS values so that both gps keys are omitted.
     */
    public static Call<UserBean> loginFB(String facebookId, String token) {
        return loginFB(facebookId, token, "", "");
    }

    /**
     * Builds the Facebook login form. Unlike the password login, it sends no device_string,
     * skip_suspended or confirm_number, and it uses the single-map overload of ApiService.login.
     */
    public static Call<UserBean> loginFB(String facebookId, String token, String gps_lat, String gps_lon) {
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("facebook_id", facebookId);
        httpParams.put("facebook_token", token);
        if (!TextUtils.isEmpty(gps_lat)) {
            httpParams.put("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            httpParams.put("gps_lon", gps_lon);
        }
        // Puts an Integer, not the string used by the other methods. How it is written to the
        // request is left to the Retrofit service and converter.
        httpParams.put("app_type", 2);
        //device_id
        if (!TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())) {
            httpParams.put("device_id",
                    FirebaseInstanceId.getInstance().getToken());
        }
        //app_bundleid
        httpParams.put("app_bundleid",
                App.getInstance().getString(R.string.app_bundleid));
        //app_version
        httpParams.put("app_version",
                PackageUtils.getVersionName(App.getInstance()));
        Call<UserBean> call = RestClient.getClient().login(httpParams);
        return call;
    }

    /**
     * currency is always "USD". The other fields are added only when set, so an amount of exactly
     * 0 is never sent, and a non-zero amount stays a Float in the map.
     */
    public static Call<BaseBean> recordFailedPayment(String type, float amount, String comment, String quantity, String months) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("currency", "USD");
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(comment)) {
            params.put("comment", comment);
        }
        if (amount != 0) {
            params.put("amount", amount);
        }
        if (!TextUtils.isEmpty(months)) {
            params.put("months", months);
        }
        if (!TextUtils.isEmpty(quantity)) {
            params.put("quantity", quantity);
        }
        return RestClient.getClient().recordFailedPayment(pathWithSession(), params);
    }

    public static Call<BaseBean> changeProfilePrivacy(String Type, String param) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Type must be non-null because equals is called on it. When Type matches
        // OnlyFavoriteCanSee and param is "0", two extra flags are reset to "0". Type is put last,
        // so if it matches one of those keys, the caller's value wins.
        if (Type.equals(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString()) && "0".equals(param)) {
            params.put("only_favorite_cansee_photo", "0");
            params.put("hidden_from_all", "0");
        }
        params.put(Type, param);
        return RestClient.getClient().changeProfilePrivacy(pathWithSession(), params);
    }

    /**
     * 更新信息
     */
    public static Call<UserProfileBean> updateProfile(Map<String, Object> param) {
        // Copies the caller's map into a new one, so the caller's map is never modified. The only
        // change is that the key "income" is renamed to "type".
        Map<String, Object> requestParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String key = entry.getKey();
            // If the input holds both "income" and "type", both end up under "type". Which value
            // survives depends on the HashMap's iteration order.
            if ("income".equals(key)) {
                key = "type";
            }
            requestParams.put(key, entry.getValue());
        }
        return RestClient.getClient().updateProfile(pathWithSession(), requestParams);
    }

    /**
     * Wraps a single pair in a map and goes through the same renaming, so the key "income" is sent
     * as "type".
     */
    public static Call<UserProfileBean> updateProfile(@NonNull String key, @NonNull String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return updateProfile(map);
    }

    public static Call<BaseBean> logOut() {
        Map<String, Object> httpParams = new HashMap<>();
        // Throws NullPointerException if no user is logged in, because getCurrentUser() is dereferenced
        // without a check.
        httpParams.put("usr_id", App.getCurrentUser().getUsr_id());
        // The device id is included only when a Firebase token exists, the same rule the login
        // methods use.
        httpParams.put("app_type", "2");
        String deviceId = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(deviceId)) {
            httpParams.put("device_id", deviceId);
        }
        Call<BaseBean> call = RestClient.getClient().logOut(pathWithSession(), httpParams);
        return call;
    }

    /**
     * Sends no session id, so this works while no user is signed in.
     */
    public static Call<BaseBean> forgotPassword(String email) {
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("email", email);
        Call<BaseBean> call = RestClient.getClient().forgotPassword(httpParams);
        return call;
    }

    /**
     * Sends credentials without a session id and returns a UserBean, like login, but without
     * device or GPS fields.
     */
    public static Call<UserBean> enableAccount(String username, String password) {
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("username", username);
        httpParams.put("password", password);
        httpParams.put("app_type", "2");
        httpParams.put("app_version",
                PackageUtils.getVersionName(App.getInstance()));
        Call<UserBean> call = RestClient.getClient().enableAccount(httpParams);
        return call;
    }


    /**
     * Same as the full overload with exclude_self left out.
     */
    public static Call<BrowseBean> getUserNameSearchList(final Integer hstId,
                                                         final String username, int page_num, int offset) {
        return getUserNameSearchList(hstId, username, false, page_num, offset);
    }

    /**
     * hstId is unboxed, so it must be non-null. Positive values are sent as text and anything else
     * as "": 7 becomes "7", while 0 or -1 become "".
     */
    public static Call<BrowseBean> getUserNameSearchList(final Integer hstId,
                                                         final String username, boolean excludeSelf, int page_num, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("hst_id", hstId > 0 ? hstId + "" : "");
        params.put("username", username);
        params.put("page_num", page_num);
        params.put("offset", offset);
        // exclude_self is sent only when true; when false the key is absent rather than 0.
        if (excludeSelf) {
            params.put("exclude_self", 1);
        }
        return RestClient.getClient().getUserNameSearchList(pathWithSession(), params);
    }


    public static Call<NoticeBean> getNewMessages() {
        // The capacity of 16 is the HashMap default.
        Map<String, Object> params = new HashMap<String, Object>(16);
        // custom_type carries DEFAULT_CUSTOM_TYPE as read at this moment.
        params.put("custom_type", DEFAULT_CUSTOM_TYPE);
        return RestClient.getClient().getNewMessages(pathWithSession(), params);
    }

    public static Call<TokenBean> getSig() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends an empty map; the session id is the only input.
        return RestClient.getClient().getSig(pathWithSession(), params);
    }

    public static Call<BaseBean> removeVisitor(String prof_id) {
        // prof_id goes to the service as a direct argument instead of a map entry, as in the three
        // remove methods below.
        return RestClient.getClient().removeVisitor(pathWithSession(), prof_id);
    }

    public static Call<BaseBean> removeFavor(String prof_id) {
        return RestClient.getClient().removeFavor(pathWithSession(), prof_id);
    }

    public static Call<BaseBean> removeWinkedMe(String prof_id) {
        return RestClient.getClient().removeWinkedMe(pathWithSession(), prof_id);
    }

    public static Call<BaseBean> removeInterestedInMe(String prof_id) {
        return RestClient.getClient().removeInterestedInMe(pathWithSession(), prof_id);
    }
    public static Call<UserProfileBean> getUserProfile(String userId) {
        // With no album filter, this falls through to the full overload with both flags false.
        return getUserProfile(userId, null);
    }

    public static Call<UserProfileBean> getUserProfile(String userId, String[] albumType) {
        return getUserProfile(userId, albumType, false, false);
    }

    public static Call<UserProfileBean> getUserProfile(String userId, String[] albumType, boolean isFromNearBy, boolean jugePreview) {
        // from_nearby is sent only for nearby lookups. album_type is sent as a JSON array string,
        // so {"1","9"} becomes ["1","9"], and is omitted when null or empty.
        Map<String, Object> requestParams = new HashMap<>();
        if (isFromNearBy) {
            requestParams.put("from_nearby", "1");
        }
        requestParams.put("prof_id", userId);
        if (null != albumType && albumType.length > 0) {
            requestParams.put("album_type", JSON.toJSONString(Arrays.asList(albumType)));
        }
        // preview=1 is added only when previewing is requested, the id is non-empty and it equals
        // the current user's id. Looking at someone else's profile never sets it.
        if (jugePreview && !TextUtils.isEmpty(userId) && userId.equals(App.getCurrentUser().getUsr_id())) {
            requestParams.put("preview", "1");
        }
        return RestClient.getClient().getUserProfile(pathWithSession(), requestParams);
    }

    /**
     * Uses the same endpoint as getUserProfile but identifies the profile by username, with no
     * album, nearby or preview fields.
     */
    public static Call<UserProfileBean> getUserProfileByName(String userName) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("username", userName);
        return RestClient.getClient().getUserProfile(pathWithSession(), requestParams);
    }


    /**
     * prof_ids is passed through as one string in whatever format the caller built.
     * need_original_username is always "1".
     */
    public static Call<UsersProfileItemBean> getUsersProfileByIds(String userIds) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("prof_ids", userIds);
        requestParams.put("need_original_username", "1");
        return RestClient.getClient().usersProfile(pathWithSession(), requestParams);
    }


    public static Call<UsersProfileItemBean> getUsersProfileByUserName(String usernames) {
        // -1 is the "no limit" marker: the full overload then leaves the limit key out.
        return getUsersProfileByUserName(usernames, -1);
    }

    public static Call<UsersProfileItemBean> getUsersProfileByUserName(String usernames, int limit) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("users", usernames);
        // unify_format is always 1. limit is sent for any value except -1, including 0.
        requestParams.put("unify_format", 1);
        if (-1 != limit) {
            requestParams.put("limit", limit);
        }
        return RestClient.getClient().usersProfile(pathWithSession(), requestParams);
    }


    /**
     * Sent without a session id.
     */
    public static Call<VersionListBean> getAppInfo(int version_code) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("version_code", version_code);
        return RestClient.getClient().getAppInfo(requestParams);
    }

    /**
     * Country and zip are sent without a session id, so this can run before sign-in.
     */
    public static Call<LocationStateBean> checkZipCode(String r_country, String r_zip) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("r_country", r_country);
        requestParams.put("r_zip", r_zip);
        return RestClient.getClient().checkZipCode(requestParams);
    }

    public static Call<ResultBean> canUploadPhoto(int photoUploadType) {
        Map<String, Object> map = new HashMap<String, Object>();
        // 11: private photo upload
        if (photoUploadType == 11) {
            map.put("isPrivate", 1);
        } else {
            map.put("isPrivate", 0);
        }
        return RestClient.getClient().canUploadPhoto(pathWithSession(),
                map);
    }

    public static Call<BaseBean> sendPhotoRequest(String prof_id) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("prof_id", prof_id);
        return RestClient.getClient().sendPhotoRequest(pathWithSession(),
                requestParams);
    }

    /**
     * The page number goes out under the key "from". load_more is added for any non-zero page:
     * page 0 has no load_more, while page 2 sends load_more "1".
     */
    public static Call<CommonArraylistBean> getPhotoRequest(int page_num, int off_set) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", page_num);
        params.put("offset", off_set);
        if (0 != page_num) {
            params.put("load_more", "1");
        }
        return RestClient.getClient().getPhotoRequest(pathWithSession(), params);
    }

    public static Call<QuestionBean> question() {
        Map<String, Object> requestParams = new HashMap<>();
        // Sends an empty map, so only the session id identifies the request.
        return RestClient.getClient().question(pathWithSession(), requestParams);
    }

    //disableAccount
    public static Call<BaseBean> disableAccount(String originalPassword, String deviceId, String usrId, String comments, boolean delete_account, String livingReason, String livingCode) {
        // usr_id and original_password are always sent, while device_id and comments are sent only
        // when non-empty. Deletion is a flag on the same disable request, not a separate call.
        Map<String, Object> params = new HashMap<>();
        params.put("original_password", originalPassword);
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        params.put("usr_id", usrId);
        params.put("app_type", "2");
        if (!TextUtils.isEmpty(comments)) {
            params.put("comments", comments);
        }
        // With delete_account set, text carries a JSON object with one entry, livingCode mapped to
        // livingReason. For example, code "3" with reason "moving" gives {"3":"moving"}. Without
        // deletion, neither key is sent.
        if (delete_account) {
            params.put("delete_account", 1);
            JSONObject reasonJson = new JSONObject();
            reasonJson.put(livingCode, livingReason);
            String reason = reasonJson.toJSONString();
            params.put("text", reason);
        }
        return RestClient.getClient().disableAccount(pathWithSession(), params);
    }

    public static Call<BaseBean> updateDeviceId(String deviceId) {
        // Unlike the login methods, device_id is put even when deviceId is null or empty.
        Map<String, Object> params = new HashMap<String, Object>();
        //app_bundleid
        params.put("app_bundleid",
                ViewUtils.getString(R.string.app_bundleid));

        //device_id
        params.put("device_id",
                deviceId);

        params.put("app_type", "2");
        return RestClient.getClient().updateDeviceId(pathWithSession(), params);

    }

    public static Call<BaseBean> changeAnonymousBrowse(String anonymous) {
        Map<String, Object> params = new HashMap<>();
        // The value is passed through as given, with no check.
        params.put("anonymous", anonymous);
        return RestClient.getClient().changeAnonymousBrowse(pathWithSession(), params);
    }


    public static Call<WinkBean> sendWink(String xmppid, String prof_id, String winkType) {
        Map<String, Object> params = new HashMap<>();
        params.put("xmppid", xmppid);
        params.put("prof_id", prof_id);
        // A null or empty winkType falls back to "12".
        params.put("winktype", TextUtils.isEmpty(winkType) ? "12" : winkType);
        return RestClient.getClient().sendWink(pathWithSession(), params);
    }

    public static Call<WinkAndTaskBean> sendWinkAndTask(String xmppid, String prof_id, String winkType) {
        // Same parameters and fallback as sendWink, but sent to a separate endpoint that returns a
        // WinkAndTaskBean.
        Map<String, Object> params = new HashMap<>();
        params.put("xmppid", xmppid);
        params.put("prof_id", prof_id);
        params.put("winktype", TextUtils.isEmpty(winkType) ? "12" : winkType);
        return RestClient.getClient().sendWinkAndTask(pathWithSession(), params);
    }

    //block user
    public static Call<BaseBean> block(String blockState, String userId) {
        // blockState is sent as action without checking it, so the caller's value decides what the
        // server does.
        Map<String, Object> params = new HashMap<>();
        params.put("action", blockState);
        params.put("prof_id", userId);
        return RestClient.getClient().block(pathWithSession(), params);
    }


    public static Call<BaseBean> requestPrivateAlbum(String prof_id) {
        // Only prof_id is sent; the session identifies who is asking.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", prof_id);
        return RestClient.getClient().requestPrivateAlbum(pathWithSession(), params);
    }

    public static Call<FaveResultBean> addFavor(String userId) {
        // The response is a FaveResultBean. addFavorAndTask below sends the same map to a separate
        // endpoint.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", userId);
        return RestClient.getClient().addFavor(pathWithSession(), params);
    }

    public static Call<FaveResultBeanAndTask> addFavorAndTask(String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", userId);
        return RestClient.getClient().addFavorAndTask(pathWithSession(), params);
    }

    /**
     * With at least one file, every text field is wrapped as a multipart part, and the files
     * become screen_shot0, screen_shot1 and so on. With null or no files, a plain map goes to the
     * other report overload. In both branches report_type is omitted when null and more_detail
     * when empty.
     */
    public static Call<BaseBean> report(String userId, String type, String moreDetail, String reportType, List<File> files) {
        Call<BaseBean> call;
        if (null != files && files.size() > 0) {
            Map<String, RequestBody> params = new HashMap<>();

            params.put("prof_id", RequestBody.create(MediaType.parse("multipart/form-data"),
                    userId));
            // In this branch, type + "" turns a null type into the text "null".
            params.put("type", RequestBody.create(MediaType.parse("multipart/form-data"),
                    type + ""));
            //report_type
            if (null != reportType) {
                params.put("report_type", RequestBody.create(MediaType.parse("multipart/form-data"),
                        reportType));
            }
            if (!TextUtils.isEmpty(moreDetail)) {
                params.put("more_detail", RequestBody.create(MediaType.parse("multipart/form-data"),
                        moreDetail));
            }
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                // Field names follow list order, so two files give "screen_shot0" and
                // "screen_shot1".
                parts.add(createFilePart("screen_shot" + i, files.get(i)));
            }
            call = RestClient.getClient().report(pathWithSession(), params, parts);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("prof_id", userId);
            params.put("type", type);
            //report_type
            if (null != reportType) {
                params.put("report_type", reportType);
            }
            if (!TextUtils.isEmpty(moreDetail)) {
                params.put("more_detail", moreDetail);
            }
            call = RestClient.getClient().report(pathWithSession(), params);
        }
        return call;
    }

    /**
     * Same two-branch layout as report, but report_type is fixed to "moments". In the multipart
     * branch moment_id is skipped when null, while the plain branch always puts it, even when
     * null.
     */
    public static Call<String> report_moment(String userId, String type, String momentId, String moreDetail, List<File> files) {
        Call<String> call;
        if (null != files && files.size() > 0) {
            Map<String, RequestBody> params = new HashMap<>();

            params.put("prof_id", RequestBody.create(MediaType.parse("multipart/form-data"),
                    userId));
            params.put("type", RequestBody.create(MediaType.parse("multipart/form-data"),
                    type + ""));
            if (null != momentId) {
                params.put("moment_id", RequestBody.create(MediaType.parse("multipart/form-data"),
                        momentId));
            }
            //report_type
            params.put("report_type", RequestBody.create(MediaType.parse("multipart/form-data"),
                    "moments"));
            if (!TextUtils.isEmpty(moreDetail)) {
                params.put("more_detail", RequestBody.create(MediaType.parse("multipart/form-data"),
                        moreDetail));
            }
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                parts.add(createFilePart("screen_shot" + i, files.get(i)));
            }
            call = RestClient.getClient().reportMoments(pathWithSession(), params, parts);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("prof_id", userId);
            params.put("type", type);
            params.put("moment_id", momentId);
            //report_type
            params.put("report_type", "moments");
            if (!TextUtils.isEmpty(moreDetail)) {
                params.put("more_detail", moreDetail);
            }
            call = RestClient.getClient().reportMoments(pathWithSession(), params);
        }
        return call;
    }

    /**
     * Mirrors report_moment, with report_type fixed to "blog" and the id sent as blog_topic_id.
     * That key is skipped when null in the multipart branch only.
     */
    public static Call<String> report_blog(String userId, String type, String blog_id, String moreDetail, List<File> files) {
        Call<String> call;
        if (null != files && files.size() > 0) {
            Map<String, RequestBody> params = new HashMap<>();

            params.put("prof_id", RequestBody.create(MediaType.parse("multipart/form-data"),
                    userId));
            params.put("type", RequestBody.create(MediaType.parse("multipart/form-data"),
                    type + ""));
            if (null != blog_id) {
                params.put("blog_topic_id", RequestBody.create(MediaType.parse("multipart/form-data"),
                        blog_id));
            }
            //report_type
            params.put("report_type", RequestBody.create(MediaType.parse("multipart/form-data"),
                    "blog"));
            if (!TextUtils.isEmpty(moreDetail)) {
                params.put("more_detail", RequestBody.create(MediaType.parse("multipart/form-data"),
                        moreDetail));
            }
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                parts.add(createFilePart("screen_shot" + i, files.get(i)));
            }
            call = RestClient.getClient().reportBlog(pathWithSession(), params, parts);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("prof_id", userId);
            params.put("type", type);
            params.put("blog_topic_id", blog_id);
            //report_type
            params.put("report_type", "blog");
            if (!TextUtils.isEmpty(moreDetail)) {
                params.put("more_detail", moreDetail);
            }
            call = RestClient.getClient().reportBlog(pathWithSession(), params);
        }
        return call;
    }


    /**
     * Same branching as report, but it sends photo_url and reason instead of type and report_type.
     * Only more_detail is optional.
     */
    public static Call<BaseBean> report_message_photo(String userId, String photo_url, String reason, String moreDetail, List<File> files) {
        Call<BaseBean> call;
        if (null != files && files.size() > 0) {
            Map<String, RequestBody> params = new HashMap<>();

            params.put("prof_id", RequestBody.create(MediaType.parse("multipart/form-data"),
                    userId));
            params.put("photo_url", RequestBody.create(MediaType.parse("multipart/form-data"),
                    photo_url));
            params.put("reason", RequestBody.create(MediaType.parse("multipart/form-data"),
                    reason));
            if (!TextUtils.isEmpty(moreDetail)) {
                params.put("more_detail", RequestBody.create(MediaType.parse("multipart/form-data"),
                        moreDetail));
            }
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                parts.add(createFilePart("screen_shot" + i, files.get(i)));
            }
            call = RestClient.getClient().report_message_photo(pathWithSession(), params, parts);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("prof_id", userId);
            params.put("photo_url", photo_url);
            params.put("reason", reason);
            if (!TextUtils.isEmpty(moreDetail)) {
                params.put("more_detail", moreDetail);
            }
            call = RestClient.getClient().report_message_photo(pathWithSession(), params);
        }
        return call;
    }

    public static Call<PpSaBean> checkServiceAndPrivacy() {
        // Only checks the terms state; the update flag is not sent.
        return checkServiceAndPrivacy(false);
    }

    public static Call<PpSaBean> checkServiceAndPrivacy(Boolean agree) {
        Map<String, Object> params = new HashMap<String, Object>();
        // agree is a boxed Boolean, so it is unboxed here, and a true value adds update.
        if (agree) {
            //update=1参数用于通知服务器用户同意了条款。
            params.put("update", "1");
        }
        return RestClient.getClient().checkServiceAndPrivacy(pathWithSession(), params);
    }

    public static Call<ActivityBlogNotificationListBean> getNotifications() {
        Map<String, Object> params = new HashMap<String, Object>();

        // Uses the same custom_type list as getNewMessages.
        params.put("custom_type", DEFAULT_CUSTOM_TYPE);
        return RestClient.getClient().getNotifications(pathWithSession(), params);
    }

    public static Call<BaseBean> postActivityLike(String activityId) {
        // postActivityLikeAndTask sends the same single field to a separate endpoint that also
        // returns task data.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", activityId);
        return RestClient.getClient().postActivityLike(pathWithSession(), params);
    }

    public static Call<MomentsLikeAndTaskBean> postActivityLikeAndTask(String activityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", activityId);
        return RestClient.getClient().postActivityLikeAndTask(pathWithSession(), params);
    }

    public static Call<BaseBean> removeNotification(String notificationId) {
        Map<String, Object> params = new HashMap<>();
        //用于定位需要删除的推送通知
        params.put("notification_id", notificationId);
        return RestClient.getClient().removeNotification(pathWithSession(), params);
    }

    /**
     * 获取当前位置的 城市
     *
     * @param latitude  维度
     * @param longitude 经度
     */
    public static okhttp3.Call updateNewLocation(@NonNull double latitude, @NonNull double longitude) {
        // Uses a fresh default OkHttpClient, not the shared builder. Its timeouts and interceptors
        // are therefore OkHttp's defaults, not the ones set in this class.
        OkHttpClient client = new OkHttpClient();
        // Calls the Google Maps geocoding JSON endpoint. latlng joins the two doubles with a
        // comma, so 40.5 and -73.25 give "40.5,-73.25". The returned Call is not executed here.
        HttpUrl url = HttpUrl.parse("https://maps.google.com/maps/api/geocode/json")
                .newBuilder()
                .addQueryParameter("latlng", (latitude + "," + longitude))
                .addQueryParameter("sensor", "true")
                .addQueryParameter("language", "en")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        return client.newCall(request);
    }

    /**
     * 提交Moment 文字内容
     *
     * @param momentsId 来标识moments
     * @param about     上传的文字
     * @return 返回参数见 {@link MomentTextResultBean}
     */
    public static Call<MomentTextResultBean> uploadMomentText(String momentsId, String about) {
        // about is sent twice, as about and descrip, with the crop origin fixed at 0,0.
        // app_generated_id is always put, even when momentsId is empty.
        Map<String, String> params = new HashMap<String, String>();
        params.put("about", about);
        params.put("descrip", about);
        params.put("x1", 0 + "");
        params.put("y1", 0 + "");
        params.put("app_generated_id", momentsId);

        return RestClient.getClient().uploadMomentText(pathWithSession(), params);
    }


    /**
     * 上传照片，moments also 属于其中
     *
     * @param photoType 1: photo, 2: avatar, 9: extra album, 11: private, 25: moment
     */
    public static Call<PicturesBean> uploadPhoto(String momentsId, int photoType,
                                                 String about, ImageClipData clipData, @Nullable String categaryLuxure) {
        // Uploads text or a photo depending on photoType and clipData. A type-25 moment with no
        // bitmap goes as a plain form. Everything else is built as a multipart form whose file
        // part comes from the bitmap compressed to JPEG, then sent to the endpoint chosen by
        // photoType.
        Call<PicturesBean> call = null;
        // The plain, text-only path is taken only for type 25 when clipData or its bitmap is
        // missing. Other types without a bitmap still take the multipart path.
        if (photoType == 25 && (null == clipData || clipData.getBitmap() == null)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("about", about);
            params.put("descrip", about);
            params.put("x1", 0 + "");
            params.put("y1", 0 + "");
            // Unlike uploadMomentText, app_generated_id is left out when momentsId is empty.
            if (!TextUtils.isEmpty(momentsId)) {
                params.put("app_generated_id", momentsId);
            }
            call = RestClient.getClient().uploadMoment(pathWithSession(), params);
        } else {
            Map<String, RequestBody> params = new HashMap<>();

            // The stream stays empty unless a bitmap is compressed into it further down.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            params.put("about", RequestBody.create(MediaType.parse("multipart/form-data"), about));
            params.put("descrip", RequestBody.create(MediaType.parse("multipart/form-data"), about));
            if (!TextUtils.isEmpty(momentsId)) {
                params.put("app_generated_id", RequestBody.create(MediaType.parse("multipart/form-data"), momentsId));
            }

            // adjust_order=1 is sent for regular photos (1), extra-album photos (9) and private
            // photos (11), but not for avatars or moments.
            if (photoType == 1
                    || photoType == 11
                    || photoType == 9) {
                params.put("adjust_order", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));
            }
            if (null != clipData) {
                // The crop origin comes from clipData, and the fields are sent even when there is
                // no bitmap.
                params.put("x1", RequestBody.create(MediaType.parse("multipart/form-data"), clipData.getCrop_x() + ""));
                params.put("y1", RequestBody.create(MediaType.parse("multipart/form-data"), clipData.getCrop_y() + ""));

                Bitmap bitmap = clipData.getBitmap();
                // Type 9 always sends width 0. For other types, a positive crop width is sent, or
                // else the bitmap width; for example, crop width 0 with an 800x600 bitmap sends
                // "800". With neither, width is omitted.
                if (photoType == 9) {
                    params.put("width", RequestBody.create(MediaType.parse("multipart/form-data"), 0 + ""));
                } else {
                    if (clipData.getCrop_witdh() > 0) {
                        params.put("width", RequestBody.create(MediaType.parse("multipart/form-data"), clipData.getCrop_witdh() + ""));
                    } else if (null != bitmap) {
                        params.put("width", RequestBody.create(MediaType.parse("multipart/form-data"), clipData.getBitmap().getWidth() + ""));
                    }
                }

                // Height follows the same rule as width: 0 for type 9, then the crop height, then
                // the bitmap height.
                if (photoType == 9) {
                    params.put("height", RequestBody.create(MediaType.parse("multipart/form-data"), 0 + ""));
                } else {
                    if (clipData.getCrop_height() > 0) {
                        params.put("height", RequestBody.create(MediaType.parse("multipart/form-data"), clipData.getCrop_height() + ""));
                    } else if (null != bitmap) {
                        params.put("height", RequestBody.create(MediaType.parse("multipart/form-data"), clipData.getBitmap().getHeight() + ""));
                    }
                }

                // origin_width and origin_height give the full bitmap size regardless of the crop.
                // The bitmap is compressed to JPEG at quality 70, the same setting used by the
                // other bitmap helpers in this class.
                if (null != bitmap) {
                    params.put("origin_width", RequestBody.create(MediaType.parse("multipart/form-data"), clipData.getBitmap().getWidth() + ""));
                    params.put("origin_height", RequestBody.create(MediaType.parse("multipart/form-data"), clipData.getBitmap().getHeight() + ""));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                }
                // no_exist_same=1 is sent whenever clipData is present, even when it carries no
                // bitmap.
                params.put("no_exist_same", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));
            } else {
                // Without clipData the crop origin falls back to 0,0, and no size fields are sent
                // at all.
                params.put("x1", RequestBody.create(MediaType.parse("multipart/form-data"), "0"));
                params.put("y1", RequestBody.create(MediaType.parse("multipart/form-data"), "0"));
            }

            if (null != categaryLuxure) {
                params.put("pic_type", RequestBody.create(MediaType.parse("multipart/form-data"), categaryLuxure));
            }

            // This is an empty array when no bitmap was compressed. Closing a
            // ByteArrayOutputStream has no effect on bytes already copied out.
            byte[] bytes = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // bytes becomes null when there is no bitmap, so no md5 is sent. Otherwise md5 is
            // computed over the compressed JPEG bytes, which are exactly what is uploaded.
            if (clipData == null || null == clipData.getBitmap()) {
                bytes = null;
            } else {
                String md5 = Md5Utils.getMD5ByStream(bytes);
                params.put("md5", RequestBody.create(MediaType.parse("multipart/form-data"), md5));
            }

            // Picks the endpoint from photoType: 1 and any unknown type use uploadPhoto, 2 uses
            // uploadAvatar, 9 and 11 share uploadExtraPhoto, and 25 uses the multipart
            // uploadMoment. Each receives the same map and a part named "file".
            switch (photoType) {
                case 1:
                    call = RestClient.getClient().uploadPhoto(pathWithSession(), params,
                            createFilePart("file", bytes));
                    break;
                case 2:
                    call = RestClient.getClient().uploadAvatar(pathWithSession(), params,
                            createFilePart("file", bytes));
                    break;
                case 11:
                    call = RestClient.getClient().uploadExtraPhoto(pathWithSession(), params,
                            createFilePart("file", bytes));
                    break;
                case 9:
                    // The extra-album and private uploads share an endpoint; only type 9 adds
                    // album_type "9" to tell them apart. It is added after md5, so it does not
                    // affect the hash.
                    params.put("album_type", RequestBody.create(MediaType.parse("multipart/form-data"),
                            "9"));
                    call = RestClient.getClient().uploadExtraPhoto(pathWithSession(), params,
                            createFilePart("file", bytes));
                    break;
                case 25:
                    call = RestClient.getClient().uploadMoment(pathWithSession(), params,
                            createFilePart("file", bytes));
                    break;
                default:
                    call = RestClient.getClient().uploadPhoto(pathWithSession(), params,
                            createFilePart("file", bytes));
                    break;
            }
        }
        return call;
    }

    public static byte[] getBitmpaByte(Bitmap b) {
        // A null bitmap returns null without compressing.
        if (b == null)
            return null;
        ByteArrayOutputStream baos = null;
        byte[] bitmapByte = null;
        try {
            baos = new ByteArrayOutputStream();
            // Compresses as JPEG at quality 70. If an exception is thrown before the bytes are
            // copied, the method returns null.
            b.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            bitmapByte = baos.toByteArray();
            baos.close();
            // Clearing the reference stops the finally block from closing the stream a second time
            // after a normal run.
            baos = null;
        } catch (Exception e) {

        } finally {
            try {
                if (baos != null)
                    baos.close();
            } catch (Exception e) {
            }
        }

        return bitmapByte;
    }

    public static Call<BaseBean> feedbackSuggestion(String email, String feedbackContent) {
        // subject is always "Other", and email is sent only when non-empty.
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        params.put("subject", "Other");
        params.put("text", feedbackContent);
        return RestClient.getClient().feedbackSuggestion(pathWithSession(), params);
    }

    public static Call<BaseBean> feedbackSuggestion(String email, String feedbackSubject, String feedbackContent, List<File>
            files, String phoneNumber) {
        Call<BaseBean> call;
        // With files, the form is sent as multipart with screen_shotN file parts; otherwise it is
        // a plain string map. phone_number and email are added in both branches only when
        // non-empty.
        if (null != files && files.size() > 0) {
            Map<String, RequestBody> params = new HashMap<>();
            if (!TextUtils.isEmpty(email)) {
                params.put("email", RequestBody.create(MediaType.parse("multipart/form-data"),
                        email));
            }
            params.put("subject", RequestBody.create(MediaType.parse("multipart/form-data"),
                    feedbackSubject));
            params.put("text", RequestBody.create(MediaType.parse("multipart/form-data"),
                    feedbackContent));
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                parts.add(createFilePart("screen_shot" + i, files.get(i)));
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                params.put("phone_number", RequestBody.create(MediaType.parse("multipart/form-data"), phoneNumber));
            }
            call = RestClient.getClient().feedbackSuggestion(pathWithSession(), params, parts);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(email)) {
                params.put("email", email);
            }
            params.put("subject", feedbackSubject);
            params.put("text", feedbackContent);
            if (!TextUtils.isEmpty(phoneNumber)) {
                params.put("phone_number", phoneNumber);
            }
            call = RestClient.getClient().feedbackSuggestion(pathWithSession(), params);
        }
        return call;
    }

    public static MultipartBody.Part createFilePart(String fieldName, File file) {
        // OkHttp reads the file when the request body is written, not here. The part's file name
        // is the file's own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData(fieldName, file.getName(), requestFile);
        return body;
    }

    /**
     * @param fieldName 表单变量名
     * @param bitmap    要上传的文件
     */
    public static MultipartBody.Part createFilePart(String fieldName, Bitmap bitmap) {
        // A null bitmap returns a null part instead of an empty one.
        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Uses the same JPEG quality 70 as uploadPhoto, then hands the bytes to the byte-array
        // overload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return createFilePart(fieldName, bytes);
    }

    public static MultipartBody.Part createFilePart(String fieldName, byte[] bytes) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), bytes);
        // Every byte-array part uses the file name "temp", since raw bytes carry no name of their
        // own.
        MultipartBody.Part body = MultipartBody.Part.createFormData(fieldName, "temp", requestFile);
        return body;
    }

    public static Call<BaseBean> openPrivateAlbumToUser(String prof_id) {
        // Grants private-album access to prof_id without any approve or delete flag.
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", prof_id);
        return getClient().openPrivateAlbumToUser(pathWithSession(), params);
    }


    public static Call<ResultBean> approvePrivateAlbumRequest(String prof_id) {
        // Sends only prof_id; the overloads below reuse the same endpoint and add approve or
        // delete.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", prof_id);
        return RestClient.getClient().approvePrivateAlbumRequest(pathWithSession(), params);
    }

    public static Call<ResultBean> approvePrivateAlbumRequest(String prof_id, int approve) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", prof_id);
        // approve is sent as an int exactly as given.
        params.put("approve", approve);
        return RestClient.getClient().approvePrivateAlbumRequest(pathWithSession(), params);
    }

    /**
     * Deletion uses the approvePrivateAlbumRequest endpoint too, and is marked only by the delete
     * field.
     */
    public static Call<ResultBean> deletePrivateAlbumRequest(String prof_id, int delete) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", prof_id);
        params.put("delete", delete);
        return RestClient.getClient().approvePrivateAlbumRequest(pathWithSession(), params);
    }

    public static Call<NewAllPhotosBean> uploadPhotoFromUrl(String urls) {
        Map<String, Object> params = new HashMap<>();
        // picture_url is one string passed through unchanged, whatever list format the caller
        // built.
        params.put("picture_url", urls);
        return getClient().uploadPhotoFromUrl(pathWithSession(), params);
    }

    /**
     * Sends the album type with the new order as a JSON array string, so {"a","b"} becomes
     * ["a","b"]. order is omitted when null or empty.
     */
    public static Call<BaseBean> setAlbumOrder(String album_type, String[] order) {
        Map<String, Object> requestParams = new HashMap<>();

        requestParams.put("album_type", album_type);
        if (null != order && order.length > 0) {
            requestParams.put("order", JSON.toJSONString(Arrays.asList(order)));
        }
        return getClient().setAlbumOrder(pathWithSession(), requestParams);
    }

    public static Call<CityBean> getCityByState(String countyId, String stateId) {
        // Sent without a session id, keyed by cou_id and stt_id.
        Map<String, Object> params = new HashMap<>();
        params.put("cou_id", countyId);
        params.put("stt_id", stateId);
        return getClient().getCityByState(params);
    }

    public static Call<CityWithGPSListBean> getCityWithGPSByState(String countyId, String stateId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cou_id", countyId);
        params.put("stt_id", stateId);
        // Same lookup as getCityByState, with with_longitude_latitude=1 and a different response
        // bean.
        params.put("with_longitude_latitude", 1);
        return getClient().getCityWithGPSByState(params);
    }


    /**
     * Builds a standalone OkHttp GET to Instagram's recent-media endpoint with the access token as
     * a query parameter. It uses a fresh default client instead of the shared builder, and returns
     * the call without executing it.
     */
    public static okhttp3.Call getInsPhotos(@NonNull String accessToken) {
        OkHttpClient client = new OkHttpClient();
        HttpUrl url = HttpUrl.parse("https://api.instagram.com/v1/users/self/media/recent")
                .newBuilder()
                .addQueryParameter("access_token", accessToken)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        return client.newCall(request);
    }


    public static Call<NewAllPhotosBean> uploadExtraPhotoFromUrl(int album_type, String urls) {
        Map<String, Object> params = new HashMap<>();
        // album_type is passed as an int, unlike setAlbumOrder, which takes a String.
        params.put("album_type", album_type);
        params.put("picture_url", urls);
        return getClient().uploadExtraPhotoFromUrl(pathWithSession(), params);
    }

    //获得用户统计数
    public static Call<JSONObject> requestRegisterCount() {
        // Takes no parameters and sends no session id.
        return getClient().requestRegisterCount();
    }

    public static Call<BaseBean> notify_Low_quality(String prof_id, String pic_id) {
        Map<String, Object> requestParams = new HashMap<>();
        // Both ids are sent exactly as given.
        requestParams.put("prof_id", prof_id);
        requestParams.put("pic_id", pic_id);
        return getClient().notify_Low_quality(pathWithSession(), requestParams);
    }

    /**
     * Builds the moments feed query. Optional fields are added only when non-empty or positive;
     * page_num, offset and v1 are always sent. The filter is applied only when one is given and
     * the profile is not the current user's own.
     */
    public static Call<ActivityBean> getMoments(String profileId, String activityType, String activityTime, int commentsCnt, int pageNum, int offset, MomentsFilterBean filter) {
        HashMap<String, Object> params = new HashMap<>();
        boolean isMyMoments = false;
        if (!TextUtils.isEmpty(profileId)) {
            params.put("prof_id", profileId);
            // This dereferences the current user whenever profileId is non-empty. Passing the
            // user's own id turns the filter off below.
            isMyMoments = profileId.equals(App.getCurrentUser().getUsr_id());
        }
        if (!TextUtils.isEmpty(activityType)) {
            params.put("activity_type", activityType);
        }
        if (!TextUtils.isEmpty(activityTime)) {
            params.put("activity_time", activityTime);
        }
        // comment_cnt is sent as text and only for positive counts, so 0 leaves it out.
        if (commentsCnt > 0) {
            params.put("comment_cnt", commentsCnt + "");
        }
        params.put("page_num", pageNum);
        params.put("offset", offset);
        params.put("v1", "1");
        // For a profile other than your own, or an empty profileId, only the non-empty filter
        // values become match_*, photo_only and sort_by fields.
        if (null != filter && !isMyMoments) {
            if (!TextUtils.isEmpty(filter.getMinAge())) {
                params.put("match_min_age", filter.getMinAge());
            }

            if (!TextUtils.isEmpty(filter.getMaxAge())) {
                params.put("match_max_age", filter.getMaxAge());
            }
            // A gender of "-10000" is left out, just like an empty gender.
            if (!TextUtils.isEmpty(filter.getGender()) && !filter.getGender().equals("-10000")) {
                params.put("match_gender", filter.getGender());
            }
            if (!TextUtils.isEmpty(filter.getPhotoOnly())) {
                params.put("photo_only", filter.getPhotoOnly());
            }
            if (!TextUtils.isEmpty(filter.getSortBy())) {
                params.put("sort_by", filter.getSortBy());
            }
        }
        return getClient().getMoments(pathWithSession(), params);
    }

    public static Call<UserInfoXMPPBean> getIMUserInfo(String userId) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("prof_id", userId);
        // getIMUserInfoByName below uses the same endpoint keyed by username instead of prof_id.
        return getClient().getIMUserInfo(pathWithSession(), requestParams);
    }


    public static Call<UserInfoXMPPBean> getIMUserInfoByName(String username) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("username", username);
        return getClient().getIMUserInfo(pathWithSession(), requestParams);
    }


    public static Call<QuestionResBean> getQuestion(String order, String questionId) {
        HashMap<String, String> params = new HashMap<>();
        // The order argument is sent under the key "skip". Both fields are optional, so passing
        // two empty values sends an empty map.
        if (!TextUtils.isEmpty(order)) {
            params.put("skip", order);
        }
        if (!TextUtils.isEmpty(questionId)) {
            params.put("question_id", questionId);
        }
        return getClient().getQuestion(pathWithSession(), params);
    }
    public static Call<MostBlogOwnersBean> getMostBlogOwners() {
        // Sends an empty map; the session id is the only input.
        Map<String, String> requestParams = new HashMap<>();
        return getClient().getMostBlogOwners(pathWithSession(), requestParams);
    }

    public static Call<BaseBean> blogFollowing(String flow, String match_id) {
        Map<String, String> requestParams = new HashMap<>();
        // blogFollowing and cancelBlogFollowing use the same endpoint with flow and match_id. Only
        // the unfollow flag tells them apart.
        requestParams.put("flow", flow);
        requestParams.put("match_id", match_id);
        return getClient().blogFollowing(pathWithSession(), requestParams);
    }

    /**
     * cancel follow user
     */
    public static Call<BaseBean> cancelBlogFollowing(String flow, String match_id) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("flow", flow);
        requestParams.put("match_id", match_id);
        // unfollow=1 turns the same follow request into an unfollow.
        requestParams.put("unfollow", "1");
        return getClient().blogFollowing(pathWithSession(), requestParams);
    }

    public static Call<RedeemedPromoCodeBean> redeemedPromoCode(String code) {
        Map<String, Object> params = new HashMap<String, Object>(16);
        // Sends the code exactly as typed, without trimming or checking it.
        params.put("code", code);
        return RestClient.getClient().redeemedPromoCode(pathWithSession(), params);
    }

    public static Call<BaseBean> buyGift(String profId, String matchId, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", profId);
        params.put("match_id", matchId);
        // type is converted to a string before it is sent.
        params.put("type", type + "");
        return RestClient.getClient().buyGift(pathWithSession(), params);
    }

    public static Call<BaseBean> blogSetting(String blog_name, String blog_description) {
        Map<String, Object> params = new HashMap<>();
        // Both values are put even when null or empty.
        params.put("blog_name", blog_name);
        params.put("blog_description", blog_description);
        return RestClient.getClient().blogSetting(pathWithSession(), params);
    }


    public static Call<VisitorBean> getVisitorList(int page_num) {
        Map<String, Object> requestParams = new HashMap<>();
        // Same paging rule as getPhotoRequest: page_num goes out as "from", and load_more is added
        // for any non-zero page.
        requestParams.put("from", page_num);
        if (0 != page_num) {
            requestParams.put("load_more", "1");
        }
        return RestClient.getClient().getVisitorList(pathWithSession(), requestParams);
    }


    public static Call<TaskDataBean> getTaskStatus() {
        Map<String, String> requestParams = new HashMap<>();
        // Sends an empty map; the session id is the only input.
        return getClient().getTaskStatus(pathWithSession(), requestParams);
    }

    public static Call<BaseBean> confirmTaskPopupWindow(int typeId) {
        Map<String, String> requestParams = new HashMap<>();
        // typeId is sent as text under type_id.
        requestParams.put("type_id", typeId + "");
        return getClient().confirmTaskPopupWindow(pathWithSession(), requestParams);
    }

    public static Call<CloudUIConfigBean> appSettings() {
        // Takes no parameters and sends no session id.
        return getClient().appSettings();
    }

    /**
     * Adds the headers built by HttpUtils.makeHead, but only to requests whose URL starts with
     * HttpConstant.BASE_URL, and only when APP_CHECK_ID is non-empty. Every other request passes
     * through unchanged.
     */
    private static class DefaultInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            HttpUrl url = original.url();

            Response response;
            // The prefix check keeps these headers off requests to other hosts. If APP_CHECK_ID is
            // empty, no request gets them.
            if (!TextUtils.isEmpty(HttpConstant.APP_CHECK_ID) && url.toString().startsWith(HttpConstant.BASE_URL)) {
                Request.Builder requestBuilder = HttpUtils.makeHead(chain);
                Request request = requestBuilder.build();
                response = chain.proceed(request);
            } else {
                response = chain.proceed(original);
            }
            return response;
        }
    }

}
