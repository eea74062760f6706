package com.norrovel.dating.message.manager;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.Msg;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the send states of stored messages true: a message still waiting for the server's ack
 * (-7) long after it was sent (the app was closed or the connection dropped meanwhile) is marked
 * failed (-2), so the chat offers to resend it instead of spinning for ever.
 */
public final class ErrorInfoManager {
    /** A send older than this without an ack is failed. */
    public static final long ACK_TIMEOUT_MS = 2 * 60 * 1000L;
    private static final ErrorInfoManager INSTANCE = new ErrorInfoManager();

    private ErrorInfoManager() {
    }

    public static ErrorInfoManager getInstance() {
        return INSTANCE;
    }

    /** Returns how many messages were marked failed. */
    public int syncErrorInfos() {
        MessageDao dao = new MessageDao();
        try {
            // Ids are collected first and updated afterwards. Updating rows while iterating live
            // results filtered on sendState -7 could change the results mid-loop.
            RealmResults<Msg> waiting = dao.mRealm.where(Msg.class).equalTo("sendState", -7).findAll();
            // For example, at 10:05:00 the limit is 10:03:00, so a message sent at 10:02:59
            // becomes failed and one sent at 10:03:30 is left waiting.
            long limit = System.currentTimeMillis() - ACK_TIMEOUT_MS;
            List<String> stale = new ArrayList<>();
            for (Msg m : waiting) {
                Date t = m.getTime();
                // A null time counts as stale. A null myID is skipped because myID is the key the
                // update uses.
                if (m.getMyID() != null && (t == null || t.getTime() < limit)) {
                    stale.add(m.getMyID());
                }
            }
            for (String appId : stale) {
                dao.updateMsgSendState(appId, -2);
            }
            return stale.size();
        } finally {
            // The Realm is closed even when the query or an update throws.
            dao.closeRealm();
        }
    }
}
