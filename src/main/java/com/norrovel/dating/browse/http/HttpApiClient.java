/*
 * Builds the request parameters for the browse and search endpoints and returns the Retrofit Call
 * objects without running them. getClient lazily creates one shared HttpApiService through
 * RestClient, and every request method goes through it with RestClient.pathWithSession() as its
 * first argument. Filter values come from a FilterBean and are converted into server field names.
 * Multi-select filters are sent as the sum of their comma-separated codes. The int constants at
 * the end are the sort modes read by getBrowserList.
 */
package com.norrovel.dating.browse.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.bean.OnlineListBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 配置HttpAPiService
 */

public class HttpApiClient {

    /**
     * Shared service instance; it stays null until the first getClient call.
     */
    private static HttpApiService httpApiService;

    /**
     * Double-checked lazy creation: the null check inside the lock on RestClient.class stops two
     * threads from both building the service.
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


    /**
     * Returns a browse list Call whose parameters merge paging with whichever filter fields are
     * set on filterBean.
     */
    public static Call<BrowseBean> getBrowserList(Integer page_num, Integer offset, Integer hstId, FilterBean filterBean) {

        Map<String, String> httpParams = new HashMap<>();
        // page_num and hstId are auto-unboxed further down, so a null value for either throws
        // NullPointerException.
        httpParams.put("page_num", page_num + "");
        httpParams.put("offset", offset + "");
        // hst_id is sent only for pages after the first: page 0 sends none, page 2 with hstId 15
        // sends "15", and page 2 with hstId 0 sends an empty string.
        if (page_num > 0) {
            httpParams.put("hst_id", hstId > 0 ? hstId + "" : "");
        }

        // With a null filter, only page_num and offset (plus hst_id when paging) are sent.
        if (filterBean != null) {
            // certified_millionaires is sent only when its value is exactly "1"; any other value
            // leaves the field out.
            if ("1".equals(filterBean.getCertified_millionaires())) {
                httpParams.put("certified_millionaires", filterBean.getCertified_millionaires());
            }
            if (!TextUtils.isEmpty(filterBean.getM_type())) {
                httpParams.put("match_m_type", filterBean.getM_type());
            }
            if (!TextUtils.isEmpty(filterBean.getLookingfor())) {
                httpParams.put("match_gender", filterBean.getLookingfor());
            }
            if (!TextUtils.isEmpty(filterBean.getMaxage())) {
                httpParams.put("match_age_max", filterBean.getMaxage());
            }
            if (!TextUtils.isEmpty(filterBean.getMinage())) {
                httpParams.put("match_age_min", filterBean.getMinage());
            }
            if (!TextUtils.isEmpty(filterBean.getKeyword())) {
                httpParams.put("keywords", filterBean.getKeyword());
            }
            if (!TextUtils.isEmpty(filterBean.getEthnicity())) {
                // The selected codes are added into one number: "1,4,8" sends 13. An item that is
                // not a number, such as the empty middle item in "1,,4", throws
                // NumberFormatException.
                String[] ethnicityArray = filterBean.getEthnicity().split(",");
                int value = 0;
                for (String ethnicity : ethnicityArray) {
                    value += Integer.parseInt(ethnicity);
                }
                httpParams.put("match_ethnicity", value + "");
            }
            if (!TextUtils.isEmpty(filterBean.getLastol())) {
                httpParams.put("last_online", filterBean.getLastol());
            }
            if (!TextUtils.isEmpty(filterBean.getIncome())) {
                httpParams.put("type", filterBean.getIncome());
            }
            if (!TextUtils.isEmpty(filterBean.getLocation())) {
                httpParams.put("distance", filterBean.getLocation());
            }
            if (!TextUtils.isEmpty(filterBean.getGps_lon())) {
                httpParams.put("gps_lon", filterBean.getGps_lon());
            }
            if (!TextUtils.isEmpty(filterBean.getGps_lat())) {
                httpParams.put("gps_lat", filterBean.getGps_lat());
            }

            // Region fields are used only when locationType is 1; for any other type the country,
            // city and state values are ignored.
            if (filterBean.getLocationType() == 1) {
                // The request falls back to region fields when the city is blank, is the "All
                // cities" label, or lacks either coordinate.
                if (TextUtils.isEmpty(filterBean.getCityItem()) || filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities)) ||
                        TextUtils.isEmpty(filterBean.getCity_lat()) || TextUtils.isEmpty(filterBean.getCity_lon())) {
                    if (!TextUtils.isEmpty(filterBean.getCountry()) && !"-1".equals(filterBean.getCountry())) {//国家没选择的时候默认为全部是“-1”
                        httpParams.put("r_country", filterBean.getCountry());
                    }
                    // A named city that has no coordinates is still sent as r_city; the "All
                    // cities" label is never sent.
                    if (!TextUtils.isEmpty(filterBean.getCityItem()) && !filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities))) {
                        httpParams.put("r_city", filterBean.getCityItem());
                    }
                    if (!TextUtils.isEmpty(filterBean.getState())) {
                        httpParams.put("match_r_state_id", filterBean.getState());
                    }
                } else {
                    // When the city has both coordinates, only city_lat and city_lon are sent,
                    // with no country, city name or state.
                    httpParams.put("city_lat", filterBean.getCity_lat());
                    httpParams.put("city_lon", filterBean.getCity_lon());
                }

            }
            if (!TextUtils.isEmpty(filterBean.getBodyType())) {//Body Type多选拼接
                // Same summing rule as ethnicity, so "2,8" becomes match_body 10.
                String[] bodyTypeArray = filterBean.getBodyType().split(",");
                int value = 0;
                for (String type : bodyTypeArray) {
                    value += Integer.parseInt(type);
                }
                httpParams.put("match_body", value + "");
            }
            if (!TextUtils.isEmpty(filterBean.getReligion())) {
                String[] religionArray = filterBean.getReligion().split(",");
                int value = 0;
                for (String type : religionArray) {
                    value += Integer.parseInt(type);
                }
                httpParams.put("match_religion", value + "");
            }
            if (!TextUtils.isEmpty(filterBean.getKinks())) {
                String[] kinksArray = filterBean.getKinks().split(",");
                int value = 0;
                for (String type : kinksArray) {
                    value += Integer.parseInt(type);
                }
                httpParams.put("kink_type", value + "");
            }
            if (!TextUtils.isEmpty(filterBean.getRole())) {
                String[] roleArray = filterBean.getRole().split(",");
                int value = 0;
                for (String type : roleArray) {
                    value += Integer.parseInt(type);
                }
                httpParams.put("role_type", value + "");
            }
            // Zero means unset here, and the same holds for the two disability values below.
            if (filterBean.getPhotoOnly() != 0) {
                httpParams.put("search_photo", filterBean.getPhotoOnly() + "");
            }
            if (!TextUtils.isEmpty(filterBean.getSmoking())) {
                String[] smokingArray = filterBean.getSmoking().split(",");
                int value = 0;
                for (String type : smokingArray) {
                    value += Integer.parseInt(type);
                }
                httpParams.put("match_smoker", value + "");
            }
            if (filterBean.getLivingWithSelectedValue() != 0) {
                httpParams.put("match_disability", filterBean.getLivingWithSelectedValue() + "");
            }
            if (filterBean.getLivingWithExcludedValue() != 0) {
                httpParams.put("match_disability_excluded", filterBean.getLivingWithExcludedValue() + "");
            }
            // income_verify is sent only when the value is 1.
            if (filterBean.getIscm() == 1) {
                httpParams.put("income_verify", filterBean.getIscm() + "");
            }

            if (!TextUtils.isEmpty(filterBean.getMatch_height_min_all())) {
                httpParams.put("match_height_min_all", filterBean.getMatch_height_min_all());
            }
            if (!TextUtils.isEmpty(filterBean.getMatch_height_max_all())) {
                httpParams.put("match_height_max_all", filterBean.getMatch_height_max_all());
            }

            // Each of LAST_LOGIN, DISTANCE and NEWEST sends its own code as a string. CUSTOM and
            // any unlisted value, such as NORMAL, CERTIFIED_MILLIONAIRES or VERIFIED, add no
            // sort_by.
            switch (filterBean.getSort_by()) {
                case LAST_LOGIN:
                    httpParams.put("sort_by", "0");
                    break;
                case DISTANCE:
                    httpParams.put("sort_by", "1");
                    break;
                case NEWEST:
                    httpParams.put("sort_by", "2");
                    break;
                case CUSTOM:
                    break;
                case NEARBY:
                    // Nearby sorting sends the cached nearby sort choice, not the NEARBY code
                    // itself, and also flags the request as a nearby search.
                    httpParams.put("sort_by", CacheUtils.getInstance().getNearBySort() + "");
                    httpParams.put("nearby_search", "1");
                    if (!TextUtils.isEmpty(filterBean.getCustom_distance())) {
                        httpParams.put("custom_distance", filterBean.getCustom_distance());
                    }

                    break;

            }

        }

        return getClient().getBrowserList(RestClient.pathWithSession(), httpParams);
    }


    /**
     * Gold会员列表，locationType 为 1 时才按地区（r_country、match_r_state_id）搜索
     */
    public static Call<BrowseBean> getGoldMembersList(String match_gender, String match_age_min,
                                                      String match_age_max,
                                                      String r_country,
                                                      String match_r_state_id,
                                                      int locationType) {
        // Gender and both age bounds are put even when null or empty; only the region fields are
        // optional.
        Map<String, Object> params = new HashMap<>();
        params.put("match_gender", match_gender);
        params.put("match_age_min", match_age_min);
        params.put("match_age_max", match_age_max);
        if (locationType == 1) {
            if (!TextUtils.isEmpty(r_country)) {
                params.put("r_country", r_country);
            }
            if (!TextUtils.isEmpty(match_r_state_id)) {
                params.put("match_r_state_id", match_r_state_id);
            }
        }
        return getClient().getGoldMembersList(RestClient.pathWithSession(), params);
    }

    /**
     * 根据用户名搜索用户列表
     */
    public static Call<BrowseBean> getUserNameSearchList(Integer hstId, String username, int page_num, int offset) {

        Map<String, Object> params = new HashMap<>();
        // Unlike getBrowserList, hst_id is sent on every page here, as an empty string when hstId
        // is 0 or less.
        params.put("hst_id", hstId > 0 ? hstId + "" : "");
        params.put("username", username);
        params.put("page_num", page_num);//页码，从0开始
        params.put("offset", offset);//搜索数量

        return getClient().getUserNameSearchList(RestClient.pathWithSession(), params);
    }


    /**
     * 根据用户名搜索用户列表
     */

    public static Call<BrowseBean> getBrowserListByUsername(Integer hstId, String username) {

        // Asks for the first page (0) with up to 50 results.
        return getUserNameSearchList(hstId, username, 0, 50);

    }

    /**
     * Millionaires列表
     */
    public static Call<BrowseBean> getVerifyMillionaireList(Integer page_num, Integer offset, Integer hstId) {
        Map<String, String> httpParams = new HashMap<>();
        httpParams.put("page_num", page_num + "");
        httpParams.put("offset", offset + "");
        // Same paging rule as getBrowserList: hst_id only after page 0, empty when hstId is not
        // positive.
        if (page_num > 0) {
            httpParams.put("hst_id", hstId > 0 ? hstId + "" : "");
        }
        return getClient().getVerifyMillionaireList(RestClient.pathWithSession(), httpParams);
    }

    /**
     * 交友平台在线用户列表
     *
     * @param page_num 页码，从0开始
     * @param offset   搜索数量
     */
    public static Call<OnlineListBean> getOnlineList(Integer page_num, Integer offset) {
        Map<String, String> httpParams = new HashMap<>();
        httpParams.put("page_num", page_num + "");
        httpParams.put("offset", offset + "");
        return getClient().getOnlineList(RestClient.pathWithSession(), httpParams);
    }

    /**
     * 获取Verified Photo会员列表
     *
     * @param page_num 页码，从0开始
     * @param offset   搜索数量
     */
    public static Call<BrowseBean> getVerifiedPhotoMembersList(Integer page_num, Integer offset, @Nullable String gender) {
        Map<String, String> httpParams = new HashMap<>();
        httpParams.put("page_num", page_num + "");
        httpParams.put("offset", offset + "");
        // Gender is optional; null or empty leaves the field out, so the list is not filtered by
        // gender.
        if (!TextUtils.isEmpty(gender)) {
            httpParams.put("gender", gender);
        }
        return getClient().getVerifiedPhotoMembersList(RestClient.pathWithSession(), httpParams);
    }


    public static Call<MatchBean> meetAction(String matchUserId, String pass_id) {
        Map<String, Object> params = new HashMap<>();
        // Each id is sent only when non-empty; if both are empty, an empty parameter map is sent.
        if (!TextUtils.isEmpty(matchUserId)) {
            params.put("match_id", matchUserId);
        }
        if (!TextUtils.isEmpty(pass_id)) {
            params.put("pass_id", pass_id);
        }
        return getClient().meetAction(RestClient.pathWithSession(), params);
    }


    /**
     * 获取本月度明星会员
     */
    public static Call<MonthlyStartListBean> getStarList(Integer page_num, Integer offset) {
        Map<String, String> httpParams = new HashMap<>();
        httpParams.put("page_num", page_num + "");
        httpParams.put("offset", offset + "");
        return getClient().getStarUserList(RestClient.pathWithSession(), httpParams);
    }

    /**
     * 判断cm是否有免费聊天
     */
    public static Call<ChatFreeStatusBean> getFreeChatStatus() {

        // Takes no parameters besides the session path.
        return getClient().getFreeChatStatus(RestClient.pathWithSession());
    }


    /**
     * Sort mode codes compared in getBrowserList's switch: 0 to 2 are sent as-is, 3 sends nothing
     * and 4 switches to the cached nearby sort.
     */
    public static final int LAST_LOGIN = 0;
    public static final int DISTANCE = 1;
    public static final int NEWEST = 2;
    public static final int CUSTOM = 3;
    public static final int NEARBY = 4;
    public static final int CERTIFIED_MILLIONAIRES = 5;
    public static final int VERIFIED = 6;
    public static final int NORMAL = -1;

}
