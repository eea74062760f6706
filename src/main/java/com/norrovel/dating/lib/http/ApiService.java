/*
 * Declares the back end's endpoints as annotated methods that Retrofit turns into an
 * implementation. Each method returns an unstarted Call, and the caller enqueues it or executes
 * it. The annotations build the request, and the declared result type picks how
 * CustomConverterFactory parses the reply. Several paths are declared twice, once form-encoded and
 * once multipart, so callers choose the overload by whether they attach files. Retrofit refuses a
 * null session value, and a null key or value in a field map.
 */
package com.norrovel.dating.lib.http;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.CloudUIConfigBean;
import com.norrovel.dating.lib.bean.CommonArraylistBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.bean.MomentTextResultBean;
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

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The shared back-end API used by {@link RestClient}. Authenticated endpoints take the session id
 * as the first path segment ({session}/5.0/...); the pre-login ones start at 5.0/. Form maps are
 * sent form-encoded, one field per entry; uploads are multipart.
 */
public interface ApiService {

    // ---- account and session (pre-login) ----

    /**
     * GDSI-Key / GDSI-Time are the headers the captcha response handed out; empty when no captcha
     * was asked for.
     */
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> login(@Header("GDSI-Key") String GDSIKey, @Header("GDSI-Time") String GDSITime,
                         @FieldMap Map<String, Object> map);

    /** Facebook login: same endpoint, facebook_id/facebook_token instead of username/password. */
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> login(@FieldMap Map<String, Object> map);

    /**
     * Pre-login form post with no session segment. The reply parses as a bare BaseBean, the type
     * CustomCallBack reads errcode and errmsg from.
     */
    @FormUrlEncoded
    @POST("5.0/forgot_password")
    Call<BaseBean> forgotPassword(@FieldMap Map<String, Object> map);

    /**
     * Replies with the same UserBean type as both login overloads.
     */
    @FormUrlEncoded
    @POST("5.0/enable_account")
    Call<UserBean> enableAccount(@FieldMap Map<String, Object> map);

    /**
     * Pre-login form post whose reply the fastjson converter parses into VersionListBean.
     */
    @FormUrlEncoded
    @POST("5.0/get_app_info")
    Call<VersionListBean> getAppInfo(@FieldMap Map<String, Object> map);

    /**
     * Pre-login form post whose reply parses as LocationStateBean.
     */
    @FormUrlEncoded
    @POST("5.0/check_zip_code")
    Call<LocationStateBean> checkZipCode(@FieldMap Map<String, Object> map);

    /**
     * Pre-login form post parsed into CityBean. get_city_with_gps_by_state below parses into
     * CityWithGPSListBean instead.
     */
    @FormUrlEncoded
    @POST("5.0/get_city_by_state")
    Call<CityBean> getCityByState(@FieldMap Map<String, Object> map);

    /**
     * A separate path from get_city_by_state, with a reply type of its own.
     */
    @FormUrlEncoded
    @POST("5.0/get_city_with_gps_by_state")
    Call<CityWithGPSListBean> getCityWithGPSByState(@FieldMap Map<String, Object> map);

    /** The body is read as a plain JSON object ({"res": {"members_count": ...}}). */
    @GET("5.0/request_register_count")
    Call<JSONObject> requestRegisterCount();

    @GET("5.0/app_settings")
    Call<CloudUIConfigBean> appSettings();

    /** Full download URL; used by NotifyUtil on its own Retrofit instance. */
    @Streaming
    @GET
    Call<ResponseBody> downloadAPK(@Url String downloadUrl);

    // ---- account and session (logged in) ----

