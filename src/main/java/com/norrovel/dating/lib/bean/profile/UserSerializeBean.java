package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The credentials of the account being logged in again (HttpApiClient.login): filled from the
 * stored user, read back once the location lookup ends and the login request goes out.
 */
public class UserSerializeBean implements Serializable {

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
