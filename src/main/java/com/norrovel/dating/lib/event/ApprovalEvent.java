package com.norrovel.dating.lib.event;

/**
 * Photo upload result telling whether the photo waits for approval. The tag says which screen
 * the event is meant for; uploads post one event per tag.
 */
public class ApprovalEvent implements BaseEvent {
    public static final int AddPotoActivityApproval = 1;
    public static final int MainActivityApproval = 2;

    public boolean needApproval;
    /**
     * Zero until setApprovalTag is called; compare it against the constants above (1 or 2).
     */
    public int approvalTag;

    public ApprovalEvent(boolean needApproval) {
        this.needApproval = needApproval;
    }

    public void setApprovalTag(int approvalTag) {
        this.approvalTag = approvalTag;
    }
}
