package com.norrovel.dating.lib.constant;

/**
 * App-wide runtime flags.
 */
public class Constants {

    /**
     * Set once in App.onCreate from the screen's aspect ratio (long side / short side below 1.7),
     * i.e. a classic-ratio screen that leaves room for a bottom status area.
     */
    public static boolean hasBottomStatus = false;
}
