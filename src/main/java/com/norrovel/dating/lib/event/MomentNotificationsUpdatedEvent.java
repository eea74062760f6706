package com.norrovel.dating.lib.event;

/** The count of new moment notifications changed (App.cache_noticeBean). */
public class MomentNotificationsUpdatedEvent implements BaseEvent {
}
