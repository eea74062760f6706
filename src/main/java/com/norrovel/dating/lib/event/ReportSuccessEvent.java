package com.norrovel.dating.lib.event;

/** A report was sent; reportType names what was reported. */
public class ReportSuccessEvent implements BaseEvent {
    public String reportType;

    /**
     * Leaves reportType null when no kind of report is named.
     */
    public ReportSuccessEvent() {
    }

    public ReportSuccessEvent(String reportType) {
        this.reportType = reportType;
    }
}
