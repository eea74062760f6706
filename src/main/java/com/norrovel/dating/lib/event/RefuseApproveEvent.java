package com.norrovel.dating.lib.event;

/** My private album was shared (1) or unshared (0) with userId. */
public class RefuseApproveEvent implements BaseEvent {
    public int isSharePhotos;
    public String userId;
    private boolean block;
    private boolean fromUserChatActivity;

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

    /** True when the change was made on the profile screen rather than in a chat. */
    public boolean isFromUserProfile() {
        return !fromUserChatActivity;
    }
}
