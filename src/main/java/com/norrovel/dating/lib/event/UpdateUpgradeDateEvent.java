package com.norrovel.dating.lib.event;

/**
 * A task reward changed the user's Gold end date; pages showing it fetch it again. fromPayment is
 * true when a purchase (not a task) caused the change.
 */
public class UpdateUpgradeDateEvent implements BaseEvent {
    /**
     * false for a task reward, true for a purchase.
     */
    public boolean fromPayment;

    public UpdateUpgradeDateEvent(boolean fromPayment) {
        this.fromPayment = fromPayment;
    }
}
