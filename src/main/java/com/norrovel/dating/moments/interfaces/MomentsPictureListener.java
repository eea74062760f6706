package com.norrovel.dating.moments.interfaces;

/**
 * Actions taken from a moment's picture viewer (pager or gallery dialog).
 */
public interface MomentsPictureListener {
    /**
     * The implementer reports, likes or comments on the picture being shown.
     */
    void reportPic(boolean isBlock);

    void likePic();

    void commentPic();
}
