/*
 * Shows one moment with its full comment list, and lets the user like it, comment on it and
 * unblock its author. getExtraData reads the intent extras. When an activity id is given,
 * retRefresh first loads the item from the server and then calls httpGetComments; without one, the
 * item passed in is shown directly and only the comments are fetched. activityList holds the shown
 * item at index 0 and commentsList holds its comments, and both lists are shared with the adapters
 * built in setAdapterListener, so every update changes a list and then notifies its adapter.
 * EventBus subscribers keep the item in step with likes, comments and block actions posted
 * elsewhere; initUI registers them and onDestroy unregisters them.
 */
package com.norrovel.dating.moments.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityDetailToMyProfileEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.manager.ProfileManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.DetectDelEventEditText;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.model.MomentCommentListBean;
import com.norrovel.dating.moments.utils.OwnUserUtils;
import com.norrovel.dating.moments.view.CustomLinearLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The layout is bound by name, and each BindViewById field below is looked up by its id string in
 * that layout.
 */
@BindLayoutById(layoutId = "moments_detail")
public class DetailActivity extends ToolbarActivity implements
        OnActivityItemOperateListener, View.OnLayoutChangeListener,
        IntentExtraDataKeyConfig {

    /**
     * Intent extra keys that getExtraData reads back; EXTRA_IS_FROMME is read as an int into
     * momentsTag, not as a boolean.
     */
    public static final String EXTRA_ACTIVITY_ITEM_BEAN = "activity_item_bean";
    public static final String EXTRA_SHOW_COMMENT = "show_comments";
    public static final String EXTRA_OPEN_KEYBOARD = "open_keyboard";
    public static final String EXTRA_IS_FROMME = "is_fromMe";
    public static final String EXTRA_FROM_PROFILE_TOMOMENTSDETAIL = "extra_from_profile_tomomentsdetail";
    public static final String EXTRA_IS_MOMENTS = "is_moments";
    public static final String EXTRA_USER_IS_BLOCK = "user_is_block";


    /**
     * Adapter for rvActivityList, created in setAdapterListener over activityList, which the shown
     * code fills with exactly one item each time.
     */
    protected ActivityAdapter activityAdapter;

    @BindViewById(id = "btnSubmit")
    protected Button btnSubmit;

    @BindViewById(id = "etComment")
    protected DetectDelEventEditText etComment;

    @BindViewById(id = "rlRequestView")
    private RelativeLayout rlRequestView;

    @BindViewById(id = "rl_bottom")
    private RelativeLayout rl_bottom; //底部评论框

    @BindViewById(id = "activity_first_text")
    protected TextView activity_first_text;

    @BindViewById(id = "rvActivityList")
    protected XRecyclerView rvActivityList;

    @BindViewById(id = "rvCommentsList")
    protected XRecyclerView rvCommentsList;


    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "svContent")
    private ScrollView svContent;

    /**
     * The item being shown: first the deserialized extra, then replaced by the server copy in
     * retRefresh; httpGetComments, the block handlers and showUnblockDialog read it.
     */
    protected volatile ActivityItemBean mActivityItemBean;

    /**
     * 打开键盘
     */
    protected Boolean needOpenKeyboard = false;
    /**
     * 直接显示评论
     */
    private Boolean needShowComments = false;

    protected boolean isMoments; // 打开的是否是moments
    /**
     * Int read from EXTRA_IS_FROMME and passed only to the ActivityAdapter constructor.
     */
    protected int momentsTag;

    protected boolean isFromUserProfile; // 是通过userPrifile进入的

    protected CommentsAdapter mCommentsAdapter;
    protected List<MomentCommentBean> commentsList = new ArrayList<>();

    /**
     * A null id means the bean from the extras is shown without a detail request; httpGetComments
     * overwrites this with the bean's own id, which submitComment then posts to.
     */
    String activityId = null;

    /**
     * When false, commentId stays empty, and retRefresh then skips the comment status check.
     */
    private boolean isEnterFromNotification = false;
    String commentId = "";
    /**
     * The user named by a like notification; if that user is missing from the refreshed like list,
     * the notification is reported as deleted.
     */
    String notifi_like_userId = null;


    protected List<ActivityItemBean> activityList = new ArrayList<>();
    /**
     * Measured in initUI; keyHeight becomes a third of it, e.g. 1920 gives 640.
     */
    private int screenHeight = 0;// 屏幕高度
    private int keyHeight = 0; // 键盘高度
    /**
     * Defaults to "" through the getString default, so it is non-null when passed to the adapter
     * and to events.
     */
    private String notificationId = "";

    /**
     * Passed on to both adapters, and also set directly on activityAdapter in setAdapterListener.
     */
    protected boolean isPreviewMyProfile = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delegates to onCreateMenu so a subclass can supply its own menu.
        return onCreateMenu(menu);
    }

    protected boolean onCreateMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_moments_detail, menu);
        // Kept so refreshRedDot can reach the action view later; until this is set, refreshRedDot
        // does nothing.
        detailMenuItem = menu.findItem(R.id.action_message);
        detailMenuItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The badge is recomputed each time the menu is prepared.
        onPreperMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    protected void onPreperMenu() {
        refreshRedDot();
    }


    /**
     * Null until onCreateMenu has run.
     */
    protected MenuItem detailMenuItem;

    /**
     * Uses the menu item's action view, which must be a ViewGroup: its first child is both the tap
     * target and the anchor of the message count badge.
     */
    private void refreshRedDot() {
        if (detailMenuItem != null) {
            View actionView = MenuItemCompat.getActionView(detailMenuItem);
            View view = ((ViewGroup) actionView).getChildAt(0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden and focus cleared before leaving, so the comment box
                    // does not stay active behind the Main page.
                    ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                    etComment.clearFocus();
                    {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extra_taeget_menu_item",MainMenuItemEnum.MESSAGE);
                        bundle.putBoolean("is_ignore_profile_hidden", true);
                        // The reset event is posted before Main is opened with MESSAGE as the
                        // target item, and this page then finishes.
                        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE_RESET));
                        openPage("Main",bundle);
                    }
                    DetailActivity.this.finish();
                }
            });
            // The count comes from the app-wide cached notice bean; e.g. 3 shows 3, and 0 or a
            // negative count shows 0.
            if (App.getInstance().cache_noticeBean.message_count > 0) {
                showNumRedPoint(view, App.getInstance().cache_noticeBean.message_count);
            } else {
                showNumRedPoint(view, 0);
            }
        }
    }

    @Override
    public void getExtraData() {
        // Every extra is read from the same bundle, so getExtras() must be non-null for this
        // activity to start.
        mActivityItemBean = (ActivityItemBean) getIntent().getExtras()
                .getSerializable(EXTRA_ACTIVITY_ITEM_BEAN);
        needOpenKeyboard = getIntent().getExtras().getBoolean(
                EXTRA_OPEN_KEYBOARD);
        needShowComments = getIntent().getExtras().getBoolean(EXTRA_SHOW_COMMENT);
        isMoments = getIntent().getExtras().getBoolean(EXTRA_IS_MOMENTS);
        momentsTag = getIntent().getExtras().getInt(EXTRA_IS_FROMME);
        isFromUserProfile = getIntent().getExtras().getBoolean(EXTRA_FROM_PROFILE_TOMOMENTSDETAIL);
        activityId = getIntent().getExtras().getString("activity_id");

        isEnterFromNotification = getIntent().getExtras().getBoolean("enter_from_notification", false);
        notifi_like_userId = getIntent().getExtras().getString("notification_like_userId");
        if (isEnterFromNotification) {
            // The comment id is taken only on the notification path; otherwise it is reset to
            // empty.
            commentId = getIntent().getExtras().getString("moments_comment_id");
        } else {
            commentId = "";
        }

        // Consumed by setAdapterListener through activityAdapter.setBlock.
        isBlock = getIntent().getExtras().getBoolean(EXTRA_USER_IS_BLOCK, false);

        notificationId = getIntent().getExtras().getString("notification_id", "");
        isPreviewMyProfile = getIntent().getExtras().getBoolean("extra_is_preview_my_profile", false);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN tinting recolors the whole back icon with the nav color while keeping its shape.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");

        setCenterTitle(R.string.activity_details_title);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initUI; only commentsCall is kept and cancelled, and the
        // detail and post requests are not stored.
        EventUtils.unregisterEventBus(this);
        if (commentsCall != null) {
            commentsCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads the item by activityId, passing "1" and commentId. A non-empty result becomes the
     * shown item and leads on to the comment request; an empty result or an error response shows
     * the deleted message instead.
     */
    private void retRefresh() {
        mProgressCombineView.showLoading();
        HttpApiClient.getActivityDetails(activityId, "1", commentId).enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                // Returns early when mContext is null, so no view is touched.
                if (mContext == null) {
                    return;
                }
                // The input is enabled only once the server copy has arrived.
                etComment.setEnabled(true);
                etComment.setClickable(true);
                etComment.setFocusableInTouchMode(true);
                String hasCommentDeleted = "";
                // activity_comment_status is parsed as a JSON object keyed by comment id; e.g.
                // with commentId "c1" and status {"c1":"0"}, hasCommentDeleted becomes "0" and the
                // branch below marks that comment.
                if (!TextUtils.isEmpty(commentId)) {
                    JSONObject object = JSONObject.parseObject(response.getActivity_comment_status());
                    hasCommentDeleted = object.getString(commentId);
                }

                if (response.getRes().size() > 0) {
                    mActivityItemBean = response.getRes().get(0);
                    // On the user's own moment, the own first picture replaces the item's picture
                    // whenever the user has at least one picture.
                    if (getCurrentUser().getUsr_id().equals(mActivityItemBean.getUsr_id())
                            && getCurrentUser().getComplete_profile_info() != null
                            && getCurrentUser().getComplete_profile_info().getPictures().size() > 0) {
                        mActivityItemBean.setPicture(getCurrentUser().getComplete_profile_info().getPictures().getFirst());
                    }
                    // Clearing before adding keeps exactly one item, so the index 0 reads in
                    // eventLike and eventComment refer to it.
                    activityList.clear();
                    activityList.add(mActivityItemBean);
                    if ("0".equals(hasCommentDeleted)) {
                        activityAdapter.setCommentId(commentId);
                        EventBus.getDefault().post(new MomentsNotificationDeleteEvent(commentId, "1"));
                    }
                    if (activityAdapter != null)
                        activityAdapter.notifyDataSetChanged();

                    // For example, with a like list of users a and b and a notified user c,
                    // isLiked stays false, and the notification is reported deleted with type "0".
                    if (!TextUtils.isEmpty(notifi_like_userId)) {
                        List<MomentLikeBean> likelist = mActivityItemBean.getLike_list();
                        boolean isLiked = false;
                        if (likelist != null && likelist.size() > 0) {
                            for (MomentLikeBean bean : likelist) {
                                if (bean.getUsr_id().equals(notifi_like_userId)) {
                                    isLiked = true;
                                    break;
                                }
                            }
                        }

                        if (!isLiked) {
                            EventBus.getDefault().post(new MomentsNotificationDeleteEvent(notificationId, "0"));
                        }

                    }
                    // Comments are requested only after mActivityItemBean is set, because
                    // httpGetComments reads its id and user id.
                    httpGetComments();

                } else {
                    mProgressCombineView.showEmpty(null, "", ViewUtils.getString(R.string.comment_delete));

                }
            }

            @Override
            public void onFailure(Call<ActivityBean> call, Throwable t) {
                super.onFailure(call, t);
                // The error view with retry appears only when no item is held yet; an already
                // shown item stays, and a network-change event is posted either way.
                if (mActivityItemBean == null) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retRefresh();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The delete event carries notificationId, not the activity id. The toast is
                // skipped when errmsg is empty or the error code is "132".
                String tempActivityId = notificationId;
                mProgressCombineView.showEmpty(null, "", ViewUtils.getString(R.string.comment_delete));
                EventBus.getDefault().post(new MomentsNotificationDeleteEvent(tempActivityId, "0"));

                if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                    if (!"132".equals(errorBean.getErrcode()))
                        ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                }
            }
        });

    }


    /**
     * With needOpenKeyboard set, the box is focused and the keyboard shown at once; otherwise the
     * keyboard is hidden and focus cleared after a 100 ms delay.
     */
    private void openOrHideSoftKeyBoard() {
        if (needOpenKeyboard) {
            etComment.requestFocus();
            ScreenUtils.showSoftKeyboard(DetailActivity.this);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils
                            .hideSoftKeyboardIfShow(DetailActivity.this);
                    etComment.clearFocus();
                }
            }, 100);
        }
    }

    /**
     * Overridable factory built over the shared activityList, so later list changes show after
     * notifyDataSetChanged.
     */
    protected ActivityAdapter getActivityAdapter() {
        return new ActivityAdapter(mActivity, isMoments,
                momentsTag, activityList,
                null,
                true,
                false, false, false, mToolbar);
    }


    /**
     * Receives the mActivityItemBean reference current at creation time; a later reassignment of
     * the field does not change the argument already passed.
     */
    protected CommentsAdapter getCommentsAdapter() {
        return new CommentsAdapter(mContext, mActivityItemBean,
                commentsList, 0, true, true, isPreviewMyProfile);
    }


    @Override
    protected void initUI() {
        // Registration here pairs with unregisterEventBus in onDestroy.
        EventUtils.registerEventBus(this);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        // The listener is attached to the progress view, whose bottom edge onLayoutChange compares
        // against keyHeight.
        mProgressCombineView.addOnLayoutChangeListener(this);
        // Turning off horizontal scrolling makes text wrap, and with five max lines the box grows
        // to at most five lines.
        etComment.setHorizontallyScrolling(false);
        etComment.setMaxLines(5);

        // Both stay hidden until comments load; httpGetComments shows rl_bottom on success and the
        // hint when there are no comments.
        rl_bottom.setVisibility(View.GONE);
        activity_first_text.setVisibility(View.GONE);

        if (activityId != null) {
            retRefresh();
        } else {
            activityList.add(mActivityItemBean);
            httpGetComments();
        }

        // The adapters are created in this same call, after the requests above have been enqueued.
        setAdapterListener();
        // Submit stays disabled until the text watcher sees non-empty text.
        btnSubmit.setEnabled(false);

        initCommentListeners();
    }


    protected void initCommentListeners() {
        //评论内容编辑
        etComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 控制首字符不能为空格或换行
                if (s.toString().startsWith(" ")
                        || (s.toString().length() > 0 && s.toString().charAt(0) == '\n')) {
                    // setText triggers this watcher again, so leading spaces are removed one per
                    // pass: "  hi" becomes " hi", then "hi".
                    etComment.setText(s.subSequence(1, s.toString().length()));
                }

                // Checked after any stripping; empty text disables submit and switches to the
                // light text color.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    btnSubmit.setEnabled(false);
                    etComment.setTextColor(ViewUtils.getColor(R.color.moment_comment_input_light_text_color));


                } else {
                    btnSubmit.setEnabled(true);
                    etComment.setTextColor(ViewUtils.getColor(R.color.moment_comment_input_normal_text_color));
                }
            }
        });

        /**
         * 评论框的焦点改变监听
         */
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focusState) {

                // Submit appears on focus, and on blur it hides only when the box is empty, so a
                // draft keeps its button.
                if (focusState) {
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(etComment.getText().toString())) {
                        btnSubmit.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    protected void setAdapterListener() {
        // Both recycler views get a CustomLinearLayoutManager with setScrollEnabled(false); the
        // page scrolls through svContent, which scrollToComments moves.
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mActivity);
        linearLayoutManager.setScrollEnabled(false);
        rvActivityList.setLayoutManager(linearLayoutManager);
        activityAdapter = getActivityAdapter();
        activityAdapter.setDetailPageAble(true);
        activityAdapter.hideAllComments();
        activityAdapter.setNotificationId(notificationId);
        activityAdapter.setFromProfile(isFromUserProfile);
        // Comment, picture and report actions on the item come back to this activity through
        // OnActivityItemOperateListener.
        activityAdapter.mListener = this;
        activityAdapter.setPageTag(2);
        activityAdapter.setBlock(isBlock);
        // Tapping the block control on the item opens the unblock dialog.
        activityAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                showUnblockDialog();
            }
        });
        if (isPreviewMyProfile) {
            activityAdapter.isPreviewMyProfile = true;
        }
        activityAdapter.mListener = this;
        rvActivityList.setAdapter(activityAdapter);


        CustomLinearLayoutManager linearLayoutManagerComments = new CustomLinearLayoutManager(mActivity);
        linearLayoutManagerComments.setScrollEnabled(false);
        rvCommentsList.setLayoutManager(linearLayoutManagerComments);
        rvCommentsList.setArrowImageView(R.drawable.iconfont_downgrey);
        mCommentsAdapter = getCommentsAdapter();
        rvCommentsList.setAdapter(mCommentsAdapter);

        // Paging is not used: the item list is marked as having no more, and the comments list has
        // both pull refresh and load more disabled.
        rvActivityList.setNoMore(true);
        rvCommentsList.setPullRefreshEnabled(false);
        rvCommentsList.setLoadingMoreEnabled(false);
    }

    /**
     * 与服务器交互
     */
    Call commentsCall;


    /**
     * 获取评论列表
     */

    private void httpGetComments() {
        // Needs a non-null mActivityItemBean, because both the activity id and the author id are
        // taken from it.
        mProgressCombineView.showLoading();

        // Overwrites activityId, so later comment posts target the item actually shown.
        activityId = mActivityItemBean.getActivity_id();

        // Offset 0 with Integer.MAX_VALUE asks for all comments in one request; the call is stored
        // so onDestroy can cancel it, and each new request replaces the reference.
        commentsCall = HttpApiClient.getMomentComments(activityId, 0, Integer.MAX_VALUE, "", mActivityItemBean.getUsr_id());
        commentsCall.enqueue(new CustomCallBack<MomentCommentListBean>() {
            @Override
            public void onSuccess(Call<MomentCommentListBean> call,
                                  MomentCommentListBean response) {
                List<MomentCommentBean> dataList = response.getRes();
                mProgressCombineView.showContent();


                // A non-empty result replaces the list wholesale; a null or empty result keeps any
                // existing comments and shows the first-comment hint.
                if (null != dataList && dataList.size() > 0) {
                    commentsList.clear();
                    commentsList.addAll(dataList);
                    mCommentsAdapter.notifyDataSetChanged();
                    activity_first_text.setVisibility(View.GONE);
                } else {
                    show2FirstComment();
                }


                // The bottom comment bar becomes visible only after comments load successfully.
                rl_bottom.setVisibility(View.VISIBLE);

                openOrHideSoftKeyBoard();
            }

            @Override
            public void onFailure(Call<MomentCommentListBean> call, Throwable t) {
                super.onFailure(call, t);
                // Retrying re-runs the whole comments request.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        httpGetComments();
                    }
                });
                EventBus.getDefault().post(new NetworkChangeEvent(false));

            }

            @Override
            public void onFinish(Call<MomentCommentListBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // On an error response, the error view's click only switches back to content and
                // does not request again.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showContent();
                    }
                });

                if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
                    ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                }

            }
        });
    }

    /**
     * Overridable so a subclass can show a different empty-comments state.
     */
    protected void show2FirstComment() {
        activity_first_text.setVisibility(View.VISIBLE);
    }


    /**
     * After 100 ms, svContent scrolls smoothly to the top of the comments list.
     */
    private void scrollToComments() {
        //发评论后，收起键盘，ScrollView回显评论
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                svContent.smoothScrollTo(0, rvCommentsList.getTop());
            }
        }, 100);
    }


    protected void onResume() {
        super.onResume();
        // Focus is requested on every resume, which shows the submit button through the focus
        // listener.
        etComment.requestFocus();
    }


    public void showFocus() {
        etComment.requestFocus();
    }


    @Override
    public void onActivityComment(View view, ActivityItemBean activityItemBean) {
        // When the keyboard is already showing, it is shown again and the box focused; otherwise
        // the keyboard is hidden.
        if (ScreenUtils.isImeShow(this)) {
            ScreenUtils.showSoftKeyboard(this);
            etComment.requestFocus();
        } else {
            ScreenUtils.hideSoftKeyboardIfShow(this);
        }
    }


    @Override
    public void onPictureClick(View view) {

    }

    @Override
    public void onReport() {
        // Reporting the item closes this page.
        finish();
    }

    /**
     * Bound to btnSubmit clicks by annotation. The text is trimmed and cleaned of extra line
     * breaks, and disabling the button before posting blocks a second tap while the request is
     * pending.
     */
    @OnClickEvent(ids = "btnSubmit")
    public void submitComment(View v) {
        String commentStr = StringUtils.deleteUselessEnter(etComment.getText()
                .toString().trim());
        if (!TextUtils.isEmpty(commentStr)) {
            btnSubmit.setEnabled(false);
            doComment(activityId, commentStr);
        }
    }

    /**
     * On a parsable response, builds a local comment, adds it at the top of the list and
     * broadcasts it; on failure, restores the text and enables the button again.
     */
    private void doComment(final String activityId, final String commentContent) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        HttpApiClient.postActivityComment(activityId,
                commentContent).enqueue(new retrofit2.Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Nothing is added when the body does not parse into a JSON object.
                JSONObject jsonObj = JSONObject.parseObject(response.body());
                if (jsonObj != null) {
                    MomentCommentBean commentBean = new MomentCommentBean();
                    commentBean.setActivity_id(activityId);
                    commentBean.setText(commentContent);
                    commentBean.setUser_item(OwnUserUtils.getOwnUserItem());
                    commentBean.setLike_cnt("0");
                    commentBean.setLiked("0");
                    // Inserted at index 0 so the newest comment shows first; the id set below
                    // lands on the same object already in the list.
                    commentsList.add(0, commentBean);
                    mCommentsAdapter.notifyDataSetChanged();
                    activity_first_text.setVisibility(View.GONE);

                    String commentId = "";
                    // When the response has no comment_id, the id stays "".
                    if (jsonObj.containsKey("comment_id")) {
                        commentId = jsonObj.getString("comment_id");
                    }
                    commentBean.setId(commentId);

                    // This activity is registered too, so eventComment here also raises the
                    // comment count of the shown item.
                    EventBus.getDefault().post(new ActivityCommentEvent(commentBean, activityId));
                    scrollToComments();
                    // Success leaves the button disabled and hidden and clears the box.
                    HidePostButton();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                btnSubmit.setEnabled(true);
                // The text is put back so the user can resend it.
                etComment.setText(commentContent);
                ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                ToastHelper.showToast(DetailActivity.this, R.string.toast_comment_failed);
            }

        });
    }


    /**
     * like
     */
    @Subscribe
    public void eventLike(ActivityLikeEvent event) {
        // Toggles the current user's like on the item at index 0: an existing like is removed
        // (e.g. like_cnt "4" becomes "3", liked "0"); otherwise the event's like is added at the
        // front and the count rises. like_cnt must parse as an int.
        if (event.likeBean != null && activityList != null) {
            ActivityItemBean bean = activityList.get(0);
            if (event.likeBean.getActivity_id().equals(bean.getActivity_id())) {
                if (bean.getLike_list() != null) {//说明有人赞过
                    List<MomentLikeBean> momentLikeBeanList = bean.getLike_list();
                    for (MomentLikeBean likeBean : momentLikeBeanList) {
                        if (likeBean.getUsr_id().equals((App.getCurrentUser().getUsr_id()))) {
                            // Returning right after the removal ends the for-each loop, so the
                            // changed list is not iterated further.
                            momentLikeBeanList.remove(likeBean);
                            bean.setLike_cnt("" + (Integer.parseInt(bean.getLike_cnt()) - 1));
                            bean.setLiked("0");
                            notifyDataSetChanged();
                            return;
                        }
                    }
                    bean.getLike_list().add(0, event.likeBean);
                    bean.setLike_cnt("" + (Integer.parseInt(bean.getLike_cnt()) + 1));
                } else {//若无人赞过
                    // With no list yet, a new one is created holding only this like.
                    List<MomentLikeBean> likeList = new ArrayList<MomentLikeBean>();
                    likeList.add(event.likeBean);
                    bean.setLike_list(likeList);
                    bean.setLike_cnt("" + (Integer.parseInt(bean.getLike_cnt()) + 1));
                }

                bean.setLiked("1");
                notifyDataSetChanged();
            }
        }
    }


    /**
     * comment
     */
    @Subscribe
    public void eventComment(ActivityCommentEvent event) {
        // Prepends the new comment to the item's comment list and raises comment_cnt; an empty
        // count counts as 0, so "" becomes "1" and "7" becomes "8".
        if (event.commentBean != null && activityList != null) {
            {
                ActivityItemBean bean = activityList.get(0);
                if (event.commentBean.getActivity_id().equals(bean.getActivity_id())) {
                    if (bean.getComment_list() != null) {//已有评论
                        bean.getComment_list().add(0, event.commentBean);
                    } else {
                        List<MomentCommentBean> commentList = new ArrayList<MomentCommentBean>();
                        commentList.add(0, event.commentBean);
                        bean.setComment_list(commentList);
                    }
                    int comment_count = 0;
                    if (!TextUtils.isEmpty(bean.getComment_cnt())) {
                        comment_count = Integer.parseInt(bean.getComment_cnt());
                    }
                    bean.setCommented(true);
                    bean.setComment_cnt("" + (comment_count + 1));
                    notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Notifies activityAdapter only when the recycler view exists.
     */
    private void notifyDataSetChanged() {
        if (rvActivityList != null) {
            activityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The condition holds when the bottom edge rises by more than keyHeight, e.g. with a threshold
     * of 640, a change from 1800 to 1000 is a drop of 800.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
        if (oldBottom != 0 && bottom != 0
                && (oldBottom - bottom > keyHeight)) {
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, if ScreenUtils judges the touch outside the focused view and the touch is
        // also outside the bottom comment bar, the keyboard is hidden and focus cleared before
        // normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ScreenUtils.isShouldHideInput(v, ev)) {
                if (!isTouchPublishRegin(ev)) {
                    ScreenUtils.hideSoftKeyboardIfShow(this);
                    etComment.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Clearing the text also runs the text watcher, which disables submit on the empty box.
     */
    protected void HidePostButton() {

        etComment.setText("");
        etComment.clearFocus();
        btnSubmit.setEnabled(false);
        btnSubmit.setVisibility(View.GONE);
    }


    /**
     * Compares the touch against rl_bottom's window position and size; the bounds are strict, e.g.
     * with the bar at y 1700 and height 220, only 1700 < y < 1920 counts.
     */
    private boolean isTouchPublishRegin(MotionEvent event) {
        int[] publishLayout = {0, 0};
        // getLocationInWindow fills the array with x and y, matching window-relative touch
        // coordinates.
        rl_bottom.getLocationInWindow(publishLayout);
        int leftPublish = publishLayout[0];
        int topPublish = publishLayout[1];
        int bottomPblish = topPublish + rl_bottom.getHeight();
        int rightPublish = leftPublish + rl_bottom.getWidth();
        if (event.getX() > leftPublish && event.getX() < rightPublish
                && event.getY() > topPublish && event.getY() < bottomPblish) {
            return true;
        }
        return false;
    }


    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        // Blocking the item's author closes the page; blocking anyone else removes that user's
        // first like, lowers like_cnt by one and refreshes the item.
        if (event.action.equals("action_block_user")) {
            if (mActivityItemBean != null && mActivityItemBean.getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                finish();
            } else {
                if (mActivityItemBean != null &&
                        mActivityItemBean.getLike_list() != null &&
                        mActivityItemBean.getLike_list().size() > 0) {
                    List<MomentLikeBean> likelist = mActivityItemBean.getLike_list();
                    if (likelist != null) {
                        for (int j = 0; j < likelist.size(); j++) {
                            if (likelist.get(j).getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                                likelist.remove(j);
                                mActivityItemBean.setLike_cnt("" + (Integer.parseInt(mActivityItemBean.getLike_cnt()) - 1));
                                break;
                            }
                        }
                    }
                }
                activityAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Delivered on the main thread, because refreshRedDot changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        refreshRedDot();
    }

    @Subscribe
    public void goToMyProfile(ActivityDetailToMyProfileEvent event) {
        // Finishes so the profile opened elsewhere is not stacked over this page.
        finish();
    }

    protected boolean isBlock;

    @Subscribe
    public void userBlock(UserBlockEvent event) {

        // Only "1" blocks; any other state unblocks.
        if (event.blockState.equals("1")) {
            //block
            activityAdapter.setBlock(true);
        } else {
            //unblock
            activityAdapter.setBlock(false);
        }
    }

    protected void showUnblockDialog() {
        // Uses the author's id, or "" when no item is held.
        String userId = mActivityItemBean != null ? mActivityItemBean.getUsr_id() : "";
        ProfileManager.getInstance(mContext).showUnblockDialog(userId,
                new UnBlockCallBack() {
                    @Override
                    public void onSuccess() {
                        // After an unblock, other pages are told to refresh and the item is shown
                        // unblocked.
                        notifyRefreshBrowserDataAfterBlockAction();
                        activityAdapter.setBlock(false);
                    }
                });
    }

    /**
     * 在发生拉黑和移出黑名单之后，需要刷新outer页面，如果有的话
     */
    protected void notifyRefreshBrowserDataAfterBlockAction() {
        // Posts a BrowseRefreshEvent with true for any listening browse page.
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }
}
