/*
 * Declares the Retrofit endpoints as methods. A Retrofit instance turns each method into a Call
 * that sends nothing until it is enqueued or executed, and each Call can run only once.
 * Form-encoded methods send every map entry as a form field. Multipart methods send the map values
 * as parts, beside any file part. Logged-in endpoints put the session into the first path segment.
 * Replies are parsed into the declared bean type by the converter the Retrofit instance was built
 * with.
 */
package com.norrovel.dating.basic.http;

import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.model.DatingTipsCntBean;
import com.norrovel.dating.basic.model.FAQBean;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentPostResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * The basic module's endpoints, called from {@link HttpApiClient}. Same path scheme as the other
 * services: {session}/5.0/name when logged in, 5.0/name before login.
 */
public interface HttpApiService {

    // ---- sign up and sign in (no session) ----

    /** The reply carries the GDSI-Key / GDSI-Time headers that login sends back. */
    @FormUrlEncoded
    @POST("5.0/get_captcha")
    Call<VerifyCodeBean> getCaptcha(@FieldMap Map<String, Object> map);

    /**
     * Registration without a photo. Every map value must already be a RequestBody, and each map
     * key becomes the name of one part. This overload and the next share the same path and differ
     * only in the file part.
     */
    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> map);

    /** With a photo: part "file" (JPEG) and its md5 in the map. */
    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("5.0/check_phone_enable_register")
    Call<CheckPhoneEnableRegisterBean> checkPhoneEnableRegister(@FieldMap Map<String, Object> map);

    /**
     * Returns only the base result bean, so the caller learns success or failure from its common
     * fields and gets no account data back.
     */
    @FormUrlEncoded
    @POST("5.0/check_account")
    Call<BaseBean> check_account(@FieldMap Map<String, Object> map);

    // ---- account ----

    @FormUrlEncoded
    @POST("{session}/5.0/phone_verify")
    Call<CheckPhoneEnableRegisterBean> phoneVerify(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * From here on the session string fills a path segment. Retrofit URL-encodes it and throws if
     * it is null, so these calls need a signed-in session.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/facebook_connect")
    Call<BaseBean> facebookConnect(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Has no form or multipart annotation and no body parameter, so Retrofit sends this POST with
     * an empty body. Only the session in the path identifies the request.
     */
    @POST("{session}/5.0/disconnect_facebook")
    Call<BaseBean> disconnectFacebook(@Path("session") String session);

    @FormUrlEncoded
    @POST("{session}/5.0/add_user_online_time")
    Call<BaseBean> addUserOnlineTime(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Like the other account edits here, this call sends the caller's map as form fields and gets
     * back only the base result bean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/reset_email")
    Call<BaseBean> resetEmail(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/reset_psw")
    Call<BaseBean> resetPSW(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/change_username")
    Call<BaseBean> changeUsername(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/verify_email")
    Call<BaseBean> verifyEmail(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * A bodiless POST like disconnectFacebook: the session path alone carries the request.
     */
    @POST("{session}/5.0/agree_guidelines")
    Call<BaseBean> agreeGuidelines(@Path("session") String session);

    /**
     * Unlike the other account calls, the reply here is parsed into AutoRenewalStatusBean rather
     * than the base bean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/check_google_recurring_status")
    Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(@Path("session") String session, @FieldMap Map<String, Object> map);

    // ---- settings ----

    /** update=1 writes the given switches, update=0 only reads them. */
    @FormUrlEncoded
    @POST("{session}/5.0/set_notification")
    Call<SettingNotificationBean> setNotification(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * These settings reads are form POSTs, so any parameters travel in the request body from the
     * map, not in the query string.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_profile_privacy")
    Call<PrivacyBean> getProfilePrivacy(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/get_block_list")
    Call<BlockBean> getBlockList(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/get_faq")
    Call<FAQBean> getFAQ(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * A GET with only the session in its path, so it takes no parameters and Retrofit sends no
     * body.
     */
    @GET("{session}/5.0/get_dating_tips_count")
    Call<DatingTipsCntBean> getDatingTipsCount(@Path("session") String session);

    // ---- winks ----

    @GET("{session}/5.0/get_wink_message_list")
    Call<HttpWinkResBean> getWinkMessageList(@Path("session") String session);

    /**
     * Shares HttpWinkResBean with getWinkMessageList; the two calls differ only by path.
     */
    @GET("{session}/5.0/get_special_wink_message")
    Call<HttpWinkResBean> getSpecialWinkMessage(@Path("session") String session);

    // ---- photos ----

    /** Parts file0 and file1; a null part is left out. */
    @Multipart
    @POST("{session}/5.0/upload_verify")
    Call<BaseBean> uploadVerify(@Path("session") String session, @PartMap Map<String, RequestBody> map,
                                @Part MultipartBody.Part file0, @Part MultipartBody.Part file1);

    /**
     * The photo edits from here through setAlbumOrder all return the base result bean. Which photo
     * or album they act on is given by fields in the map.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/delete_photo")
    Call<BaseBean> deletePhoto(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/delete_denied_photo")
    Call<BaseBean> deleteDeniedPhoto(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/change_photo_album")
    Call<BaseBean> changePhotoAlbum(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/set_photo_order")
    Call<BaseBean> setPhotoOrder(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/update_photo_desc")
    Call<BaseBean> updatePhotoDesc(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/update_extra_photo_desc")
    Call<BaseBean> updateExtraPhotoDesc(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/set_album_order")
    Call<BaseBean> setAlbumOrder(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * The four private-photo listing calls all parse into PhotoRequestResBean, so one bean type
     * serves each of these lists. They differ only in path and in the fields the caller puts in
     * the map.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/who_access_private_photo")
    Call<PhotoRequestResBean> whoAccessPrivatePhoto(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/who_request_private_photo")
    Call<PhotoRequestResBean> whoRequestPrivatePhoto(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/private_photo_requests")
    Call<PhotoRequestResBean> privatePhotoRequests(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/get_photo_request")
    Call<PhotoRequestResBean> getPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Returns the base bean only; the caller refreshes its own list if it needs the new state.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/delete_photo_request")
    Call<BaseBean> deletePhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> map);

    // ---- comments, rating, gifts ----

    /** A reply adds mentioned_usr_id. */
    @FormUrlEncoded
    @POST("{session}/5.0/comment_user")
    Call<ProfileCommentPostResultBean> commentUser(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Fetching comments is a POST with form fields, not a GET, so the map's values go in the body.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/profile_comments")
    Call<ProfileCommentListBean> profileComments(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/hide_profile_comments")
    Call<BaseBean> hideProfileComments(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * A vote replies with ProfileCommentsCountBean instead of the base result bean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/comments_vote")
    Call<ProfileCommentsCountBean> commentsVote(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/rate_user")
    Call<BaseBean> rateUser(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Also a form POST; the gift list comes back as ReceivedGiftListBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/receive_gift_list")
    Call<ReceivedGiftListBean> receiveGiftList(@Path("session") String session, @FieldMap Map<String, Object> map);

    // ---- spark, likes, friends ----

    /** match_id likes, pass_id passes. */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_action")
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * unMatch, unLike and userLessLike each return only the base result bean, with the target
     * given in the map.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/un_match")
    Call<BaseBean> unMatch(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/un_like")
    Call<BaseBean> unLike(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/user_less_like")
    Call<BaseBean> userLessLike(@Path("session") String session, @FieldMap Map<String, Object> map);

    /** action = "add_friend" or "accept_friend_request", towards prof_id. */
    @FormUrlEncoded
    @POST("{session}/5.0/request_friend_action")
    Call<BaseBean> requestFriendAction(@Path("session") String session, @Field("action") String action,
                                       @Field("prof_id") String userId);
}
