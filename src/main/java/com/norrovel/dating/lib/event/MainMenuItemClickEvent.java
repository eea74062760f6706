package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * A main-menu (tab / left menu) entry was chosen; the main page switches to that entry's page.
 * direction 2 asks the host to leave the menu highlight where it is.
 */
public class MainMenuItemClickEvent implements BaseEvent {
    public MainMenuItemEnum menuItem;
    /**
     * Defaults to 0 with the one-argument constructor; only 2 has a meaning stated here.
     */
    private int direction;

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem, int direction) {
        this.menuItem = menuItem;
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Mutable after construction, so set it before posting the event.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }
}
