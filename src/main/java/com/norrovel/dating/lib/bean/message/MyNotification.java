package com.norrovel.dating.lib.bean.message;

/**
 * A notification the app posted, kept in App.myNoticationList so it can be cancelled: type 0 a chat
 * message from userId (posted under the id userId), type 1 a message-centre notice.
 */
public class MyNotification {
    private int type;
    /**
     * An int because Android posts and cancels notifications by an int id, and this value doubles
     * as that id.
     */
    private int userId;

    public MyNotification(int type, int userId) {
        this.type = type;
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }
}
