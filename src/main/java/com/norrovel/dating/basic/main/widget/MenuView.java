/*
 * Base for menu panels whose subclasses build the layout and draw badge counters on their entries.
 * The constructor first registers with the event bus. It then fills the count fields from the
 * cached notice data in the App instance, and only after that calls setContextView and initUI, so
 * both hooks can already read the counts. Subclasses put those counts on views through
 * showRedPoint. Each target view keeps its BadgeView in its tag and reuses it on later calls.
 * recycle must be called to undo the event bus registration.
 */
package com.norrovel.dating.basic.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.LinkedList;

public abstract class MenuView extends FrameLayout {

    /**
     * Badge position passed by subclasses to showRedPoint; createBadgeView gives 2, 4, 16 and 17
     * their own styling.
     */
    protected int redPointPos = 16;
    protected Context mContext;
    protected int profileNoticeNum = 0;
    protected int connectionNum = 0;
    protected int interestedNum = 0;
    protected int viewedNum = 0;
    protected int matchNum = 0;
    protected int momentNewNoticeNum = 0;
    protected int blogNewCommentNum = 0;
    protected int newMessageNum = 0;
    protected int mPrivateRequestNum = 0;

    public MenuView(Context context) {
        super(context);
        mContext = context;
        EventUtils.registerEventBus(this);
        getNewNoticeNum();
        setContextView();
        initUI();
    }

    /**
     * redPointPos is assigned only after this(context) has already run initUI, so initUI still
     * sees the default 16.
     */
    public MenuView(Context context, int redPointPos) {
        this(context);
        this.redPointPos = redPointPos;
    }

    protected abstract void initUI();

    protected abstract void setContextView();

    public abstract void onStateChanged();

