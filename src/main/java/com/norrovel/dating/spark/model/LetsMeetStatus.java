package com.norrovel.dating.spark.model;

import java.io.Serializable;

/**
 * The Spark game state kept on the device (LetsMeetPreference): first visit, first pass, undo tip,
 * the number of rounds played and the time a cool-down began (0 = none yet), and whether the
 * profile must be un-hidden before playing.
 */
public class LetsMeetStatus implements Serializable {
    /**
     * The defaults describe a player who has never opened Spark.
     */
    public boolean isFirst = true;
    public boolean isFirstDislike = true;
    public boolean hasUndoTipShowed = false;
    public int round = 0;
    public long time = 0;
    /**
     * CardSlidePanel.fillData reads this; while true, likes are held back until the profile is
     * opened.
     */
    public boolean isNeedOpenProfile = false;
}
