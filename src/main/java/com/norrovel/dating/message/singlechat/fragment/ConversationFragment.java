/*
 * Shows the signed-in user's chat conversations from a live Realm query of IMUser rows. The list
 * is paged in steps of 15 by raising the adapter's allPageSize. Pull-to-refresh and load-more
 * queue IMContactTask requests, and their outcome returns as an IMContactUIEvent that advances
 * paging and finishes the loading UI. Realm changes are sent through a Handler to redraw the list.
 * EventBus events drive the IM login reminder, the header tips and the favourite flags. A deletion
 * goes to the HTTP API, then to the XMPP server as an IQ, and then to local Realm. The bus is
 * registered in onCreate; onDestroy and onDetach unregister it and close the Realm.
 */
package com.norrovel.dating.message.singlechat.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMConversationDeleteEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.QualityPictureEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.HeadRecycleView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.im.IMContactTask;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.iq.DeleteMsgSendIQ;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.manager.ErrorInfoManager;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.sharedpreference.ConversationTipsPreferences;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements XRecyclerView.LoadingListener so the list's pull header and load-more footer call
 * onRefresh and onLoadMore; initLayoutManager registers it.
 */
public class ConversationFragment extends BaseFragment implements
        XRecyclerView.LoadingListener {

    /**
     * The only message code IMHandler acts on; the Realm change listener in initConversionList
     * sends it on every change of conversationList.
     */
    public static final int IM_DEFAULT_MSG = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so Realm
     * change notifications are processed on that thread.
     */
    private Handler mHandler = new IMHandler();
    protected ProgressCombineView mInitProgressCombineView;
    protected HeadRecycleView mRecyclerView;

    // Conversation list pagination
    private int mPage = 1;
    /**
     * Page size for every IMContactTask request and for goToPageAndNotify; mPage is the last page
     * the list has grown to, reset to 1 after a refresh that reports an update.
     */
    private final int mSize = 15;

    /**
     * Hidden in initConversionList unless the left_menu_has_browse_item flag is set; its clicks
     * open the Main page.
     */
    private Button btnBrowse;

    /**
     * Header view that is inflated lazily by initTopHeaderAllTips; showTopTips makes at most one
     * of the three tip views below visible at a time.
     */
    public View mTopHeaderAllTips;
    public View mTopConversationUpgradeTips;
    public View mTopConversationGoldTips;
    public View mTopHoldToDeleteTips;

    /**
     * Owns the Realm instance (mRealm) used for every transaction in this class except the
     * favourite update; it is closed in onDestroy and onDetach, after which isRealmClose reports
     * true.
     */
    protected MessageDao messageDao = new MessageDao();
    public ConversationBaseAdapter mAdapter;
    /**
     * Live Realm results from loadIMUsers, shared with the adapter, with the favourite sync and
     * with the change listener; callers check isValid before reading its size.
     */
    public RealmResults<IMUser> conversationList;
    private TopReminder mTopReminder;

    private ProgressCombineView mProgressCombineView;

    /**
     * Makes initLiveSupport run its lookups once, although it is called from initConversionList
     * and from every IMLoginStateEvent.
     */
    private boolean isInitLiveSupport = false;

    private String titleStr = ViewUtils.getString(R.string.label_messages);

    /**
     * The new title takes effect at once, but setToolBar does nothing while the fragment has no
     * activity.
     */
    public void setTitleStr(String title) {
        this.titleStr = title;
        setToolBar();
    }

    /**
     * When true, setToolBar removes the host activity's tab; it must be set before the view is
     * created to affect the first setToolBar call.
     */
    private boolean isRemoveTab = true;

    public void setRemoveTab(boolean isRemoveTab) {
        this.isRemoveTab = isRemoveTab;
    }

    /**
     * Runs because onCreate calls setHasOptionsMenu(true); the left image is hidden only when
     * app_need_show_left_image is false.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        showOrHideLeftMenu();
    }


    /**
     * Casts the host to ToolbarActivity, so the fragment must be hosted by one.
     */
    public void showOrHideLeftMenu() {
        if (!ViewUtils
                .getBoolean(R.bool.app_need_show_left_image)) {
            ((ToolbarActivity) mActivity).setLeftImgVisible(View.GONE);
        }
    }

    /**
     * The bus is registered before any view exists, so subscriber methods can be called before
     * bindViews; onEventLoginIM and goTop guard against null views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventUtils.registerEventBus(this);
    }

    /**
     * Covers show and hide transactions: when the fragment becomes visible again, the title and
     * the reminder for the cached IM login state are applied again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
            showTopReminder(CacheUtils.getInstance().isIMLoginState());
        }
    }


    /**
     * Counts received conversations and shows the rate dialog only when RateUsUtil allows it and
     * the count is at least 10; for example, 12 conversations gives a title formatted with "12".
     */
    public void showRateUsDialog() {
        int count = 0;
        if (messageDao != null) {
            count = messageDao.countReceivedConversations();
            if (RateUsUtil.shouldShow(mContext) && count >= 10) {
                String title = ViewUtils.getString(R.string.you_have_received_over_xx_messages_on_total, count + "");
                RateUsUtil.showRateUsDialog(mContext, title);
            }
        }
    }

    /**
     * The view-pager counterpart of onHiddenChanged; the mActivity check skips hints that arrive
     * before the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (null != mActivity && isVisibleToUser) {
            setToolBar();
            showTopReminder(CacheUtils.getInstance().isIMLoginState());
        }
    }

    /**
     * Also hides the tab layout, so the conversation page always shows only a centred title.
     */
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (activity != null) {
            if (isRemoveTab) {
                activity.removeTab();
            }
            activity.setCenterTitle(titleStr);
            if (activity.getTabLayout() != null) {
                activity.getTabLayout().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs mRecyclerView, so bindViews must run first; setting the loading listener here is what
     * makes pull and load-more reach onRefresh and onLoadMore.
     */
    protected void initLayoutManager() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(2));
        mRecyclerView.setLoadingListener(this);
    }

    /**
     * Maps the IM login state string to the reminder banner and the list's loading gestures.
     * SUCCESS hides the banner and enables refresh and load-more. CONNECTION and LOADING use theme
     * 3 and FAIL uses theme 2. Any other value leaves the banner unchanged but still turns off
     * both gestures. The header tips are re-evaluated in every case.
     */
    private void showTopReminder(String isState) {
        if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(isState)) {
            mTopReminder.dismiss();
            mRecyclerView.setPullRefreshEnabled(true);
            mRecyclerView.setLoadingMoreEnabled(true);
            showTopTips();
        } else {
            showTopTips();
            if (IMType.IMLOGINTYPE.CONNECTION.toString().equals(isState)) {
                mTopReminder.setTheme(3);
                mTopReminder.show(mContext.getString(R.string.tips_connecting),
                        false, true);
            } else if (IMType.IMLOGINTYPE.FAIL.toString().equals(isState)) {
                mTopReminder.setTheme(2);
                mTopReminder.show(getString(R.string.tips_im_unreachable),
                        false, false);
            } else if (IMType.IMLOGINTYPE.LOADING.toString().equals(isState)) {
                mTopReminder.setTheme(3);
                mTopReminder.show(getString(R.string.loading),
                        false, true);
            }

            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    /**
     * Chooses the header tip in priority order; each tip stays until its preference key is stored
     * by onClick.
     */
    public void showTopTips() {
        initTopHeaderAllTips();
        // An empty or invalidated list never gets a header.
        if (conversationList == null || !conversationList.isValid() || conversationList.size() == 0) {
            mAdapter.setHeaderView(null);
        } else if (!App.getCurrentUser().isGolden() && !ConversationTipsPreferences.fetch(getContext(),
                "STANDARD_TIPS") && ViewUtils.getBoolean(R.bool.conversation_page_has_tip)) {
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopHoldToDeleteTips.setVisibility(View.GONE);
            mTopConversationGoldTips.setVisibility(View.GONE);
            mTopConversationUpgradeTips.setVisibility(View.VISIBLE);
        } else if (App.getCurrentUser().isGolden() && !ConversationTipsPreferences.fetch(getContext(),
                "GOLD_TIPS") && ViewUtils.getBoolean(R.bool.conversation_page_has_tip)) {
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopHoldToDeleteTips.setVisibility(View.GONE);
            mTopConversationGoldTips.setVisibility(View.VISIBLE);
            mTopConversationUpgradeTips.setVisibility(View.GONE);
        } else if (!ConversationTipsPreferences.fetch(getContext(),
                "DELETE_TIPS")) {
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopHoldToDeleteTips.setVisibility(View.VISIBLE);
            mTopConversationGoldTips.setVisibility(View.GONE);
            mTopConversationUpgradeTips.setVisibility(View.GONE);
        } else {
            mAdapter.setHeaderView(null);
        }
    }


    /**
     * Inflates the header only once and reuses it afterwards; the three buttons call this
     * fragment's onClick, which stores the tip's key and calls showTopTips again.
     */
    public void initTopHeaderAllTips() {
        if (mTopHeaderAllTips == null) {
            // Inflated with no parent because the adapter attaches it as a header view.
            mTopHeaderAllTips = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_conversation_top_tip, null);
            mTopConversationGoldTips = mTopHeaderAllTips.findViewById(R.id.conversationGoldTips);
            mTopConversationUpgradeTips = mTopHeaderAllTips.findViewById(R.id.conversationUpgradeTips);
            mTopHoldToDeleteTips = mTopHeaderAllTips.findViewById(R.id.tvTips);

            View deleteTipsBtn = mTopHoldToDeleteTips.findViewById(R.id.deleteTipsBtn);
            deleteTipsBtn.setOnClickListener(this);

            View conversationGoldTipsBtn = mTopConversationGoldTips.findViewById(R.id.conversationGoldTipsBtn);
            conversationGoldTipsBtn.setOnClickListener(this);

            View conversationUpgradeTipsBtn = mTopConversationUpgradeTips.findViewById(R.id.conversationUpgradeTipsBtn);
            conversationUpgradeTipsBtn.setOnClickListener(this);
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    /**
     * The order matters: the views are bound before the toolbar and layout manager use them, and
     * the list setup needs the recycler view and its layout manager in place.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        bindViews();
        setToolBar();
        initLayoutManager();
        initConversionList();
        initErrorInfos();
    }

    /**
     * Starts a sync of error information on the shared ErrorInfoManager singleton each time the
     * view is created.
     */
    private void initErrorInfos() {
        ErrorInfoManager.getInstance().syncErrorInfos();
    }

    public void bindViews() {
        mTopReminder = (TopReminder) bindViewById(R.id.mTopReminder, true);
        mInitProgressCombineView = (ProgressCombineView) bindViewById(R.id.mInitProgressCombineView);
        mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);
        mRecyclerView = (HeadRecycleView) bindViewById(R.id.mRecyclerView);
        btnBrowse = (Button) bindViewById(R.id.btnBrowse, true);
    }

    /**
     * loadIMUsers must run before getAdapter, because the adapter is built on conversationList.
     * The first page is sized at 15 rows before the adapter is attached. updateResultPage(false)
     * forces the content view whether or not the list is empty. refresh() then starts the network
     * load through onRefresh.
     */
    private void initConversionList() {
        loadIMUsers();
        mAdapter = getAdapter();

        goToPageAndNotify(1, mSize);

        initOnItemClickListener();

        // Fires on every Realm change to the query. The UI update goes through mHandler, and a
        // NoticeEvent is posted so other screens can update their unread badges.
        conversationList.addChangeListener(new RealmChangeListener<RealmResults<IMUser>>() {
            @Override
            public void onChange(RealmResults<IMUser> element) {
                mHandler.sendEmptyMessage(IM_DEFAULT_MSG);
                EventUtils.post(new NoticeEvent());
            }
        });

        initOnLongClickListener();

        mRecyclerView.setAdapter(mAdapter);

        updateResultPage(false);

        if (!ViewUtils.getBoolean(R.bool.left_menu_has_browse_item)) {
            btnBrowse.setVisibility(View.GONE);
        }

        showTopReminder(CacheUtils.getInstance().isIMLoginState());
        // Pull refresh is switched on here whatever showTopReminder chose; load-more keeps the
        // reminder's setting.
        mRecyclerView.setPullRefreshEnabled(true);

        mRecyclerView.refresh();

        initLiveSupport();
    }

    /**
     * The unread count is set to zero in Realm before the chat opens, which also triggers the
     * change listener and a redraw.
     */
    public void initOnItemClickListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new BaseRealmAdapter.OnItemClickListener<IMUser>() {
                @Override
                public void onItemClick(View v, IMUser object, int position) {
                    clearUnRead(object);
                    openChat(object);
                }
            });
        }

    }

    /**
     * A long press opens the delete confirmation for that row and passes its adapter position
     * through.
     */
    public void initOnLongClickListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemLongClickListener(new BaseRealmAdapter.OnItemLongClickListener<IMUser>() {
                @Override
                public void onItemLongClick(View v, IMUser object, int position) {
                    deleteConversion(position, object);
                }
            });
        }
    }


    /**
     * The badge is kept in the button's tag so that later calls reuse it. 1 to 9 gets a fixed 14dp
     * width. When the badge still holds a single-digit number and the new count is outside 1 to 9,
     * a new badge is created. Counts up to 99 are shown as digits and larger ones as
     * message_number_max. Zero or less hides the badge. For example, 5 shows "5" at 14dp, and 120
     * shows the max string.
     */
    @Override
    protected BadgeView showNumRedPoint(View btn, int number) {
        BadgeView numBadgeView = (BadgeView) btn.getTag();

        if (numBadgeView == null) {

            numBadgeView = createNumBadgeView(mContext, btn);
            btn.setTag(numBadgeView);
        }

        if (number < 10 && number > 0) {
            int width = ScreenUtils.dip2px(mContext, 14);
            numBadgeView.setWidth(width);
        } else if (!TextUtils.isEmpty(numBadgeView.getText()) && !numBadgeView.getText().toString().contains("+")
                && Integer.parseInt(numBadgeView.getText().toString()) < 10) {
            numBadgeView.hide();
            numBadgeView = createNumBadgeView(getContext(), btn);
        }
        if (number <= 99) {
            numBadgeView.setText(number + "");
        } else {
            numBadgeView.setText(R.string.message_number_max);
        }

        if (number > 0) {
            numBadgeView.show();
        } else {
            numBadgeView.hide();
        }

        return numBadgeView;
    }


    /**
     * Deletion starts only after the dialog is confirmed and the HTTP call returns a response;
     * Retrofit also calls onResponse for error status codes. If the call fails, nothing is changed
     * and the row stays.
     */
    public void deleteConversion(final int position, @NonNull final IMUser item) {
        final int userId = item.getUserid();
        new CustomAlertDialog(getActivity())
                .builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.tips_delete_conversion)
                .setPositiveButton(R.string.btn_delete,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Call<String> stringCall = HttpApiClient.reminderOfDeleteWink(userId + "");
                                stringCall.enqueue(new retrofit2.Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        // Posted before the local deletion, so
                                        // updateConversationDelete runs updateResultPage as well
                                        // as the call below.
                                        IMConversationDeleteEvent imConversationDeleteEvent = new IMConversationDeleteEvent(userId + "");
                                        EventBus.getDefault().post(imConversationDeleteEvent);

                                        deleteConversion(Integer.valueOf(userId));
                                        // notifyItemRemoved alone would leave later rows bound to
                                        // their old positions; the range change rebinds them so
                                        // the positions captured by long clicks stay correct.
                                        mAdapter.notifyItemRemoved(position);
                                        //Update position
                                        mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
                                        updateResultPage(true);

                                        // Recomputed after the local deletion, so the removed
                                        // conversation's unread messages drop out of the total
                                        // that is cached on App and posted to the badges.
                                        int count = getAllUnreadMsgCount();
                                        NoticeEvent noticeEvent = new NoticeEvent();
                                        App.getInstance().cache_noticeBean.message_count = count;
                                        noticeEvent.messagePoint = count;
                                        EventBus.getDefault().post(noticeEvent);
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                            }
                        }).setNegativeButton(R.string.label_cancel,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
    }

    /**
     * Sends the server-side delete IQ on a computation thread and deletes the local row straight
     * away on the calling thread, without waiting for the IQ. The subscriber ignores every result.
     * The local key joins the current user's id with the peer id, in the same way as the getIMUser
     * lookups in initLiveSupport.
     */
    public void deleteConversion(final Integer userId) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DeleteMsgSendIQ iq = new DeleteMsgSendIQ(userId + "");
                iq.setFrom(IMManager.getJIDName(App.getCurrentUser().getUsername()));
                // Removing and then adding replaces any provider registered for this element and
                // namespace with a MsgHistoryProvider on every call.
                ProviderManager.removeIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace);
                ProviderManager.addIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace, new MsgHistoryProvider());

                new AndFilter(new StanzaIdFilter(
                        iq.getStanzaId()), new StanzaTypeFilter(IQ.class));
                try {
                    // If the connection is down, the exception is only printed, and the local
                    // Realm row is still deleted below.
                    IMManager.getInstance().getConnection().sendStanza(iq);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        });

        messageDao.deleteIMUser(App.getCurrentUser().getUsr_id() + userId);
    }

    /**
     * Reads the total from Realm through the DAO; used after a deletion to reset the message badge
     * count.
     */
    public int getAllUnreadMsgCount() {
        int allUnreadMsgCount = messageDao.getAllUnreadMsgCount();
        return allUnreadMsgCount;
    }

    /**
     * The is_show_MMCounselor flag changes the query, and each load also starts the favourite sync
     * for the loaded users.
     */
    private void loadIMUsers() {

        boolean isShowMmCounselor = ViewUtils.getBoolean(R.bool.is_show_MMCounselor);
        conversationList = messageDao.getIMUsers(isShowMmCounselor);

        getImUserName(conversationList);
    }

    //获取收藏的userList且显示
    private String getImUserName(RealmResults<IMUser> conversationList) {
        //将自己加入判断是否有红心的条件里面
        String userNameStr = App.getCurrentUser().getUsername();
        // Builds a comma-separated name list that starts with the signed-in user and then adds
        // each conversation whose user type is not SUPPORT, LIVESUPPORT or MMCOUNSELOR. For
        // example, "me" with the ordinary users alice and bob and one SUPPORT row gives
        // "me,alice,bob". An empty list returns only the user's own name and sends no profile
        // request.
        if (conversationList == null || conversationList.size() <= 0) {
            return userNameStr;
        }

        for (int i = 0; i < conversationList.size(); i++) {
            UserType imUserType = LibIMUtils.getImUserType(conversationList.get(i).getUsername(),
                    ViewUtils
                            .getBoolean(R.bool.is_show_MMCounselor));


            if (imUserType == UserType.SUPPORT || imUserType == UserType.
                    LIVESUPPORT || imUserType == UserType.MMCOUNSELOR) {
                continue;
            }

            String username = conversationList.get(i).getUsername();
            userNameStr = userNameStr + "," + username;
        }

        getFavoriteUserList(userNameStr);

        return userNameStr;
    }

    /**
     * Fetches profiles for the names and copies the favourite, gold and verification flags onto
     * matching conversations in one Realm transaction; an empty response changes nothing.
     */
    private void getFavoriteUserList(String imUserNameStr) {
        Call<UsersProfileItemBean> call = RestClient.getUsersProfileByUserName(imUserNameStr);
        call.enqueue(new CustomCallBack<UsersProfileItemBean>() {
            @Override
            public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
                if (response.getData() == null || response.getData().size() <= 0) {
                    return;
                }

                // Holds the Realm.class monitor across the closed check and the transaction, so
                // code locking the same monitor cannot interleave with it.
                synchronized (Realm.class) {
                    if (messageDao == null || messageDao.isClosed()) {
                        return;
                    }
                    List<UserProfileItemBean> userList = new ArrayList<UserProfileItemBean>(response
                            .getData());

                    // Managed IMUser objects can only be changed inside a write transaction on
                    // their Realm, so the transaction opens before the loop.
                    messageDao.mRealm.beginTransaction();
                    for (int i = 0; i < conversationList.size(); i++) {
                        IMUser imUser = conversationList.get(i);
                        if (imUser == null || TextUtils.isEmpty(imUser.getUsername())) {
                            continue;
                        }

                        for (int j = 0; j < userList.size(); j++) {
                            UserProfileItemBean tempBean = userList.get(j);
                            if (tempBean == null || TextUtils.isEmpty(tempBean.getUsername())) {
                                continue;
                            }
                            // Usernames are matched without regard to case, and the first matching
                            // profile wins because of the break.
                            if (imUser.getUsername().equalsIgnoreCase(tempBean.getUsername())) {
                                imUser.setIsFaved(tempBean.getIs_favorite());
                                // isGold becomes 0 when isGuest is "1" and 1 for any other value,
                                // including null; each verification flag becomes 1 only for "1".
                                imUser.setIsGold("1".equals(tempBean.getIsGuest()) ? 0 : 1);
                                imUser.setIsVerifyIncome("1".equals(tempBean
                                        .getIncome_verify()) ? 1 : 0);
                                imUser.setIsVerifyPhoto("1".equals(tempBean
                                        .getPhoto_verify()) ? 1 : 0);
                                break;
                            }
                        }

                    }
                    // Writes the whole list back in the same transaction after the flags are set.
                    messageDao.mRealm.insertOrUpdate(conversationList);
                    messageDao.mRealm.commitTransaction();
                }

                if (mAdapter != null) {
                    mRecyclerView.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    /**
     * Shows page × pageSize rows of the live results; for example, page 3 with size 15 makes 45
     * rows available.
     */
    private void goToPageAndNotify(int page, int pageSize) {
        ((ConversationBaseAdapter) mAdapter).allPageSize = page * pageSize;
        mRecyclerView.notifyDataSetChanged();
    }


    /**
     * The IMUser is a managed Realm object, so the unread reset must happen inside a transaction
     * on the DAO's Realm.
     */
    public void clearUnRead(IMUser imUser) {
        Realm realm = messageDao.mRealm;
        realm.beginTransaction();
        imUser.setNewMsgCount(0);
        realm.commitTransaction();
    }


    /**
     * Only the peer's user id is passed, under "messageUserID", to the page registered as "Chat".
     */
    public void openChat(IMUser imUser) {
        Bundle bundle = new Bundle();
        bundle.putInt("messageUserID", imUser.getUserid());
        ActivityUtils.getInstance().openPage(mContext, "Chat", bundle);
    }

    /**
     * Makes sure local IMUser rows exist for the "LiveSupport" and "MMCounselor" accounts by
     * fetching a missing profile by name and inserting it. The flag is set before the
     * configuration check, so a disabled configuration also counts as done.
     */
    private void initLiveSupport() {
        if (isInitLiveSupport) {
            return;
        }

        isInitLiveSupport = true;

        if (!ViewUtils.getBoolean(R.bool.is_show_MMCounselor)) {
            return;
        }

        // LiveSupport
        IMUser iMUserByUserName = messageDao
                .getIMUserByUserName("LiveSupport");
        // The request is sent only when no local row with this username exists.
        if (iMUserByUserName == null) {

            Call<UserProfileBean> liveSupportCall = RestClient
                    .getUserProfileByName("LiveSupport");
            liveSupportCall
                    .enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call,
                                              UserProfileBean userBean) {
                            // Skipped when the profile has no account or the Realm is closed, for
                            // example when the fragment was destroyed while the request was in
                            // flight.
                            if (userBean.getAccount() == null || isRealmClose()) {
                                return;
                            }
                            IMUser imUser = messageDao.getIMUser(App
                                    .getCurrentUser().getUsr_id()
                                    + userBean.getAccount()
                                    .getUsr_id());

                            // A new row starts with no unread messages; an existing row keeps its
                            // count and only gets its gender and username updated.
                            if (imUser == null) {
                                imUser = new IMUser(App
                                        .getCurrentUser()
                                        .getUsr_id(),
                                        Integer.valueOf(userBean
                                                .getAccount()
                                                .getUsr_id()));
                                imUser.setNewMsgCount(0);
                            }
                            imUser.setGender(userBean.getAccount()
                                    .getGender());
                            imUser.setUsername(userBean.getAccount()
                                    .getUsername());
                            messageDao.insertOrUpdate(imUser);
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                        }
                    });
        }

        // MMCounselor
        final IMUser mmCounselor = messageDao
                .getIMUserByUserName("MMCounselor");

        // Follows the same steps as the LiveSupport lookup above, for the MMCounselor account.
        if (mmCounselor == null) {

            Call<UserProfileBean> MMCounselorCall = RestClient
                    .getUserProfileByName("MMCounselor");
            MMCounselorCall
                    .enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call,
                                              UserProfileBean userBean) {
                            // Same guard as the LiveSupport callback: no account, or a Realm
                            // closed while the request was pending, means nothing is written.
                            if (userBean.getAccount() == null || isRealmClose()) {
                                return;
                            }
                            IMUser imUser = messageDao.getIMUser(App
                                    .getCurrentUser().getUsr_id()
                                    + userBean.getAccount()
                                    .getUsr_id());

                            if (imUser == null) {
                                imUser = new IMUser(App
                                        .getCurrentUser()
                                        .getUsr_id(),
                                        Integer.valueOf(userBean
                                                .getAccount()
                                                .getUsr_id()));
                                imUser.setNewMsgCount(0);
                            }
                            imUser.setGender(userBean.getAccount()
                                    .getGender());
                            imUser.setUsername(userBean.getAccount()
                                    .getUsername());
                            messageDao.insertOrUpdate(imUser);
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                        }
                    });
        }
    }

    /**
     * Adds nothing to the base lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * If the XMPP connection is down, the service is restarted through a login request, and the
     * first page of contacts is requested anyway. The outcome arrives as an IMContactUIEvent
     * handled in onEventUI.
     */
    @Override
    public void onRefresh() {
        if (!IMManager.getInstance().getConnection().isConnected()) {
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
        new IMContactTask(App.getCurrentUser().getUsr_id(),
                0, mSize).enqueue();
    }

    /**
     * Asks for page mPage + 1; for example, with mPage 2 this requests page 3, and a successful
     * update then shows 45 rows.
     */
    @Override
    public void onLoadMore() {
        // mPage is advanced once the load finishes
        new IMContactTask(App
                .getCurrentUser().getUsr_id(), 4,
                mPage + 1, mSize).enqueue();
    }

    /**
     * Adds nothing; the layout comes from createView through the base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Annotation-bound clicks for the reminder banner and the browse button; the fast-click check
     * drops repeated taps, and the reminder retries the IM login.
     */
    @OnClickEvent(ids = {"mTopReminder",
            "btnBrowse"})
    public void onClickEvent(View v) {
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.mTopReminder) {
            reLogin();
        } else if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            // The extra tells the Main page which menu item to show.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    /**
     * Handles the header tip buttons. Storing a tip's key and calling showTopTips again moves to
     * the next tip: for example, a non-gold user who taps the upgrade button then sees the delete
     * tip if DELETE_TIPS is not yet stored.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.conversationUpgradeTipsBtn) {
            ConversationTipsPreferences.
                    store(getActivity(), "STANDARD_TIPS");
            showTopTips();
        }
        if (v.getId() == R.id.conversationGoldTipsBtn) {
            ConversationTipsPreferences.
                    store(getActivity(), "GOLD_TIPS");
            showTopTips();
        } else if (v.getId() == R.id.deleteTipsBtn) {
            ConversationTipsPreferences.
                    store(getActivity(), "DELETE_TIPS");
            showTopTips();
        } else if (v.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        } else if (v.getId() == R.id.mTopReminder) {
            reLogin();
        }
    }

    /**
     * Restarts the IM service login; the progress comes back as IMLoginStateEvent.
     */
    protected void reLogin() {
        RestClient.login(StartServiceType.TYPE.RESTART
                .toString());
    }

    /**
     * Runs the update in a new MessageDao's Realm, sets the favourite flag on every conversation
     * whose username matches the event's profile exactly, writes the list back and redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(FavoriteEvent favoriteEvent) {
        if (favoriteEvent != null) {
            MessageDao messageDao = new MessageDao();
            messageDao.mRealm.beginTransaction();
            UserProfileItemBean itemBean = favoriteEvent.itemBean;
            for (int i = 0; i < conversationList.size(); i++) {
                if (conversationList.get(i).getUsername().equals(itemBean.getUsername())) {
                    conversationList.get(i).setIsFaved(itemBean.getIsFavorited());
                }
            }
            messageDao.mRealm.insertOrUpdate(conversationList);
            messageDao.mRealm.commitTransaction();

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Re-evaluates the empty view after a conversation is deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateConversationDelete(IMConversationDeleteEvent event) {
        updateResultPage(true);
    }

    /**
     * A change in gold status can change which header tip applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkGold(UserGoldServiceEvent event) {
        showTopTips();
    }


    /**
     * Requests the first page again without showing the pull header; the result comes through
     * onEventUI like a normal refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefusePrivateAlbumApprove(RefuseApproveEvent refuseApproveEvent) {
        //刷新消息界面
        new IMContactTask(App.getCurrentUser().getUsr_id(),
                0, mSize).enqueue();
    }

    /**
     * When the network comes back, the app logs in again if there is no XMPP connection object or
     * the last known state is FAIL. When the network is lost, the FAIL banner is shown, which also
     * turns off refresh and load-more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent netWorkEvent) {
        if (netWorkEvent.networkAvailable) {
            String mIMLoginState = CacheUtils.getInstance().isIMLoginState();
            if (IMManager.getXMPPTCPConnection() == null || IMType.IMLOGINTYPE.FAIL
                    .toString().equals(mIMLoginState)) {
                reLogin();
            }
        } else {
            showTopReminder(IMType.IMLOGINTYPE.FAIL.toString());
        }
    }


    /**
     * Returns early when the view is not bound yet. After a SUCCESS state with an empty list, a
     * refresh starts so the first page loads; initLiveSupport does nothing after its first call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginIM(IMLoginStateEvent imLoginStateEvent) {
        if (mTopReminder == null) {
            return;
        }
        showTopReminder(imLoginStateEvent.isState);
        if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(imLoginStateEvent.isState)
                && mAdapter.getItemCount() == 0) {
            mRecyclerView.refresh();
        }

        initLiveSupport();
    }

    /**
     * Finishes the list's loading UI for a completed IMContactTask; the uiState values 0, 4 and 6
     * are handled and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMContactUIEvent imContactUIEvent) {
        switch (imContactUIEvent.uiState) {
            // refresh finished
            case 0: {
                // Only a refresh that reports an update shrinks the list back to the first 15 rows
                // and resets mPage.
                if (imContactUIEvent.isUpdated) {
                    goToPageAndNotify(1, mSize);
                    mPage = 1;
                }

                mRecyclerView.refreshComplete();
                // Turns load-more back on after an earlier no-more result.
                mRecyclerView.setNoMore(false);

                updateResultPage(true);

                getImUserName(conversationList);

                break;
            }
            // load more finished
            case 4: {
                // The row limit follows the page number carried by the event, and mPage is
                // advanced by one, only when the load reports an update.
                if (imContactUIEvent.isUpdated) {
                    goToPageAndNotify(imContactUIEvent.page, mSize);
                    mPage++;
                }

                mRecyclerView.loadMoreComplete();

                //比较每个发消息的人是否有红心
                getImUserName(conversationList);

                break;
            }
            // no data
            case 6: {
                // The row limit is still applied from the event's page before load-more is marked
                // as finished.
                goToPageAndNotify(imContactUIEvent.page, mSize);
                mRecyclerView.loadMoreComplete();

                mRecyclerView.setNoMore(true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts the pull header and onRefresh, which reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUI(QualityPictureEvent event) {
        //刷新消息界面
        mRecyclerView.refresh();
    }

    /**
     * Subclasses can supply another adapter; it needs conversationList, so it is called only after
     * loadIMUsers.
     */
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapter(getActivity(), messageDao, conversationList);
    }

    /**
     * The empty view appears only when isSuccess is true and the list is valid and empty;
     * otherwise the list is shown and redrawn. For example, updateResultPage(false) always shows
     * the content.
     */
    public void updateResultPage(boolean isSuccess) {
        if (!isSuccess || conversationList == null || !conversationList.isValid() || conversationList.size() != 0) {
            mProgressCombineView.showContent();
            mRecyclerView.setVisibility(View.VISIBLE);

            mRecyclerView.notifyDataSetChanged();
        } else {
            mProgressCombineView.showCustom();
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when the DAO or its Realm is null, and otherwise the Realm's closed state; the
     * live-support callbacks use it to skip writes.
     */
    public boolean isRealmClose() {
        return messageDao == null || messageDao.mRealm == null ? false : messageDao.mRealm.isClosed();
    }

    /**
     * Adds nothing to the base lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * After this, isRealmClose returns true, so network callbacks that finish later do not write
     * to Realm.
     */
    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        messageDao.closeRealm();
        super.onDestroy();
    }

    /**
     * Repeats the bus unregistration and Realm close of onDestroy for the detach path.
     */
    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        messageDao.closeRealm();
        super.onDetach();
    }

    /**
     * Has no thread mode, so it runs on the posting thread. Only when the fragment is really
     * visible and the item is NONE does the list jump to the top and refresh.
     */
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null
                && mRecyclerView != null
                && realVisible()) {
            if (event.menuItem == MainMenuItemEnum.NONE) {
                mRecyclerView.scrollToPosition(0);
                mRecyclerView.refresh();
            }
        }
    }

    /**
     * Inner Handler that, for each Realm change message, re-evaluates the empty view and redraws
     * the list.
     */
    private class IMHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IM_DEFAULT_MSG:

                    updateResultPage(true);
                    mRecyclerView.notifyDataSetChanged();
                    break;
            }
        }
    }
}
