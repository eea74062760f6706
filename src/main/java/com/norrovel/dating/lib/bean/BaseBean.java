package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope shared by every back-end response. errcode and errmsg describe a failure (the callers
 * compare errcode as text, e.g. "100" for an expired session), result carries the plain numeric
 * result some endpoints answer with (1 = done), and errs lists per-field errors of form posts.
 * The fields are public because callers read them directly as well as through the accessors.
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Compare it as text, as in "100".equals(errcode). It is null when the response carries none.
     */
    public String errcode;
    public String errmsg;
    /**
     * Read directly (bean.result == 1). It has no accessor here so that ResultBean can expose its
     * own text result through getResult().
     */
    public int result;
    /**
     * Null when the response has no field errors, because there is no empty default here.
     */
    private List<ErrorBean> errs;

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

    public List<ErrorBean> getErrs() {
        return errs;
    }

    public void setErrs(List<ErrorBean> errs) {
        this.errs = errs;
    }
}
