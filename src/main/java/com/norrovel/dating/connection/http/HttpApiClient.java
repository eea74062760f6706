package com.norrovel.dating.connection.http;

import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.http.RestClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Connections calls, on the shared Retrofit builder of RestClient.
 */
public class HttpApiClient {

    private static HttpApiService httpApiService;

    public static HttpApiService getClient() {
        // Checked again inside the lock, so two first callers do not each build a service.
        if (httpApiService == null) {
            synchronized (HttpApiClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    private static Map<String, Object> page(int pageNum) {
        Map<String, Object> params = new HashMap<>();
        // page_num is 0-based; the first page is 0.
        params.put("page_num", pageNum);
        return params;
    }

    /** Members who faved me, page pageNum (0-based). */
    public static Call<FavoriteBean> getFavedAtMe(int pageNum) {
        // The session goes into the URL path, not into the form fields.
        return getClient().getFavedAtMe(RestClient.pathWithSession(), page(pageNum));
    }

    /** Members I faved, page pageNum (0-based). */
    public static Call<FavoriteBean> getMyFaves(int pageNum) {
        return getClient().getMyFaves(RestClient.pathWithSession(), page(pageNum));
    }

    /** My matches, page pageNum (0-based). */
    public static Call<VisitorBean> meetMyMatched(int pageNum) {
        return getClient().meetMyMatched(RestClient.pathWithSession(), page(pageNum));
    }

    /**
     * Un-matches user_id: withdraws my like; with notShowAgain the member is never matched or dealt
     * again.
     */
    public static Call<BaseBean> unMatch(String user_id, boolean notShowAgain) {
        Map<String, Object> params = new HashMap<>();
        params.put("match_id", user_id);
        // remove is sent only when notShowAgain is set; otherwise only match_id goes.
        if (notShowAgain) {
            params.put("remove", 0);
        }
        return getClient().unMatch(RestClient.pathWithSession(), params);
    }
}
