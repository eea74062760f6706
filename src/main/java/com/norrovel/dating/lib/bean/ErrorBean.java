package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * One entry of BaseBean.errs: the error of a single submitted field.
 */
public class ErrorBean implements Serializable {

    /**
     * Serialized inside BaseBean.errs, so this class must stay Serializable too.
     */
    private static final long serialVersionUID = 1L;

    private String errcode;
    private String errmsg;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
