package com.norrovel.dating.spark.event;

/**
 * A cover button was pressed: 1 starts a round, 2 opens the matches page, 4 the new-match tab.
 */
public class LeetsmeetCoolingEvent {
    /**
     * Only 1, 2 and 4 have a meaning on the cover.
     */
    public int coolingType;

    public LeetsmeetCoolingEvent(int coolingType) {
        this.coolingType = coolingType;
    }
}
