package com.norrovel.dating.spark.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Spark (Let's meet) back-end calls: the cards of a round, likes and passes, matches and the like
 * lists.
 */
public interface HttpApiService {

    /** The cards of a new round: members the caller has not judged yet. */
    @FormUrlEncoded
    @POST("{session}/5.0/lets_meet_games")
    Call<LetsMeetGameListBean> getLetsMeetGames(@Path("session") String session, @FieldMap Map<String, Object> map);

    /** match_id likes, pass_id passes (comma-separated ids). */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_action")
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> map);

    /** match_id; remove present = do not show this member again. */
    @FormUrlEncoded
    @POST("{session}/5.0/un_match")
    Call<BaseBean> unMatch(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * The members who like me, paged by from and offset.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/who_likes_you")
    Call<LetsMeetLikesBean> whoLikesYou(@Path("session") String session, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("{session}/5.0/meet_you_like")
    Call<LetsMeetLikesBean> meetYouLike(@Path("session") String session, @FieldMap Map<String, Object> map);

    /**
     * My matches as visitor items, paged by page_num.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_my_matched")
    Call<VisitorBean> meetMyMatched(@Path("session") String session, @FieldMap Map<String, Object> map);

    /** Removes a member who likes me from my list (usr_id). */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_delete_match")
    Call<LetsMeetLikesBean> meetDeleteMatch(@Path("session") String session, @FieldMap Map<String, Object> map);

    /** The raw privacy settings (hidden_from_all, privacy.{1,2}.photo_hidden). */
    @FormUrlEncoded
    @POST("{session}/5.0/get_profile_privacy")
    Call<String> getProfilePrivacy(@Path("session") String session, @FieldMap Map<String, Object> map);
}
