package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/** Selects a main-menu item (or resets its page). */
public class MainMenuItemClickEvent implements BaseEvent {
    public MainMenuItemEnum menuItem;

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
