package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * Common part of a profile (UserProfileBean.userCommonBean); no key of it is read by the app.
 */
public class UserCommonBean implements Serializable {

    /**
     * Kept fixed so serialized copies stay readable after fields are added.
     */
    private static final long serialVersionUID = 1L;
}
