package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.ArrayList;

/**
 * Response of usersProfile (several profiles by id or name): the profiles in data.
 */
public class UsersProfileItemBean extends BaseBean {

    /**
     * Null when the response has no data key; check before iterating.
     */
    private ArrayList<UserProfileItemBean> data;

    public ArrayList<UserProfileItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserProfileItemBean> data) {
        this.data = data;
    }
}
