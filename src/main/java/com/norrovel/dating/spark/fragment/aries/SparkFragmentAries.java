/*
 * Builds this variant's toolbar as two tabs: browse (MATCH) and spark (LET_MEET). The
 * app_default_tab string resource decides their order and the index passed to addToolBarTab. Red
 * points on tabs are then shown by index with a count of 0. If the resource matches neither enum
 * name, no tabs are added and no red point is touched.
 */
package com.norrovel.dating.spark.fragment.aries;

import android.content.Context;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

import java.util.ArrayList;
import java.util.List;

public class SparkFragmentAries extends SparkFragment {

	@Override
	public void setToolBar() {
		Context context = getActivity();
		ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
		ToolBarTab toolBarTabMeet = new ToolBarTab(
				context.getResources().getString(R.string.label_browse),
				MainMenuItemEnum.MATCH);
		ToolBarTab toolBarTabSpark = new ToolBarTab(context.getResources()
				.getString(R.string.label_spark), MainMenuItemEnum.LET_MEET);
		List<ToolBarTab> list = new ArrayList<>(2);
		String defaultTab = mResources.getString(R.string.app_default_tab);
		// The resource is compared case-insensitively with the enum's toString. With MATCH, browse
		// comes first and index 2 is passed; with LET_MEET, spark comes first and index 0 is
		// passed.
		if(defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())){
			list.add(toolBarTabMeet);
			list.add(toolBarTabSpark);
			toolbarActivity.addToolBarTab(list, 2);
		}else if(defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())){
			list.add(toolBarTabSpark);
			list.add(toolBarTabMeet);
			toolbarActivity.addToolBarTab(list, 0);
		}
		toolbarActivity.setCenterTitle("");
		// The same branch test is run again after the title is blanked. MATCH touches tabs 2 and
		// 0, while LET_MEET touches only tab 0.
		if(defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())){
			showRedPoint(toolbarActivity.getTab(2), 0);
			showRedPoint(toolbarActivity.getTab(0), 0);
		}else if(defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())){
			showRedPoint(toolbarActivity.getTab(0), 0);
		}

	}

}
