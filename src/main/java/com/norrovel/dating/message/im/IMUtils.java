package com.norrovel.dating.message.im;

import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.iq.DeleteMsgSendIQ;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.util.BeanMapper;

/** Chat helpers shared by the contact sync, the chat screen and the message listener. */
public class IMUtils {

    /** A server message of conversation u as a local Msg. */
    public static Msg msgIQConvertor(MsgServerBean bean, IMUser u) {
        return BeanMapper.msgIQConvertor(bean, u);
    }

    /**
     * As msgIQConvertor; a wink the peer sent also marks the conversation as winked, so the chat
     * shows the wink row and its reply options.
     */
    public static Msg msgIQConvertorAndProcessWinkMessage(MsgServerBean bean, IMUser u, MessageDao messageDao) {
        Msg msg = BeanMapper.msgIQConvertor(bean, u);
        // Only an incoming wink (fromMe 0) marks the conversation, and u is changed in memory
        // only, so the caller must save it. The mapper may return null.
        if (msg != null && MsgType.TYPE.WINK.toString().equals(msg.getType()) && msg.getFromMe() == 0) {
            u.setIswinked(1);
        }
        return msg;
    }

    /** Deletes the conversation with u on the chat server (fire and forget). */
    public static void deleteMsgIQ(IMUser u) {
        // A user without an id is skipped silently.
        if (u == null || u.getUserid() == null) {
            return;
        }
        try {
            DeleteMsgSendIQ iq = new DeleteMsgSendIQ(String.valueOf(u.getUserid()));
            iq.setFrom(IMManager.getJIDName(App.getCurrentUser().getUsername()));
            IMManager.getInstance().getConnection().sendStanza(iq);
        } catch (Exception e) {
            Log.w("IMUtils", "delete conversation not sent", e);
        }
    }

    /** The member name in a chat JID: "bob__site@host/res" gives "bob". */
    public static String userNameOfJid(String jid) {
        if (jid == null) {
            return null;
        }
        // For "a__b__c@host", the local part "a__b__c" gives "a__b", because the cut is at the
        // last "__". Without "__", the whole local part is returned.
        String local = jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid;
        int sep = local.lastIndexOf("__");
        return sep >= 0 ? local.substring(0, sep) : local;
    }
}
