package com.norrovel.dating.lib.bean;

/**
 * Response of question: action names the profile question the app should ask next (empty when
 * there is none).
 */
public class QuestionBean extends BaseBean {

    /**
     * Can also be null when the key is missing, so test for both null and empty.
     */
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
