package com.norrovel.dating.message.groupchat;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.RoomMsg;

/** Keeps the chat-room side of the message store; cleared when the user logs out. */
public class GroupChatManager {

    /**
     * The singleton is created eagerly and holds no state.
     */
    private static final GroupChatManager INSTANCE = new GroupChatManager();

    public static GroupChatManager getInstance() {
        return INSTANCE;
    }

    /** Drops the cached rooms, room messages and room members of the previous user. */
    public void clearCacheGroupChat() {
        // A fresh DAO is opened on the caller's thread and closed in finally, even if a delete
        // throws.
        MessageDao dao = new MessageDao();
        try {
            dao.deleteAll(RoomMsg.class);
            dao.deleteAll(IMUserBean.class);
            dao.deleteAll(GroupChatBean.class);
        } finally {
            dao.closeRealm();
        }
    }
}
