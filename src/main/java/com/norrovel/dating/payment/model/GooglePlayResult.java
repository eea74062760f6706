package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

/** Reply of google_playstore: pid is the server's payment id, set once the purchase is accepted. */
public class GooglePlayResult extends BaseBean {
    /**
     * The only field added to BaseBean; it stays null until a reply sets it.
     */
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
