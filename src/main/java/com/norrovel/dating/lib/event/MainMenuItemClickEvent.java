package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * Asks the main screen to switch to (or act on) a menu item.
 */
public class MainMenuItemClickEvent implements BaseEvent {
    public MainMenuItemEnum menuItem;

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
