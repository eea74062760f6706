/*
 * Describes a finished photo upload. Only needPending is set by the constructor. Every other
 * public field keeps its default, which is 0 for the numbers and null for the references, until
 * the sender assigns it.
 */
package com.norrovel.dating.lib.event;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.bean.PicturesBean;

public class PhotoUploadSuccessEvent implements BaseEvent {
    public boolean      needPending;
    public long         requestCode       = 0;
    public Bitmap       cropedBitmap      = null;
    public String       content;
    public String       activityId;
    public int          code              = 0;
    public PicturesBean picturesBean      = null;
    public String       uploadPhotoFrom   = null;

    public PhotoUploadSuccessEvent(boolean needPending) {
        this.needPending = needPending;
    }
}
