/*
 * Carries two int switches read with the appSettings response beside the BaseBean envelope; a
 * switch never set stays 0.
 */
package com.norrovel.dating.lib.bean;

/**
 * Response of appSettings: server-side switches of the register screens, 1 meaning on.
 */
public class CloudUIConfigBean extends BaseBean {

    /**
     * Plain ints with no check, so callers compare them with 1 themselves.
     */
    private int isChangeRegisterOneAndTwoPage;
    private int isHideRegisterAboutMe;

    public int getIsChangeRegisterOneAndTwoPage() {
        return isChangeRegisterOneAndTwoPage;
    }

    public void setIsChangeRegisterOneAndTwoPage(int isChangeRegisterOneAndTwoPage) {
        this.isChangeRegisterOneAndTwoPage = isChangeRegisterOneAndTwoPage;
    }

    public int getIsHideRegisterAboutMe() {
        return isHideRegisterAboutMe;
    }

    public void setIsHideRegisterAboutMe(int isHideRegisterAboutMe) {
        this.isHideRegisterAboutMe = isHideRegisterAboutMe;
    }
}
