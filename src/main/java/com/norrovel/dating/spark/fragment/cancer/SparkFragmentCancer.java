/*
 * Sets up the meet screen variant. The toolbar gets a centre title and a white-tinted settings
 * icon that opens the filter page, and an action-view badge shows a combined count. Counts are
 * read from the app's cached NoticeBean in getNewNumber, and refreshReddot pushes connectionNum +
 * matchNum onto redPointView. That view is set only once prepareOptionsMenu finds the
 * action_spark_filter item. Hiding the fragment hides the left image, and showing it rebuilds the
 * whole toolbar.
 */
package com.norrovel.dating.spark.fragment.cancer;

import android.graphics.PorterDuff;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

public class SparkFragmentCancer extends SparkFragment {

	/**
	 * These counters are filled by getNewNumber. connectionNum is interested plus viewed, and
	 * matchNum is new meets plus meet-like-me.
	 */
	protected int connectionNum = 0;
	protected int interestedNum = 0;
	protected int viewedNum = 0;
	protected int matchNum = 0;
	
	private View mMeetActionView;

	@Override
	public void setToolBar() {
		ToolbarActivity toolbarActivity = (ToolbarActivity)mActivity;
		if (toolbarActivity != null) {
			toolbarActivity.setCenterTitle(R.string.label_title_meet);
			toolbarActivity.setLeftImgSrc(R.drawable.icon_meet_setting);
			ThemeImageView imageView = (ThemeImageView)toolbarActivity.getLeftImageView();
			if (imageView != null) {
				imageView.setNeedTheme(false);
				imageView.setColorFilter(ViewUtils.getColor(R.color.white)
						, PorterDuff.Mode.SRC_IN);
			}
			toolbarActivity.setLeftImgVisible(View.VISIBLE);
			toolbarActivity.setOnClickLeftImgListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.getInstance().openPage(mContext, "LetsmeetFilter");
					
				}
			});
		}
	}
	
	@Override
	protected void onHiddenChanged() {
		// When shown, the title, icon and click listener are set again. When hidden, only the left
		// image is hidden.
		if (isVisible) {
			setToolBar();
		} else {
			((ToolbarActivity)mActivity).setLeftImgVisible(View.GONE);
		}
	}
	
	@Override
	protected void initLeftTopMenu() {
		if(!isHidden){
			refreshReddot();
		}
	}
	
	@Override
	protected void prepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_spark_filter);
		if(item != null){
			View menuView = item.getActionView();
			if(menuView != null){
				// The first child of the action view is both the badge target and the click
				// target. The fast-click check drops rapid repeat taps.
				View tv_meet_matchs = ((ViewGroup) menuView).getChildAt(0);
				redPointView = (View) tv_meet_matchs ;
				tv_meet_matchs.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!ViewUtils.isFastClick()){
							ActivityUtils.getInstance().openPage(mContext , "MEET_ACTIVITY");
						}
					}
				});
			}
		}
	}
	
	@Override
	protected void refreshReddot() {
		getNewNumber();
		// Stays null until prepareOptionsMenu has found the action view; until then nothing is
		// drawn.
		if (redPointView != null) {
			showNumRedPoint(redPointView, connectionNum + matchNum);
		}
		
	}
	
	/**
	 * Only connectionNum and matchNum are reset on each call. interestedNum or viewedNum keeps its
	 * previous value when its source is null, but that value is not added. Example: interested 3,
	 * viewed 2, new_meet 1 and meet_like_me 4 give connectionNum 5, matchNum 5 and a badge of 10.
	 */
	private void getNewNumber() {
		NoticeBean noticeBean = App.getInstance().cache_noticeBean;
		connectionNum = 0;
		matchNum = 0;
		if (noticeBean.interested_count != null) {
			interestedNum = noticeBean.interested_count.getNew_count();
			connectionNum += interestedNum;
		}
		if (noticeBean.viewed_count != null) {
			viewedNum = noticeBean.viewed_count.getNew_count();
			connectionNum += viewedNum;
		}
		matchNum = noticeBean.new_meet_count + noticeBean.meet_like_me_count;
	}
	
	@Override
	protected void initLetsMeetFrameLayoutViewConfig() {
		letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
		letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
		letsMeetFrameLayoutView.setPanelCardCenterImgVisible(false);
	}
}
