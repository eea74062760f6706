package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.PictureBean;

/**
 * A photo that was shown in moments changed or went away.
 */
public class PhotoUpdateMomentsEvent implements BaseEvent {
    public PictureBean pictureBean;

    public PhotoUpdateMomentsEvent(PictureBean pictureBean) {
        this.pictureBean = pictureBean;
    }
}
