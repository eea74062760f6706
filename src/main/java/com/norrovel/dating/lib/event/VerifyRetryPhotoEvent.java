package com.norrovel.dating.lib.event;

/**
 * A new verification photo was picked or captured for a retry.
 */
public class VerifyRetryPhotoEvent implements BaseEvent {
    public boolean isVeriryPhoto;
    /**
     * Path of the picked or captured file; isCapturePhoto tells which.
     */
    public String photoPath;
    public boolean isCapturePhoto;
}
