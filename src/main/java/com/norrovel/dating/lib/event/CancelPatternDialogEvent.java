package com.norrovel.dating.lib.event;

/**
 * The pattern-clearing dialog was cancelled, so the lock stays on.
 */
public class CancelPatternDialogEvent implements BaseEvent {
}
