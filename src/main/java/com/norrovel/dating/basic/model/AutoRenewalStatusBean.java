package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of checkGoogleRecurringStatus (auto-renewal state of a Play subscription); no caller reads more than the common BaseBean fields.
 */
public class AutoRenewalStatusBean extends BaseBean {
}
