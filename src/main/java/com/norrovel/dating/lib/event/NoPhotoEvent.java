package com.norrovel.dating.lib.event;

/** The last photo of an album was deleted; privateNoPhoto tells which album. */
public class NoPhotoEvent implements BaseEvent {
    /**
     * Defaults to false until the setter runs; no constructor takes it.
     */
    private boolean privateNoPhoto;

    public boolean isPrivateNoPhoto() {
        return privateNoPhoto;
    }

    public void setPrivateNoPhoto(boolean privateNoPhoto) {
        this.privateNoPhoto = privateNoPhoto;
    }
}
