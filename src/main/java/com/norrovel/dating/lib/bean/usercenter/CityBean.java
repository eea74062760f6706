package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.List;

/**
 * Response of getCityByState: the city names of a state, in res.
 */
public class CityBean extends BaseBean {

    /**
     * Null when the response lacks res; unlike CityWithGPSListBean, there is no empty default.
     */
    private List<String> res;

    public List<String> getRes() {
        return res;
    }

    public void setRes(List<String> res) {
        this.res = res;
    }
}
