/*
 * Hosts the browse screen: a ViewPager of child list fragments with a scroll indicator, plus setup
 * of the host ToolbarActivity's tabs, left search icon, badge counts and filter menu item. Boolean
 * resources decide which pages exist, and initData records the resulting positions of the nearby
 * and certified pages. The options-menu callbacks and the page-change listener read those
 * positions together with menuValid to decide whether the search icon shows and what the filter
 * button says and opens. The fragment listens on the event bus while attached, updating badge
 * counts on NoticeEvent, and child pages can ask it to change page through onSwitchPage.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragment extends BaseFragment implements DataLoadFragment.OnSwitchPage {

	@BindViewById
	private View lnlTips;
	@BindViewById
	private ScrollIndicatorView mIndicatorView;
	@BindViewById
	private ViewPager mViewPager;
	/**
	 * Found by hand in viewCreated because, unlike the annotated views, it is not injected.
	 */
	private View v_indicator_line;
	private ThemeIndicatorAdapter mViewPagerAdapter;
	private IndicatorViewPager mIndicatorViewPager;
	/**
	 * Set to false while the certified page is selected or the fragment is hidden.
	 * onCreateOptionsMenu then skips inflating the menu and hides the left icon.
	 */
	protected boolean menuValid = true;
	private MenuItem filterItem;
	private View filterView;

	private List<Fragment> mFragmentsList = new ArrayList<Fragment>();

	/**
	 * 附近tab的index，默认是2，如果隐藏了附近tab，则该值为-1000
	 */
	protected int nearByIndex = 2;

	/**
	 * The value -1000 never equals a page position, so no page counts as certified until initData
	 * appends that page and stores its real index.
	 */
	protected int certifiedIndex = -1000;

	private void hidTips() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
		lnlTips.setAnimation(animation);
		lnlTips.setVisibility(View.GONE);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registration lasts from attach onward, so badge events arrive only while the fragment is
		// attached.
		EventUtils.registerEventBus(this);
	}

	@Override
	public void onDetach() {
		EventUtils.unregisterEventBus(this);
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		EventUtils.unregisterEventBus(this);
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The host activity must be a ToolbarActivity, or this cast throws ClassCastException.
		ToolbarActivity activity = (ToolbarActivity) getActivity();
		if (menuValid) {
			// Clears existing entries first so that menu_browse is not added again each time the
			// menu is rebuilt.
			menu.clear();
			inflater.inflate(R.menu.menu_browse, menu);
			filterItem = menu.findItem(R.id.action_browse_filter);
			// The left search icon shows on every page except nearby, and tapping it posts a
			// SEARCH menu event.
			if (mIndicatorViewPager.getCurrentItem() != nearByIndex) {
				activity.setLeftImgSrc(R.drawable.ic_browse_search);
				activity.setLeftImgVisible(View.VISIBLE);
				activity.setOnClickLeftImgListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.SEARCH));
					}
				});
			} else {
				activity.setLeftImgVisible(View.GONE);
			}
		} else {
			activity.setLeftImgVisible(View.GONE);
		}
	}

	/*
	 * Called right before the menu is shown
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The filter item is missing when onCreateOptionsMenu skipped inflation because menuValid
		// was false, hence the null check.
		filterItem = menu.findItem(R.id.action_browse_filter);
		if (filterItem != null) {
			filterView = MenuItemCompat.getActionView(filterItem);
			// Expects the action view to be a ViewGroup whose first child is a TextView; any other
			// layout makes these casts fail.
			TextView textView = (TextView) ((ViewGroup) filterView).getChildAt(0);

			// On the nearby page the button reads REFINE and opens NearByFilter. On every other
			// page it opens BrowseFilter, hiding the keyboard first and ignoring fast repeat taps.
			if (mIndicatorViewPager.getCurrentItem() == nearByIndex) {
				textView.setText(ViewUtils.getString(R.string.REFINE));
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openPage("NearByFilter");
					}
				});
			} else {
				textView.setText(ViewUtils.getString(R.string.label_browse_filter_title));
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ViewUtils.isFastClick()) {
							ScreenUtils.hideSoftKeyboardIfShow(getActivity());
							openPage("BrowseFilter");
						}
					}
				});
			}
		}
	}

	/*
	 * Called when an options item is clicked
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Repeated fast taps are consumed and do nothing.
		if (ViewUtils.isFastClick()) {
			return true;
		}

		int id = item.getItemId();

		if (id == R.id.action_browse_filter) {
			ScreenUtils.hideSoftKeyboardIfShow(getActivity());
			openPage("BrowseFilter");
		}
		// Still passes the item to super after opening the filter page.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_browse, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		// Only switches menuValid when the page changes; the menu callbacks apply it the next time
		// they run.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == certifiedIndex) {
					menuValid = false;
				} else {
					menuValid = true;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		v_indicator_line = mContentView.findViewById(R.id.v_indicator_line);
		// initData must run before any menu callback, because those callbacks read
		// mIndicatorViewPager, which initData creates.
		setToolBar();
		initData();
		lnlTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidTips();
			}
		});
	}

	protected void setToolBar() {
		Context context = getActivity();
		ToolbarActivity activity = (ToolbarActivity) getActivity();
		ToolBarTab tabBrowse = new ToolBarTab(context.getResources().getString(R.string.label_browse), MainMenuItemEnum.MATCH);
		if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
			tabBrowse = new ToolBarTab(context.getResources().getString(R.string.label_browse), MainMenuItemEnum.MATCH);
		}
		ToolBarTab tabSpark = new ToolBarTab(context.getResources().getString(R.string.label_spark), MainMenuItemEnum.LET_MEET);

		// Tab order follows app_default_tab: MATCH puts browse first and passes 0, while LET_MEET
		// puts spark first and passes 2. Any other value adds no tabs.
		List<ToolBarTab> tabList = new ArrayList<ToolBarTab>(2);
		String defaultTab = mResources.getString(R.string.app_default_tab);
		if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
			tabList.add(tabBrowse);
			tabList.add(tabSpark);
			activity.addToolBarTab(tabList, 0);
		} else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
			tabList.add(tabSpark);
			tabList.add(tabBrowse);
			activity.addToolBarTab(tabList, 2);
		}
		activity.setCenterTitle("");
		activity.getToolBar().setTitle("");

		// The badge is the sum of the two cached counts, for example 3 + 2 = 5. It goes on tab 2
		// under MATCH, where tab 0 is cleared, or on tab 0 under LET_MEET.
		int num = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
		if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
			showRedPoint(activity.getTab(2), num);
			showRedPoint(activity.getTab(0), 0);
		} else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
			showRedPoint(activity.getTab(0), num);
		}
		if (menuValid) {
			activity.setLeftImgSrc(R.drawable.ic_browse_search);
			activity.setLeftImgVisible(View.VISIBLE);
		}

		// The left icon's badge is always reset to zero here.
		showRedPoint(activity.getLeftImageView(), 0);
	}

	/**
	 * Pages start in the order last login (0), newest (1), nearby (2), and each removal shifts the
	 * later pages down. For example, with sort_by_in_filter_of_browse and app_have_near_by both
	 * set, the list becomes last login (0), nearby (1), and a certified page would land at 2.
	 */
	private void initData() {
		LastLoginFragment lastLoginFragment = new LastLoginFragment();
		NewestFragment newestFragment = new NewestFragment();
		NearbyFragment nearbyFragment = new NearbyFragment();
		nearbyFragment.setOnSwitchPage(this);
		mFragmentsList.add(lastLoginFragment);
		mFragmentsList.add(newestFragment);
		mFragmentsList.add(nearbyFragment);

		List<SubTabBean> subTabList = new ArrayList<SubTabBean>();
		// With the sort flag on, the newest page is dropped and the last-login page is labelled as
		// search.
		if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
			mFragmentsList.remove(newestFragment);
			subTabList.add(new SubTabBean(R.string.label_search, lastLoginFragment));
		} else {
			subTabList.add(new SubTabBean(R.string.label_tab_last_online, lastLoginFragment));
			subTabList.add(new SubTabBean(R.string.label_tab_newest, newestFragment));
		}
		if (ViewUtils.getBoolean(R.bool.app_have_near_by)) {
			subTabList.add(new SubTabBean(R.string.label_tab_nearby, nearbyFragment));
		} else {
			mFragmentsList.remove(nearbyFragment);
		}
		if(ViewUtils.getBoolean(R.bool.browse_has_certified)){
			CertifiedFragment certifiedFragment = new CertifiedFragment();
			certifiedFragment.setOnSwitchPage(this);
			mFragmentsList.add(certifiedFragment);
			subTabList.add(new SubTabBean(R.string.label_certified_millionaires, certifiedFragment));
			// The certified page is appended last, so its index is always the list size minus one.
			certifiedIndex = mFragmentsList.size() -1;
		}
		// With only one page, just its tab is kept and the indicator and its line are hidden.
		if (mFragmentsList.size() == 1) {
			SubTabBean subTabBean = subTabList.get(0);
			subTabList = new ArrayList<SubTabBean>();
			subTabList.add(subTabBean);

			v_indicator_line.setVisibility(View.GONE);
			mIndicatorView.setVisibility(View.GONE);
		}

		// The offscreen limit equals the page count, so no child fragment is torn down when the
		// user switches pages.
		mViewPager.setOffscreenPageLimit(mFragmentsList.size());

		mViewPagerAdapter = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabList);
		mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
		mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
		mIndicatorViewPager.setPageOffscreenLimit(subTabList.size());
		mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
		mIndicatorViewPager.setAdapter(mViewPagerAdapter);
		// 设置初始化选中viewpager
		ViewUtils.setSelectTab(mIndicatorViewPager, 0);
		// Computed after all removals so that it matches the page's real position, for example 1
		// when the newest page was dropped.
		if (ViewUtils.getBoolean(R.bool.app_have_near_by)) {
			nearByIndex = mFragmentsList.indexOf(nearbyFragment);
		} else {
			nearByIndex = -1000;
		}
	}

	@Override
	protected void onHiddenChanged() {
		super.onHiddenChanged();
		// On becoming visible, the menu is re-enabled unless the certified page is current, and
		// the toolbar is set up again. When hidden, the menu is always disabled.
		if (isVisible) {
			if (mIndicatorViewPager.getCurrentItem() != certifiedIndex) {
				menuValid = true;
			}
			setToolBar();
		} else {
			menuValid = false;
		}
	}

	@Override
	public void onSwitchPage(int pageNum) {
		// Moves both the indicator and the pager to the requested page.
		mIndicatorViewPager.setCurrentItem(pageNum, true);
		mViewPager.setCurrentItem(pageNum);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showOrHideRedPoint(NoticeEvent event) {
		// Skipped while hidden; setToolBar recomputes the badge when the fragment becomes visible
		// again.
		if (isVisible) {
			ToolbarActivity activity = (ToolbarActivity) getActivity();
			int num = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
			String defaultTab = mResources.getString(R.string.app_default_tab);
			if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
				showRedPoint(activity.getTab(2), num);
			} else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
				showRedPoint(activity.getTab(0), num);
			}
		}
	}

	@Override
	public void invalidate(Bundle arguments) {
		super.invalidate(arguments);
		// Rebuilds the toolbar tabs and badges after the base class handles the new arguments.
		setToolBar();
	}
}
