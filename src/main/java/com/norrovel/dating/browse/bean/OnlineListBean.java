package com.norrovel.dating.browse.bean;

import com.norrovel.dating.lib.bean.BrowseBean;

/**
 * Response of getOnlineList: the members online now, in the browse list's shape (list, hst_id,
 * page_record_count), so the browse pages can show it like any other list.
 */
public class OnlineListBean extends BrowseBean {
}
