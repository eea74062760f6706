package com.norrovel.dating.browse.fragment;

import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.bean.FilterBean;

import org.greenrobot.eventbus.Subscribe;

/**
 * Browse page of members near the user: the filter's search switches to the GPS fix (location
 * type 2, which DataLoadFragment fills in before each request) in the NEARBY sort mode, so
 * getBrowserList sends nearby_search with the NearByFilter page's sort (CacheUtils.getNearBySort)
 * and radius (custom_distance). A change on that page reloads the list.
 */
public class NearbyFragment extends LastLoginFragment {

    protected DataLoadFragment.OnSwitchPage onSwitchPage;

    public void setOnSwitchPage(DataLoadFragment.OnSwitchPage onSwitchPage) {
        this.onSwitchPage = onSwitchPage;
    }

    @Override
    protected int getSortBy() {
        return HttpApiClient.NEARBY;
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
        if (event != null && mRecyclerView != null) {
            mFilterBean = getFilter();
            mRecyclerView.refresh();
        }
    }
}