    /**
     * Recomputes every counter from App's cached NoticeBean. When that cache is null, all fields
     * keep their previous values, which is 0 on the first call.
     */
    protected void getNewNoticeNum() {

        NoticeBean noticeBean = App.getInstance().cache_noticeBean;
        if (noticeBean != null) {

            // profile
            mPrivateRequestNum = noticeBean.getRequested_private_album_count();

            UserBean userBean = App.getCurrentUser();
            if (userBean != null) {
                UserProfileBean userProfileBean = userBean.getComplete_profile_info();

                if (userProfileBean != null) {
                    LinkedList<PictureBean> privatePics = userProfileBean.getPrivate_pictures();
                    if (privatePics != null && privatePics.size() == 0) {
                    }
                }
            }

            // Comment and gift counts join the profile total only when their resource flags are
            // on. For example, 2 private requests, 3 comments with the flag on, and 5 gifts with
            // the flag off give profileNoticeNum 2 + 3 + 0 = 5.
            int commentNum = 0;
            if (ViewUtils.getBoolean(R.bool.profile_comment)) {
                commentNum = noticeBean.getProfile_comments_cnt_new();
            }
            int receivedGiftNum = 0;
            if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
                receivedGiftNum = noticeBean.getNew_gift_count();
            }
            profileNoticeNum = mPrivateRequestNum + commentNum + receivedGiftNum;

            // match & viewed & interested
            matchNum = noticeBean.new_meet_count + noticeBean.meet_like_me_count;
            // When the spark flag is off, the match total is forced to 0 whatever the server sent.
            if (!ViewUtils.getBoolean(R.bool.app_have_spark)) {
                matchNum = 0;
            }

            // Reset before summing, so repeated calls do not accumulate. Each branch below adds
            // its part on top.
            connectionNum = 0;
            if (ViewUtils.getBoolean(R.bool.is_friend)) {
                if (noticeBean.friend_request_count != 0) {
                    connectionNum += noticeBean.friend_request_count;
                }

            } else {
                if (noticeBean.interested_count != null) {
                    interestedNum = noticeBean.interested_count.getNew_count();
                    connectionNum += interestedNum;
                }
            }
            if (noticeBean.viewed_count != null) {
                viewedNum = noticeBean.viewed_count.getNew_count();
                connectionNum += viewedNum;
            }
            if (ViewUtils.getBoolean(R.bool.connection_has_who_like_me) && noticeBean.meet_like_me_count > 0) {
                connectionNum += noticeBean.meet_like_me_count;
            }
            // Moments
            momentNewNoticeNum = noticeBean.moment_new_notification_count;
            blogNewCommentNum = noticeBean.new_blog_comment_count;

            newMessageNum = noticeBean.getMessage_count();
        }
    }


    /**
     * Shows a numeric badge on targetView when num is positive and hides it otherwise. The text is
     * always updated, so a hidden badge holds "0".
     */
    protected void showRedPoint(View targetView, int num, int pos) {
        if (targetView != null) {
            boolean isShow = num > 0;
            BadgeView badgeView = (BadgeView) targetView.getTag();
            if (badgeView == null) {
                badgeView = createBadgeView(this.getContext(), targetView, pos);
            }

            if (isShow) {

                // Reads the previous number from the badge text, and any text containing "+"
                // counts as 99. A freshly created badge has no text, so oldNum is 0.
                int oldNum = 0;
                if (!TextUtils.isEmpty(badgeView.getText())) {
                    if (badgeView.getText().toString().contains("+")) {
                        oldNum = 99;
                    } else {
                        oldNum = Integer.parseInt(badgeView.getText().toString());
                    }
                }
                // Single digit counts get a 16dp square so the badge stays round.
                if (num < 10 && num > 0) {
                    int viewSize = ScreenUtils.dip2px(this.getContext(), 16);
                    badgeView.setWidth(viewSize);
                    badgeView.setHeight(viewSize);
                }
                // Growing from one digit to two or more replaces the badge with a new one made for
                // the same target, which also overwrites the tag. For example, old text "5" and
                // num 12 recreate it, while old "99+" and num 150 do not.
                if (oldNum < 10 && num >= 10) {
                    badgeView.hide();
                    badgeView = createBadgeView(this.getContext(), badgeView.getTarget(), pos);
                }
                badgeView.show();
            } else {
                badgeView.hide();
            }

            // Counts above 99 show the message_number_max string instead of the number.
            if (num > 99) {
                badgeView.setText(R.string.message_number_max);
            } else {
                badgeView.setText("" + num);
            }

        }
    }

    /**
     * Dot-only variant: a 5dp badge at position 2 with margin 0 and no text. It is visible for any
     * nonzero num, negatives included. It shares the view tag with the numeric variant, so
     * whichever created the badge first is reused.
     */
    protected void showRedPoint(View targetView, int num) {

        BadgeView badgeView = (BadgeView) targetView.getTag();

        if (badgeView == null) {
            badgeView = new BadgeView(mContext, targetView);

            targetView.setTag(badgeView);
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(0);
            int viewSize = (int) ViewUtil.dip2px(mContext, 5);
            badgeView.setWidth(viewSize);
            badgeView.setHeight(viewSize);

        }
        if (num == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    /**
     * Creates a badge bound to target and stores it in the target's tag so later calls find it.
     * Positions other than 16, 2, 4 and 17 get only the 13dp height.
     */
    private BadgeView createBadgeView(Context context, View target, int pos) {
        BadgeView badgeView = new BadgeView(context, target);
        target.setTag(badgeView);
        badgeView.setBadgePosition(pos);
        int viewSize = ScreenUtils.dip2px(context, 13);
        badgeView.setHeight(viewSize);

        if (pos == 16) {
            badgeView.setBadgeMargin(20, 0);
        } else if (pos == 2 || pos == 4) {
            // For positions 2 and 4, the 3dp margin is overwritten by setBadgeMargin(0, 0) a few
            // lines down, so the final margin is zero.
            badgeView.setBadgeMargin(ScreenUtils.dip2px(context, 3), ScreenUtils.dip2px(context, 3));
            badgeView.setTextSize(8);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setText("");
            badgeView.setBadgeMargin(0, 0);
            badgeView.setHasCircle(true);

        } else if (pos == 17) {
            setBadgeViewCenterLeftInfo(badgeView);
        }
        return badgeView;
    }

    /**
     * Hook for position 17; it does nothing unless a subclass overrides it.
     */
    public void setBadgeViewCenterLeftInfo(BadgeView badgeView) {
        // override if needed
    }

    public void recycle() {
        EventUtils.unregisterEventBus(this);
    }
}
