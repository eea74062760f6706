/*
 * Declares the moments module's Retrofit calls, each a form-encoded POST whose URL starts with the
 * session string as its first path segment, then 5.0 and the endpoint name. The parameters go as
 * form fields from the given map. HttpApiClient builds those maps and supplies the session path.
 */
package com.norrovel.dating.moments.http;

import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.moments.model.MomentCommentListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The moments module's own back-end calls (the feed, likes and posting are in lib's ApiService).
 */
public interface HttpApiService {

    /**
     * Each entry of the map becomes one form field, key and value as given.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/delete_moments")
    Call<BaseBean> deleteMoments(@Path("session") String session, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_details")
    Call<ActivityBean> getActivityDetails(@Path("session") String session, @FieldMap Map<String, String> map);

    /**
     * Retrofit converts the reply body into MomentCommentListBean, which adds the comment list to
     * BaseBean's fields.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_moment_comments")
    Call<MomentCommentListBean> getMomentComments(@Path("session") String session, @FieldMap Map<String, String> map);

    /** The reply is read as raw JSON (comment_id). */
    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_comment")
    Call<String> postActivityComment(@Path("session") String session, @FieldMap Map<String, String> map);
}
