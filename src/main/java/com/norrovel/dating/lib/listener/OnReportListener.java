package com.norrovel.dating.lib.listener;

/**
 * Told when a report (of a profile, moment or message) has been accepted by the server.
 */
public interface OnReportListener {
    /**
     * This interface has no failure callback; listeners hear only of accepted reports.
     */
    void onReportSuccess();
}
