package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * A main menu item (or a page that asks for one) was chosen; NONE means the current tab was
 * tapped again.
 */
public class MainMenuItemClickEvent implements BaseEvent {
    public MainMenuItemEnum menuItem;

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
