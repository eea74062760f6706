package com.norrovel.dating.connection.http;

import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Connections back-end calls: who faved me, my faves and my matches (page_num, 0-based pages), and
 * un-matching a member.
 */
public interface HttpApiService {

    /**
     * The session is the first path segment, ahead of the versioned method name. The map is sent
     * as form fields, and Retrofit rejects a null value in it.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_faved_at_me")
    Call<FavoriteBean> getFavedAtMe(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/get_my_faves")
    Call<FavoriteBean> getMyFaves(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * Matches come back as VisitorBean, not as FavoriteBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_my_matched")
    Call<VisitorBean> meetMyMatched(@Path("session") String session, @FieldMap Map<String, Object> map);

    /** match_id; remove present = do not show this member again. */
    @FormUrlEncoded
    @POST("{session}/5.0/un_match")
    Call<BaseBean> unMatch(@Path("session") String session, @FieldMap Map<String, Object> map);
}
