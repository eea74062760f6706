package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.widget.ImageClipData;

/**
 * A cropped image handed back without uploading (no session yet, e.g. during registration).
 */
public class ImageClipEvent implements BaseEvent {
    public String imagePath;
    /**
     * Crop data travels with the path because nothing was uploaded yet.
     */
    public ImageClipData clipData;

    public ImageClipEvent(String imagePath, ImageClipData clipData) {
        this.imagePath = imagePath;
        this.clipData = clipData;
    }
}
