/*
 * Shows a paged list of the comments left on a user profile and lets the viewer post a new comment
 * on someone else's profile or, on their own profile, reply to, hide or restore comments.
 * Pull-to-refresh and load-more from the XRecyclerView both go through requestComments, which
 * fetches 20 items from the page in pageNum and either replaces or extends commentList, the same
 * list the adapter draws. The isLoading and isRefresh flags carry state from the listener
 * callbacks to the asynchronous reply, so a new load is refused until the previous one answers.
 * Posting, replying and hiding each end by reloading the first page and posting an EventBus event.
 * In reply mode the input keeps an "@username " prefix that the key and cursor handlers stop the
 * user from editing.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.ProfileCommentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentPostResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.ProfileCommentEvent;
import com.norrovel.dating.lib.event.ProfileCommentHideEvent;
import com.norrovel.dating.lib.event.ProfileCommentReplyEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.DetectDelEventEditText;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The layout is bound by name through the annotation; the class is both the list's loading
 * listener and the input's cursor listener, which onCursorChanged uses to guard the reply prefix.
 */
@BindLayoutById(layoutId = "activity_profile_comments")
public class ProfileCommentsActivity extends ToolbarActivity implements XRecyclerView.LoadingListener, DetectDelEventEditText.OnCursorChanged {
    @BindViewById(id = "etComment")
    private DetectDelEventEditText etComment;
    @BindViewById(id = "btnSubmit")
    private Button btnSubmit;
    @BindViewById(id = "recyclerViewProfileComments")
    private XRecyclerView recyclerViewProfileComments;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * Read from the intent only when isMyProfile is false, so on the own-profile page it stays
     * null when passed to the list request.
     */
    private String userId; // 传入参数
    /**
     * Read from "EXTRA_FROM_ME"; it picks the title, whether submit calls replyComment or
     * commentUser, and whether the reply-prefix guards run.
     */
    private boolean isMyProfile; // 传入参数--- 区别别人和自己profile的评论列表页面
    /**
     * The adapter is built around this exact instance, so it is cleared and refilled in place, and
     * notifyDataSetChanged then redraws it.
     */
    private LinkedList<ProfileCommentBean> commentList = new LinkedList<>();
    /**
     * Zero-based page index; the offset sent is pageNum * 20, e.g. pageNum 2 asks from offset 40.
     * It only advances on a successful reply.
     */
    private int pageNum = 0;
    /**
     * Tells the list reply whether to clear the list and end the refresh header, or append and end
     * the load-more footer.
     */
    private boolean isRefresh = true;
    /**
     * Set by onRefresh and onLoadMore before a request and cleared on every reply path; a
     * load-more that arrives while it is set only ends the footer animation.
     */
    private volatile boolean isLoading = false;
    private ProfileCommentsAdapter commentsAdapter;
    /**
     * replyComment sends this comment's poster id as the reply target and createReplyCommentBean
     * takes its username; only onReply sets it.
     */
    private ProfileCommentBean replyCommentBean = null;//回复点击那条评论的bean
    private CustomProgressDialog progressDialog;
    /**
     * Only the latest list request is kept, so onDestroy can cancel it; each new request
     * overwrites it.
     */
    private Call<ProfileCommentListBean> callComments;
    /**
     * The key and cursor handlers treat this text as a zone the cursor may not enter, and
     * replyComment strips it before sending.
     */
    private String replyUsernameTemp;// 回复时输入框前缀 "@用户名 "
    @BindViewById(id = "rl_bottom")
    private RelativeLayout rl_bottom;
    @BindViewById
    private TextView no_notifications_tip;
    /**
     * Read from "extra_open_from"; the value "notification" makes back() open the main page on its
     * profile item.
     */
    protected String openFrom = "";

