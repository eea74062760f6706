package com.norrovel.dating.moments.http;

import android.text.TextUtils;

import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.moments.model.MomentCommentListBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Builds the moments module's requests (see HttpApiService); the session comes from the stored
 * user.
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Built once on first use. The check is repeated under the RestClient class lock so
     * simultaneous first calls build only one service.
     */
    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /** Deletes one of my moments. */
    public static Call<BaseBean> deleteMoments(String activityId) {
        Map<String, String> params = new HashMap<>();
        params.put("activity_id", activityId);
        // The session goes in the URL path; the parameters go as form fields.
        return getClient().deleteMoments(RestClient.pathWithSession(), params);
    }

    /**
     * One moment with its likes; v1 "1" asks for the current reply shape. With a commentId the
     * reply's activity_comment_status tells whether that comment still exists ("1") or not ("0").
     */
    public static Call<ActivityBean> getActivityDetails(String activityId, String v1, String commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("v1", v1);
        // comment_id is sent only when given, so an empty id asks for no status check.
        if (!TextUtils.isEmpty(commentId)) {
            params.put("comment_id", commentId);
        }
        return getClient().getActivityDetails(RestClient.pathWithSession(), params);
    }

    /**
     * A page of comments of a moment, newest first; lastCommentId (may be "") continues after
     * that comment; profId is the moment's owner.
     */
    public static Call<MomentCommentListBean> getMomentComments(String activityId, int pageNum, int offset,
                                                                String lastCommentId, String profId) {
        Map<String, String> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("page_num", String.valueOf(pageNum));
        params.put("offset", String.valueOf(offset));
        // Empty lastCommentId and profId are left out rather than sent blank.
        if (!TextUtils.isEmpty(lastCommentId)) {
            params.put("last_comment_id", lastCommentId);
        }
        if (!TextUtils.isEmpty(profId)) {
            params.put("prof_id", profId);
        }
        return getClient().getMomentComments(RestClient.pathWithSession(), params);
    }

    public static Call<String> postActivityComment(String activityId, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("text", text);
        return getClient().postActivityComment(RestClient.pathWithSession(), params);
    }
}
