package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of checkPhoneEnableRegister and phoneVerify; no caller reads more than the common BaseBean fields.
 */
public class CheckPhoneEnableRegisterBean extends BaseBean {
}
