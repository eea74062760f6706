/*
 * Retrofit interface for the browse endpoints. Each path starts with the session and the 5.0
 * segment. Every method is a form-encoded POST except the free-chat status GET. Each returns a
 * Call that is sent only when enqueued or executed. Field map values are Strings or Objects
 * depending on the method.
 */
package com.norrovel.dating.browse.http;

import com.norrovel.dating.browse.bean.OnlineListBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The browse module's endpoints, called from {@link HttpApiClient}. All take the session as the
 * first path segment.
 */
public interface HttpApiService {

    /** page_num, offset, hst_id after page 0, plus the filter keys. */
    @FormUrlEncoded
    @POST("{session}/5.0/get_browser_list")
    Call<BrowseBean> getBrowserList(@Path("session") String session, @FieldMap Map<String, String> map);

    /**
     * Retrofit turns Object values into form fields through its string conversion, so numbers can
     * be put into the map directly.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_gold_members_list")
    Call<BrowseBean> getGoldMembersList(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/get_user_name_search_list")
    Call<BrowseBean> getUserNameSearchList(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/get_verify_millionaire_list")
    Call<BrowseBean> getVerifyMillionaireList(@Path("session") String session, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{session}/5.0/get_online_list")
    Call<OnlineListBean> getOnlineList(@Path("session") String session, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{session}/5.0/get_verified_photo_members_list")
    Call<BrowseBean> getVerifiedPhotoMembersList(@Path("session") String session, @FieldMap Map<String, String> map);

    /** match_id likes, pass_id passes. */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_action")
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Returns the star-list bean whose res field MonthlyStarActivity shows.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_star_user_list")
    Call<MonthlyStartListBean> getStarUserList(@Path("session") String session, @FieldMap Map<String, String> map);

    /**
     * A bodiless GET, since only the session is sent; Retrofit rejects FormUrlEncoded on a method
     * with no fields.
     */
    @GET("{session}/5.0/get_free_chat_status")
    Call<ChatFreeStatusBean> getFreeChatStatus(@Path("session") String session);
}
