package com.norrovel.dating.lib.event;

/**
 * A reported moment was removed by the server, so lists should drop it.
 */
public class ReportsMomentsEvent implements BaseEvent {
    /**
     * Matched against each list's moment ids when removing.
     */
    public String momentId;

    public ReportsMomentsEvent(String momentId) {
        this.momentId = momentId;
    }
}
