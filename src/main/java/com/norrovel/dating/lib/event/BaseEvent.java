package com.norrovel.dating.lib.event;

/**
 * Common type of the app's EventBus events; subscribing to it receives every implementing event.
 */
public interface BaseEvent {
}
