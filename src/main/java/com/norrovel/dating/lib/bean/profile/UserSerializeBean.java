package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The credentials kept in memory for a silent re-login after a session conflict
 * (basic.http.HttpApiClient.login): userBean holds the signed-in user's name, password and id.
 */
public class UserSerializeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * One process-wide instance that lives as long as the process, so whatever was last set on it
     * is what any later reader gets.
     */
    public static UserSerializeBean userBean = new UserSerializeBean();

    private String userName;
    private String password;
    private String userID;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
