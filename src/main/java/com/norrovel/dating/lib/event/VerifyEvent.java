package com.norrovel.dating.lib.event;

/** A verification was submitted: type 0 photo, 1 income. */
public class VerifyEvent implements BaseEvent {
    public int type;
    public boolean isVerifyPhoto;
    public boolean isComeFromVerifyIncomeStep2;
    public boolean isAlsoVerifyPhoto;

    /**
     * The three flags start false; callers set them after construction.
     */
    public VerifyEvent(int type) {
        this.type = type;
    }
}
