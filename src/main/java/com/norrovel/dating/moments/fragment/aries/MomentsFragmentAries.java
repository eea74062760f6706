/*
 * Moments-tab variant of the feed that drives the host toolbar. It sets the title and removes the
 * tabs, inflates a menu with a custom filter action view, and turns the toolbar's left image into
 * a notification button. That button also carries a red unread badge. The badge is recomputed when
 * the menu is prepared and on every notice event. It shows the cached moment notification count
 * only while the page is really visible.
 */
package com.norrovel.dating.moments.fragment.aries;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.fragment.AllFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragmentAries extends AllFragment {

    private View filterView;
    private MenuItem filterMenuItem;
    private View filterTextView;

    private View redPointView;

    private boolean menuValid = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is built only when both flags allow it. Otherwise no filter or notification
        // controls are wired, and redPointView stays null.
        if (needMenu && menuValid) {
            inflater.inflate(R.menu.menu_moment, menu);
            filterMenuItem = menu.findItem(R.id.action_filter);
            filterView = MenuItemCompat.getActionView(filterMenuItem);
            // The clickable part is the first child of the action view. A tap on it opens the
            // filter screen with the same request code 32 as the menu item.
            filterTextView = ((ViewGroup) filterView).getChildAt(0);

            filterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    startActivityForResult(new Intent(mContext, FilterActivity.class), 32);
                }
            });

            ToolbarActivity activity = (ToolbarActivity) getActivity();
            activity.setLeftImgSrc(R.drawable.ic_notification_normal);
            activity.setLeftImgVisible(View.VISIBLE);
            activity.setOnClickLeftImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPage("Notification");
                }
            });
            // The left image view doubles as the anchor for the red badge.
            redPointView = activity.getLeftImageView();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (needMenu && menuValid) {
            // The add action from the menu resource is always hidden here, and the filter item is
            // forced visible.
            menu.findItem(R.id.action_activity_add).setVisible(false);
            if (filterMenuItem != null) {
                filterMenuItem.setVisible(true);
            }
            refreshReddot();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two known ids return true. Any other item's result comes from the parent class.
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_activity_add) {
            publishMoments(null);
        } else if (itemId == R.id.action_filter) {
            startActivityForResult(new Intent(mContext, FilterActivity.class), 32);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void setToolBar() {
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        // Removes any tabs and shows the moments title. This runs during view creation and again
        // whenever onHiddenChanged finds the page visible.
        toolbarActivity.removeTab();
        toolbarActivity.setCenterTitle(R.string.label_moments);
    }

    @Override
    public void onHiddenChanged() {
        if (mActivity != null && isVisible) {
            setToolBar();
        }
    }

    @Override
    protected void emptyMomentsStyle(boolean isEditButtonShow) {
        // Whatever the caller passes, the empty style always gets true here.
        super.emptyMomentsStyle(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }

    protected void refreshReddot() {
        if (redPointView != null) {
            // For example, a count of 3 while really visible shows 3. The same count while hidden,
            // or a count of 0, passes 0 to clear the badge.
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0 && realVisible()) {
                showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
    }

}
