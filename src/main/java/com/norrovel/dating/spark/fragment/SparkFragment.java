/*
 * Runs a card-swiping match game screen, deciding from saved LetsMeetStatus and cached games which
 * of six screen states to show, then letting switchView swap that state's view into mContainer.
 * obtainStatus enforces the waits between game rounds: for gold users, a fixed rest after every
 * sixth round under one config flag, and a day-long wait for non-gold users. EventBus events from
 * child views move the screen along: a loading result leads to choosing a match, a finished choice
 * leads to the cooling cover, and a cover click leads to loading or opens the match page. The
 * toolbar's left button is either undo or the match page entry with a red-dot count. Block and
 * like requests raised elsewhere are stored in fields and applied to the card view on the next
 * onResume.
 */
package com.norrovel.dating.spark.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BackgroundEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.event.LeetsmeetChooseMatchEvent;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.event.LeetsmeetSlideEvent;
import com.norrovel.dating.spark.event.LetsMeetCanUndoEvent;
import com.norrovel.dating.spark.event.LetsMeetCoolingStopEvent;
import com.norrovel.dating.spark.event.LetsMeetMatchDialogEvent;
import com.norrovel.dating.spark.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.model.MyStatus;
import com.norrovel.dating.spark.view.LetsMeetCoolingView;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.LetsMeetLoadingView;
import com.norrovel.dating.spark.view.LetsMeetUploadPhoto;
import com.yuyh.library.EasyGuide;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen controller. The state field holds one of the constants below and is -1 until initStates
 * runs; the rendering for a state happens only when switchView is called.
 */
public class SparkFragment extends BaseFragment {

    /**
     * State codes read by switchView. Cooling (3) has no case of its own, so it falls into the
     * default branch together with any other value, including the initial -1.
     */
    private static final int uploadPhoto = 0;
    private static final int loading = 1;
    private static final int chooseMatch = 2;
    private static final int cooling = 3;
    private static final int fisrtLerning = 4;
    private static final int start = 5;
    private int state = -1;
    private LetsMeetLoadingView letsMeetLoadingView;
    private LetsMeetCoolingView letsMeetCoolingView;
    private LetsMeetUploadPhoto letsMeetUploadPhoto;
    /**
     * Root of the inflated layout; switchView removes its children and adds the view for the
     * current state.
     */
    protected ViewGroup mContainer;
    /**
     * Games still to play; filled from the games cache in initStates or from a
     * LeetsmeetLoadingEvent, and set to null after a finished choice or an avatar update.
     */
    protected LetsMeetGameListBean letsmeetGameListBean;
    /**
     * User ids queued by block and like events while another page is in front; onResume applies
     * them to the card view after a 1000 ms delay and then sets them back to null.
     */
    private String willBlockUserId;
    private String willLikeUserId;
    /**
     * Passed to the LetsMeetFrameLayoutView constructor; loaded from saved status and overwritten
     * by LetsmeetIsfirstlikeEvent.
     */
    protected boolean isFirstDislike = false;
    protected boolean hasUndoTipShowed = false;
    protected LetsMeetFrameLayoutView letsMeetFrameLayoutView;
    /**
     * The call field keeps the privacy change request from openProfile, and call1 keeps the
     * privacy fetch from setLetsMeet; onDestroy cancels both. Each new request overwrites the
     * field, so only the latest one can be cancelled.
     */
    private Call call;
    private Call call1;
    /**
     * Set when a match event arrives while no cooling view exists; cleared when a cooling view is
     * built or a cooling stop event arrives.
     */
    private Boolean hasMatch = false;

    private EasyGuide easyGuide;

