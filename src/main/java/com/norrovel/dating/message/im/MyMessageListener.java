/*
 * Runs on each incoming chat message with its own MessageDao, which is closed in finally whatever
 * happens. handle treats a recall first, then requires a body and a numeric sender id, loads or
 * creates the sender's conversation row, and fetches a profile over HTTP for a sender with no
 * name. It then builds a Msg from the message's value extensions, updates the conversation row to
 * show it as the latest message, and saves it. Afterwards it counts the unread messages again and
 * posts three events; any exception is logged and the message is dropped.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.IMRetractLoadMessagesEvent;
import com.norrovel.dating.lib.event.NewMessageCurrentEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;

/**
 * Stores each incoming one-to-one chat message: the message under its conversation (created, and
 * filled from the member's profile, on a first message), the conversation's last message and
 * unread count; a recall marks the recalled message. Messages from a member the user blocked
 * are dropped. Then the chat screen, the conversation list and the badge are told.
 */
public class MyMessageListener implements ChatMessageListener {

    @Override
    public void processMessage(Chat chat, Message message) {
        // Error stanzas, and messages that arrive while no user is logged in, are not stored;
        // handle needs the current user's id.
        if (message.getType() == Message.Type.error || App.getCurrentUser() == null) {
            return;
        }
        MessageDao dao = null;
        try {
            dao = new MessageDao();
            handle(dao, message);
        } catch (Exception e) {
            Log.e("MyMessageListener", "incoming message not stored", e);
        } finally {
            if (dao != null) {
                dao.closeRealm();
            }
        }
    }

    /**
     * Gives the text of the extension in namespace ns, or null if it is missing or not a
     * ValueExtension.
     */
    private static String value(Message m, String ns) {
        ExtensionElement e = m.getExtension(ns);
        if (e instanceof com.norrovel.dating.message.im.extension.ValueExtension) {
            return ((com.norrovel.dating.message.im.extension.ValueExtension) e).getValue();
        }
        return null;
    }

