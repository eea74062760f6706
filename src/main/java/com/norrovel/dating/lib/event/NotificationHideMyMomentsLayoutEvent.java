/*
 * Carries a single flag, isShow, which is fixed by the constructor.
 */
package com.norrovel.dating.lib.event;

public class NotificationHideMyMomentsLayoutEvent implements BaseEvent {

    public boolean isShow;

    public NotificationHideMyMomentsLayoutEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
