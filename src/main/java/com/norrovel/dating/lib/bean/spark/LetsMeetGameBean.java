package com.norrovel.dating.lib.bean.spark;

import java.io.Serializable;

/**
 * A member dealt as a card in the Spark game, or listed as a match.
 */
public class LetsMeetGameBean implements Serializable {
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