    private void handle(MessageDao dao, Message message) {
        String ownerId = App.getCurrentUser().getUsr_id();
        // The recall is checked before the body test, so a recall without a body is still applied.
        RetractExtension retract = message.getExtension(RetractExtension.ElementName, RetractExtension.NameSpace);
        if (retract != null) {
            Msg old = dao.getMsgByAppMessageIdOrMsgID(null, retract.getId());
            // A recall for a message that is not stored changes nothing, but it still ends
            // handling.
            if (old != null) {
                // Realm objects can be changed only inside a write transaction.
                dao.mRealm.beginTransaction();
                old.setType(MsgType.TYPE.RETRACTED.toString());
                dao.mRealm.commitTransaction();
                EventUtils.post(new IMRetractLoadMessagesEvent(old.getAppmessageid()));
            }
            return;
        }
        if (TextUtils.isEmpty(message.getBody())) {
            return;
        }
        String senderValue = value(message, SenderIDExtension.NameSpace);
        // Guards the parseInt below: an empty or non-numeric sender drops the message.
        if (TextUtils.isEmpty(senderValue) || !TextUtils.isDigitsOnly(senderValue)) {
            return;
        }
        int senderId = Integer.parseInt(senderValue);
        IMUser user = dao.getIMUser(senderId);
        // known means a stored row that has a username; a stored row without one is filled from
        // the profile below, like a new sender.
        boolean known = user != null && !TextUtils.isEmpty(user.getUsername());
        if (user == null) {
            user = new IMUser(ownerId, senderId);
        }
        // The block flag may be stored as "1" or "true"; either one drops the message before
        // anything is saved.
        if ("1".equals(user.getBlock_by_me()) || "true".equalsIgnoreCase(user.getBlock_by_me())) {
            return;
        }
        if (!known) {
            // The name part of the JID is kept as the username if the profile lookup fails or
            // finds no match.
            user.setUsername(IMUtils.userNameOfJid(message.getFrom()));
            fillProfile(user);
            // Checked again because the profile fetch may have just set the block flag for this
            // sender.
            if ("1".equals(user.getBlock_by_me())) {
                return;
            }
        }
        Msg msg = new Msg();
        String messageId = value(message, MessageIDExtension.NameSpace);
        // A missing server id is stored as "0".
        msg.setMessageid(TextUtils.isEmpty(messageId) ? "0" : messageId);
        Date time = DateFormatUtils.stringToDateLocal(value(message, TimestampExtension.NameSpace));
        // Falls back to the local send time when stringToDateLocal gives null.
        msg.setTime(time != null ? time : DateFormatUtils.getMessageSendDate());
        msg.setFromMe(0);
        msg.setUnread(0);
        msg.setSenderId(senderId);
        msg.setReceiverid(Integer.valueOf(ownerId));
        msg.setSender(user.getUsername());
        msg.setSendState(-1);
        String type = value(message, MessageTypeExtension.NameSpace);
        // With no type extension, the message counts as plain chat text.
        msg.setType(TextUtils.isEmpty(type) ? MsgType.TYPE.CHAT.toString() : type);
        msg.setBody(message.getBody());
        SendImageExtension x = message.getExtension(SendImageExtension.ElementName, SendImageExtension.NameSpace);
        if (x != null && !TextUtils.isEmpty(x.getAppMessageId())) {
            msg.setAppmessageid(x.getAppMessageId());
            msg.setMyID(x.getAppMessageId());
        }
        if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
            Picture p = new Picture();
            p.setId(UUID.randomUUID().toString());
            // Prefers the extension's link and falls back to the message body.
            String link = x != null && !TextUtils.isEmpty(x.getLink()) ? x.getLink() : message.getBody();
            // For example, "a/p.jpg" becomes "a/p.jpg?w=720", while a link that already has a
            // query is kept as it is.
            p.setUri(link.contains("?") ? link : link + "?w=720");
            p.setMessageid(msg.getMessageid());
            if (x != null) {
                p.setIx(x.getWidth());
                p.setIy(x.getHigh());
                // Without the image extension, width and height stay unset on both the picture and
                // the message.
                msg.setIx(x.getWidth());
                msg.setIy(x.getHigh());
            }
            p.setFromLocal(0);
            msg.setPicture(p);
            msg.setLink(link);
        }
        if (MsgType.TYPE.WINK.toString().equals(msg.getType())) {
            user.setIswinked(1);
        }
        // The conversation row copies this message as its latest one: body, type, time, ids and
        // sender.
        user.setOwnerID(ownerId);
        user.setBody(msg.getBody());
        user.setMessage_type(msg.getType());
        user.setTime(msg.getTime());
        user.setMessageId(msg.getMessageid());
        // Only a numeric id sets the server message id; the default "0" gives 0.
        if (TextUtils.isDigitsOnly(msg.getMessageid())) {
            user.setSeverMessageId(Long.parseLong(msg.getMessageid()));
        }
        user.setSenderId(senderId);
        user.setSenderName(user.getUsername());
        user.setReceiverId(Integer.valueOf(ownerId));
        user.setIs_from_me("0");
        // Each stored message adds one to this conversation's unread counter.
        user.setNewMsgCount(user.getNewMsgCount() + 1);
        msg.setImUser(user);
        dao.saveMsg(msg);

        // Counted after the save, so the new message is included; the same number goes to the
        // cached notice count and to the badge event.
        int unread = dao.getAllUnreadMsgCount();
        App.getInstance().cache_noticeBean.message_count = unread;
        NoticeEvent notice = new NoticeEvent();
        notice.messagePoint = unread;
        EventUtils.post(notice);
        EventUtils.post(new IMChatUIEvent(String.valueOf(senderId), true));
        EventUtils.post(new NewMessageCurrentEvent(String.valueOf(senderId)));
    }

    /** Name, photo and details of a first-time sender, from the HTTP back end. */
    private static void fillProfile(IMUser user) {
        // The HTTP call runs synchronously on the calling thread; any failure is logged, and the
        // user keeps the name taken from the JID.
        try {
            UsersProfileItemBean bean = RestClient.getUsersProfileByIds(String.valueOf(user.getUserid())).execute().body();
            ArrayList<UserProfileItemBean> list = bean == null ? null : bean.getData();
            if (list == null) {
                return;
            }
            for (UserProfileItemBean item : list) {
                // Only the entry whose usr_id matches this sender is applied.
                if (String.valueOf(user.getUserid()).equals(item.getUsr_id())) {
                    user.setUsername(item.getUsername());
                    user.setGender(item.getGender());
                    user.setAge(item.getAge());
                    user.setCountry(item.getCountry());
                    user.setState(item.getState());
                    user.setCity(item.getCity());
                    user.setBlock_by_me(item.getIs_blocked_by_me());
                    // Prefers the full picture and falls back to the icon.
                    String photo = item.getPicture() != null ? item.getPicture().getPicture() : item.getIcon();
                    user.setPhoto(StringUtils.filterDefaultAvatarOfUrl(photo));
                }
            }
        } catch (Exception e) {
            Log.w("MyMessageListener", "profile of " + user.getUserid() + " not loaded", e);
        }
    }
}
