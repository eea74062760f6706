package com.norrovel.dating.lib.bean.spark;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

/**
 * Response of meetAction (like or pass): matched_list holds the members that became a mutual
 * match through this action, or is null when there is none.
 */
public class MatchBean extends BaseBean {

    /**
     * Null rather than empty when no match formed; check for null before reading its size.
     */
    private List<LetsMeetGameBean> matched_list;

    public List<LetsMeetGameBean> getMatched_list() {
        return matched_list;
    }

    public void setMatched_list(List<LetsMeetGameBean> matched_list) {
        this.matched_list = matched_list;
    }
}
