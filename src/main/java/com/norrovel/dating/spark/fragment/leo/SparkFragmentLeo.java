package com.norrovel.dating.spark.fragment.leo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogLeo;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.activity.leo.MatchActivityLeo;
import com.norrovel.dating.spark.fragment.SparkFragment;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.leo.LetsMeetFrameLayoutViewLeo;

public class SparkFragmentLeo extends SparkFragment {

	/**
	 * These views are injected by field name. The same names are listed in the OnClickEvent
	 * annotation below.
	 */
	@BindViewById
	private View tv_matches;
	@BindViewById
	private View tv_like_me;
	@BindViewById
	private View tv_i_like;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventUtils.registerEventBus(this);
		View view = inflater.inflate(R.layout.fragment_spark_leo, container, false);
		// The content container is the fl_content child, not the inflated root.
		mContainer = (ViewGroup) view.findViewById(R.id.fl_content);
		setToolbar();
		return view;

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The toolbar is refreshed only on becoming visible. Hiding leaves the left text as it
		// was.
		super.onHiddenChanged(hidden);
		if (!hidden)
			setToolbar();
	}

	private void setToolbar() {
		ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
		toolbarActivity.setLeftToolText(ViewUtils.getString(R.string.Seeking));
		toolbarActivity.setLeftTextVisible(View.VISIBLE);
	}

	@Override
	protected void initLetsMeetFrameLayoutViewConfig() {
		// The panel uses the activity background colour, with no bottom view, no animation icon
		// and no vertical sliding.
		letsMeetFrameLayoutView.setPanelBg(new ColorDrawable(ViewUtils.getColor(R.color.activity_bg)));
		letsMeetFrameLayoutView.setPanelBottomViewVisible(false);
		letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
		letsMeetFrameLayoutView.setPanelCanSlideVertical(false);

	}

	@Override
	protected LetsMeetFrameLayoutView getLetsMeetFrameLayoutView() {
		// The Leo view is built from the game list result and the isFirstDislike flag.
		return new LetsMeetFrameLayoutViewLeo(getActivity(), letsmeetGameListBean.getRes(), isFirstDislike);
	}

	@Override
	protected void initLeftTopMenu() {
		if (!isHidden) {
			refreshReddot();
		}
	}

	@Override
	protected void refreshReddot() {
		// Matches shows new_meet_count and liked-me shows meet_like_me_count; tv_i_like gets no
		// badge.
		NoticeBean noticeBean = App.getInstance().cache_noticeBean;
		int like_me_num = noticeBean.getMeet_like_me_count();
		int matches_num = noticeBean.getNew_meet_count();
		showRedPoint(tv_matches, matches_num);
		showRedPoint(tv_like_me, like_me_num);
	}

	@OnClickEvent(ids = { "tv_matches", "tv_like_me", "tv_i_like" })
	public void OnClickEvent(View view) {
		if (ViewUtils.isFastClick()) {
			return;
		}
		int id = view.getId();
		if (id == tv_matches.getId()) {
			Intent intent = new Intent(mContext, MatchActivityLeo.class);
			intent.putExtra("Lets_meet_match_activity_lABEL", 0);
			startActivity(intent);
		} else if (id == tv_like_me.getId()) {
			Intent intent = new Intent(mContext, MatchActivityLeo.class);
			intent.putExtra("Lets_meet_match_activity_lABEL", 1);
			startActivity(intent);
		} else if (id == tv_i_like.getId()) {
			Intent intent = new Intent(mContext, MatchActivityLeo.class);
			intent.putExtra("Lets_meet_match_activity_lABEL", 2);
			startActivity(intent);
		}
	}

	@Override
	protected BadgeView createBadgeView(Context context, View target) {
		// The badge is attached to the target and also stored as its tag. Sizes are in dp
		// converted to pixels: 12 dp high, with margins of 10 dp and 5 dp. Text size is 8 and the
		// text starts empty.
		BadgeView bv = new BadgeView(context, target);
		target.setTag(bv);
		bv.setBadgePosition(2);
		int dip_12 = ScreenUtils.dip2px(mContext, 12);
		bv.setHeight(dip_12);
		bv.setTextSize(8);
		bv.setGravity(Gravity.CENTER);
		bv.setText("");
		bv.setBadgeMargin(ScreenUtils.dip2px(context, 10), ScreenUtils.dip2px(context, 5));
		bv.setHasCircle(true);
		return bv;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Neither super nor clear is called, so this menu's items are added to whatever the menu
		// already holds.
		inflater.inflate(R.menu.menu_letsmeet, menu);
	}

	@Override
	protected void showMatchDialog(LetsMeetGameBean letsMeetGameBean) {
		// Only one dialog exists at a time; the dismiss listener nulls the field so a later match
		// can show a new one.
		if (mMatchDialog == null) {
			mMatchDialog = new LetsMeetMatchDialogLeo(
					mContext, letsMeetGameBean);
			mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mMatchDialog = null;
				}
			});
			mMatchDialog.show();
		}
	}

}
