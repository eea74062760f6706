/*
 * Sends one stored outgoing chat message over an XMPP chat and keeps the record's send state in
 * step. execute loads the message through the DAO and branches on its type. Images are decoded
 * from a local file, uploaded over HTTP and then sent with the returned link. Other messages are
 * sent as text at once. A text message left at -7 is settled by a stream-management
 * acknowledgement (to -1) or by a delayed timeout (to -2), whichever runs first. Failure paths
 * mark the record -2 or post a failed SendMessageEvent, and some also call a restart login.
 */
package com.norrovel.dating.message.singlechat.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.MessageSendSuccessfulEvent;
import com.norrovel.dating.lib.event.SendMessageEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.ImageBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sm.StreamManagementException;

import retrofit2.Call;

public class IMSendMessageTask extends IMCommonTask {
    /**
     * Key passed to getAMsg to pick the message this task sends.
     */
    private String myId;
    /**
     * Chat partner: its username gives the recipient JID, and its user id fills the receiver
     * extension and the success event.
     */
    private IMUser mConversation = null;
    /**
     * Chat the message goes out on; in sendMessage, its listener list decides whether a send is
     * attempted at all.
     */
    private Chat mChat;

    public IMSendMessageTask(String myId, IMUser conversation, Chat chat) {
        this.myId = myId;
        mConversation = conversation;
        mChat = chat;
    }

    /**
     * 发送消息
     */
    @Override
    public void execute(MessageDao messageDao) {
       // The loaded message is used at once with no null check, so getAMsg must return a message
       // for myId.
       Msg mMessages = messageDao.getAMsg(myId);
        if (MsgType.TYPE.IMAGE.toString().equals(mMessages.getType())) {
            // An image message's body holds a local file path behind a seven-character prefix,
            // which substring(7) drops before decoding; the decoded bitmap is what gets uploaded.
            Bitmap bitmap = BitmapFactory.decodeFile(mMessages.getBody().substring(7, mMessages.getBody().length()));
            uploadPhoto(bitmap,mMessages.getAppmessageid());
        }else {

            try {
                sendMessage(mMessages.getBody(),mMessages.getAppmessageid());
                // Posted as soon as sendMessage returns without throwing, which for text means the
                // stanza was handed to the chat, not that the server acknowledged it.
                EventBus.getDefault().post(new SendMessageEvent(true));
            } catch (SmackException.NotConnectedException e) {
                // A not-connected error whose message contains "connected." only posts a failed
                // SendMessageEvent; any other not-connected error restarts login and marks the
                // stored message -2.
                if (e.getMessage().contains("connected."))
                    EventBus.getDefault().post(new SendMessageEvent(false));

                else {
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    setFailStateByAppMessageId(mMessages.getAppmessageid(),messageDao);


                }
            }catch (Exception e){
                // Any other exception from the send is handled the same way as the second
                // not-connected case: restart login, then set the state to -2.
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
                setFailStateByAppMessageId(mMessages.getAppmessageid(),messageDao);

            }

        }

    }







