package com.norrovel.dating.lib.event;

/** A page of my moments finished loading (false while a load runs). */
public class MomentsLoadeCompleteEvent implements BaseEvent {
    public boolean isMoreMomentsComplete;

    /**
     * Posting false before a load and true after lets receivers track progress.
     */
    public MomentsLoadeCompleteEvent(boolean isMoreMomentsComplete) {
        this.isMoreMomentsComplete = isMoreMomentsComplete;
    }
}
