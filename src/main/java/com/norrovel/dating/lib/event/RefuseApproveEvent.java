/*
 * The sharing state comes in through the constructor, while userId and the three flags are filled
 * in afterwards, so a receiver sees null or false for any the sender left unset.
 */
package com.norrovel.dating.lib.event;

/** Private-album sharing changed: isSharePhotos 1 shared, 0 refused/unshared. */
public class RefuseApproveEvent implements BaseEvent {
    public int isSharePhotos;
    public String userId;
    private boolean block;
    /**
     * The two origin flags let a receiver tell which screen posted the event.
     */
    private boolean fromUserChatActivity;
    private boolean fromUserProfile;

    public RefuseApproveEvent(int isSharePhotos) {
        this.isSharePhotos = isSharePhotos;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    public void setFromUserChatActivity(boolean fromUserChatActivity) {
        this.fromUserChatActivity = fromUserChatActivity;
    }

    public boolean isFromUserChatActivity() {
        return fromUserChatActivity;
    }

    public void setFromUserProfile(boolean fromUserProfile) {
        this.fromUserProfile = fromUserProfile;
    }

    public boolean isFromUserProfile() {
        return fromUserProfile;
    }
}
