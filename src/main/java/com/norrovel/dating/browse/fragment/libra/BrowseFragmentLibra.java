/*
 * Shows browse results as a two-column staggered grid of user profiles, giving DataLoadFragment
 * its layout, a BrowseAdapterLibra over the inherited userProfileList, and the filter and sort
 * taken from the FilterBean cached in CacheUtils. The activity toolbar is hidden, and a
 * dismissible tip banner appears only for non-gold users while a cached flag is set. A card's
 * favourite tap goes through addDelFavorite, which either confirms and removes a follow or adds
 * one; both paths change isFavorited and redraw before the request is sent, then roll back on
 * failure. EventBus subscribers handle scroll-to-top, filter refresh and chatted-flag updates.
 */
package com.norrovel.dating.browse.fragment.libra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.MonthlyStarActivity;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.libra.BrowseAdapterLibra;
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.FollowsEachOtherDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BrowseFragmentLibra extends DataLoadFragment
{
    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private View lnlBrowseTip;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private ImageView ivFilter;
    private ImageView ivContest;
    private BrowseAdapterLibra adapter;
    private Call addFavCall;
    private Call removeFavCall;
    private boolean showBanner = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_browse_libra, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState)
    {
        super.viewCreated(view, savedInstanceState);
        setToolBar();
        // Gold users never see the tip banner; for others it is visible only while
        // CacheUtils.getShowChatWithOneTip returns true.
        if (App.getCurrentUser().isGolden())
        {
            lnlBrowseTip.setVisibility(View.GONE);
        }
        else if (CacheUtils.getInstance().getShowChatWithOneTip())
        {
            lnlBrowseTip.setVisibility(View.VISIBLE);
        }
        else
        {
            lnlBrowseTip.setVisibility(View.GONE);
        }
    }

    public void setToolBar()
    {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // This screen hides the shared toolbar instead of titling it; the cast requires a
        // ToolbarActivity host.
        activity.getToolBar().setVisibility(View.GONE);
    }

    @Override
    protected void onHiddenChanged()
    {
        // Hides the toolbar again whenever the fragment is shown, not only when its view is first
        // created.
        if (isVisible)
        {
            setToolBar();
        }
    }

    @Override
    protected int getSortBy()
    {
        // Sends the cached filter's sort_by only when the resource flag is on, otherwise 0.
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
        // Returns a new FilterBean filled from the cached one, not the cached instance; on a copy
        // exception the trace is printed and the partly filled bean is returned.
        FilterBean filter = new FilterBean();
        try
        {
            Utils.copyPropertysWithoutNull(filter, CacheUtils.getInstance().getFilterBean());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return filter;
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
        // Each call builds a new adapter on userProfileList, gives it the content view, and routes
        // its favourite taps to addDelFavorite with the tapped position.
        adapter = new BrowseAdapterLibra(mContext, userProfileList);
        adapter.setContentView(getContentView());
        adapter.setBrowseItemListener(new BrowseAdapterLibra.BrowseItemListener()
        {
            @Override
            public void onFaveClick(int position)
            {
                addDelFavorite(position);
            }
        });
        return this.adapter;
    }

    @Override
    protected void initLayoutManager()
    {
        // Two vertical columns whose items may differ in height, separated by a gap of 14 dp
        // converted to pixels for the screen.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(ScreenUtils.dip2px(mActivity, 14));
        mRecyclerView.addItemDecoration(decoration);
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

    @OnClickEvent(ids = {"ivFilter", "ivContest", "iv_delete"})
    public void onClickListener(View view)
    {
        int id = view.getId();
        // The filter icon opens the BrowseFilter page, the contest icon starts
        // MonthlyStarActivity, and iv_delete calls putShowChatWithOneTip before hiding the tip
        // banner.
        if (id == R.id.ivFilter)
        {
            openPage("BrowseFilter");
        }
        else if (id == R.id.ivContest)
        {
            Intent intent2 = new Intent(mActivity, MonthlyStarActivity.class);
            startActivity(intent2);
        }
        else if (id == R.id.iv_delete)
        {
            CacheUtils.getInstance().putShowChatWithOneTip();
            lnlBrowseTip.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void doFilterRefresh(BrowseRefreshEvent event)
    {
        doFilter();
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


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event)
    {
        // Finds the first profile with event.userId and sets is_chatted to 1, or to 0 for a delete
        // event; later entries are not visited and no match leaves the list unchanged.
        int i = 0;
        while (i < userProfileList.size())
        {
            if (!userProfileList.get(i).getUsr_id().equals(event.userId))
            {
                i++;
                continue;
            }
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


    /**
     * 添加删除收藏
     */

    public void addDelFavorite(int position)
    {
        // position must lie inside userProfileList or get throws. A profile with isFavorited 1
        // asks for confirmation and is removed only on Yes. Otherwise, if LockSharedpreferences
        // reports the user hidden to all, an open-profile dialog is shown and no request is made;
        // in every other case addFavorite runs.
        final UserProfileItemBean itemBean = userProfileList.get(position);
        if (itemBean != null)
        {
            if (itemBean.getIsFavorited() == 1)
            {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                String msg = String.format(ViewUtils.getString(R.string.tips_remove_follow), itemBean.getUsername());
                confirmDialog.builder().setMsg(msg).
                        setPositiveButton(R.string.label_yes, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                confirmDialog.dismiss();
                                delFavorite(itemBean);
                            }
                        }).
                        setNegativeButton(R.string.label_cancel, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                confirmDialog.dismiss();
                            }
                        }).
                        show();
            }
            else
            {
                if (LockSharedpreferences.getHideToAll(mContext))
                {
                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                }
                else if (LockSharedpreferences.getShowtofavoriteonly(mContext))
                {
                    addFavorite(itemBean);
                }
                else
                {
                    addFavorite(itemBean);
                }
            }
        }
    }

    private void showOpenProfile(String content, @Nullable Runnable runnable)
    {
        // The runnable is passed on to the dialog utility; the only caller here passes null.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    private void delFavorite(final UserProfileItemBean itemBean)
    {
        // Does nothing unless the profile is still favourited. The flag is cleared and the grid
        // redrawn before the request goes out, so the card changes at once.
        if (itemBean != null && itemBean.getIsFavorited() == 1)
        {
            itemBean.setIsFavorited(0);
            mBaseAdapter.notifyDataSetChanged();

            // Only the latest removal call is held, so onDestroy and onAttach can cancel it; an
            // earlier one is overwritten.
            removeFavCall = RestClient.removeFavor(itemBean.getUsr_id());
            removeFavCall.enqueue(new CustomCallBack<BaseBean>()
            {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response)
                {
                    // No FavoriteEvent is posted once mContext is null; when posted, other
                    // EventBus subscribers receive the profile with its new state.
                    if (mContext != null)
                    {
                        FavoriteEvent event = new FavoriteEvent(itemBean);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t)
                {
                    super.onFailure(call, t);
                    showNetWorkTip();
                    // A transport failure shows the network tip, restores isFavorited to 1 and
                    // redraws, undoing the early change.
                    itemBean.setIsFavorited(1);
                    mBaseAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish(Call<BaseBean> call)
                {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean)
                {
                    // A server-side error restores the flag only while mContext exists; without it
                    // the bean keeps 0.
                    if (mContext != null)
                    {
                        itemBean.setIsFavorited(1);
                        mBaseAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void addFavorite(final UserProfileItemBean itemBean)
    {
        // The change is made optimistically: the UI shows followed before the server answers. The
        // failure paths roll back through setIsFavorited(0).
        itemBean.setIsFavorited(1);
        mBaseAdapter.notifyDataSetChanged();

        // As with removal, only the latest add call is held for cancellation.
        addFavCall = RestClient.addFavor(itemBean.getUsr_id());
        addFavCall.enqueue(new CustomCallBack<FaveResultBean>()
        {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean response)
            {
                if (mContext != null)
                {
                    FavoriteEvent event = new FavoriteEvent(itemBean);
                    EventBus.getDefault().post(event);

                    // When the server reports is_favorite_each_other as 1, a
                    // FollowsEachOtherDialog is shown for the profile; a null response skips it.
                    if (response != null)
                    {
                        if (response.is_favorite_each_other == 1)
                        {
                            FollowsEachOtherDialog dialog = new FollowsEachOtherDialog(mContext);
                            dialog.builder(itemBean).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t)
            {
                super.onFailure(call, t);
                // Rolls the flag back to 0 and redraws before showing the network tip.
                itemBean.setIsFavorited(0);
                mBaseAdapter.notifyDataSetChanged();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call)
            {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean)
            {
                // A server-side error rolls back to 0, redraws and shows the network-failed toast,
                // but only while mContext exists.
                if (mContext != null)
                {
                    itemBean.setIsFavorited(0);
                    mBaseAdapter.notifyDataSetChanged();
                    ToastUtils.textToast(mContext, R.string.network_failed_title);
                }
            }
        });
    }


    private void showNetWorkTip()
    {
        // Picks one of two one-time toast strings depending on whether NetworkUtil reports a
        // network through the application context.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
        {
            ToastUtils.textToastOnce(R.string.network_offline);
        }
        else
        {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels the last add and remove calls still held; earlier requests are not tracked
        // because each new one overwrites its field.
        if (addFavCall != null)
        {
            addFavCall.cancel();
        }
        if (removeFavCall != null)
        {
            removeFavCall.cancel();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The same cancellation runs each time the fragment is attached to a context.
        if (addFavCall != null)
        {
            addFavCall.cancel();
        }
        if (removeFavCall != null)
        {
            removeFavCall.cancel();
        }
    }
}
