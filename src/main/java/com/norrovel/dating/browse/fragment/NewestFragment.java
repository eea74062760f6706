package com.norrovel.dating.browse.fragment;

/**
 * Browse page of the newest members: the last-login list sorted by join date (sort_by 2).
 */
public class NewestFragment extends LastLoginFragment {

    @Override
    protected int getSortBy() {
        // Sent as sort_by; 2 orders by join date.
        return 2;
    }

    @Override
    protected boolean showRecentGoldMembers() {
        return false;
    }
}
