/*
 * Moments list screen that adds a filter action and a notification icon to the host toolbar, on
 * top of the list behaviour inherited from AllFragment. onCreateOptionsMenu wires up the filter
 * action view and the toolbar's left image, and keeps that image as redPointView.
 * onPrepareOptionsMenu and NoticeEvent posts then refresh the unread badge drawn on it. setToolBar
 * replaces the title with two tabs and runs again from onHiddenChanged whenever the fragment
 * becomes visible. Both filter entry points open FilterActivity with request code 32.
 */
package com.norrovel.dating.moments.fragment.gemini;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.fragment.AllFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragmentGemini extends AllFragment {

    /**
     * Works together with needMenu: while either is false no menu is inflated, so filterMenuItem
     * and redPointView stay null and refreshReddot does nothing.
     */
    private boolean menuValid = true;
    private MenuItem filterMenuItem;
    private View filterView;
    private View filterTextView;

    /**
     * Toolbar's left image, captured in onCreateOptionsMenu, which carries the unread count badge;
     * it is null until the menu has been created.
     */
    private View redPointView;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needMenu && menuValid) {
            inflater.inflate(R.menu.menu_moment, menu);

            filterMenuItem = menu.findItem(R.id.action_filter);
            filterView = MenuItemCompat.getActionView(filterMenuItem);
            // The filter action view must be a ViewGroup whose first child is the clickable label.
            // Taps on it do not pass through onOptionsItemSelected, so the FilterActivity launch
            // is repeated here.
            filterTextView = ((ViewGroup) filterView).getChildAt(0);
            filterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isFastClick drops rapid repeat taps, so a double tap starts only one
                    // FilterActivity.
                    if (!ViewUtils.isFastClick()) {
                        startActivityForResult(new Intent(mContext, FilterActivity.class), 32);
                    }
                }
            });
            // The host must be a ToolbarActivity or this cast throws; its left image is turned
            // into a notification button that opens the Notification page.
            ToolbarActivity mActivity = (ToolbarActivity) getActivity();
            int iconId = R.drawable.ic_notification_normal;
            mActivity.setLeftImgSrc(iconId);
            mActivity.setLeftImgVisible(View.VISIBLE);
            mActivity.setOnClickLeftImgListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openPage("Notification");

                }
            });
            redPointView = mActivity.getLeftImageView();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (needMenu && menuValid) {
            // The add action from menu_moment is hidden on every prepare pass and the filter item
            // is forced visible. refreshReddot runs here so the badge follows each menu
            // invalidation.
            menu.findItem(R.id.action_activity_add).setVisible(false);
            if (filterMenuItem != null) {
                filterMenuItem.setVisible(true);
            }
            refreshReddot();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns true for the two ids handled here, otherwise whatever the superclass reports.
        boolean becall = true;
        if (id == R.id.action_activity_add) {
            publishMoments(null);
        } else if (id == R.id.action_filter) {
            startActivityForResult(new Intent(mContext, FilterActivity.class), 32);
        } else {
            becall = super.onOptionsItemSelected(item);
        }

        return becall;
    }

    @Override
    public void setToolBar() {
        //noinspection ConstantConditions
        ToolbarActivity mActivity = (ToolbarActivity) getActivity();
        mActivity.getToolBar().setTitle("");
        ToolBarTab _blogTab = new ToolBarTab(R.string.label_blogs, MainMenuItemEnum.BLOG);
        ToolBarTab _momentTab = new ToolBarTab(R.string.left_menu_label_activity, MainMenuItemEnum.ACTIVITY);
        List<ToolBarTab> tabs = new ArrayList<ToolBarTab>();
        tabs.add(_blogTab);
        tabs.add(_momentTab);
        // Blog and activity tabs replace the text title, which is cleared both before and after
        // the tabs are added.
        mActivity.addToolBarTab(tabs, 2);
        mActivity.setCenterTitle("");

        // A count of 0 clears any red point on tab positions 0 and 2.
        showRedPoint(mActivity.getTab(0), 0);
        showRedPoint(mActivity.getTab(2), 0);
    }

    @Override
    public void onHiddenChanged() {
        // Re-applies the tab toolbar only when the fragment has become visible; hiding leaves the
        // toolbar unchanged.
        if (isVisible) {
            setToolBar();
        }
    }

    /**
     * Delivered on the main thread because it touches views; any notice update re-evaluates the
     * badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }

    protected void refreshReddot() {
        if (redPointView != null) {
            // The cached moment notification count is shown only when it is positive and the
            // fragment is really visible. For example, a count of 3 while the fragment is hidden
            // still passes 0, which clears the badge.
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0 && realVisible()) {
                showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
    }


}
