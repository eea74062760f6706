/*
 * Variant that titles the toolbar "Match" and replaces the options menu with its own. The first
 * child of the action view is used as both the badge target and a link to the LetsmeetMatch page.
 * It shows its own match dialog. onCreateOptionsMenu ends by calling initLeftTopMenu, so the badge
 * is drawn once redPointView is set, and prepareOptionsMenu is left empty here.
 */
package com.norrovel.dating.spark.fragment.gemini;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogGemini;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

public class SparkFragmentGemini extends SparkFragment {
	
	@Override
	protected void initLetsMeetFrameLayoutViewConfig() {
		letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
		letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
		letsMeetFrameLayoutView.setPanelCardCenterImgVisible(true);
	}

	@Override
	protected void setToolBar() {
		((ToolbarActivity)mActivity).setCenterTitle(R.string.label_Match);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing after super discards anything super added, so only this menu resource's items
		// remain.
		menu.clear();
		inflater.inflate(R.menu.menu_letsmeet_virgo, menu);
		MenuItem item = menu.findItem(R.id.action_letsmeet_lastround);
		View menuView = item.getActionView();
		if(item != null){
			View tv_meet_matchs = ((ViewGroup) menuView).getChildAt(0);
			redPointView = (View) tv_meet_matchs ;
			tv_meet_matchs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!ViewUtils.isFastClick()){
						openPage("LetsmeetMatch");
					}
				}
			});
		}
		// Runs after redPointView is assigned, so refreshReddot can draw on it when the fragment
		// is not hidden.
		initLeftTopMenu();
	}

	@Override
	protected void prepareOptionsMenu(Menu menu) {
	}
	
	@Override
	protected void initLeftTopMenu() {
		if(!isHidden){
			refreshReddot();
		}
	}
	
	@Override
	protected void showMatchDialog(LetsMeetGameBean letsMeetGameBean) {
		// Only one dialog exists at a time, and a later match arriving while one is open is
		// ignored. The dismiss listener clears the field so the next match can open a new dialog.
		if (mMatchDialog == null) {
			mMatchDialog = new LetsMeetMatchDialogGemini(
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
