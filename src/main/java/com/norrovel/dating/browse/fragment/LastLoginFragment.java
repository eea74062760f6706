/*
 * Lists users in a vertical XRecyclerView through BrowseAdapter by giving DataLoadFragment its
 * views, adapter, layout manager, sort order and filter. The filter is copied from the cached one,
 * and the sort order applies only under a resource flag. A BrowseRefreshEvent reapplies the
 * filter, and a MainMenuItemClickEvent of NONE scrolls to the top and refreshes while the page is
 * really visible.
 */
package com.norrovel.dating.browse.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.BrowseAdapter;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;

public class LastLoginFragment extends DataLoadFragment {

    protected BaseAdapter adapter;

    @BindViewById
    protected ProgressCombineView mProgressCombineView;

    @BindViewById
    protected XRecyclerView mRecyclerView;

    /**
     * Starts true and is set to false once the first list load finishes.
     */
    private boolean showBanner = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_last_login, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
    }

    @Override
    protected int getSortBy() {
        // Reads the sort order from the cached filter only when sort_by_in_filter_of_browse is
        // set; otherwise it returns 0.
        return ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse) ? CacheUtils.getInstance().getFilterBean().getSort_by() : 0;
    }

    @Override
    protected FilterBean getFilter() {
        // Builds a new FilterBean filled from the cached one instead of returning the cached
        // instance. If the copy throws, the stack trace is printed and the blank FilterBean is
        // returned.
        FilterBean tempFilterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(tempFilterBean, CacheUtils.getInstance().getFilterBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempFilterBean;
    }
    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Each call makes a new BrowseAdapter over the shared userProfileList and replaces the
        // field with it.
        adapter =  new BrowseAdapter(mContext, userProfileList);
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(mLayoutManager));
        mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // Item spacing comes from the browse_list_item_space dimension resource.
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    protected void onGetBrowseListFinished() {
        if (showBanner) {
            showBanner = false;
        }
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean showRecentGoldMembers() {
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    /**
     * 修改条件
     *
     * @param view
     */
    @Override
    @OnClickEvent(ids = "btnChangeFilter")
    public void changeFilterOptions(View view) {
        super.changeFilterOptions(view);
    }

    /**
     * 根据筛选条件刷新列表
     *
     * @param event
     */
    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event) {
        // Reruns the load with the current filter whenever a BrowseRefreshEvent arrives.
        doFilter();
    }

    /**
     * 点击复用tab到达页面顶部并刷新
     *
     * @param event
     */
    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Acts only while this page is really visible, so hidden pages that get the same event
        // leave their lists untouched.
        if (realVisible() && event != null && mRecyclerView != null) {
            if (event.menuItem == MainMenuItemEnum.NONE) {// 用于点击复用的tab刷新
                mRecyclerView.scrollToPosition(0);
                mRecyclerView.refresh();
            }
        }
    }
}