    /**
     * Row callbacks from the adapter; each position indexes commentList directly, since that is
     * the list the adapter draws.
     */
    private ProfileCommentsAdapter.CommentItemListener commentItemListener = new ProfileCommentsAdapter.CommentItemListener() {
        @Override
        public void onClickHide(int position) {// “隐藏/取消隐藏”评论
            // If the list is empty at click time, the empty view is shown instead of indexing into
            // it.
            if (commentList == null || commentList.isEmpty()) {
                showEmptyView();
            } else {
                ProfileCommentBean commentBean = commentList.get(position);
                // An active value of "2" sends false, asking for a restore; any other value sends
                // true, asking to hide.
                hideComment(commentBean.getComment_id(), !"2".equals(commentBean.getActive()));
            }
        }

        @Override
        public void onClickAvator(int position) {// 点击头像，进入别人个人页
            if (commentList == null || commentList.isEmpty()) {
                showEmptyView();
            } else {
                ProfileCommentBean commentBean = commentList.get(position);
                UserProfileItemBean userItem = commentBean.getUser_item();
                if (userItem != null) {
                    String userId = userItem.getUsr_id();
                    if (!TextUtils.isEmpty(userId)) {
                        // Only the username, id and gender are copied into a fresh bean; the
                        // single-top flag reuses the profile screen if it is already on top.
                        UserProfileItemBean itemBean = new UserProfileItemBean();
                        itemBean.setUsername(userItem.getUsername());
                        itemBean.setUsr_id(userItem.getUsr_id());
                        itemBean.setGender(userItem.getGender());
                        IntentUtils.toUserProfile(mContext, itemBean, true, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                }
            }
        }

        @Override
        public void onReply(int position) {// 回复帖子，弹出输入框
            // Replies are only offered on the viewer's own profile page.
            if (commentList != null && !commentList.isEmpty() && isMyProfile) {
                try {
                    ProfileCommentBean commentBean = commentList.get(position);
                    UserProfileItemBean userItem = commentBean.getUser_item();
                    if (userItem != null) {
                        if (!TextUtils.isEmpty(userItem.getUsr_id()) && userItem.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                        }
                        // Comments whose active value is "2" cannot be replied to.
                        if (!"2".equals(commentBean.getActive())) {
                            rl_bottom.setVisibility(View.VISIBLE);
                            // For username "ann" the prefix is "@ann " and the cursor goes after
                            // the space, at index 5.
                            replyUsernameTemp = "@" + userItem.getUsername() + " ";
                            etComment.setText(replyUsernameTemp);
                            etComment.setSelection(replyUsernameTemp.length());
                            replyCommentBean = commentList.get(position);
                            etComment.requestFocus();
                            ScreenUtils.showSoftKeyboard(ProfileCommentsActivity.this);
                            final InputMethodManager imm = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, such as a position outside the list, is printed and the
                    // click is dropped.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClickName(String userName) { // 点击评论里的@
            // The clicked text is compared with "@" + username + " " for every loaded comment, the
            // same form onReply writes; each match with a user id opens that profile, and a match
            // with an empty id ends the search.
            for (int i = 0; i < commentList.size(); i++) {
                if (userName.equals("@" + commentList.get(i).getUser_item().getUsername() + " ")) {
                    ProfileCommentBean commentTemp = commentList.get(i);
                    UserProfileItemBean userProfileItemTemp = commentTemp.getUser_item();
                    if (TextUtils.isEmpty(userProfileItemTemp.getUsr_id())) {
                        return;
                    }
                    UserProfileItemBean itemBean = new UserProfileItemBean();
                    itemBean.setUsername(userProfileItemTemp.getUsername());
                    itemBean.setUsr_id(userProfileItemTemp.getUsr_id());
                    itemBean.setGender(userProfileItemTemp.getGender());
                    IntentUtils.toUserProfile(mContext, itemBean, true, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            }
        }
    };

    @Override
    protected void initTopBar() {
        // The back icon is tinted with a colour filter, and the navigation click goes through
        // back() so the notification route is kept.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null)
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity),
                    PorterDuff.Mode.SRC_IN);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mToolbar.setTitle("");
        // The own-profile flag chooses between the two titles.
        if (isMyProfile) {
            setCenterTitle(R.string.comments_title_my);
        } else {
            setCenterTitle(R.string.comment_user_list_title);
            // Viewing one's own id through the other-profile route hides the input bar here.
            if (!TextUtils.isEmpty(userId) && userId.equals(App.getCurrentUser().getUsr_id())) {//是自己的profile页面
                rl_bottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void getExtraData() {
        // Only the own-profile flag has a default; openFrom may be null when the extra is absent,
        // which back() checks for.
        isMyProfile = getIntent().getBooleanExtra("EXTRA_FROM_ME", false);
        openFrom = getIntent().getStringExtra("extra_open_from");
        if (!isMyProfile) {
            userId = getIntent().getStringExtra("user_profile_id");
        }
    }

    @Override
    protected void initUI() {
        progressDialog = new CustomProgressDialog(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // The adapter gets the shared list and the own-profile flag, and the listener above
        // receives its row clicks.
        commentsAdapter = new ProfileCommentsAdapter(mContext, commentList, isMyProfile);
        commentsAdapter.setCommentListener(commentItemListener);
        recyclerViewProfileComments.setLayoutManager(linearLayoutManager);
        recyclerViewProfileComments.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerViewProfileComments.setAdapter(commentsAdapter);
        recyclerViewProfileComments.setLoadingMoreEnabled(true);
        recyclerViewProfileComments.setLoadingListener(this);
        // Starts the pull-to-refresh, which reports through the loading listener set just above
        // and loads the first page.
        recyclerViewProfileComments.refresh();
        // Lets onCursorChanged keep the cursor out of the reply prefix.
        etComment.setCursorChanged(this);
        // 输入框编辑状态监听
        etComment.addTextChangedListener(new android.text.TextWatcher() {
            // temp holds the latest text for afterTextChanged; running blocks re-entry, because
            // the setText calls below fire this watcher again.
            CharSequence temp, beforeTemp;
            boolean running = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTemp = s;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Button state and colours are updated before the re-entry check, so they follow
                // every change, including nested ones.
                btnSubmit.setEnabled(!TextUtils.isEmpty(editable.toString()));
                btnSubmit.setTextColor(TextUtils.isEmpty(editable.toString()) ? ViewUtils.getColor(R.color.white_transperant) : ViewUtils.getColor(R.color.white));
                etComment.setTextColor(TextUtils.isEmpty(editable.toString()) ? ViewUtils.getColor(R.color.text_light_gray) : ViewUtils.getColor(R.color.text_black));
                if (running)
                    return;
                running = true;
                String str = temp.toString();
                // Whitespace-only input is cleared entirely, e.g. "   " becomes "" with the cursor
                // at 0.
                if (TextUtils.isEmpty(str.trim())) {
                    editable.clear();
                    etComment.setText(editable);
                    etComment.setSelection(0);
                    running = false;
                } else {
                    int tempLength = temp.length();
                    if (tempLength > 0) {
                        // A single character is left as typed.
                        if (tempLength == 1) {
                            running = false;
                            return;
                        }
                        // 去掉开头的空格
                        int position = 0;
                        boolean hasBlank = false;
                        // position ends on the last leading space: for "  hi" it is 1, the text
                        // becomes "hi" and the cursor goes to 4 - 1 - 1 = 2, its end.
                        for (int i = 0; i < tempLength && temp.charAt(i) == ' '; i++) {
                            position = i;
                            hasBlank = true;
                        }
                        if (hasBlank) {
                            etComment.setText(temp.subSequence(position + 1, tempLength));
                            etComment.setSelection(tempLength - position - 1);
                        }
                    }
                    running = false;
                }
            }
        });

        // On the own-profile page with a reply prefix, a delete whose cursor is at or before the
        // prefix end is consumed and the cursor jumps to the end, e.g. with "@ann " (length 5) a
        // cursor at 5 is blocked while a cursor at 6 deletes normally.
        etComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int index = etComment.getSelectionStart();
                if (keyCode == KeyEvent.KEYCODE_DEL) {  // 当code等于删除时
                    String content = etComment.getText().toString();   // 获取输入框中的字符串
                    if (isMyProfile) {  // 如果是回复某人的评论且输入框中有字符串
                        boolean isContentEmpty = TextUtils.isEmpty(content);
                        boolean isReplyUsernameTempEmpty = TextUtils.isEmpty(replyUsernameTemp);
                        if (!isContentEmpty && !isReplyUsernameTempEmpty && index < (replyUsernameTemp.length() + 1)) {
                            etComment.setSelection(content.length());  // 光标移到末尾
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // On another user's profile the submit button stays hidden until the input gains focus;
        // the focus listener then shows it, enabled only when the trimmed text is non-empty.
        if (!isMyProfile) {// 别人的profile评论页面
            btnSubmit.setVisibility(View.GONE);
            etComment.setHint(R.string.profile_submit_comment_hint);
            rl_bottom.setVisibility(View.VISIBLE);
            etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        etComment.requestFocus();
                        etComment.setCursorVisible(true);
                        btnSubmit.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
                            btnSubmit.setTextColor(ViewUtils.getColor(R.color.white_transperant));
                            btnSubmit.setEnabled(false);
                            etComment.setTextColor(ViewUtils.getColor(R.color.text_light_gray));
                        } else {
                            btnSubmit.setTextColor(ViewUtils.getColor(R.color.white));
                            btnSubmit.setEnabled(true);
                            etComment.setTextColor(ViewUtils.getColor(R.color.text_black));
                        }
                    } else {
                        etComment.clearFocus();
                    }
                }
            });
        }
        // Registration lets updateWhenBlocked receive block events; onDestroy undoes it.
        EventUtils.registerEventBus(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the most recent list request, since callComments holds just that one.
        if (callComments != null) {
            callComments.cancel();
        }
        // Any exception from unregistering is ignored so destruction completes.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {// 下拉刷新
        // A refresh resets to page 0 and replaces the list; it is ignored while a load is running.
        if (!isLoading) {
            isLoading = true;
            pageNum = 0;
            isRefresh = true;
            requestComments(false);
        }
    }

    @Override
    public void onLoadMore() {// 上拉加载
        // pageNum was already advanced by the last success, so this asks for the next page; while
        // busy, the footer is closed at once.
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            requestComments(false);
        } else {
            recyclerViewProfileComments.loadMoreComplete();
        }
    }

    /**
     * 监听点击事件，使非编辑区域失去焦点（隐藏虚拟键盘）
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the focused input and outside the bottom bar, the keyboard is
        // hidden and focus cleared; on another user's page a blank input also hides the submit
        // button. The event still reaches super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ScreenUtils.isShouldHideInput(v, ev) && !isTouchPublishRegin(ev)) {
                ScreenUtils.hideSoftKeyboardIfShow(this);
                if (rl_bottom != null) {
                    if (rl_bottom.getVisibility() == View.VISIBLE) {
                    }
                }
                etComment.clearFocus();
                if (!isMyProfile && TextUtils.isEmpty(etComment.getText().toString().trim())) {
                    btnSubmit.setVisibility(View.GONE);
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

    @OnClickEvent(ids = "btnSubmit")
    public void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSubmit) {
            // Disabled at once to block a double tap; the request's onFinish re-enables it, or the
            // line below does when there is no text.
            btnSubmit.setEnabled(false);
            if (!TextUtils.isEmpty(etComment.getText().toString())) {
                if (!isMyProfile) {
                    // 别人的profile评论页面
                    commentUser();
                } else {
                    replyComment();
                }
            } else {
                btnSubmit.setEnabled(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent event) {
        // Any block event with a bean reloads the first page and replaces the list.
        if (event != null && event.userProfileItemBean != null) {
            pageNum = 0;
            isRefresh = true;
            requestComments(false);
        }
    }

    /**
     * isRefreshHideCommentStatus is true only after a hide or restore; the first comment of the
     * reloaded list is then posted as a ProfileCommentHideEvent.
     */
    private void requestComments(final boolean isRefreshHideCommentStatus) {
        // Page size; both the offset and the count sent are derived from it.
        int queryOffset = 20;
        callComments = HttpApiClient.profileComments(userId, pageNum * queryOffset, queryOffset);
        callComments.enqueue(new CustomCallBack<ProfileCommentListBean>() {
            @Override
            public void onSuccess(Call<ProfileCommentListBean> call, ProfileCommentListBean commentsListBean) {
                // Advancing here means a refresh, which set pageNum to 0, leaves it at 1 for the
                // next load-more.
                pageNum++;
                // isLoading is cleared on success, on onError and in onFailure, so onRefresh and
                // onLoadMore accept new requests after any reply.
                isLoading = false;
                // A refresh clears the old rows before the new page is appended; a load-more keeps
                // them.
                if (isRefresh) {
                    recyclerViewProfileComments.refreshComplete();
                    if (commentList != null)
                        commentList.clear();
                } else {
                    recyclerViewProfileComments.loadMoreComplete();
                }
                if (commentList == null)
                    commentList = new LinkedList<>();
                commentList.addAll(commentsListBean.getRes());
                commentsAdapter.notifyDataSetChanged();
                // The content view is only shown when the adapter reports rows; otherwise the
                // empty view below takes over.
                if (commentsAdapter.getItemCount() > 0) {
                    mProgressCombineView.showContent();
                }
                // A successful load zeroes the new-comment counter on both the current user and
                // the cached notice bean, then posts NoticeEvent so subscribers can redraw counts.
                App.getCurrentUser().getComplete_profile_info().setProfile_comments_cnt_new(0);
                App.getInstance().cache_noticeBean.setProfile_comments_cnt_new(0);
                EventUtils.post(new NoticeEvent());

                if (isRefreshHideCommentStatus) {
                    // 刷新评论列表
                    if (commentList.size() > 0) {
                        EventUtils.post(new ProfileCommentHideEvent(commentList.get(0)));
                    } else {
                        showEmptyView();
                    }
                } else {
                    // An empty list after a normal load shows the empty view.
                    if (commentList.size() <= 0) {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                isLoading = false;
                if (isRefresh) {
                    recyclerViewProfileComments.refreshComplete();
                } else {
                    recyclerViewProfileComments.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<ProfileCommentListBean> call, Throwable t) {
                isLoading = false;
                if (isRefresh) {
                    recyclerViewProfileComments.refreshComplete();
                } else {
                    recyclerViewProfileComments.loadMoreComplete();
                }
                // The retry button re-runs the same request with the same flag, still using the
                // current pageNum and isRefresh.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestComments(isRefreshHideCommentStatus);
                    }
                });
                showNetWorkTip();
            }
        });
    }

    private void showNetWorkTip() {
        // One string is shown when NetworkUtil reports a network and another when it does not.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    private void showEmptyView() {// 显示空白界面
        // On another user's page the empty-state hint is hidden before the custom empty view is
        // shown.
        if (!isMyProfile) {// 别人的profile评论页面隐藏空提示
            no_notifications_tip.setVisibility(View.GONE);
        }
        mProgressCombineView.showCustom();
    }

    private void hideComment(final String commentId, final boolean isHide) {// 隐藏或恢复用户评论
        // The progress dialog stays up until the hide request answers.
        progressDialog.show();
        Call<BaseBean> callHideComment = HttpApiClient.hideProfileComments(commentId, isHide);
        callHideComment.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                progressDialog.dismiss();
                // A successful hide or restore reloads the first page with the flag set, so the
                // list shows the new state and the hide event is sent.
                pageNum = 0;
                isRefresh = true;
                requestComments(true);
            }

            @Override
            public void onError(BaseBean errorBean) {
                progressDialog.dismiss();
                // The failure message depends on whether this was a hide or a restore.
                ToastUtils.textToast(isHide ? R.string.profile_comment_hide_fail : R.string.profile_comment_restore_fail);
            }
        });
    }

    private void commentUser() {// 评论用户个人页
        // The button is hidden while the comment is sent; the error and failure paths show it
        // again.
        btnSubmit.setVisibility(View.GONE);
        // The content is cleaned by deleteUselessEnter before it is sent and before it goes into
        // the local bean.
        final String commentContent = StringUtils.deleteUselessEnter(etComment.getText().toString());
        Call<ProfileCommentPostResultBean> callComment = HttpApiClient.commentUser(userId, commentContent);
        callComment.enqueue(new CustomCallBack<ProfileCommentPostResultBean>() {
            @Override
            public void onSuccess(Call call, ProfileCommentPostResultBean response) {
                if (mActivity != null)
                    ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                // The event carries a bean built on the device, with no comment id from the
                // server.
                ProfileCommentBean commentBean = createCommentBean(commentContent);
                if (recyclerViewProfileComments != null) {
                    // The list reloads from the top so the new comment appears with server data.
                    recyclerViewProfileComments.refresh();
                    recyclerViewProfileComments.scrollToPosition(0);
                }
                etComment.setText("");
                etComment.clearFocus();
                etComment.setCursorVisible(false);
                EventUtils.post(new ProfileCommentEvent(commentBean));
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);

                String err = ViewUtils.getString(R.string.submit_comment_fail);
                if (errorBean != null) {
                    // Error code "138" maps to the input_incorrect text, otherwise the server's
                    // errmsg is used, otherwise the default failure text; it appears in a popup
                    // under the toolbar.
                    if (!TextUtils.isEmpty(errorBean.errcode) && "138".equals(errorBean.errcode)) {
                        err = ViewUtils.getString(R.string.input_incorrect);
                    } else if (!TextUtils.isEmpty(errorBean.errmsg)) {
                        err = errorBean.errmsg;
                    }
                }

                if (!TextUtils.isEmpty(err)) {
                    if (mActivity != null) {
                        SnackTopPopup popup = new SnackTopPopup(mActivity, err);
                        popup.showAsDropDown(mToolbar);
                    }
                }
                btnSubmit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                btnSubmit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Call<ProfileCommentPostResultBean> call) {
                super.onFinish(call);
                // Re-enables the button that onButtonClick disabled.
                btnSubmit.setEnabled(true);
            }
        });
    }

    private void replyComment() {// 回复评论
        // The keyboard closes before the text is read.
        closeKeyBoard();
        String replyContent = etComment.getText().toString();
        // String.replace removes every copy of the prefix, e.g. "@ann hello" becomes "hello".
        replyContent = StringUtils.deleteUselessEnter(replyContent.replace(replyUsernameTemp, ""));
        // The request is only sent when something was typed after the prefix.
        if (etComment.getText().length() > replyUsernameTemp.length()) {
            final ProfileCommentBean replyBean = createReplyCommentBean(replyContent);
            // The current user replies to the poster of the comment stored by onReply.
            Call<ProfileCommentPostResultBean> callReply = HttpApiClient.replyCommentUser(App.getCurrentUser().getUsr_id(), replyContent, replyCommentBean.getUser_item().getUsr_id());
            callReply.enqueue(new CustomCallBack<ProfileCommentPostResultBean>() {
                @Override
                public void onSuccess(Call<ProfileCommentPostResultBean> call, ProfileCommentPostResultBean response) {
                    etComment.setText("");
                    btnSubmit.setEnabled(false);
                    rl_bottom.setVisibility(View.GONE);
                    // The server's comment id is copied into the local bean when the response has
                    // one.
                    if (response != null && !TextUtils.isEmpty(response.getComment_id()))
                        replyBean.setComment_id(response.getComment_id());
                    // The list reloads from the top and the bar hides, which ends reply mode until
                    // the next onReply.
                    if (recyclerViewProfileComments != null) {
                        recyclerViewProfileComments.refresh();
                        recyclerViewProfileComments.scrollToPosition(0);
                    }
                    EventUtils.post(new ProfileCommentReplyEvent(replyBean));
                }

                @Override
                public void onError(BaseBean errorBean) {
                }

                @Override
                public void onFinish(Call<ProfileCommentPostResultBean> call) {
                    super.onFinish(call);
                    // Re-enables the submit button once the reply request ends.
                    btnSubmit.setEnabled(true);
                }
            });
        }
    }

    /**
     * Builds a local bean for the current user, with their first profile picture as the avatar
     * when there is one.
     */
    private ProfileCommentBean createCommentBean(String comment) {// 创建评论 bean
        ProfileCommentBean commentBean = new ProfileCommentBean();
        try {
            commentBean.setText(comment);
            commentBean.setPoster_id(App.getCurrentUser().getUsr_id());
            UserProfileItemBean posterBean = new UserProfileItemBean();
            posterBean.setGender(App.getCurrentUser().getGender());
            posterBean.setUsername(App.getCurrentUser().getUsername());
            posterBean.setUsr_id(App.getCurrentUser().getUsr_id());
            if (App.getCurrentUser().getComplete_profile_info().getPictures() != null && App.getCurrentUser().getComplete_profile_info().getPictures().size() > 0)
                posterBean.setPicture((PictureBean) App.getCurrentUser().getComplete_profile_info().getPictures().get(0));
            commentBean.setUser_item(posterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentBean;
    }

    /**
     * Same as createCommentBean, plus reply_to set to the username of the comment being answered.
     */
    private ProfileCommentBean createReplyCommentBean(String comment) {// 创建回复评论 bean
        ProfileCommentBean replyBean = new ProfileCommentBean();
        try {
            replyBean.setText(comment);
            replyBean.setReply_to(replyCommentBean.getUser_item().getUsername());
            replyBean.setPoster_id(App.getCurrentUser().getUsr_id());
            UserProfileItemBean posterBean = new UserProfileItemBean();
            posterBean.setGender(App.getCurrentUser().getGender());
            posterBean.setUsername(App.getCurrentUser().getUsername());
            posterBean.setUsr_id(App.getCurrentUser().getUsr_id());
            if (App.getCurrentUser().getComplete_profile_info().getPictures() != null && App.getCurrentUser().getComplete_profile_info().getPictures().size() > 0)
                posterBean.setPicture((PictureBean) App.getCurrentUser().getComplete_profile_info().getPictures().get(0));
            replyBean.setUser_item(posterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replyBean;
    }

    /**
     * The touch coordinates are compared with the bottom bar's bounds in the window using strict
     * bounds, so a bar at top 1000 with height 120 counts y 1050 as inside and y 1000 as outside.
     */
    private boolean isTouchPublishRegin(MotionEvent event) {
        boolean isTouch = false;
        int[] publishLayout = {0, 0};
        rl_bottom.getLocationInWindow(publishLayout);
        int leftPublish = publishLayout[0], topPublish = publishLayout[1];
        int bottomPblish = topPublish + rl_bottom.getHeight(), rightPublish = leftPublish + rl_bottom.getWidth();
        isTouch = event.getX() > leftPublish && event.getX() < rightPublish
                && event.getY() > topPublish && event.getY() < bottomPblish;
        if (isTouch) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCursorChanged(int selStart, int selEnd) {
        if ((isMyProfile) && !TextUtils.isEmpty(replyUsernameTemp)) {
            if ((selStart < replyUsernameTemp.length()) && etComment != null) {
                etComment.setSelection(etComment.getText().length());
            }
        }
    }

    private void back() {
        // When opened from a notification, the main page is opened on its profile item with the
        // hidden-profile check skipped, then this screen finishes.
        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.PROFILE);
            bundle.putBoolean("is_ignore_profile_hidden", true);
            openPage("Main", bundle);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; back() then still runs, so the notification route
        // opens the main page on the back key as well.
        super.onBackPressed();
        back();
    }
}
