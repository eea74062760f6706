package com.norrovel.dating.lib.event;

/**
 * A dialog about hiding the profile from everyone was cancelled; pages re-read the stored switch.
 */
public class CancelHideFromAllDialogEvent implements BaseEvent {
}
