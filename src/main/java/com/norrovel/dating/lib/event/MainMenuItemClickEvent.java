package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * A main menu item was chosen (NONE or GO_TOP: scroll the current list to the top).
 */
public class MainMenuItemClickEvent implements BaseEvent {
    public MainMenuItemEnum menuItem;

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
