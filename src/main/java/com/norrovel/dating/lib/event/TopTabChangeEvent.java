package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/** A top tab of a page asks the main page to switch to menuItem. */
public class TopTabChangeEvent implements BaseEvent {
    /**
     * The entry the main page should switch to.
     */
    public MainMenuItemEnum menuItem;

    public TopTabChangeEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
