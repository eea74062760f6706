package com.norrovel.dating.lib.widget;

import android.graphics.Bitmap;

/**
 * A photo ready for upload and the crop rectangle in its pixels. A width or height of 0 means the
 * whole bitmap (the upload then sends the bitmap size).
 */
public class ImageClipData {
    private Bitmap bitmap;
    private int crop_x;
    private int crop_y;
    private int crop_witdh;
    private int crop_height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getCrop_x() {
        return crop_x;
    }

    public int getCrop_y() {
        return crop_y;
    }

    public int getCrop_witdh() {
        return crop_witdh;
    }

    public int getCrop_height() {
        return crop_height;
    }

    /**
     * Values are stored unchecked; nothing here keeps the rectangle inside the bitmap. Until this
     * is called all four stay 0, which reads as the whole bitmap.
     */
    public void setCropRect(int x, int y, int width, int height) {
        crop_x = x;
        crop_y = y;
        crop_witdh = width;
        crop_height = height;
    }
}
