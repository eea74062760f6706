package com.norrovel.dating.lib.bean;

import android.view.View;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * One tab of the toolbar. ToolbarActivity.addToolBarTab shows name, ToolbarActivity.addTab shows
 * nameRes; tag is the menu item the tab switches to. A null mClickListener means the activity's
 * default tab listener is used.
 */
public class ToolBarTab {

    public String name;
    /**
     * Stays 0 when the tab is built from a String, so only tabs made with the int constructor work
     * with addTab.
     */
    public int nameRes;
    public MainMenuItemEnum tag;
    public boolean isSelected;
    public View.OnClickListener mClickListener;

    public ToolBarTab(String name, MainMenuItemEnum tag) {
        this.name = name;
        this.tag = tag;
    }

    /**
     * The text is resolved at once, so the tab works with both addToolBarTab and addTab.
     */
    public ToolBarTab(int nameRes, MainMenuItemEnum tag) {
        this.nameRes = nameRes;
        // Resolved once, here, so a later locale change does not update this name.
        this.name = ViewUtils.getString(nameRes);
        this.tag = tag;
    }
}
