package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/** A main menu entry was chosen; direction 2 keeps the menu focus where it is. */
public class MainMenuItemClickEvent implements BaseEvent {
    public MainMenuItemEnum menuItem;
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
}
