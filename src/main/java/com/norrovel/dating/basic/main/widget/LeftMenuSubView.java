package com.norrovel.dating.basic.main.widget;

import android.content.Context;

import com.norrovel.dating.lib.event.MessageAllUnReadCountEvent;
import com.norrovel.dating.lib.event.MomentNotificationsUpdatedEvent;
import com.norrovel.dating.lib.event.NoticeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The narrow side tab next to a drawer menu (Aquarius): its skin supplies the layout; this base
 * keeps the notice counts (MenuView) up to date and tells the listener the total of new notices,
 * which the main page shows as a badge on its menu button.
 */
public abstract class LeftMenuSubView extends MenuView {

    /** Told the total of new notices whenever the counts change. */
    public interface OnNoticeCountChangedListener {
        void onNoticeCountChanged(int noticeCount);
    }

    private OnNoticeCountChangedListener mListener;

    public LeftMenuSubView(Context context) {
        super(context);
    }

    public void setListener(OnNoticeCountChangedListener listener) {
        mListener = listener;
        // Reports the current total at once, so the badge is right before any event arrives.
        notifyCount();
    }

    /** The total of the counts the menu shows. */
    public int getNoticeCount() {
        // The sum of the five counts inherited from MenuView.
        return profileNoticeNum + connectionNum + matchNum + momentNewNoticeNum + newMessageNum;
    }

    /** Re-reads the counts and tells the listener. */
    @Override
    public void onStateChanged() {
        notifyCount();
    }

    protected void notifyCount() {
        // Must run before getNoticeCount, which sums the fields this fills.
        getNewNoticeNum();
        if (mListener != null) {
            mListener.onNoticeCountChanged(getNoticeCount());
        }
    }

    /**
     * Any of the three events triggers a full recount. The MAIN thread mode is needed because the
     * listener updates the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        notifyCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentNotificationsUpdatedEvent(MomentNotificationsUpdatedEvent event) {
        notifyCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAllUnReadCountEvent(MessageAllUnReadCountEvent event) {
        notifyCount();
    }
}
