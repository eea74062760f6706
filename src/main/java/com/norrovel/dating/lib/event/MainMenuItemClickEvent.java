package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/** A main menu item was chosen (or a page asks the main screen to reset/show one). */
public class MainMenuItemClickEvent implements BaseEvent {
    public MainMenuItemEnum menuItem;

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
