package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * A user in the unsee_list of a connections response: someone the current user has not looked
 * at yet. The lists send these ids back to mark them seen.
 */
public class UnseeUserBean implements Serializable {

    /**
     * Fixed so that stored serialized instances still load after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String usr_id;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }
}
