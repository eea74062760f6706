/*
 * Turns Spark operations into form-encoded HttpApiService calls. Each method builds a field map,
 * skipping unset values, and passes the session path from RestClient. The calls are returned
 * unexecuted, so callers choose between execute and enqueue. A single service instance is created
 * on first use from RestClient's shared builder and reused afterwards.
 */
package com.norrovel.dating.spark.http;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.spark.cache.LetsMeetFilterPreferences;
import com.norrovel.dating.spark.model.LetsMeetFilterBean;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Spark calls, on the shared Retrofit builder of RestClient.
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Creates the Retrofit service lazily on the first call and reuses it for all later calls.
     */
    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (HttpApiClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /** The cards of a new round, under the Spark filter saved by the LetsmeetFilter page. */
    public static Call<LetsMeetGameListBean> getLetsMeetGames() {
        Map<String, Object> params = new HashMap<>();
        // The filter is read from preferences on every call, so a filter saved just before is used
        // by the next round.
        LetsMeetFilterBean filter = LetsMeetFilterPreferences.fetch(App.getInstance());
        // Only set filter fields become parameters. The default filter (gender 0, ages 0, distance
        // "-1") sends an empty map and leaves the choice to the server.
        if (filter.gender > 0) {
            params.put("match_gender", filter.gender);
        }
        if (filter.ageMin > 0) {
            params.put("match_age_min", filter.ageMin);
        }
        if (filter.ageMax > 0) {
            params.put("match_age_max", filter.ageMax);
        }
        // Both an empty distance and "-1" mean any distance, so neither is sent.
        if (!TextUtils.isEmpty(filter.distance) && !"-1".equals(filter.distance)) {
            params.put("distance", filter.distance);
        }
        return getClient().getLetsMeetGames(RestClient.pathWithSession(), params);
    }

    /**
     * Sends likes and passes at once; both are comma-separated ids and either may be empty.
     */
    public static Call<MatchBean> meetAction(String like, String pass) {
        Map<String, Object> params = new HashMap<>();
        // A side with no ids is left out entirely, so one call can carry only likes, only passes
        // or both.
        if (!TextUtils.isEmpty(like)) {
            params.put("match_id", like);
        }
        if (!TextUtils.isEmpty(pass)) {
            params.put("pass_id", pass);
        }
        return getClient().meetAction(RestClient.pathWithSession(), params);
    }

    /**
     * Withdraws my like or pass of user_id. notShowAgain: the member is never dealt again (an
     * un-match); otherwise the judgement is just undone.
     */
    public static Call<BaseBean> unMatch(String user_id, boolean notShowAgain) {
        Map<String, Object> params = new HashMap<>();
        params.put("match_id", user_id);
        // HttpApiService reads the presence of remove as "do not show again". The value 0 is only
        // what is sent, so a plain undo omits the field.
        if (notShowAgain) {
            params.put("remove", 0);
        }
        return getClient().unMatch(RestClient.pathWithSession(), params);
    }

    public static Call<LetsMeetLikesBean> whoLikesYou(int from, int offset) {
        // Both like lists page by from and offset through the shared page helper.
        return getClient().whoLikesYou(RestClient.pathWithSession(), page(from, offset));
    }

    public static Call<LetsMeetLikesBean> meetYouLike(int from, int offset) {
        return getClient().meetYouLike(RestClient.pathWithSession(), page(from, offset));
    }

    public static Call<VisitorBean> meetMyMatched(int page_num) {
        Map<String, Object> params = new HashMap<>();
        // The matches list pages by page number instead of from and offset.
        params.put("page_num", page_num);
        return getClient().meetMyMatched(RestClient.pathWithSession(), params);
    }

    public static Call<LetsMeetLikesBean> meetDeleteMatch(String usr_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("usr_id", usr_id);
        return getClient().meetDeleteMatch(RestClient.pathWithSession(), params);
    }

    public static Call<String> getProfilePrivacy() {
        // Sends no fields. The privacy settings come back as a raw string for the caller to parse.
        return getClient().getProfilePrivacy(RestClient.pathWithSession(), new HashMap<String, Object>());
    }

    /**
     * Builds a fresh map for each request, holding only the from and offset fields.
     */
    private static Map<String, Object> page(int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("offset", offset);
        return params;
    }
}
