package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of getCityWithGPSByState: the cities of a state with their coordinates, in res.
 */
public class CityWithGPSListBean extends BaseBean {

    private List<CityWithGPSBean> res;

    /**
     * Never null; an ArrayList, which LocationChooseDialog relies on.
     */
    public List<CityWithGPSBean> getRes() {
        // Creates and keeps the list on first read, so items added to the returned list stay in
        // the bean.
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public void setRes(List<CityWithGPSBean> res) {
        this.res = res;
    }
}
