/*
 * Shows one round of swipeable profile cards in a FrameLayout and turns each swipe into server
 * calls and local state. The constructor filters hidden and blocked profiles out of the passed
 * list in place. initView then builds the panel's card list, which can also hold a '-1' card that
 * opens the photo picker and a '-2' card that opens the upgrade page. The CardSwitchListener sends
 * each vanished real card through preDislike or sendHttpLike, together with cached unsent actions.
 * removeView then shrinks mListBean and either persists it or ends the round.
 */
package com.norrovel.dating.spark.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetCountDownPreferences;
import com.norrovel.dating.spark.cache.LetsMeetGameUploadCachePreferences;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.cache.LetsMeetViewWhoLikeYouPreferences;
import com.norrovel.dating.spark.event.LeetsmeetChooseMatchEvent;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.event.LetsMeetCanUndoEvent;
import com.norrovel.dating.spark.event.LetsMeetMatchDialogEvent;
import com.norrovel.dating.spark.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.view.card.CardSlidePanel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LetsMeetFrameLayoutView extends FrameLayout {
    /**
     * 权限状态
     */
    private LetsMeetStatus mStatus = null;
    /**
     * Set once in initView from whether the current user has at least one picture; false puts the
     * '-1' card first and locks the panel.
     */
    private Boolean havePhoto = false;
    /**
     * Set by blockNowOne and likeNowOne just before they slide the current card, so onCardVanish
     * removes that card without sending a like or dislike; reset after every vanish.
     */
    private boolean isBlocking = false;
    /**
     * Cleared when a meet request returns error code "401"; removeView then calls dealWithNoPhoto
     * once the round ends. initView resets it to true.
     */
    private boolean serverHasHead = true;

    /**
     * The same list object the caller passed in, after filtering; removeView and undo change it
     * and persist it through LetsMeetGamesPreferences.
     */
    private List<LetsMeetGameBean> mListBean;

    /**
     * Upper bound on cards per round; initView overwrites it from the spark_card_num integer
     * resource, so 8 holds only until then.
     */
    private int defaultCardNum = 8;
    protected CardSlidePanel slidePanel;
    /**
     * 当前被处理的LetsMeetGameBean
     */
    private LetsMeetGameBean currentLetsMeetGameBean;
    /**
     * 撤销的时候用到的
     */
    private LetsMeetGameBean preDealLetsMeetGameBean;
    /**
     * Spark filter
     */
    private View sparkFilter;

    private CardSlidePanel.CardSwitchListener cardSwitchListener;

    /**
     * 进来的时候的数量
     */
    private int listSize;
    /**
     * Spark matches
     */
    private View ivSparkMatches;
    /**
     * Let's meet center view
     */
    private View centerView;
    /**
     * 用户第一次进入lets meet
     */
    private Boolean misFirstDislike;

    /**
     * Badge counters filled by getNewNumber. connectionNum and matchNum are zeroed on each call;
     * interestedNum and viewedNum keep their old value when the matching notice entry is null.
     */
    protected int connectionNum = 0;
    protected int interestedNum = 0;
    protected int viewedNum = 0;
    protected int matchNum = 0;
    /**
     * 视图
     */
    protected View rootview;
    protected Context mContext;

    public LetsMeetFrameLayoutView(Context context, List<LetsMeetGameBean> listBean, Boolean isFirstDislike) {
        super(context);
        // Both filters remove entries from listBean itself and return that same object, so after
        // these two calls listBean is already filtered and the caller's list has changed too.
        mListBean = deleteHiddenProfile(listBean);
        mListBean = deleteBlockedProfile(listBean);

        this.mListBean = listBean;
        misFirstDislike = isFirstDislike;
        mContext = context;
        // rootview must exist before initView runs, because initView looks up every child view in
        // it and finally adds it to this layout.
        rootview = getLayoutView();
        initView(context);
    }

    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.card_layout, null);
    }

    /**
     * 匹配视图跟代码
     *
     * @param context
     */
    protected void initView(final Context context) {
        List<LetsMeetGameBean> dataList;
        List<LetsMeetGameBean> dataListcopy;
        defaultCardNum = ViewUtils.getInteger(R.integer.spark_card_num);
        preDealLetsMeetGameBean = null;
        serverHasHead = true;
        listSize = mListBean.size();
        // Caps the round at defaultCardNum cards. With 12 profiles and a card count of 8, listSize
        // is 8 and only mListBean indices 0 to 7 are used.
        listSize = listSize > defaultCardNum ? defaultCardNum : listSize;
        mStatus = LetsMeetPreference.getLetsMeetStatus(context);
        // Assumes the current user, its profile info and its picture list are all non-null.
        havePhoto = App.getCurrentUser().getComplete_profile_info().getPictures().size() > 0;

        slidePanel = (CardSlidePanel) rootview.findViewById(R.id.image_slide_panel);
        ImageView leftView = (ImageView) rootview.findViewById(R.id.pass_left0);
        ImageView rightView = (ImageView) rootview.findViewById(R.id.pass_right0);
        slidePanel.setLeftBtn0(leftView);
        slidePanel.setRightBtn0(rightView);

        slidePanel.setBottomLayout((ViewGroup) rootview.findViewById(R.id.card_bottom_layout));
        //Spark filter
        sparkFilter = rootview.findViewById(R.id.ivSparkFilter);
        if (sparkFilter != null) {
            sparkFilter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ViewUtils.isFastClick()) {
                        ActivityUtils.getInstance().openPage(context, "LetsmeetFilter");
                    }
                }
            });
        }
        //小红点
        ivSparkMatches = rootview.findViewById(R.id.ivSparkMatches);
        View lnlSparkMatches = rootview.findViewById(R.id.lnlSparkMatches);
        if (lnlSparkMatches != null) {
            lnlSparkMatches.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ViewUtils.isFastClick()) {
                        ActivityUtils.getInstance().openPage(context, "MEET_ACTIVITY");
                    }
                }
            });
            // Draws the badge right away from the cached notice counts, but only when the matches
            // entry exists in the layout.
            updateRedNotice();
        }

        //收藏按钮
        centerView = rootview.findViewById(R.id.center_view);
        if (centerView != null) {
            centerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFave();// add favorite action
                }
            });
        }

        // Passes the first-dislike flag given to the constructor; slide(0) clears it later.
        slidePanel.setNewComer(misFirstDislike);

        dataList = new ArrayList<LetsMeetGameBean>();
        // Without a picture, a '-1' placeholder goes first and the panel is locked so it can be
        // neither swiped nor acted on; tapping it opens the image selector in onItemClick.
        if (!havePhoto) {
            LetsMeetGameBean noPhotoBean = new LetsMeetGameBean();
            noPhotoBean.setUsr_id("-1");
            dataList.add(noPhotoBean);
            slidePanel.setTrueAction(false);
            slidePanel.setCanNotSlide(true);

            setBottomElementVisible(false);
        }

        // Copies the first listSize profiles in reverse order. With listSize 3, dataList receives
        // mListBean[2], [1], [0], placed after the '-1' card when that card is present.
        for (int i = 0; i < listSize; i++) {
            LetsMeetGameBean b = mListBean.get(listSize - i - 1);
            dataList.add(b);
        }
        // The '-2' card is added only when all of these hold: it was not seen before, the user is
        // not golden, someone likes them, the spark_can_undo flag is on, and more than two cards
        // are already in dataList.
        if (!LetsMeetViewWhoLikeYouPreferences.fetch(context)
                && !App.getCurrentUser().isGolden()
                && App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0
                && dataList.size() > 2 /* display only when more than two cards remain*/
                && ViewUtils.getBoolean(R.bool.spark_can_undo)) {
            LetsMeetGameBean likeMeBean = new LetsMeetGameBean();
            likeMeBean.setUsr_id("-2");
            // Inserted two places before the end: with 8 cards it goes to index 6, and the last
            // two cards shift to 7 and 8.
            dataList.add(dataList.size() - 2, likeMeBean);

            if (dataList.size() == 3) {// two other cards and one upgrade card
                setBottomElementVisible(false);
            }
        }
        // dataListcopy is the same list object handed to fillData, so the listener's index values
        // address the same entries the panel shows.
        dataListcopy = dataList;
        slidePanel.fillData(dataList);
        // Index 0 is the '-1' card when the user has no photo; otherwise it is the last profile
        // copied from mListBean.
        currentLetsMeetGameBean = dataListcopy.get(0);//刚开始进来默认为第一条

        cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {
                // resetButtonStatus does nothing in this class; subclasses can override it to
                // reset their buttons for each shown card.
                resetButtonStatus();
                LetsMeetGameBean itemBean = dataListcopy.get(index);
                currentLetsMeetGameBean = itemBean;

                // Reaching the '-2' card locks the panel the same way as the no-photo card, so it
                // can only be tapped.
                if ("-2".equals(currentLetsMeetGameBean.getUsr_id())) {
                    slidePanel.setTrueAction(false);
                    slidePanel.setCanNotSlide(true);
                }
            }

            @Override
            public void onCardVanish(int index, int type) {
                LetsMeetGameBean itemBean = dataListcopy.get(index);
                currentLetsMeetGameBean = itemBean;

                // When the next card is the '-2' card, the bottom buttons, badge, favorite and
                // filter views are hidden before it shows.
                if (dataListcopy.size() > (index + 1) &&
                        "-2".equals(dataListcopy.get(index + 1).getUsr_id())) {
                    setBottomElementVisible(false);
                }

                // The '-2' card is not in mListBean, so removeView is not called for it. It only
                // restores the bottom views and records in preferences that it was seen, which
                // keeps initView from adding it again.
                if ("-2".equals(currentLetsMeetGameBean.getUsr_id())) {
                    isBlocking = false;
                    setBottomElementVisible(true);

                    LetsMeetViewWhoLikeYouPreferences.store(context);
                } else {
                    if (!isBlocking) {// 如果是block事件就会把这个事件拆分成更高级的事件，就不要做了
                        // type 0 is handled as an undoable dislike; any other type is sent as a
                        // like.
                        if (type == 0) {
                            // 在dislike的时候咱们是要先把当前卡片的状态变为预处理即为在没有刚刚删除的卡片的时候
                            // 撤销一下卡片让他重新出现在卡片中就是把当前的卡片当为刚刚进来的时候，啥也没干
                            preDislike(itemBean);
                        } else {
                            // 同上面一样一旦收藏了就不可以进行undo。
                            sendHttpLike(itemBean);
                        }
                    }
                    // Reset after each vanish so a block or a programmatic like affects only one
                    // card.
                    isBlocking = false;
                    // Drops the vanished profile from mListBean and may end the round.
                    removeView();// remove the card which dealt with
                }
            }

            @Override
            public void onItemClick(View cardImageView, int index) {
                LetsMeetGameBean itemBean = dataListcopy.get(index);
                // Taps route by id: '-1' opens the image selector with call-from code 2, '-2' logs
                // an event and opens the upgrade page, and any other card opens that user's
                // profile.
                if ("-1".equals(itemBean.getUsr_id())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putString("UploadPhotoFrom", "letmeet");
                    ActivityUtils.getInstance().openPage(getContext(), "ImageSelector", bundle);
                } else if ("-2".equals(itemBean.getUsr_id())) {
                    // pay for view
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");
                    ActivityUtils.getInstance().openPage(getContext(), "Upgrade", bundle);
                } else {
                    currentLetsMeetGameBean = itemBean;
                    IntentUtils.toUserProfile(mContext, currentLetsMeetGameBean);
                }
            }
        };

        slidePanel.setCardSwitchListener(cardSwitchListener);

        // Goes through the overridden addView, so the whole card layout slides in from the left.
        addView(rootview);
    }

    /**
     * Hook called from onShow each time a card is shown.
     */
    protected void resetButtonStatus() {
        //do nothing
    }

    /**
     * 更新小红点
     */
    public void updateRedNotice() {
        // Does anything only once initView has found the matches view; otherwise the badge is left
        // untouched.
        if (ivSparkMatches != null) {
            getNewNumber();
            // Position 2 selects the branch in createBadgeView that builds a small centered circle
            // with 8sp text. Example: 3 interested, 2 viewed, 1 new meet and 4 likes give a badge
            // of 10.
            showRedPoint(ivSparkMatches, connectionNum + matchNum, 2);
        }
    }

    private void getNewNumber() {
        // Reads the app-wide cached NoticeBean, which must be non-null.
        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        connectionNum = 0;
        matchNum = 0;

        if ((noticeBean.interested_count) != null) {
            interestedNum = noticeBean.interested_count.getNew_count();
            connectionNum += interestedNum;

        }
        if ((noticeBean.viewed_count) != null) {
            viewedNum = noticeBean.viewed_count.getNew_count();
            connectionNum += viewedNum;
        }
        // matchNum sums new meets and likes; the interested and viewed counts go into
        // connectionNum instead.
        matchNum = noticeBean.new_meet_count +
                noticeBean.meet_like_me_count;
    }

    protected void showRedPoint(View targetView, int count, int pointPos) {
        if (targetView != null) {
            boolean isShow = false;
            if (count > 0) {
                isShow = true;
            }
            // The badge is cached in the target view's tag, so repeated calls update one BadgeView
            // instead of stacking new ones.
            BadgeView badgeView = (BadgeView) targetView.getTag();
            if (badgeView == null) {
                badgeView = createBadgeView(getContext(), targetView, pointPos);
            }
            if (isShow) {
                int oldNum = 0;
                // oldNum is the count shown last time: empty text counts as 0, text containing '+'
                // counts as 99, and anything else is parsed as an integer.
                if (!TextUtils.isEmpty(badgeView.getText())) {
                    if (badgeView.getText().toString().contains("+")) {
                        oldNum = 99;
                    } else {
                        oldNum = Integer.parseInt(badgeView.getText().toString());
                    }
                }

                // One-digit counts get a fixed 16dp square so the circle stays round.
                if (count < 10 && count > 0) {
                    int width = ScreenUtils.dip2px(getContext(), 16);
                    badgeView.setWidth(width);
                    badgeView.setHeight(width);
                }
                // Crossing from one digit to two, such as 7 to 12, hides the badge and builds a
                // fresh one whose width is not fixed to 16dp; the new badge also replaces the tag
                // on the target.
                if (oldNum < 10 && count >= 10) {
                    badgeView.hide();
                    badgeView = createBadgeView(getContext(), badgeView.getTarget(), pointPos);
                }
                badgeView.show();
            } else {
                badgeView.hide();
            }
            // Text is set even when the badge is hidden, so oldNum on the next call reflects the
            // last count; counts above 99 show the message_number_max string resource.
            if (count > 99) {
                badgeView.setText(R.string.message_number_max);
            } else {
                badgeView.setText("" + count);
            }
        }
    }

    private BadgeView createBadgeView(Context context, View targetView, int pointPos) {
        BadgeView badgeView = new BadgeView(context, targetView);
        // showRedPoint reads this tag back on later calls to reuse the badge.
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(pointPos);
        int width = ScreenUtils.dip2px(context, 13);
        badgeView.setHeight(width);
        // Position 16 gets margins of 20 and 0. Positions 2 and 4 end with a zero margin, 8sp
        // centered empty text and a circle background.
        if (pointPos == 16) {
            badgeView.setBadgeMargin(20, 0);
        } else if (pointPos == 2 || pointPos == 4) {
            badgeView.setBadgeMargin(ScreenUtils.dip2px(context, 3), ScreenUtils.dip2px(context, 3));
            badgeView.setTextSize(8);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setText("");
            badgeView.setBadgeMargin(0, 0);
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    /**
     * 收藏动作
     */
    private void doFave() {
        // Acts on the card that is current when tapped. A blocked profile first asks to unblock;
        // when the lock setting hides the user from everyone, the open-profile dialog is shown
        // with no follow-up action; all other cases add a favorite.
        if (currentLetsMeetGameBean != null) {
            if (currentLetsMeetGameBean.isBlocked()) {
                showUnblockDialog(currentLetsMeetGameBean);
            } else if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                addFavorite();
            } else {
                addFavorite();
            }
        }
    }

    private void showUnblockDialog(final LetsMeetGameBean currentLetsMeetGameBean) {
        // The dialog's confirm click passes the bean captured here to unBlock.
        CustomAlertDialogUtil.getUnblockedDialog(mContext, new OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(currentLetsMeetGameBean);
            }
        }).show();
    }

    private void unBlock(final LetsMeetGameBean userProfileItemBean) {
        final CustomProgressDialog dialog = new CustomProgressDialog(mContext);

        // Runs only for a blocked bean; the progress dialog stays up until success, error or
        // finish dismisses it.
        if (userProfileItemBean.isBlocked() || (userProfileItemBean != null && userProfileItemBean.isBlocked())) {
            dialog.show();
            Call<BaseBean> unblockCall = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            unblockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // usr_id is parsed as an int, so a non-numeric id throws NumberFormatException
                    // here.
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if (mContext != null) {
                        if (userProfileItemBean != null)
                            userProfileItemBean.setBlocked(false);
                        userProfileItemBean.setBlocked(false);
                        // Status "0" tells listeners the user is now unblocked; onError posts "1"
                        // so they keep treating the user as blocked.
                        EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                        EventBus.getDefault().post(new UserProfileBlockEvent(
                                "action_un_block_user", userProfileItemBean));

                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();

                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }
            });
        }
    }

    private void showNetWorkTip() {
        // Picks the toast text by whether NetworkUtil reports a connection: network_offline when
        // it does, network_offline_msg when it does not.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    private void showOpenProfile(String content, @Nullable final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * 收藏
     */
    private void addFavorite() {
        if (currentLetsMeetGameBean != null) {
            slidePanel.setRightBtnVisible();
            Call<FaveResultBean> faveResultBeanCall = RestClient.addFavor(currentLetsMeetGameBean.getUsr_id());
            faveResultBeanCall.enqueue(new CustomCallBack<FaveResultBean>() {
                @Override
                public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                    if (mContext != null) {
                        // The bean is read from the field when the response arrives, not when the
                        // request was sent, so it is whichever card is current at that moment.
                        currentLetsMeetGameBean.setFavorite(true);
                        currentLetsMeetGameBean.setIsFavorited();
                        FavoriteEvent eventCache = new FavoriteEvent(currentLetsMeetGameBean);
                        eventCache.itemBean = currentLetsMeetGameBean;
                        EventBus.getDefault().post(eventCache);

                        // After 300 ms the card is swiped right through slide(1). onCardVanish
                        // then calls sendHttpLike for it, and removeView drops it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slide(1);
                            }
                        }, 300);
                    }
                }

                @Override
                public void onFailure(Call<FaveResultBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<FaveResultBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // A server error shows a failure toast; network failures show the connectivity
                    // toast from onFailure instead.
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, R.string.network_failed_title);
                    }
                }
            });
        }

    }

    private void preDislike(LetsMeetGameBean currentLetsMeetGameBean) {
        // Undo is offered only when this is not the last card of the round. With listSize 1,
        // removeView will end the round, so the pending bean is cleared and listeners are told
        // undo is unavailable.
        if (listSize > 1) {
            preDealLetsMeetGameBean = currentLetsMeetGameBean;
            EventUtils.post(new LetsMeetCanUndoEvent(true));
        } else {
            preDealLetsMeetGameBean = null;
            EventUtils.post(new LetsMeetCanUndoEvent(false));
        }
        sendHttpDislike(currentLetsMeetGameBean);
    }

    /**
     * 发送喜欢的请求
     *
     * @param likeBean
     */
    private void sendHttpLike(final LetsMeetGameBean likeBean) {
        // A like can never be undone, so the pending undo bean is dropped first.
        preDealLetsMeetGameBean = null;
        EventUtils.post(new LetsMeetCanUndoEvent(false));
        List<LetsMeetGameBean> likeList;
        // Likes cached from earlier failed sends go out again together with this one. For example,
        // cached ids 12 and 34 plus a new 56 give "12,34,56".
        if (LetsMeetGameUploadCachePreferences.checkLikeNeedToHttp(getContext())) {
            likeList = LetsMeetGameUploadCachePreferences.fetchLike(getContext());
        } else {
            likeList = new ArrayList<LetsMeetGameBean>();
        }

        if (likeBean != null) {
            likeList.add(likeBean);
        }

        StringBuilder stringBuilderLike = new StringBuilder();
        if (likeList.size() != 0) {
            int size = likeList.size();
            for (int i = 0; i < size; i++) {
                LetsMeetGameBean item = likeList.get(i);
                if (item != null) {
                    if (i == 0) {
                        stringBuilderLike.append(item.getUsr_id());
                    } else {
                        stringBuilderLike.append(",").append(item.getUsr_id());
                    }
                }
            }
        }
        String likeStr = stringBuilderLike.toString();

        final List<LetsMeetGameBean> likeListCopy = likeList;

        List<LetsMeetGameBean> passList;
        // Pending dislikes ride along in the same request, although this call adds no new dislike.
        if (LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())) {
            passList = LetsMeetGameUploadCachePreferences.fetchDisLike(getContext());
        } else {
            passList = new ArrayList<LetsMeetGameBean>();
        }

        StringBuilder stringBuilderDisLike = new StringBuilder();
        if (passList.size() != 0) {
            int size = passList.size();
            for (int i = 0; i < size; i++) {
                LetsMeetGameBean item = passList.get(i);
                if (item != null) {
                    if (i == 0) {
                        stringBuilderDisLike.append(item.getUsr_id());
                    } else {
                        stringBuilderDisLike.append(",").append(item.getUsr_id());
                    }
                }
            }
        }

        String dislikeStr = stringBuilderDisLike.toString();
        final List<LetsMeetGameBean> dislikeList = passList;
        // meetAction takes comma-separated id strings for likes and dislikes; an empty string
        // means none.
        HttpApiClient.meetAction(likeStr, dislikeStr).enqueue(new CustomCallBack<MatchBean>() {
            @Override
            public void onSuccess(Call<MatchBean> call, MatchBean response) {
                // On success both upload caches are cleared, and any match in the response is
                // handled.
                LetsMeetGameUploadCachePreferences.clear(getContext());
                meetMatches(response);
                LetsMeetGameUploadCachePreferences.clearFailed(mContext);
            }

            @Override
            public void onFailure(Call<MatchBean> call, Throwable t) {
                super.onFailure(call, t);
                // On failure the likes go back to the like cache, and the dislikes are stored with
                // storeFailed.
                LetsMeetGameUploadCachePreferences.storeLike(getContext(), likeListCopy);
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(), dislikeList);
            }

            @Override
            public void onFinish(Call<MatchBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error stores the likes again but not the dislikes; code "401" sets
                // serverHasHead to false for removeView.
                LetsMeetGameUploadCachePreferences.storeLike(getContext(), likeListCopy);
                if (!TextUtils.isEmpty(errorBean.getErrcode()) && "401".equals(errorBean.getErrcode())) {
                    serverHasHead = false;
                }
            }
        });
    }

    /**
     * 提交dislike的操作,，可能是dislikeBean也可能是空的
     *
     * @param passBean
     */
    private void sendHttpDislike(LetsMeetGameBean passBean) {
        List<LetsMeetGameBean> passList;
        if (LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())) {
            passList = LetsMeetGameUploadCachePreferences.fetchDisLike(getContext());
        } else {
            passList = new ArrayList<LetsMeetGameBean>();
        }

        // passBean may be null, in which case only cached dislikes are sent.
        if (passBean != null) {
            passList.add(passBean);
        }

        StringBuilder stringBuilderPass = new StringBuilder();
        if (passList.size() != 0) {
            int size = passList.size();
            for (int i = 0; i < size; i++) {
                LetsMeetGameBean item = passList.get(i);
                if (item != null) {
                    if (i == 0) {
                        stringBuilderPass.append(item.getUsr_id());
                    } else {
                        stringBuilderPass.append(",").append(item.getUsr_id());
                    }
                }
            }
        }

        String passStr = stringBuilderPass.toString();
        final List<LetsMeetGameBean> passListCopy = passList;
        // Sends an empty like list, so only dislikes go to the server in this call.
        HttpApiClient.meetAction("", passStr).enqueue(new CustomCallBack<MatchBean>() {
            @Override
            public void onSuccess(Call<MatchBean> call, MatchBean response) {
                LetsMeetGameUploadCachePreferences.clear(getContext());
                meetMatches(response);
                LetsMeetGameUploadCachePreferences.clearFailed(mContext);
            }

            @Override
            public void onFailure(Call<MatchBean> call, Throwable t) {
                super.onFailure(call, t);
                // Both network failure and server error keep the whole dislike list, cached
                // entries included, through storeFailed.
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passListCopy);
            }

            @Override
            public void onFinish(Call<MatchBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(), passListCopy);
                if (!TextUtils.isEmpty(errorBean.getErrcode()) && "401".equals(errorBean.getErrcode())) {
                    serverHasHead = false;
                }
            }
        });
    }


    public void meetMatches(MatchBean matchBean) {
        if (matchBean.getMatched_list() != null) {
            // Only the last entry of matched_list is used, and only when it has both an id and a
            // username.
            int size = matchBean.getMatched_list().size();
            if (size > 0) {
                AnalyticsHelper.logEvent("match_successful");
                LetsMeetGameBean letsMeetGameBean = matchBean.getMatched_list().get(size - 1);
                if (!TextUtils.isEmpty(letsMeetGameBean.getUsr_id())
                        && !TextUtils.isEmpty(letsMeetGameBean.getUsername())) {
                    // Starts UpdateNoticeService after a match.
                    mContext.startService(new Intent(mContext, UpdateNoticeService.class));
                    EventBus.getDefault().post(new LetsMeetMatchEvent(letsMeetGameBean.getUsr_id()));

                    // mContext must be an Activity here or the cast throws; the match dialog event
                    // is skipped while that Activity is finishing.
                    if (!((Activity) mContext).isFinishing()) {
                        EventUtils.post(new LetsMeetMatchDialogEvent(letsMeetGameBean));
                    }

                }
            }
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Every child added to this layout slides in from one screen width to the left over 200
        // ms.
        Animation translateAnimation = new TranslateAnimation(-ScreenUtils.getScreenWidth(getContext()), 0, 0, 0);
        translateAnimation.setDuration(200);
        child.startAnimation(translateAnimation);
    }

    public void removeView() {
        // Removes the profile last set by onCardVanish; listSize counts the cards still to be
        // dealt with in this round and drops by one on each call.
        mListBean.remove(currentLetsMeetGameBean);
        listSize--;
        // While listSize, mListBean and the panel all still have cards, the shortened list is
        // saved to preferences; otherwise the round is over.
        if ((listSize != 0) && (mListBean.size() != 0) && slidePanel.getViewListSize() != 0) {
            LetsMeetGamesPreferences.store(getContext(), mListBean);
        } else {
            LetsMeetGamesPreferences.clear(getContext());
            // Posts a loading event that carries no list once the round has no cards left.
            LeetsmeetLoadingEvent loadingEvent = new LeetsmeetLoadingEvent((LetsMeetGameListBean) null);
            EventBus.getDefault().post(loadingEvent);
            // For golden users, a stored round count above 2 is cleared before storeTimes is
            // called, so a count of 3 starts over; other users call
            // LetsMeetCountDownPreferences.store instead.
            if (App.getCurrentUser().isGolden()) {
                if (LetsMeetCountDownPreferences.getRoundTimes(getContext()) > 2) {
                    LetsMeetCountDownPreferences.clear(getContext());
                }
                LetsMeetCountDownPreferences.storeTimes(getContext());//这里因为调用update一次就大一次，而进入到这个地方
                // 就说明没有了，所以要是刚开始进来是没有的时候就面临着要么1要么2次的存在计数的时候如果store到3了，他就要清零
                // 本来这个是要在每次进入到第三轮的时候去清零的统一把他清了，
            } else {
                LetsMeetCountDownPreferences.store(getContext());
            }
            EventBus.getDefault().post(new LeetsmeetChooseMatchEvent());
            // The rate-us dialog needs both RateUsUtil.shouldShow and the
            // show_rate_us_after_round1 resource flag.
            if (RateUsUtil.shouldShow(mContext) && ViewUtils.getBoolean(R.bool.show_rate_us_after_round1)) {
                RateUsUtil.showRateUsDialog(mContext,
                        mContext.getString(R.string.rate_us_in_the_google_play),
                        mContext.getString(R.string.mason_app_name));
            }
            // serverHasHead is cleared by a "401" error from meetAction; local pictures are
            // cleared only here, at the end of the round.
            if (!serverHasHead) {
                dealWithNoPhoto();
            }
        }
    }

    public void setOpenProfileOK() {
        if (mStatus != null) {
            mStatus.isNeedOpenProfile = false;// 不再需要跳转到去公开自己的资料的页面
        }
        if (slidePanel != null) {
            slidePanel.setNeedOpenProfile(false);
        }
    }

    /**
     * 是否需要去公开自己的资料
     *
     * @return
     */
    public boolean isNeedOpenProfile() {
        // Reloads the status from preferences on every call, so a value set in memory by
        // setOpenProfileOK is replaced by the stored one.
        mStatus = LetsMeetPreference.getLetsMeetStatus(mContext);
        return mStatus != null && mStatus.isNeedOpenProfile;
    }

    public void setNoDailog() {
        // Posts LetsmeetIsfirstlikeEvent with false; no field of this view changes.
        EventUtils.post(new LetsmeetIsfirstlikeEvent(false));
    }

    private List<LetsMeetGameBean> deleteHiddenProfile(List<LetsMeetGameBean> monsterGameBeans) {
        // Removes entries in place and steps i back after each removal, so the element that moves
        // into slot i is checked too: with [hidden, hidden, shown], both hidden entries go.
        for (int i = 0; i < monsterGameBeans.size(); i++) {
            // Any one of the four hidden markers is enough to drop a profile.
            if ("true".equals(monsterGameBeans.get(i).getIsProfileHidden())
                    || monsterGameBeans.get(i).getHide_profile() == 1
                    || monsterGameBeans.get(i).getProfileHidden()
                    || monsterGameBeans.get(i).getProfile_hidden() == 1) {
                monsterGameBeans.remove(i);
                i--;
            }
        }

        return monsterGameBeans;
    }

    private List<LetsMeetGameBean> deleteBlockedProfile(List<LetsMeetGameBean> monsterGameBeans) {
        // Drops profiles the user blocked and profiles that blocked the user, using the same
        // step-back loop as deleteHiddenProfile.
        for (int i = 0; i < monsterGameBeans.size(); i++) {
            if (monsterGameBeans.get(i).isBlocked()
                    || monsterGameBeans.get(i).isBlockMe()) {
                monsterGameBeans.remove(i);
                i--;
            }
        }

        return monsterGameBeans;
    }

    /**
     * 服务器端没有头像时，清空本地照片并通知头像更新
     */
    private void dealWithNoPhoto() {
        // Empties the current user's picture list in memory, then posts AvatarUpdatedEvent.
        App.getCurrentUser().getComplete_profile_info().getPictures().clear();
        EventUtils.post(new AvatarUpdatedEvent(true));
    }

    /**
     * 几个方法让列表自动滑动
     *
     * @param actionType
     */
    public void slide(int actionType) {
        // 0 swipes left and also clears the first-dislike flag on the panel; 1 swipes right; other
        // values do nothing. Both swipes end in onCardVanish.
        if (actionType == 0) {
            misFirstDislike = false;
            slidePanel.setNewComer(misFirstDislike);
            slidePanel.vanishOnBtnClick(0);
        } else if (actionType == 1) {
            slidePanel.vanishOnBtnClick(1);
        }
    }

    /**
     * 这是一个需要上层来调用的方法
     *
     * @param userId
     */
    public void blockNowOne(String userId) {
        // Acts only while the round still has cards and the given id matches the card on top;
        // userId must not be null, since equals is called on it.
        if ((listSize != 0) && (mListBean.size() != 0) && (slidePanel.getViewListSize() != 0)) {
            if (userId.equals(slidePanel.getCurrentCardUserProfileItemBean().getUsr_id())) {
                // isBlocking makes the following vanish skip the dislike request, so no dislike is
                // sent for the blocked user.
                isBlocking = true;
                slide(0);
            }
        }
    }

    /**
     * 如果是当前显示的卡片，就自动右滑
     *
     * @param userId
     */
    public void likeNowOne(String userId) {
        // Same guard as blockNowOne, plus a check for an empty id.
        if ((listSize != 0) && (mListBean.size() != 0) && (slidePanel.getViewListSize() != 0) && (!TextUtils.isEmpty(userId))) {
            if (userId.equals(slidePanel.getCurrentCardUserProfileItemBean().getUsr_id())) {
                // isBlocking is set here too, so this right swipe removes the card without calling
                // sendHttpLike.
                isBlocking = true;
                slide(1);
            }
        }
    }

    /**
     * 已经到后台去了，像toast什么的就不要弹出来
     */
    public void inBackground() {
        if (slidePanel != null) {
            // Dismisses any dialog the panel has open.
            slidePanel.dismissDialog();
        }
    }

    /**
     * 点击undo之后把刚刚dislike的卡片放回列表中
     */
    public void undo() {
        // Works once per dislike: the pending bean is cleared at the end, and any like clears it
        // as well.
        if ((preDealLetsMeetGameBean != null) && (preDealLetsMeetGameBean.getUsr_id() != null)) {
            // Reinserts at index min(size, defaultCardNum - 1). With 5 profiles left it goes to
            // the end at index 5; with 20 left and a card count of 8 it goes to index 7, inside
            // the next round's first batch.
            mListBean.add(Math.min(mListBean.size(), defaultCardNum - 1), preDealLetsMeetGameBean);
            LetsMeetGameListBean bean = new LetsMeetGameListBean();
            bean.setRes(mListBean);
            LetsMeetGamesPreferences.store(mContext, mListBean);
            // Saves the list and posts it in a loading event so listeners receive the restored
            // list.
            EventUtils.post(new LeetsmeetLoadingEvent(bean));
            // Tells the server to reverse the dislike; success and error are both ignored, so the
            // local undo stands either way.
            HttpApiClient.unMatch(preDealLetsMeetGameBean.getUsr_id(), false).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {

                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });
            preDealLetsMeetGameBean = null;
        }
    }

    /**
     * 是否有可以撤销的卡片
     *
     * @return
     */
    public boolean hasPretodo() {
        // True between an undoable dislike and the next like, undo or setPreNull.
        return preDealLetsMeetGameBean != null;
    }

    /**
     * 外部进行vanish的时候就不可以进行undo了
     */
    public void setPreNull() {
        preDealLetsMeetGameBean = null;
    }

    /**
     * 重置卡片的状态
     */
    public void resetCardStatus() {
        if (slidePanel != null) {
            slidePanel.resetCardStatus();
        }
    }

    public void setPanelBg(Drawable drawable) {
        rootview.setBackground(drawable);
    }

    public void setPanelBottomViewVisible(boolean visible) {
        if (slidePanel != null) {
            slidePanel.setBottomViewVisible(visible);
        }
    }

    public void setPanelAnimationIconVisible(boolean visible) {
        if (slidePanel != null) {
            // Looked up on each call, and only when slidePanel exists.
            FrameLayout fl_animation_icon = (FrameLayout) rootview.findViewById(R.id.fl_animation_icon);
            if (visible) {
                fl_animation_icon.setVisibility(VISIBLE);
            } else {
                fl_animation_icon.setVisibility(GONE);
            }
        }
    }


    public void setPanelCardCenterImgVisible(boolean visible) {
        if (slidePanel != null) {
            slidePanel.setCardCenterImgVisible(visible);
        }
    }

    public void setPanelCanSlideVertical(boolean canSlideVertical) {
        if (slidePanel != null) {
            slidePanel.setCardCanSlideVertical(canSlideVertical);
        }
    }

    protected void setBottomElementVisible(boolean visible) {
        // Shows or hides the panel buttons and the badge, favorite and filter views together; GONE
        // also removes them from layout.
        slidePanel.setButtonVisiable(visible);
        if (ivSparkMatches != null) {
            ivSparkMatches.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (centerView != null) {
            centerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (sparkFilter != null) {
            sparkFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
