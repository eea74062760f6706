package com.norrovel.dating.lib.event;

/**
 * The hide-living-with dialog was cancelled; pages re-read the stored switch.
 */
public class CancelLivingWithDialogEvent implements BaseEvent {
}
