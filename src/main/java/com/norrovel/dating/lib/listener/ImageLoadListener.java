package com.norrovel.dating.lib.listener;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Fresco controller listener that carries the view it loads into, so an anonymous subclass can
 * adjust that view (for example its aspect ratio) once the image info is known.
 */
public class ImageLoadListener extends BaseControllerListener<ImageInfo> {

    /**
     * Public and unset here, so whoever builds the listener must assign it before a callback reads
     * it.
     */
    public SimpleDraweeView draweeView;
}
