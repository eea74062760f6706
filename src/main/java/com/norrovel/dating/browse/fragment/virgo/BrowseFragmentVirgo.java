/*
 * Hosts the Virgo browse screen: a ViewPager of four list pages (newest, nearby, verified, online)
 * with four buttons acting as tabs. The buttons in mTabs and the fragments in mFragmentsList are
 * kept in the same order, so index i links button i to page i. Tab taps and page swipes both end
 * in selectTab, which marks one button and moves the pager. Page changes and visibility changes
 * set the inherited menuValid flag and refresh the options menu, so the filter action shows only
 * on some pages.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.BrowseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragmentVirgo extends BrowseFragment {

    @BindViewById
    private ViewPager mViewPager;
    @BindViewById
    private Button bt_newest;
    @BindViewById
    private Button bt_nearby;
    @BindViewById
    private Button bt_verify;
    @BindViewById
    private Button bt_online;

    /**
     * Page order is the pager position order: 0 newest, 1 nearby, 2 verified, 3 online.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>();
    private List<Button> mTabs = new ArrayList<>();
    /**
     * Position of the online page; certifiedIndex and nearByIndex are inherited fields assigned in
     * initTabs.
     */
    private int onlineListTabIndex = 3;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_virgo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initTabs();
        setToolBar();
    }

    @Override
    protected void setToolBar() {
        // The cast assumes the host activity is a ToolbarActivity; any other host throws
        // ClassCastException here.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.setCenterTitle(R.string.search);
    }

    private void initTabs() {
        // The buttons must be added in the same order as the fragments below, because selectTab
        // treats a button's list index as its page position.
        mTabs.add(bt_newest);
        mTabs.add(bt_nearby);
        mTabs.add(bt_verify);
        mTabs.add(bt_online);
        NewestFragmentVirgo newestFragment = new NewestFragmentVirgo();
        NearbyFragmentVirgo nearbyFragment = new NearbyFragmentVirgo();
        VerifiedFragmentVirgo verifiedFragment = new VerifiedFragmentVirgo();
        // The online page is held as a VerifiedFragmentVirgo, but only verifiedFragment is given
        // this fragment as its page-switch callback, which reaches selectTab through onSwitchPage.
        VerifiedFragmentVirgo onlineFragment = new OnlineListFragmentVirgo();
        verifiedFragment.setOnSwitchPage(this);
        mFragmentsList.add(newestFragment);
        mFragmentsList.add(nearbyFragment);
        mFragmentsList.add(verifiedFragment);
        mFragmentsList.add(onlineFragment);
        // These values must match the add order above: verified is at 2 and nearby is at 1.
        certifiedIndex = 2;
        nearByIndex = 1;

        // A limit equal to the page count (4) keeps every page alive while swiping, so pages are
        // not rebuilt on return.
        mViewPager.setOffscreenPageLimit(mFragmentsList.size());
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentsList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentsList.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // The filter menu is hidden on the certified (2) and online (3) pages; swiping to
                // 3 sets menuValid false, and invalidateOptionsMenu then reruns
                // onCreateOptionsMenu, which clears the menu.
                if(position == certifiedIndex || position==onlineListTabIndex){
                    menuValid = false;
                }else{
                    menuValid = true;
                }
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        selectTab(0);
    }

    @OnClickEvent(ids = {"bt_newest", "bt_nearby", "bt_verify", "bt_online"})
    public void onClickEvent(View view) {
        // Repeated taps in quick succession are ignored when ViewUtils.isFastClick reports true.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == bt_newest.getId()) {
            // The newest page is always position 0; the other buttons go through their index
            // fields.
            selectTab(0);
        } else if (id == bt_nearby.getId()) {
            selectTab(nearByIndex);
        } else if (id == bt_verify.getId()) {
            selectTab(certifiedIndex);
        } else if (id == bt_online.getId()) {
            selectTab(onlineListTabIndex);
        }
    }

    private void selectTab(int position) {
        // For selectTab(2), only bt_verify ends up selected and the other three buttons are
        // cleared.
        for (int i = 0; i < mTabs.size(); i++) {
            Button button = mTabs.get(i);
            if (i == position) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }
        // Moving the pager fires onPageSelected, which calls selectTab again with the same
        // position; that page is already current, so the chain stops there.
        mViewPager.setCurrentItem(position, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // When the menu is not valid, the existing menu is cleared and nothing is inflated.
        menu.clear();
        if(menuValid){
            inflater.inflate(R.menu.menu_browse_virgo, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_browse_filter) {
            int index = mViewPager.getCurrentItem();
            // The filter screen opened depends on the current page: the nearby page opens
            // "NearByFilter" and every other page opens "BrowseFilter".
            if (index == nearByIndex) {
                openPage("NearByFilter");
            } else {
                openPage("BrowseFilter");
            }
        }
        return false;
    }

    @Override
    public void onSwitchPage(int pageNum) {
        // Reached when the verified page asks to switch, using the same tab and pager update as a
        // button tap.
        selectTab(pageNum);
    }

    @Override
    protected void onHiddenChanged() {
        if(realVisible()){
            // When the fragment becomes visible again, the menu is re-enabled unless the verified
            // page is showing; when it is hidden, the menu is always disabled.
            if (mViewPager.getCurrentItem() != certifiedIndex) {
                menuValid = true;
            }
            setToolBar();
        }else{
            menuValid = false;
        }

    }


}
