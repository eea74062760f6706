/*
 * Shows a profile's comments section in two modes picked by isOwnProfile. The owner sees a title
 * with the comment count, a new-comments badge and a one-comment preview. A visitor also gets an
 * input field for posting a comment. initUI sets the visibility for the mode, wires the input
 * listeners and registers with EventBus. initData fills the single-item preview list and the
 * view-all button from userProfileBean. Posting sends the trimmed text through HttpApiClient and,
 * on success, puts a locally built comment at the head of the preview; EventBus events also
 * replace the preview, and cancelEdit unregisters and cancels any pending post.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.CommentsPreviewAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.ProfileCommentEvent;
import com.norrovel.dating.lib.event.ProfileCommentHideEvent;
import com.norrovel.dating.lib.event.ProfileCommentReplyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NoScrollLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class CommentsLayout extends BaseLayout {
    @BindViewById
    private RelativeLayout lnlPublish;
    @BindViewById
    private NoScrollRecyclerView rvComments;
    @BindViewById
    private EditText etComment;
    @BindViewById
    private Button btnSubmit;
    @BindViewById
    private ImageView ivArrow;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private View lineTop;
    @BindViewById
    private TextView tvNewComments;
    @BindViewById
    private TextView btnViewAll;
    @BindViewById
    private LinearLayout lnPreviewCommentField;
    @BindViewById
    private LinearLayout lnlComments;

    /**
     * Created lazily by initAdapter the first time a preview must be shown, so code that notifies
     * it checks for null first.
     */
    private CommentsPreviewAdapter previewAdapter;
    /**
     * Holds the preview and is kept to at most one comment: each path clears it before adding a
     * single bean.
     */
    private LinkedList<ProfileCommentBean> commentBeanList;

    /**
     * The most recent post request, kept so cancelEdit can cancel it if the view goes away while
     * the request is in flight.
     */
    private Call callComment;

    /**
     * Optional; when set, it is told about a post just before the request is sent.
     */
    private CommentLayoutListener commentLayoutListener = null;

    public void setCommentLayoutListener(CommentLayoutListener listener) {
        commentLayoutListener = listener;
    }

    public CommentsLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentsLayout(@NonNull Context context) {
        this(context, null);
    }

    public CommentsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_comments, null, false);
    }

    @Override
    protected void initUI() {
        // The owner cannot comment on their own profile, so the publish row, top line and preview
        // field are hidden and the new-comments badge is shown instead.
        if (isOwnProfile) {
            tvTitle.setTextAppearance(mContext, R.style.MyProfile_EditTitleView);
            lineTop.setVisibility(GONE);
            lnlPublish.setVisibility(GONE);
            lnPreviewCommentField.setVisibility(GONE);
            tvNewComments.setVisibility(VISIBLE);
        } else {
            tvNewComments.setVisibility(GONE);
        }
        updateView();
        // Registration here is balanced by the unregister in cancelEdit; without that call this
        // view keeps receiving comment events.
        EventBus.getDefault().register(this);
    }

    public void updateView() {
        if (isOwnProfile) {
            initMyProfileView();
        } else {
            initUserProfileView();
        }
    }

    private void initMyProfileView() {
        // A missing profile falls back to a count of 0 in the title rather than failing.
        int size = userProfileBean != null ? userProfileBean.getProfile_comments_cnt() : 0;
        tvTitle.setText(ViewUtils.getString(R.string.comments_title_my_profile, size));
    }

    private void initUserProfileView() {
        tvTitle.setText(R.string.comments_add);
        // Each call adds another watcher to the same EditText, so calling updateView repeatedly on
        // a visitor profile stacks watchers that all apply the same state.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables submit only when the text has something other than whitespace; for
                // example "   " leaves the button disabled and the text gray.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString().trim())) {
                    btnSubmit.setTextColor(getResources().getColor(R.color.white));
                    btnSubmit.setEnabled(true);
                    etComment.setTextColor(mContext.getResources().getColor(R.color.text_black));
                } else {
                    btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
                    btnSubmit.setEnabled(false);
                    etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etComment.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the submit button appears, and its enabled state is recomputed from the
                // current trimmed text, because the watcher only runs when the text changes.
                if (hasFocus) {
                    etComment.requestFocus();
                    etComment.setCursorVisible(true);
                    btnSubmit.setVisibility(VISIBLE);
                    if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
                        btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
                        btnSubmit.setEnabled(false);
                        etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
                    } else {
                        btnSubmit.setTextColor(getResources().getColor(R.color.white));
                        btnSubmit.setEnabled(true);
                        etComment.setTextColor(mContext.getResources().getColor(R.color.text_black));
                    }
                } else {
                    etComment.clearFocus();
                }
            }
        });

        etComment.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // When the comment text can scroll, the parent is told not to intercept so a drag
                // scrolls the text instead of the page; the lock is released on ACTION_UP.
                if (view.getId() == R.id.etComment) {
                    if (canVerticalScroll(etComment)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself (cursor,
                // selection, focus).
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // With no profile data only the owner's section is shown, empty; a visitor's section keeps
        // its default visibility.
        if (userProfileBean == null) {
            if (isOwnProfile) {
                lnlComments.setVisibility(VISIBLE);
            }
            return;
        }

        if (userProfileBean.getProfile_comments() == null) {
            if (isOwnProfile) {
                lnlComments.setVisibility(VISIBLE);
            }
            lnPreviewCommentField.setVisibility(GONE);
            ivArrow.setVisibility(GONE);
        } else {
            // Any non-null comment list makes the section and list visible; for the owner the
            // title is rebuilt from the total count and the arrow is shown as a hint to open the
            // full list.
            lnlComments.setVisibility(VISIBLE);
            rvComments.setVisibility(VISIBLE);
            ivArrow.setVisibility(GONE);
            if (isOwnProfile) {
                int size = userProfileBean.getProfile_comments_cnt();
                String mMomentsCounts = ViewUtils.getString(R.string.comments_title_my_profile, size);
                tvTitle.setText(mMomentsCounts);
                ivArrow.setVisibility(VISIBLE);
            }
            initCommentList();
        }
        initViewAll();
        // Applies when isMyProfile() is true although the layout is in visitor mode: with no
        // comments the whole section is hidden, otherwise only the publish row is hidden so the
        // user cannot comment on themselves.
        if (!isOwnProfile && isMyProfile()) {
            if (userProfileBean.getProfile_comments() == null || userProfileBean.getProfile_comments().size() == 0) {
                lnlComments.setVisibility(GONE);
            } else {
                lnlPublish.setVisibility(GONE);
            }
        }
    }

    /**
     * Rebuilds the preview from only the first comment of the profile's list; the full list is
     * opened through showAllComments.
     */
    private void initCommentList() {
        if (userProfileBean != null) {
            if (previewAdapter == null) {
                initAdapter();
            }
            if (commentBeanList != null) {
                commentBeanList.clear();
            }
            commentBeanList = new LinkedList<>();
            if (userProfileBean.getProfile_comments() != null && userProfileBean.getProfile_comments().size() > 0) {
                commentBeanList.add(userProfileBean.getProfile_comments().get(0));
            } else if (!isOwnProfile) {
                lnPreviewCommentField.setVisibility(GONE);
            }

            // The new list is handed to the adapter, because the adapter may have been created
            // with the previous list or with null.
            previewAdapter.setCommentList(commentBeanList);
            previewAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        // Scrolling is turned off so the preview rows only take the space of their content inside
        // the page.
        NoScrollLayoutManager linearLayoutManager = new NoScrollLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setEnableScroll(false);
        rvComments.setLayoutManager(linearLayoutManager);

        previewAdapter = new CommentsPreviewAdapter(mContext, commentBeanList, isOwnProfile);
        rvComments.setAdapter(previewAdapter);
        previewAdapter.setListener(onItemClickListener);

    }

    /**
     * Tapping any preview row opens the full comment list; the position is not used.
     */
    private CommentsPreviewAdapter.OnItemClickListener onItemClickListener = new CommentsPreviewAdapter.OnItemClickListener() {
        @Override
        public void onOnclick(int pos) {
            showAllComments();
        }
    };

    /**
     * Hides the view-all button when there is no preview. Otherwise it is shown only when the
     * total count is above 1: a count of 3 with one previewed comment shows it, a count of 1 hides
     * it.
     */
    private void initViewAll() {
        if (commentBeanList == null || commentBeanList.isEmpty()) {
            btnViewAll.setVisibility(GONE);
            return;
        }

        lnPreviewCommentField.setVisibility(VISIBLE);
        if (userProfileBean != null) {
            if (userProfileBean.getProfile_comments_cnt() > 1) {
                btnViewAll.setText(R.string.View_all_comments);
                btnViewAll.setVisibility(View.VISIBLE);
            } else {
                btnViewAll.setVisibility(GONE);
            }

            // The owner gets the new-comments badge instead of the preview field.
            if (isOwnProfile) {
                lnPreviewCommentField.setVisibility(GONE);
                initMyNewCommentsCount();
            }
        }
    }

    @OnClickEvent(ids = {"lnlComments", "rvComments", "lnPreviewCommentField", "btnSubmit", "llComments"})
    public void onClickEvent(View view) {
        // Drops clicks that come too quickly after the last one, so a double tap cannot open the
        // list twice or send two posts.
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.lnlComments || id == R.id.rvComments || id == R.id.lnPreviewCommentField
                || id == R.id.llComments) {
            showAllComments();
        } else if (id == R.id.btnSubmit) {
            // Trims the text and removes extra line breaks; text that is empty after this is not
            // sent.
            final String commentContent = StringUtils.deleteUselessEnter(etComment.getText().toString().trim());
            if (TextUtils.isEmpty(commentContent)) {
                return;
            }
            // Hiding the button while the request runs keeps a second post from starting; the
            // error and failure callbacks show it again.
            btnSubmit.setVisibility(GONE);
            if(commentLayoutListener != null){
                commentLayoutListener.onComment();
            }
            callComment = HttpApiClient.commentUser(userProfileBean.getAccount().getUsr_id(), commentContent);
            callComment.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    // On success the keyboard closes, the comment is shown locally without
                    // reloading the profile, and the input is reset and unfocused.
                    if (mActivity != null) {
                        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                    }
                    addComment(commentContent);
                    etComment.setText("");
                    etComment.clearFocus();
                    etComment.setCursorVisible(false);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Picks the message shown: a generic failure text, replaced by the
                    // input-incorrect text for the error code checked here, or else by the
                    // server's errmsg when there is one.
                    String err = ViewUtils.getString(R.string.submit_comment_fail);
                    if (errorBean != null) {
                        if (!TextUtils.isEmpty(errorBean.errcode) && "138".equals(errorBean.errcode)) {
                            err = ViewUtils.getString(R.string.input_incorrect);
                        } else if (!TextUtils.isEmpty(errorBean.errmsg)) {
                            err = errorBean.errmsg;
                        }
                    }
                    if (!TextUtils.isEmpty(err) && mActivity != null) {
                        SnackTopPopup popup = new SnackTopPopup(mActivity, err);
                        popup.showAsDropDown(mActivity.getToolBar());
                    }
                    btnSubmit.setVisibility(VISIBLE);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A transport failure shows the offline toast instead of the top popup.
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                    btnSubmit.setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * The owner always opens the full list; a visitor opens it only when there is a preview, so
     * tapping an empty section does nothing.
     */
    private void showAllComments() {
        if (isOwnProfile) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_FROM_ME", isOwnProfile);
            bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            ActivityUtils.getInstance().openPage(mContext,"ActivityCommentList",bundle,0);
        } else if (commentBeanList != null && !commentBeanList.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_FROM_ME", isOwnProfile);
            bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            ActivityUtils.getInstance().openPage(mContext,"ActivityCommentList",bundle,0);
        }
    }

    /**
     * Builds a comment from only the text and the current user's name and shows it as the sole
     * preview. It also adds one to the profile's comment count, so view-all appears once the count
     * passes 1.
     */
    public void addComment(String comment) {
        if (commentBeanList != null) {
            commentBeanList.clear();
        }
        if (commentBeanList == null) {
            commentBeanList = new LinkedList<ProfileCommentBean>();
        }
        ProfileCommentBean tempCommentBean = new ProfileCommentBean();
        tempCommentBean.setText(comment);

        UserProfileItemBean tempUserBean = new UserProfileItemBean();
        tempUserBean.setUsername(App.getCurrentUser().getUsername());
        tempCommentBean.setUser_item(tempUserBean);

        commentBeanList.addFirst(tempCommentBean);
        rvComments.setVisibility(VISIBLE);
        userProfileBean.setProfile_comments_cnt(userProfileBean.getProfile_comments_cnt() + 1);
        initViewAll();
        if (previewAdapter == null) {
            initAdapter();
        }
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Must be called when the hosting screen closes: it undoes the EventBus registration from
     * initUI and cancels a post still in flight.
     */
    public void cancelEdit() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callComment != null) {
            callComment.cancel();
        }
    }

    /**
     * Meant to be fed touches from the host activity. A touch outside the focused input and
     * outside the publish row closes the keyboard and clears focus, and an empty input also
     * collapses the submit button.
     */
    public void dispatchTouchEvent(MotionEvent ev, View currentFocusView) {
        if (ScreenUtils.isShouldHideInput(currentFocusView, ev)) {
            if (!isTouchPublishRegin(ev)) {
                ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                etComment.clearFocus();
                if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
                    btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
                    btnSubmit.setEnabled(false);
                    btnSubmit.setVisibility(View.GONE);
                    etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
                }
            }
        }
    }

    /**
     * 触摸点是否在Comment发表区域内
     */
    private boolean isTouchPublishRegin(MotionEvent event) {
        // Compares the touch point with the publish row's window bounds. For example, a row at (0,
        // 800) that is 1080 wide and 120 tall contains points with 0 < x < 1080 and 800 < y < 920;
        // the edges themselves count as outside.
        int[] location = {0, 0};
        lnlPublish.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + lnlPublish.getHeight();
        int right = left + lnlPublish.getWidth();
        return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
    }

    /**
     * 显示My Profile New Comments Count
     */
    private void initMyNewCommentsCount() {
        // The badge is only set when the new-comment count is positive; a zero count leaves the
        // badge as it was.
        if (userProfileBean == null) {
            return;
        }
        if (userProfileBean.getProfile_comments_cnt_new() > 0) {
            showRedPointNum(tvNewComments, userProfileBean.getProfile_comments_cnt_new());
        }
    }

    /**
     * 刷新个人资料红点
     */
    public void refreshRedpoint() {
        // Reads the new-comments count from the app-wide notice cache instead of userProfileBean,
        // so it reflects the latest notice data.
        int profileNewCommentsCount = App.getInstance().cache_noticeBean.getProfile_comments_cnt_new();
        showRedPointNum(tvNewComments,profileNewCommentsCount);
    }

    /**
     * EditText 内容是否可竖直滑动
     */
    private boolean canVerticalScroll(EditText editText) {
        // Scroll range is the text layout height and the extent is the visible height minus
        // compound padding. For example, a layout of 300 in a 120-high view with 10 padding on
        // each side gives 300 - 100 = 200, so at scrollY 0 the check 0 < 199 returns true.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        // A difference of 0 means the text fits exactly; a negative difference, when the text is
        // shorter than the view, also returns false because scrollY is then neither above 0 nor
        // below a negative limit.
        if (scrollDifference == 0) {
            return false;
        } else {
            return (scrollY > 0) || (scrollY < scrollDifference - 1);
        }
    }

    @Subscribe
    public void onProfileCommentHideEvent(ProfileCommentHideEvent result) {
        // Only the owner's existing preview is updated; in that case the preview is replaced with
        // the comment carried by the event.
        if (!isOwnProfile || commentBeanList == null || commentBeanList.isEmpty() || result == null ) {
            return;
        }

        if (commentBeanList == null) {
            commentBeanList = new LinkedList<ProfileCommentBean>();
        }
        commentBeanList.clear();
        commentBeanList.add(result.commentBean);
        previewAdapter.notifyDataSetChanged();
        rvComments.setVisibility(VISIBLE);
        initViewAll();
    }

    @Subscribe
    public void onProfileCommentReplyEvent(ProfileCommentReplyEvent result) {
        // Replies are shown in the preview only on the owner's profile; a comment event below
        // updates the preview in either mode.
        if (!isOwnProfile || result.replyBean == null) {
            return;
        }
        addNewComment(result.replyBean);
    }

    @Subscribe
    public void onProfileCommentEvent(ProfileCommentEvent result) {
        if (result.commentBean != null ) {
            addNewComment(result.commentBean);
        }
    }

    /**
     * Replaces the preview with the given comment and creates the list and adapter if they do not
     * exist yet; unlike addComment it leaves the profile's comment count unchanged.
     */
    private void addNewComment(ProfileCommentBean bean){
        if (commentBeanList == null) {
            commentBeanList = new LinkedList<ProfileCommentBean>();
        }
        commentBeanList.clear();
        commentBeanList.add(bean);
        rvComments.setVisibility(VISIBLE);
        initViewAll();
        if (previewAdapter == null) {
            initAdapter();
        }
        previewAdapter.notifyDataSetChanged();
    }
    /**
     * Lets the host react when the user submits a comment, before the server answers.
     */
    public interface CommentLayoutListener{
        void onComment();
    }
}
