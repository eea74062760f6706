/*
 * Holds two verification flags as strings with plain getters and setters; each is null until set.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * Verification state of a profile; each value is "1" when verified.
 */
public class VerifyStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Test with "1".equals(photo_verify), which is false for null, rather than ==, which compares
     * references.
     */
    private String photo_verify;
    private String income_verify;

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }
}
