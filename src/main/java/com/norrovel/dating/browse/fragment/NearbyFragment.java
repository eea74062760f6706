package com.norrovel.dating.browse.fragment;

import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.lib.bean.FilterBean;

import org.greenrobot.eventbus.Subscribe;

/**
 * Browse page of members near the user: the filter's search switches to the GPS fix (location
 * type 2, which DataLoadFragment fills in before each request) and the list is sorted by distance
 * (sort_by 1) unless the nearby sort was changed.
 */
public class NearbyFragment extends LastLoginFragment {

    protected DataLoadFragment.OnSwitchPage onSwitchPage;
    /**
     * Distance sort by default. A NearBySortChangeEvent with another value replaces it.
     */
    private int nearBySort = 1;

    public void setOnSwitchPage(DataLoadFragment.OnSwitchPage onSwitchPage) {
        this.onSwitchPage = onSwitchPage;
    }

    @Override
    protected int getSortBy() {
        return nearBySort;
    }

    @Override
    protected FilterBean getFilter() {
        FilterBean filterBean = super.getFilter();
        filterBean.setLocationType(2);
        return filterBean;
    }

    @Override
    protected boolean showRecentGoldMembers() {
        return false;
    }

    @Override
    @Subscribe
    public void nearBySortChangeListener(NearBySortChangeEvent event) {
        // An unchanged sort is ignored, so posting the current choice again does not reload the
        // list.
        if (event != null && event.sortBy != nearBySort) {
            nearBySort = event.sortBy;
            // If the list does not exist yet, the new sort still applies on the first load through
            // getSortBy.
            if (mRecyclerView != null) {
                mRecyclerView.refresh();
            }
        }
    }
}
