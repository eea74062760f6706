package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of getCaptcha: data is the URL of the captcha image the login page shows (see
 * onShowVerifyCode(String data) of the login fragments).
 */
public class VerifyCodeBean extends BaseBean {

    /**
     * The captcha image URL, not the captcha text itself.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