    /**
     *
     * @param body  消息body
     * 发送文本消息
     */
    private void sendMessage(String body , final String appmessageId) throws SmackException.NotConnectedException {
        // Addressed to the partner's JID; the extensions below carry the sender's user id, the app
        // message id used later to find the stored record, and the receiver's user id.
        final String chatUserName = IMManager.getJIDName(mConversation.getUsername());
        final Message message = new Message(chatUserName);
        message.setType(Message.Type.chat);
        message.setBody(body);

        SenderIDExtension sender_id = new SenderIDExtension();
        sender_id.setValue(App.getCurrentUser().getUsr_id()+"");
        message.addExtension(sender_id);

        SendXInfoExtension xinfo = new SendXInfoExtension();
        xinfo.setAppMessageId(appmessageId);
        message.addExtension(xinfo);

        ReceiverIDExtension receiver_id = new ReceiverIDExtension();
        receiver_id.setValue(mConversation.getUserid() + "");
        message.addExtension(receiver_id);



        // With no listeners the chat was closed (its page left before this task ran): nothing is
        // sent, so the message fails at once and execute reports the failure.
        if (mChat.getListeners()!= null && mChat.getListeners().size() != 0) {

            // 如果启用了流管理，监听服务器的应答
            if (IMManager.getXMPPTCPConnection().isSmEnabled())
                try {
                    // The listener is keyed by this stanza's id and is registered before the send
                    // below, so an acknowledgement for this stanza can be matched to it.
                    IMManager.getXMPPTCPConnection().addStanzaIdAcknowledgedListener(message.getStanzaId(), new StanzaListener() {

                        @Override
                        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                            // The work is posted to the app handler and opens its own MessageDao,
                            // closed at the end, rather than using the DAO passed to execute.
                            App.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDao messageDao = new MessageDao();
                                    Msg msg = messageDao.getMsgByAppMessageId(appmessageId);
                                    if (msg != null) {
                                        // Only a record still at -7 moves to -1; if the timeout
                                        // below has already set -2, a late acknowledgement changes
                                        // nothing.
                                        if (msg.getSendState() == -7) {

                                            // A detached copy is edited and written back with
                                            // saveOrUpdate, so no explicit transaction is opened
                                            // here.
                                            Msg newMsg = messageDao.mRealm.copyFromRealm(msg);
                                            newMsg.setSendState(-1);
                                            messageDao.saveOrUpdate(newMsg);
                                            EventBus.getDefault().post(new MessageSendSuccessfulEvent(mConversation.getUserid()+""));

                                        }
                                    }

                                    messageDao.closeRealm();
                                }
                            });

                        }
                    });
                } catch (StreamManagementException.StreamManagementNotEnabledException e) {
                    e.printStackTrace();

                }
            mChat.sendMessage(message);
            // The timeout fires after the server's maximum stream resumption time plus 1.5 s; for
            // example, 120 s gives 120 × 1000 + 1500 = 121500 ms.
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDao messageDao = new MessageDao();
                    Msg msg = messageDao.getMsgByAppMessageId(appmessageId);
                    if (msg != null){
                        // A record still at -7 here got no acknowledgement and fails with -2; one
                        // already at -1 is left alone. Without stream management no
                        // acknowledgement listener exists, so a -7 record ends at -2 unless other
                        // code changes it.
                        if (msg.getSendState() == -7){
                            Msg newMsg = messageDao.mRealm.copyFromRealm(msg);
                            newMsg.setSendState(-2);
                            messageDao.saveOrUpdate(newMsg);

                        }
                    }
                    messageDao.closeRealm();
                }
            }, IMManager.getXMPPTCPConnection().getMaxSmResumptionTime() * 1000L + 1500);

        } else {
            // The record is marked -2 before the throw, and execute then handles the exception.
            setFailStateByAppMessageId(appmessageId, new MessageDao());
            throw new SmackException.NotConnectedException();
        }

    }




    /**
     * 将状态改为失败
     */
    private void setFailStateByAppMessageId(String appMessageId,MessageDao messageDao){
        // The record is changed in place inside a transaction, unlike the handler paths above that
        // copy and saveOrUpdate; nothing happens when no record matches.
        final Msg msg = messageDao.getOldMsgByAppMessageId(appMessageId);
        if (msg != null){
            messageDao.mRealm.beginTransaction();
            msg.setSendState(-2);
            messageDao.mRealm.commitTransaction();
            messageDao.closeRealm();

        }
    }

    /**
     * 发送图片消息
     */
    public void uploadPhoto(@NonNull Bitmap bitmap, final String appMessageId) {
        // The upload runs asynchronously; the XMPP message is only built and sent from the success
        // callback, once the image link is known.
        Call<ImageBean> call2 = HttpApiClient.uploadImage(bitmap);
        call2.enqueue(new CustomCallBack<ImageBean>() {
            @Override
            public void onSuccess(Call<ImageBean> call, ImageBean mImageBean) {
                MessageDao messageDao = new MessageDao();
                String my = IMManager.getJIDName(mConversation.getUsername());
                if (mImageBean.getPicture() != null) {

                    Message msg = new Message(my);
                    msg.setType(Message.Type.chat);
                    // The body is the returned picture link with ?w=720 appended.
                    // SendImageExtension carries the bare link, dimensions, lifetime and the app
                    // message id, which here takes the place of the SendXInfoExtension used for
                    // text.
                    msg.setBody(mImageBean.getPicture()+"?w=720");
                    SenderIDExtension sender_id = new SenderIDExtension();
                    sender_id.setValue(App.getCurrentUser().getUsr_id()+"");
                    msg.addExtension(sender_id);
                    ReceiverIDExtension receiver_id = new ReceiverIDExtension();
                    receiver_id.setValue(mConversation.getUserid()+"");
                    msg.addExtension(receiver_id);

                    MessageTypeExtension type = new MessageTypeExtension(MsgType.TYPE.IMAGE.toString());
                    msg.addExtension(type);
                    SendImageExtension imgp = new SendImageExtension();
                    imgp.setLifetime(mImageBean.getLifetime());
                    imgp.setHigh(mImageBean.getIy());
                    imgp.setWidth(mImageBean.getIx());
                    imgp.setLink(mImageBean.getPicture());
                    imgp.setAppMessageId(appMessageId);

                    msg.addExtension(imgp);


                    // The stored record is looked up by app message id; if it is gone, the message
                    // is never sent.
                    final Msg msg1 = messageDao.getOldMsgByAppMessageId(appMessageId);
                    if (msg1 == null){
                        return;
                    }

                    messageDao.mRealm.beginTransaction();
                    msg1.setAppmessageid(appMessageId);
                    msg1.setIx(mImageBean.getIx());
                    msg1.setIy(mImageBean.getIy());
                    msg1.setLink(mImageBean.getPicture());
                    // A Picture with a random UUID id is created only when the record has none;
                    // otherwise the existing one is updated with the new size.
                    if (msg1.getPicture() == null){
                        Picture picture = new Picture();
                        picture.setId(UUID.randomUUID().toString());
                        picture.setFromLocal(msg1.getFromMe());
                        picture.setIx(mImageBean.getIx());
                        picture.setIy(mImageBean.getIy());
                        msg1.setPicture(picture);
                    }else {
                        msg1.getPicture().setFromLocal(msg1.getFromMe());
                        msg1.getPicture().setIx(mImageBean.getIx());
                        msg1.getPicture().setIy(mImageBean.getIy());

                    }
                    // Unlike text, an image is set to -1 before sending, with no acknowledgement
                    // listener or timeout. If the send throws, the state goes back to -2 and login
                    // restarts, all within the same transaction.
                    msg1.setSendState(-1);
                    msg1.getImUser().setIs_from_me("1");
                    try {
                        mChat.sendMessage(msg);
                    }catch (Exception e){
                        msg1.setSendState(-2);


                            RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    }

                    messageDao.mRealm.commitTransaction();

                } else {
                    // No picture came back from the upload: the message, if it still exists, is
                    // marked -2.
                    messageDao.mRealm.beginTransaction();
                    final Msg msg1 = messageDao.getOldMsgByAppMessageId(appMessageId);
                    if (msg1 != null)
                        msg1.setSendState(-2);
                    messageDao.mRealm.commitTransaction();

                }
                messageDao.closeRealm();

            }

            @Override
            public void onError(BaseBean errorBean) {

                MessageDao messageDao = new MessageDao();
                // A server error and a transport failure both mark the record -2 through
                // setFailStateByAppMessageId, without a restart login.
                setFailStateByAppMessageId(appMessageId,messageDao);
            }

            @Override
            public void onFailure(Call<ImageBean> call, Throwable t) {
                super.onFailure(call, t);

                MessageDao messageDao = new MessageDao();

                setFailStateByAppMessageId(appMessageId,messageDao);
            }
        });
    }
}
