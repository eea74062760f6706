package com.norrovel.dating.lib.bean;

/**
 * Response of the photo and moment uploads: the picture the server stored.
 */
public class PicturesBean extends BaseBean {

    /**
     * Filled from the response's picture key and stays null when the key is absent, so check
     * before use.
     */
    private PictureBean picture;

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }
}
