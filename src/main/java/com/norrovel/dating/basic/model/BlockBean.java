/*
 * Holds the block-list response as a list of blocked members, each carrying only an id and a
 * username.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

/**
 * Response of getBlockList: the members the user blocked ("res"), read by the block-list page.
 */
public class BlockBean extends BaseBean {

    /**
     * Stays null until it is set or filled from the response, so a reader must check it before
     * iterating.
     */
    private List<BlockedUser> res;

    public List<BlockedUser> getRes() {
        return res;
    }

    public void setRes(List<BlockedUser> res) {
        this.res = res;
    }

    /**
     * One entry of res, holding the member's usr_id and username.
     */
    public static class BlockedUser {
        private String usr_id;
        private String username;

        public String getUsr_id() {
            return usr_id;
        }

        public void setUsr_id(String usr_id) {
            this.usr_id = usr_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
