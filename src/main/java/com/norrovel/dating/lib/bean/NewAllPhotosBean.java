package com.norrovel.dating.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of uploadPhotoFromUrl and uploadExtraPhotoFromUrl: the pictures imported. Never null,
 * so callers can addAll or test size() directly.
 */
public class NewAllPhotosBean extends BaseBean {

    private List<PictureBean> picture = new ArrayList<>();

    public List<PictureBean> getPicture() {
        // Also covers setPicture(null) and a response whose picture is null, either of which
        // replaces the initial list.
        if (picture == null) {
            picture = new ArrayList<>();
        }
        return picture;
    }

    public void setPicture(List<PictureBean> picture) {
        this.picture = picture;
    }
}
