/*
 * Supplies the parts a DataLoadFragment asks for in a browse list of user profiles: its layout, a
 * vertical XRecyclerView with item spacing, a BrowseAdapterAries over the inherited
 * userProfileList, and the filter and sort order read from the FilterBean cached in CacheUtils.
 * The host activity's toolbar gets a centred search title when the view is created and again
 * whenever the fragment is shown. EventBus subscribers react to outside actions: a main-menu event
 * with item NONE scrolls to the top and refreshes, a BrowseRefreshEvent re-runs doFilter, and an
 * UpdateMessageIconEvent flips the chatted flag of the matching profile in place.
 */
package com.norrovel.dating.browse.fragment.aries;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.aries.BrowseAdapterAries;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.listener.RecyclerViewScrollingListener;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragmentAries extends DataLoadFragment
{

    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    private BrowseAdapterAries adapter;

    private boolean showBanner = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_browse_aries, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // A tap that ViewUtils.isFastClick flags is reported as handled and nothing else runs, so
        // the filter page is not opened twice.
        if (ViewUtils.isFastClick())
        {
            return true;
        }

        int id = item.getItemId();

        if (id == R.id.action_browse_filter)
        {
            // The keyboard is hidden before the filter page opens, and the selection still falls
            // through to super afterwards.
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_browse_aries, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState)
    {
        super.viewCreated(view, savedInstanceState);
        setToolBar();
    }

    public void setToolBar()
    {
        // The cast requires the host to be a ToolbarActivity; any other activity throws
        // ClassCastException here. The plain title is blanked so only the centred label shows.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.removeTab();
        activity.getToolBar().setTitle("");
        activity.setCenterTitle(R.string.label_search);
    }

    @Override
    protected void onHiddenChanged()
    {
        // The toolbar is set again each time the fragment is shown, not only when its view is
        // first created.
        if (isVisible)
        {
            setToolBar();
        }
    }

    @Override
    protected int getSortBy()
    {
        // A resource flag decides whether the cached filter's sort_by is sent; when the flag is
        // off, 0 is used.
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse))
        {
            return CacheUtils.getInstance().getFilterBean().getSort_by();
        }
        else
        {
            return 0;
        }
    }

    @Override
    protected FilterBean getFilter()
    {
        // Copies the cached filter into a new FilterBean, so callers get a new object, not the
        // cached one. If copying throws, the trace is printed and the bean is returned with
        // whatever was copied.
        FilterBean tempFilterBean = new FilterBean();
        try
        {
            Utils.copyPropertysWithoutNull(tempFilterBean, CacheUtils.getInstance().getFilterBean());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return tempFilterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView()
    {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView()
    {
        return mRecyclerView;
    }


    @Override
    protected BaseAdapter getAdapter()
    {
        // Each call makes a new adapter over the inherited userProfileList; the field keeps the
        // latest one.
        adapter = new BrowseAdapterAries(mContext, userProfileList);
        return this.adapter;
    }

    @Override
    protected void initLayoutManager()
    {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollingListener(mLayoutManager));
        mLayoutManager.findFirstCompletelyVisibleItemPosition();
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    protected void onGetBrowseListFinished()
    {
        if (showBanner)
        {
            showBanner = false;
        }
    }

    @Override
    protected boolean canRefresh()
    {
        return true;
    }


    @Override
    protected boolean showRecentGoldMembers()
    {
        return ViewUtils.getBoolean(R.bool.show_high_light_gold);
    }

    @Override
    @OnClickEvent(ids = {"btnChangeFilter"})
    public void changeFilterOptions(View view)
    {
        super.changeFilterOptions(view);
    }


    @Override
    @Subscribe
    public void goTop(MainMenuItemClickEvent event)
    {
        if (realVisible() && event != null && mRecyclerView != null && event.menuItem == MainMenuItemEnum.NONE)
        {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.refresh();
        }
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event)
    {
        doFilter();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event)
    {
        // Linear search for the first profile whose user id equals event.userId;
        // getUsr_id().equals runs on every entry visited, so each needs a non-null id. Example:
        // ids [a, b, c], userId b, isDelete false sets entry 1's is_chatted to 1 and the loop
        // stops before c. With no match nothing changes.
        int i = 0;
        while (i < userProfileList.size())
        {
            if (!userProfileList.get(i).getUsr_id().equals(event.userId))
            {
                i++;
                continue;
            }
            // A non-delete event marks the profile as chatted (1); a delete event clears it to 0.
            if (!event.isDelete)
            {
                if (userProfileList.get(i).getIs_chatted() != 1)
                {
                    userProfileList.get(i).setIs_chatted(1);
                }
            }
            else
            {
                userProfileList.get(i).setIs_chatted(0);
            }
            break;
        }
    }
}
