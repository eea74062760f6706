/*
 * Reuses the last-login browse page, adds certified_millionaires=1 to its filter and turns off
 * showRecentGoldMembers.
 */
package com.norrovel.dating.browse.fragment;

import com.norrovel.dating.lib.bean.FilterBean;

/**
 * Browse page of certified millionaires: the last-login list restricted by
 * certified_millionaires=1.
 */
public class CertifiedFragment extends LastLoginFragment {

    /**
     * Only stored here; nothing in this class invokes it.
     */
    protected DataLoadFragment.OnSwitchPage onSwitchPage;

    public void setOnSwitchPage(DataLoadFragment.OnSwitchPage onSwitchPage) {
        this.onSwitchPage = onSwitchPage;
    }

    @Override
    protected FilterBean getFilter() {
        FilterBean filterBean = super.getFilter();
        // The flag is added on top of whatever the parent's filter already holds.
        filterBean.setCertified_millionaires("1");
        return filterBean;
    }

    @Override
    protected boolean showRecentGoldMembers() {
        return false;
    }
}