    @FormUrlEncoded
    @POST("{session}/5.0/log_out")
    Call<BaseBean> logOut(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * By default, Retrofit URL-encodes the session value into the first path segment.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/disable_account")
    Call<BaseBean> disableAccount(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Logged-in form post answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/update_device_id")
    Call<BaseBean> updateDeviceId(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Reply parses into TokenBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_sig")
    Call<TokenBean> getSig(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Reply parses into PpSaBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/check_service_and_privacy")
    Call<PpSaBean> checkServiceAndPrivacy(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Logged-in form post answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/record_failed_payment")
    Call<BaseBean> recordFailedPayment(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Reply parses into RedeemedPromoCodeBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/redeemed_promo_code")
    Call<RedeemedPromoCodeBean> redeemedPromoCode(@Path("session") String session, @FieldMap Map<String, Object> map);

    // ---- notices and tasks ----

    @FormUrlEncoded
    @POST("{session}/5.0/get_new_messages")
    Call<NoticeBean> getNewMessages(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Takes a Map<String, String>, unlike most endpoints here. Retrofit turns either value type
     * into text, so only the declared type of the caller's map differs.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_task_status")
    Call<TaskDataBean> getTaskStatus(@Path("session") String session, @FieldMap Map<String, String> map);

    /**
     * String-valued field map. The reply parses as BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/confirm_task_popup_window")
    Call<BaseBean> confirmTaskPopupWindow(@Path("session") String session, @FieldMap Map<String, String> map);

    /**
     * Reply parses into ActivityBlogNotificationListBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_notifications")
    Call<ActivityBlogNotificationListBean> getNotifications(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Logged-in form post answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/remove_notification")
    Call<BaseBean> removeNotification(@Path("session") String session, @FieldMap Map<String, Object> map);

    // ---- feedback ----

    @FormUrlEncoded
    @POST("{session}/5.0/feedback_suggestion")
    Call<BaseBean> feedbackSuggestion(@Path("session") String session, @FieldMap Map<String, String> map);

    /** With screenshots: parts screen_shot0..N. */
    @Multipart
    @POST("{session}/5.0/feedback_suggestion")
    Call<BaseBean> feedbackSuggestion(@Path("session") String session, @PartMap Map<String, RequestBody> map,
                                      @Part List<MultipartBody.Part> parts);

    // ---- profile ----

    /** Looked up by prof_id or by username. */
    @FormUrlEncoded
    @POST("{session}/5.0/get_user_profile")
    Call<UserProfileBean> getUserProfile(@Path("session") String session, @FieldMap Map<String, Object> map);

    /** Several profiles at once: prof_ids or users (comma lists). */
    @FormUrlEncoded
    @POST("{session}/5.0/users_profile")
    Call<UsersProfileItemBean> usersProfile(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Answers with the same UserProfileBean type as get_user_profile.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/update_profile")
    Call<UserProfileBean> updateProfile(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Reply parses into UserInfoXMPPBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_im_user_info")
    Call<UserInfoXMPPBean> getIMUserInfo(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Reply parses into QuestionBean, while get_question below returns QuestionResBean from a
     * string map.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/question")
    Call<QuestionBean> question(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * String-valued field map, with a different path and reply type from question.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_question")
    Call<QuestionResBean> getQuestion(@Path("session") String session, @FieldMap Map<String, String> map);

    /**
     * Reply parses into BrowseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_user_name_search_list")
    Call<BrowseBean> getUserNameSearchList(@Path("session") String session, @FieldMap Map<String, Object> map);

    // ---- privacy and blocking ----

    @FormUrlEncoded
    @POST("{session}/5.0/change_profile_privacy")
    Call<BaseBean> changeProfilePrivacy(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Form post answered with BaseBean, like change_profile_privacy.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/change_anonymous_browse")
    Call<BaseBean> changeAnonymousBrowse(@Path("session") String session, @FieldMap Map<String, Object> map);

    /** action = "block" or "un_block". */
    @FormUrlEncoded
    @POST("{session}/5.0/block")
    Call<BaseBean> block(@Path("session") String session, @FieldMap Map<String, Object> map);

    // ---- connections ----

    @FormUrlEncoded
    @POST("{session}/5.0/get_visitor_list")
    Call<VisitorBean> getVisitorList(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/remove_visitor")
    Call<BaseBean> removeVisitor(@Path("session") String session, @Field("prof_id") String profId);

    /**
     * Plain favor call. add_favor_and_task below takes the same map type but parses into
     * FaveResultBeanAndTask.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/add_favor")
    Call<FaveResultBean> addFavor(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * A separate path from add_favor, with a reply type of its own.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/add_favor_and_task")
    Call<FaveResultBeanAndTask> addFavorAndTask(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Sends the single prof_id field, as remove_visitor does.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/remove_favor")
    Call<BaseBean> removeFavor(@Path("session") String session, @Field("prof_id") String profId);

    /**
     * Sends the single prof_id field and is answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/remove_winked_me")
    Call<BaseBean> removeWinkedMe(@Path("session") String session, @Field("prof_id") String profId);

    /**
     * Sends the single prof_id field and is answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/remove_interested_in_me")
    Call<BaseBean> removeInterestedInMe(@Path("session") String session, @Field("prof_id") String profId);

    // ---- winks and gifts ----

    @FormUrlEncoded
    @POST("{session}/5.0/send_wink")
    Call<WinkBean> sendWink(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Same map type as send_wink, but the reply parses into WinkAndTaskBean instead of WinkBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/send_wink_and_task")
    Call<WinkAndTaskBean> sendWinkAndTask(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Logged-in form post answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/buy_gift")
    Call<BaseBean> buyGift(@Path("session") String session, @FieldMap Map<String, Object> map);

    // ---- moments and blog ----

    @FormUrlEncoded
    @POST("{session}/5.0/get_moments")
    Call<ActivityBean> getMoments(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Answered with BaseBean, while post_activity_like_and_task below returns
     * MomentsLikeAndTaskBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_like")
    Call<BaseBean> postActivityLike(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * A separate path from post_activity_like, with its own reply type.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_like_and_task")
    Call<MomentsLikeAndTaskBean> postActivityLikeAndTask(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * String-valued form post whose reply parses into MomentTextResultBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_moment_text")
    Call<MomentTextResultBean> uploadMomentText(@Path("session") String session, @FieldMap Map<String, String> map);

    /** A text-only moment (no picture). */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_moment")
    Call<PicturesBean> uploadMoment(@Path("session") String session, @FieldMap Map<String, String> map);

    /**
     * Multipart overload of upload_moment. Each map entry becomes a part named by its key, and the
     * file is one prebuilt part that carries its own name and filename.
     */
    @Multipart
    @POST("{session}/5.0/upload_moment")
    Call<PicturesBean> uploadMoment(@Path("session") String session, @PartMap Map<String, RequestBody> map,
                                    @Part MultipartBody.Part file);

    /**
     * String-valued field map whose reply parses into MostBlogOwnersBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_most_blog_owners")
    Call<MostBlogOwnersBean> getMostBlogOwners(@Path("session") String session, @FieldMap Map<String, String> map);

    /** Follow, or unfollow when unfollow=1. */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_following")
    Call<BaseBean> blogFollowing(@Path("session") String session, @FieldMap Map<String, String> map);

    /**
     * Object-valued field map answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_setting")
    Call<BaseBean> blogSetting(@Path("session") String session, @FieldMap Map<String, Object> map);

    // ---- photos and albums ----

    @FormUrlEncoded
    @POST("{session}/5.0/can_upload_photo")
    Call<ResultBean> canUploadPhoto(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Multipart request: map entries become named parts and the file is one prebuilt
     * MultipartBody.Part. The reply parses into PicturesBean.
     */
    @Multipart
    @POST("{session}/5.0/upload_photo")
    Call<PicturesBean> uploadPhoto(@Path("session") String session, @PartMap Map<String, RequestBody> map,
                                   @Part MultipartBody.Part file);

    /**
     * Same multipart shape and reply type as upload_photo.
     */
    @Multipart
    @POST("{session}/5.0/upload_avatar")
    Call<PicturesBean> uploadAvatar(@Path("session") String session, @PartMap Map<String, RequestBody> map,
                                    @Part MultipartBody.Part file);

    /**
     * Same multipart shape and reply type as upload_photo.
     */
    @Multipart
    @POST("{session}/5.0/upload_extra_photo")
    Call<PicturesBean> uploadExtraPhoto(@Path("session") String session, @PartMap Map<String, RequestBody> map,
                                        @Part MultipartBody.Part file);

    /**
     * Form-encoded, not multipart, so no file bytes are sent. The reply parses into
     * NewAllPhotosBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_photo_from_url")
    Call<NewAllPhotosBean> uploadPhotoFromUrl(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Same form shape and reply type as upload_photo_from_url.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_extra_photo_from_url")
    Call<NewAllPhotosBean> uploadExtraPhotoFromUrl(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Logged-in form post answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/set_album_order")
    Call<BaseBean> setAlbumOrder(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Logged-in form post answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/notify_low_quality")
    Call<BaseBean> notify_Low_quality(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Logged-in form post answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/send_photo_request")
    Call<BaseBean> sendPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Reply parses into CommonArraylistBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_photo_request")
    Call<CommonArraylistBean> getPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Logged-in form post answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/request_private_album")
    Call<BaseBean> requestPrivateAlbum(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Logged-in form post answered with BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/open_private_album_to_user")
    Call<BaseBean> openPrivateAlbumToUser(@Path("session") String session, @FieldMap Map<String, Object> map);

    /** approve, or delete, a private album request (the key sent tells which). */
    @FormUrlEncoded
    @POST("{session}/5.0/approve_private_album_request")
    Call<ResultBean> approvePrivateAlbumRequest(@Path("session") String session, @FieldMap Map<String, Object> map);

    // ---- reports ----

    @FormUrlEncoded
    @POST("{session}/5.0/report")
    Call<BaseBean> report(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Multipart overload of report. Map entries become named parts, and the list adds any number
     * of prebuilt parts; an empty list adds none.
     */
    @Multipart
    @POST("{session}/5.0/report")
    Call<BaseBean> report(@Path("session") String session, @PartMap Map<String, RequestBody> map,
                          @Part List<MultipartBody.Part> parts);

    /** The caller parses the raw reply itself (reported_removed). */
    @FormUrlEncoded
    @POST("{session}/5.0/report_moments")
    Call<String> reportMoments(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Multipart twin of the form variant. Call<String> falls outside CustomCallBack's BaseBean
     * bound, so these replies need a plain Retrofit Callback.
     */
    @Multipart
    @POST("{session}/5.0/report_moments")
    Call<String> reportMoments(@Path("session") String session, @PartMap Map<String, RequestBody> map,
                               @Part List<MultipartBody.Part> parts);

    /**
     * Also a Call<String>, so CustomConverterFactory hands back the raw body text unparsed.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/report_blog")
    Call<String> reportBlog(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Multipart twin of report_blog, with the same raw-text reply.
     */
    @Multipart
    @POST("{session}/5.0/report_blog")
    Call<String> reportBlog(@Path("session") String session, @PartMap Map<String, RequestBody> map,
                            @Part List<MultipartBody.Part> parts);

    /**
     * Form variant for reports without attachments. The reply parses as BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/report_message_photo")
    Call<BaseBean> report_message_photo(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Multipart twin of report_message_photo, where the parts list carries the attachments.
     */
    @Multipart
    @POST("{session}/5.0/report_message_photo")
    Call<BaseBean> report_message_photo(@Path("session") String session, @PartMap Map<String, RequestBody> map,
                                        @Part List<MultipartBody.Part> parts);
}
