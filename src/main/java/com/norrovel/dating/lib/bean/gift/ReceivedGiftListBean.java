package com.norrovel.dating.lib.bean.gift;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Response of receiveGiftList; no caller reads more than the common BaseBean fields.
 */
public class ReceivedGiftListBean extends BaseBean {
}