    /**
     * Red-dot counts copied from the cached notice bean in refreshReddot.
     */
    private int likeMeNum = 0;
    private int matchNum = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here, so events are delivered only once the view is being built;
        // onDestroy unregisters.
        EventUtils.registerEventBus(this);
        View view = inflater.inflate(R.layout.fragment_spark, container, false);
        // The freshly inflated view has no parent (attachToRoot is false), so getRootView returns
        // the inflated layout itself; the cast requires that the layout's root is a ViewGroup.
        mContainer = (ViewGroup) view.getRootView();
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // initStates must run first because it sets state, and on the first-run cooling path it
        // already renders through switchView.
        initStates();
        setToolBar();
        initLeftTopMenu();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // When the launching intent carries this extra, the match page opens at once with label 0.
        String lable = getActivity().getIntent().getStringExtra("EXTRA_SPARK_LIKE_ME_PAGE");
        if (!TextUtils.isEmpty(lable)) {//点击按钮
            startMatchActivty(getActivity(), 0);
        }
    }

    protected View redPointView;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so initLeftTopMenu leaves the shared toolbar button alone while this fragment is
        // hidden.
        isHidden = hidden;
        if (!hidden) {
            setToolBar();
            initLeftTopMenu();
        }
    }

    protected boolean isHidden = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is attached, so the toolbar is
        // touched only once mActivity exists.
        if (mActivity != null && isVisibleToUser) {
            setToolBar();
            initLeftTopMenu();
        }
    }

    /**
     * Empty hook for subclasses; it is called wherever the toolbar must be refreshed.
     */
    protected void setToolBar() {
    }

    /**
     * Rebuilds the left toolbar button on every call. If the card view has a previous card, the
     * button shows the rewind icon and the dot is forced to 0; otherwise it shows the menu icon
     * with the like plus match count. The click listener is replaced each time, so it always sees
     * the current card view.
     */
    protected void initLeftTopMenu() {
        if (!isHidden) {
            ToolbarActivity activity = (ToolbarActivity) getActivity();//修改menu左按钮
            activity.setLeftImgVisible(View.VISIBLE);

            //左按钮红点
            redPointView = activity.getLeftImageView();

            if (letsMeetFrameLayoutView != null && letsMeetFrameLayoutView.hasPretodo()) {//显示undo按钮
                activity.setLeftImgSrc(R.drawable.rewind_icon);
                showNumRedPoint(redPointView, 0);
            } else {
                activity.setLeftImgSrc(R.drawable.left_menu_letmeet_activity);
                refreshReddot();
            }
            activity.setOnClickLeftImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undo needs the config flag, a previous card and gold membership; a non-gold
                    // user gets the upgrade dialog instead. When any of the first two is missing,
                    // the button opens the match page. After an undo the method calls itself again
                    // to swap the icon back.
                    if (ViewUtils.getBoolean(R.bool.spark_can_undo) && letsMeetFrameLayoutView != null && letsMeetFrameLayoutView.hasPretodo()) {//是否显示undo
                        if (getUser().isGolden()) {
                            if (letsMeetFrameLayoutView != null) {
                                letsMeetFrameLayoutView.undo();
                                initLeftTopMenu();
                            }
                        } else {
                            //弹出升级金会员气泡
                            CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext, getString(R.string.unlimited_rewinds), getString(R.string.go_back_and_swipe_again), "EVNET_UPGRADE_SPARK_UNDO", false).show();
                        }
                    } else {
                        startMatchActivty(activity, 0);
                    }
                }
            });
        }

    }

    /**
     * Picks the starting state. On the first run it saves isFirst=false and goes to the guide or
     * to cooling. Later runs resume cached unfinished games as chooseMatch; without cached games,
     * obtainStatus decides between cooling and start.
     */
    protected void initStates() {

        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());

        // A missing status is treated as a fresh install: the dislike hint is still pending and
        // the undo tip has not been shown.
        if (status == null) {
            isFirstDislike = true;
            hasUndoTipShowed = false;
        } else {
            isFirstDislike = status.isFirstDislike;//是否第一次显示dislike
            hasUndoTipShowed = status.hasUndoTipShowed;
        }

        if (status == null || status.isFirst) {
            if (status == null) {
                status = new LetsMeetStatus();
            }
            status.isFirst = false;
            LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
            // Only the cooling path renders here; the guide state is drawn later, for example by
            // onPrepareOptionsMenu when it finds the container empty.
            if (ViewUtils.getBoolean(R.bool.spark_have_first_learn)) {
                state = fisrtLerning;
            } else {
                state = cooling;
                switchView();//刷新界面
            }
        } else {
            List<LetsMeetGameBean> listBean = LetsMeetGamesPreferences.fetch(getActivity());//未选完的游戏

            // Unfinished games from an earlier session take priority over any cooldown check.
            if (listBean.size() > 0) {
                letsmeetGameListBean = new LetsMeetGameListBean();
                letsmeetGameListBean.setRes(listBean);
                state = chooseMatch;
            } else {
                MyStatus myStatus = obtainStatus();//游戏状态，在冷却中，
                if (myStatus.isCooling) {
                    state = cooling;
                } else {//不在冷却时间里直接加载
                    state = start;
                    // Marks time as non-zero and saves it. Note that status is reassigned here
                    // only when non-null, since this branch is reached only when a saved status
                    // exists.
                    status.time = 1;
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                }
            }
        }
    }


    /**
     * Returns a MyStatus whose type is 0 for no wait, 1 for a gold rest with remainTime in ms, or
     * 2 for a non-gold day-long wait. As a side effect it stamps, resets and saves status.time and
     * status.round. It reads fields of status directly, so a saved status must already exist.
     */
    protected MyStatus obtainStatus() {
        MyStatus myStatus = new MyStatus();
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());
        long now = System.currentTimeMillis();
        // The config flag chooses between two rule sets: under it, gold users never wait and
        // non-gold users wait a day every 6 rounds; without it, gold users rest 30 minutes every 6
        // rounds and non-gold users wait a day every 3 rounds.
        if (ViewUtils.getBoolean(R.bool.gold_can_always_spark)) {//金会员不需要等待
            if (getUser().isGolden()) {
                setLetsMeet();//设置隐藏照片等相关设置
                myStatus.type = 0;
            } else if ((status.round > 0 && (status.round % 6) == 0) && (status.time == 0 || !DateUtils.isPassAtLeastADay(status.time))) {//每选完6局，冷却一天
                System.out.println(new Date(status.time));
                // A time of 0 means the wait has not started yet, so the first call after the
                // sixth round records when it began.
                if (status.time == 0) {//最后一次多选择的时间
                    status.time = now;
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                }
                myStatus.isCooling = true;
                myStatus.type = 2; //非会员
            } else if ((status.round > 0 && (status.round % 6) != 0) && DateUtils.isPassAtLeastADay(status.time)) {
                status.time = now;
                if (status.round > 60) {
                    status.round -= 60;
                }
                LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
            }
        } else {
            if (getUser().isGolden()) {//金会员每6局休息半小时
                // Gold rest lasts 30 minutes, which is 1,800,000 ms. Worked example: round 6 with
                // a wait stamped 10 minutes ago gives remainTime = 1,800,000 - 600,000 = 1,200,000
                // ms.
                if (status.round > 0 && (status.round % 6) == 0 && (status.time == 0 || ((now - status.time) < 1000 * 60 * 30))) {
                    myStatus.isCooling = true;
                    if (status.time == 0) {//最后一次多选择的时间
                        status.time = now;
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                        myStatus.remainTime = 1000 * 60 * 30;
                    } else {
                        myStatus.remainTime = 1000 * 60 * 30 - (now - status.time);
                    }
                    setLetsMeet();//设置隐藏照片等相关设置
                    myStatus.type = 1; //金会员
                } else if (status.time != 0) {
                    status.time = 0;
                    if (status.round > 60) {
                        status.round -= 60;
                    }
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);//时间置0
                }
            } else {
                // Same scheme as the day-long wait above, but every 3 rounds: round 3, 6, 9 and so
                // on trigger a day-long wait of type 2.
                if (status.round > 0 && (status.round % 3) == 0 && (status.time == 0 || !DateUtils.isPassAtLeastADay(status.time))) {//每选完3局，冷却一天
                    System.out.println(new Date(status.time));
                    if (status.time == 0) {//最后一次多选择的时间
                        status.time = now;
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                    }
                    myStatus.isCooling = true;
                    myStatus.type = 2; //非会员
                } else if ((status.round > 0 && (status.round % 3) != 0) && DateUtils.isPassAtLeastADay(status.time)) {
                    status.time = now;
                    if (status.round > 60) {
                        status.round -= 60;
                    }
                    LetsMeetPreference.saveLetsMeetStatus(getActivity(), status);
                }
            }
        }


        // Starts an asynchronous privacy fetch; its result reaches preferences only later, not
        // before this method returns.
        setLetsMeet();//设置隐藏照片等相关设置
        return myStatus;
    }

    /**
     * Fetches the profile privacy JSON. When hidden_from_all and the photo_hidden values under
     * keys "2" and "1" are all 0, isNeedOpenProfile is saved as false and the card view is told
     * the profile is open; any non-zero value saves true. fastjson's getIntValue yields 0 for a
     * missing key, so absent keys count as not hidden.
     */
    public void setLetsMeet() {
        // The application context stays valid even if the fragment is gone when the response
        // arrives, so the preference write can still happen.
        final Context myContext = App.getInstance();
        call1 = HttpApiClient.getProfilePrivacy();
        call1.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject jsonObj = JSONObject.parseObject(response.body());
                // A null parse result or a missing "privacy" object leaves the saved flag
                // unchanged.
                if (null != jsonObj) {
                    JSONObject jsonObject = jsonObj.getJSONObject("privacy");
                    if (null != jsonObject) {
                        JSONObject jsonObjectMan = null;
                        JSONObject jsonObjectWoman = null;
                        if (null != jsonObject) {
                            jsonObjectMan = jsonObject.getJSONObject("2");
                            jsonObjectWoman = jsonObject.getJSONObject("1");
                        }
                        int hiddenAll = jsonObj.getIntValue("hidden_from_all");
                        int manHidenPhoto = 0;
                        if (null != jsonObjectMan) {
                            manHidenPhoto = jsonObjectMan.getIntValue("photo_hidden");
                        }
                        int womanHidenPhoto = 0;
                        if (null != jsonObjectWoman) {
                            womanHidenPhoto = jsonObjectWoman.getIntValue("photo_hidden");
                        }

                        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
                        if (null == letsMeetStatus) {
                            letsMeetStatus = new LetsMeetStatus();
                        }
                        if (hiddenAll == 0 && manHidenPhoto == 0 && womanHidenPhoto == 0) {//是否需要隐藏自己的照片
                            letsMeetStatus.isNeedOpenProfile = false;
                            if (letsMeetFrameLayoutView != null) {
                                letsMeetFrameLayoutView.setOpenProfileOK();
                            }
                        } else {
                            letsMeetStatus.isNeedOpenProfile = true;
                        }
                        LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
                    }
                }
            }

            // On failure the saved isNeedOpenProfile keeps its previous value.
            @Override
            public void onFailure(Call<String> call, Throwable t) {


                //初始化失败
            }
        });
    }


    @Override
    public void onDestroy() {
        // Stops the loading view's requests and cancels both pending calls so no callback touches
        // this fragment after it is destroyed.
        EventUtils.unregisterEventBus(this);
        if (letsMeetLoadingView != null) {
            letsMeetLoadingView.closeHttp();
        }

        if (call != null) {
            call.cancel();
        }

        if (call1 != null) {
            call1.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps items added by the activity or other fragments from stacking with
        // menu_letsmeet.
        menu.clear();
        inflater.inflate(R.menu.menu_letsmeet, menu);
    }

    /**
     * Opens the match page, passing the label under the extra key; coolingCallBack uses label 1
     * when there are new matches and 0 otherwise.
     */
    public void startMatchActivty(Activity cxt, int label) {
        Bundle bundle = new Bundle();
        bundle.putInt("Lets_meet_match_activity_lABEL", label);
        openPage("LetsmeetMatch", bundle, 131072);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // An empty container means no state has been drawn yet, as after the guide state from
        // initStates, so menu preparation triggers the first render.
        if (null != mContainer && mContainer.getChildCount() == 0) {//容器不为空时才刷新
            switchView();
        }
        prepareOptionsMenu(menu);
    }

    /**
     * The click listener goes on the first child of the filter item's action view, which must be a
     * ViewGroup; isFastClick drops repeated taps.
     */
    protected void prepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_spark_filter);
        if (item != null) {
            View menuView = item.getActionView();
            if (menuView != null) {
                menuView = ((ViewGroup) menuView).getChildAt(0);
                menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ViewUtils.isFastClick()) {
                            openPage("LetsmeetFilter");
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        // A fast repeat click is reported as handled (true) without doing anything.
        if (ViewUtils.isFastClick()) {
            flag = true;
        } else {
            int id = item.getItemId();
            if (id == R.id.action_spark_filter) {
                openPage("LetsmeetFilter");
            }
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Both counts come from the app-wide notice cache; the dot shows their sum, for example 3
     * likes plus 2 matches shows 5.
     */
    protected void refreshReddot() {
        int tempLikeNum = App.getInstance().cache_noticeBean.getMeet_like_me_count();
        int tempmatchNum = App.getInstance().cache_noticeBean.getNew_meet_count();
        likeMeNum = tempLikeNum;
        matchNum = tempmatchNum;
        if (redPointView != null) {
            showNumRedPoint(redPointView, likeMeNum + matchNum);
        }
    }


    /**
     * Renders the current state. Most branches first call setNull to recycle the cooling view,
     * then clear the container and add the state's own view. The menu is made visible first, and
     * some branches then narrow that.
     */
    protected void switchView() {
        setMenuVisibility(true);
        switch (state) {
            case uploadPhoto://上传照片
                setNull();
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetUploadPhoto = new LetsMeetUploadPhoto(getActivity());
                mContainer.addView(letsMeetUploadPhoto);
                break;
            case loading://加载动画
                setNull();
                // If a loading view is already mid-request it is kept as is, so repeated switches
                // do not restart the fetch.
                if (letsMeetLoadingView != null && letsMeetLoadingView.isRequest()) {
                    break;
                }
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetLoadingView = new LetsMeetLoadingView(getActivity());

                letsMeetLoadingView.setLetsMeetLoadingViewListener(new LetsMeetLoadingView.LetsMeetLoadingViewListener() {
                    @Override
                    public void onMeetClick() {
                        openPage("MEET_ACTIVITY");
                    }

                    @Override
                    public void onFilterClick() {
                        openPage("LetsmeetFilter");
                    }
                });
                mContainer.addView(letsMeetLoadingView);
                break;
            case chooseMatch: // 选择游戏
                // The filter menu is shown only when the current user has at least one picture.
                setMenuVisibility(App.getCurrentUser().getComplete_profile_info().getPictures().size() > 0);
                setNull();
                letsMeetFrameLayoutView = getLetsMeetFrameLayoutView();
                initLetsMeetFrameLayoutViewConfig();
                mContainer.removeAllViews();
                mContainer.addView(letsMeetFrameLayoutView);
                break;
            // An existing cooling view is reused and re-added only when it has been detached; type
            // 0 puts it in its start mode.
            case start: //进入选择页面
                if (letsMeetCoolingView != null) {
                    if (letsMeetCoolingView.getParent() == null) {
                        mContainer.removeAllViews();
                        mContainer.setBackgroundResource(R.color.activity_bg);
                        mContainer.addView(letsMeetCoolingView);
                    }
                } else {
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);
                    letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
                    mContainer.addView(letsMeetCoolingView);
                    if (hasMatch) {
                        hasMatch = false;
                    }
                }
                letsMeetCoolingView.setCoolingType(0);
                setMenuVisibility(true);
                break;
            // The guide's OK button moves to start when there is no start page, otherwise to
            // cooling, and renders again.
            case fisrtLerning: //第一次指导
                setMenuVisibility(false);
                setNull();
                mContainer.removeAllViews();
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                View view = layoutInflater.inflate(R.layout.letsmeet_newcomer, null);
                view.findViewById(R.id.gulet_button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ViewUtils.getBoolean(R.bool.spark_has_start_page)) {
                            state = start;
                        } else {
                            state = cooling;
                        }
                        switchView();
                    }
                });
                mContainer.addView(view);
                break;
            // Cooling cover: shows the cover, then asks obtainStatus how to configure it. Type 1
            // gets a countdown of remainTime. Type 0 without a start page skips the cover and
            // renders loading instead, returning before setCoolingType.
            default: //封面冷却中
                if (letsMeetCoolingView != null) {
                    if (letsMeetCoolingView.getParent() == null) {
                        mContainer.removeAllViews();
                        mContainer.setBackgroundResource(R.color.activity_bg);
                        mContainer.addView(letsMeetCoolingView);
                    }
                } else {
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);
                    letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
                    mContainer.addView(letsMeetCoolingView);
                    if (hasMatch) {
                        hasMatch = false;
                    }
                }
                // obtainStatus may save status and starts a privacy request;
                // setMenuVisibleWhenCooling below calls it once more.
                MyStatus myStatus = obtainStatus();
                if (myStatus.type == 1) {
                    letsMeetCoolingView.setMaxTime(myStatus.remainTime);
                } else if (myStatus.type == 0 && !ViewUtils.getBoolean(R.bool.spark_has_start_page)) {//没有启动页时自动进入选择模式
                    state = loading;
                    switchView();
                    return;
                }
                letsMeetCoolingView.setCoolingType(myStatus.type);
                setMenuVisibleWhenCooling();
                break;
        }
    }

    /**
     * The menu stays hidden while any wait is in force (type 1 or 2) and is shown when there is
     * none.
     */
    protected void setMenuVisibleWhenCooling() {
        MyStatus myStatus = obtainStatus();
        if (myStatus.type != 0) {
            setMenuVisibility(false);
        }else{
            setMenuVisibility(true);
        }
    }

    /**
     * Overridable factory; it requires letsmeetGameListBean to be non-null.
     */
    protected LetsMeetFrameLayoutView getLetsMeetFrameLayoutView() {
        return new LetsMeetFrameLayoutView(getActivity(), letsmeetGameListBean.getRes(), isFirstDislike);
    }

    protected void initLetsMeetFrameLayoutViewConfig() {
    }

    /**
     * Releases the cooling view's resources and drops the reference, so the next cooling render
     * builds a new one.
     */
    private void setNull() {
        if (letsMeetCoolingView != null) {
            letsMeetCoolingView.recycleResource();
            letsMeetCoolingView = null;
        }
    }

    /**
     * Marks the next state as cooling; the caller must call switchView to render it.
     */
    private void changeStates() {
        setLetsMeet();
        state = cooling;
    }

    @Override
    public void onResume() {
        super.onResume();
        setLetsMeet();
        initLeftTopMenu();
        // Queued block and like actions are posted with a 1000 ms delay on the main thread's
        // Handler; each runnable reads its field when it runs and then clears it.
        if (letsMeetFrameLayoutView != null) {
            if (!TextUtils.isEmpty(willBlockUserId)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        letsMeetFrameLayoutView.blockNowOne(willBlockUserId);
                        willBlockUserId = null;
                    }
                }, 1000);
            }
            if (!TextUtils.isEmpty(willLikeUserId)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        letsMeetFrameLayoutView.likeNowOne(willLikeUserId);
                        willLikeUserId = null;
                    }
                }, 1000);
            }
            letsMeetFrameLayoutView.resetCardStatus();
        }
    }


    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Handler bound by annotation for the guide button; it goes straight to the cooling cover.
     */
    @Override
    @OnClickEvent(ids = "gulet_button_ok")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gulet_button_ok) {
            state = cooling;
            switchView();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onAvatarUpdated(AvatarUpdatedEvent event) {
        letsmeetGameListBean = null;
        initStates();
        switchView();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Reacts only when the event reports gold while the cached user is not golden yet; the
        // cooling view is upgraded unless it already shows type 1.
        if (!App.getCurrentUser().isGolden() && event.isGold) {
            if (letsMeetCoolingView != null) {
                if (letsMeetCoolingView.nowType != 1) {
                    letsMeetCoolingView.beGold();
                }
            }
        }


        if (!App.getCurrentUser().isGolden() && event.isGold) {
            if (letsMeetFrameLayoutView != null) {
                // Feeds this fragment's own block handler with id "-2" and state "1", which stores
                // "-2" in willBlockUserId for onResume to apply.
                UserBlockEventEventListener(new UserBlockEvent("-2", "1"));
            }
        }

    }


    @org.greenrobot.eventbus.Subscribe
    public void loadingCallBack(final LeetsmeetLoadingEvent event) {
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getActivity());
        if (status == null) {
            status = new LetsMeetStatus();
        }
        Context context = getActivity();
        // Without an activity nothing is saved or rendered.
        if (null == context) {
            return;
        }
        if (event.bean == null) {//累积局数加一
            status.round++;
            event.bean = new LetsMeetGameListBean();
        }
        LetsMeetPreference.saveLetsMeetStatus(context, status);

        state = chooseMatch;
        letsmeetGameListBean = event.bean;
        switchView();
    }

    @org.greenrobot.eventbus.Subscribe
    public void chooseMatchCallBack(LeetsmeetChooseMatchEvent event) {
        changeStates();
        letsmeetGameListBean = null;
        switchView();
    }

    /**
     * Runs on the main thread because it changes the toolbar; subscribers without a thread mode
     * run on the thread that posted the event.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEventListener(NoticeEvent e) {
        initLeftTopMenu();
        if (letsMeetFrameLayoutView != null) {
            letsMeetFrameLayoutView.updateRedNotice();
        }
    }


    @org.greenrobot.eventbus.Subscribe
    public void LeetsmeetSlideEventListener(LeetsmeetSlideEvent event) {
        if (letsMeetFrameLayoutView != null) {
            letsMeetFrameLayoutView.slide(event.actionType);
        }
    }

    /**
     * Only block state "1" is queued, and only while a card view exists.
     */
    @org.greenrobot.eventbus.Subscribe
    public void UserBlockEventEventListener(UserBlockEvent event) {
        if (letsMeetFrameLayoutView != null && "1".equals(event.blockState)) {
            willBlockUserId = event.userId;
        }
    }

    /**
     * Same queuing for blocks made from a profile page with the "action_block_user" action.
     */
    @org.greenrobot.eventbus.Subscribe
    public void UserProfileBlockEventListener(UserProfileBlockEvent event) {
        if (letsMeetFrameLayoutView != null && event.action.equals("action_block_user")) {
            willBlockUserId = event.userProfileItemBean.getUsr_id();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void updateUserLike(UserLikeEvent event) {
        if (letsMeetFrameLayoutView != null && event.isLike()) {
            willLikeUserId = event.getUser_id();
        }
        onLetsMeetCanUndoEventListener(new LetsMeetCanUndoEvent(false));
    }

    @org.greenrobot.eventbus.Subscribe
    public void isFirstlikecallback(LetsmeetIsfirstlikeEvent event) {
        isFirstDislike = event.isFirstDislike;
    }

    @org.greenrobot.eventbus.Subscribe
    public void coolingCallBack(final LeetsmeetCoolingEvent event) {

        int id = event.coolingType;
        MyStatus myStatus = obtainStatus();
        if(state==start||myStatus.type==0||id!=1){
            if (id == 2) {
                startMatchActivty(getActivity(), 0);
            } else if (id == 4) {//match
                if (App.getInstance().cache_noticeBean.getNew_meet_count() > 0) {
                    startMatchActivty(getActivity(), 1);
                } else {
                    startMatchActivty(getActivity(), 0);
                }
            } else if ((state == cooling || state == start) && id == 1) {//选择
                state = loading;
                switchView();
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void openProfile(final LetsMeetOpenProfileEvent event) {
        final Context myContext = App.getInstance();
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
        if (null == letsMeetStatus) {
            letsMeetStatus = new LetsMeetStatus();
        }
        letsMeetStatus.isNeedOpenProfile = false;
        LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);

        if (!event.getNeedRequestHttp()) {//不用请求直接OK
            if (letsMeetFrameLayoutView != null) {
                letsMeetFrameLayoutView.setOpenProfileOK();
            }
        } else {
            LockSharedpreferences.saveHideToAll(myContext, false);
            EventUtils.post(new OpenProfileEvent());
            call = RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), "0");
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {

                }

                @Override
                public void onError(BaseBean errorBean) {
                    LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
                    if (null == letsMeetStatus) {
                        letsMeetStatus = new LetsMeetStatus();
                    }
                    letsMeetStatus.isNeedOpenProfile = true;
                    LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }

    }

    @org.greenrobot.eventbus.Subscribe
    public void onLetsMeetMatchEvent(LetsMeetMatchEvent event) {
        initLeftTopMenu();
        if (null == letsMeetCoolingView) {
            hasMatch = true;
        }
    }


    @org.greenrobot.eventbus.Subscribe
    public void onLetsMeetCoolingStopEvent(LetsMeetCoolingStopEvent event) {
        hasMatch = false;
    }


    @org.greenrobot.eventbus.Subscribe
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent photoUploadSuccessEvent) {
        if (!TextUtils.isEmpty(photoUploadSuccessEvent.uploadPhotoFrom) && "letmeet".equals(photoUploadSuccessEvent.uploadPhotoFrom)) {
            ToastUtils.textToast(R.string.successful_please_wait_for_approval, ToastUtils.TOAST_LEVEL_SUCCESS);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void backgroundEventListener(BackgroundEvent event) {
        if (letsMeetFrameLayoutView != null) {
            letsMeetFrameLayoutView.inBackground();
        }
    }

    /**
     * Handled only when undo is enabled. The icon is refreshed first; true shows the undo tip once
     * and saves that it was shown, while false clears the card view's previous card.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onLetsMeetCanUndoEventListener(LetsMeetCanUndoEvent event) {
        if (ViewUtils.getBoolean(R.bool.spark_can_undo)) {
            initLeftTopMenu();//显示undo按钮
            if (event.isCan()) {
                if (!hasUndoTipShowed) {//是否已经显示过undo提示
                    showUndoTip();
                    LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(mContext);
                    if (status == null) {
                        status = new LetsMeetStatus();
                    }
                    status.hasUndoTipShowed = true;
                    LetsMeetPreference.saveLetsMeetStatus(mContext, status);
                }

            } else {
                if (letsMeetFrameLayoutView != null) {
                    letsMeetFrameLayoutView.setPreNull();
                }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onUpdateLocationEvent(UpdateLocationEvent onUpdateLocationEvent) {
        UpdateMyProfileEvent updateMyProfileEvent = new UpdateMyProfileEvent("looking_for", "");
        onUpdateMyProfileEvent(updateMyProfileEvent);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent updateMyProfileEvent) {
        // Cached games are cleared; the screen reloads only while choosing, or while loading has
        // not received data yet.
        if (updateMyProfileEvent.action.equals("looking_for")) {
            LetsMeetGamesPreferences.clear(mContext);
            if (state == chooseMatch || (state == loading && letsMeetLoadingView != null && !letsMeetLoadingView.hasData())) {
                state = loading;
                if (letsMeetFrameLayoutView != null) {
                    letsMeetFrameLayoutView.setPreNull();
                }
                switchView();
            }
        }
    }


    /**
     * Highlights the left toolbar image with a tip placed 12 dp from the left and 60 dp below the
     * status bar. It waits for the next global layout so the view has its bounds; the listener
     * removes itself first, so the tip shows once. API 16 itself takes the older removal method.
     */
    private void showUndoTip() {

        ToolbarActivity activity = (ToolbarActivity) getActivity();//修改menu左按钮
        final View hightLightView = activity.getLeftImageView();
        int leftPadding = ScreenUtils.dip2px(mContext, 12);
        int topPadding = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dip2px(mContext, 60);
        final EasyGuide easyGuide = new EasyGuide.Builder(getActivity())
                .addHightArea(hightLightView, 0)
                .setCircleExtra(ScreenUtils.dip2px(mContext, 0.3f))
                .addView(createTipsView(), leftPadding, topPadding, new RelativeLayout.LayoutParams(-1, -2))
                .dismissAnyWhere(false).performViewClick(true).build();
        // Kept in the field because createTipsView's Done button dismisses the guide through this
        // field; the button can only be clicked after this assignment.
        this.easyGuide = easyGuide;
        hightLightView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    hightLightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    hightLightView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                easyGuide.show();
                hasUndoTipShowed = true;
            }
        });

    }

    private View createTipsView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tips_view, null);
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyGuide.dismiss();
            }
        });
        return view;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLetsMeetMatchDialogEvent(LetsMeetMatchDialogEvent letsMeetMatchDialogEvent) {
        LetsMeetGameBean letsMeetGameBean = letsMeetMatchDialogEvent.getLetsMeetGameBean();
        showMatchDialog(letsMeetGameBean);
    }


    /**
     * Non-null while a match dialog is on screen; the dismiss listener resets it.
     */
    protected Dialog mMatchDialog;

    /**
     * Only one match dialog at a time: a match event that arrives while one is showing is ignored.
     */
    protected void showMatchDialog(LetsMeetGameBean letsMeetGameBean) {
        if (mMatchDialog == null) {
            mMatchDialog = new LetsMeetMatchDialog(mContext, letsMeetGameBean);
            mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mMatchDialog = null;
                }
            });
            mMatchDialog.show();
        }
    }

}
