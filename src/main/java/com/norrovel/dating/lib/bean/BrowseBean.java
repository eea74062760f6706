/*
 * Holds one page of profile browse results: the profile list plus the search_expired, hst_id and
 * page_record_count values, each read and written through plain accessors, alongside whatever
 * BaseBean adds.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class BrowseBean extends BaseBean {

    private String search_expired;
    private int hst_id;
    private int page_record_count;

    public String getSearch_expired() {
        return search_expired;
    }

    public void setSearch_expired(String search_expired) {
        this.search_expired = search_expired;
    }

    public int getHst_id() {
        return hst_id;
    }

    public void setHst_id(int hst_id) {
        this.hst_id = hst_id;
    }

    /**
     * Starts as an empty ArrayList, so getList never returns null unless setList is given null;
     * setList stores the caller's list itself, not a copy.
     */
    private List<UserProfileItemBean> list = new ArrayList<UserProfileItemBean>();

    public List<UserProfileItemBean> getList() {
        return list;
    }

    public void setList(List<UserProfileItemBean> list) {
        this.list = list;
    }

    public int getPage_record_count() {
        return page_record_count;
    }

    public void setPage_record_count(int page_record_count) {
        this.page_record_count = page_record_count;
    }
}
