package com.norrovel.dating.lib.event;

import android.net.Uri;

/**
 * Hands a picked (or captured) image to the screen that does its own cropping and upload.
 */
public class CropedServiceEvent implements BaseEvent {
    /** The photo upload type of the request, e.g. 89. */
    public int code;
    /**
     * Fields are assigned after construction; any left unset stay null, 0 or false.
     */
    public String imagePath;
    public boolean isActivity;
    /** The captured file's Uri, when the image came from the camera. */
    public Uri photoUri;
}
