/*
 * Implements the app's message-manager operations on a local Realm store through MessageDao, on
 * the IM connection service and on EventBus. Most methods create their own MessageDao, then read,
 * build or upsert IMUser and Msg records, and close the Realm before returning, so no DAO or Realm
 * instance is kept between calls. initDB sets up Realm with the application instance. Winks, album
 * approvals and shares write records here. The UI learns of the changes through posted events
 * (wink state, unread count) or through the chat page that openChat starts.
 */
package com.norrovel.dating.message.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.GroupChatManager;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.repository.RealmHelper;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.util.IMTool;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MessageManagerImp implements MessageManager {


    @Override
    public void initDB() {
        RealmHelper.initRealm(App.getInstance());
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void connectServer(String androidLaunchMsgOutside) {
        Intent intent = new Intent();
        intent.setClassName(App.getInstance().getPackageName(), IMConnectionService.class.getName());
        intent.putExtra("EXTRA_START_LOGIN_SERVICE_TYPE", androidLaunchMsgOutside);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App.getInstance().startForegroundService(intent);
        } else {
            App.getInstance().startService(intent);
        }
    }

    @Override
    public void disconnectServer() {
        IMManager.getInstance().closeConnection(true);
    }

    @Override
    public void sendWinkMessage(Object bean, String messageId, String sentStatus) {
        // The stored user's new-message count is copied onto the freshly converted user, so the
        // stored count survives the upsert instead of being reset by the converted value.
        MessageDao messageDao = new MessageDao();
        IMUser imUser = BeanMapper.iMUserConvertor(bean);
        IMUser aUser = messageDao.getIMUser(imUser.getImUserID());
        if (aUser != null) {
            imUser.setNewMsgCount(aUser.getNewMsgCount());
        }
        imUser.setMessage_type("wink");
        imUser.setBody(ViewUtils.getString(R.string.wink_note_message, imUser.getUsername()));
        Msg msg = new Msg();
        msg.setBody(ViewUtils.getString(R.string.message_wink_at_someone) + " " + imUser.getUsername());
        msg.setFromMe(1);
        imUser.setOwnerID(App.getCurrentUser().getUsr_id());
        imUser.setBody(msg.getBody());
        msg.setType(MsgType.TYPE.WINK.toString());
        Date currentTime = TimeUtils.getMessageSendDate();
        imUser.setTime(currentTime);
        imUser.setIs_from_me("1");
        // The server message id is "0", while the caller's messageId is kept as both the app
        // message id and myID.
        msg.setMessageid("0");
        msg.setTime(currentTime);
        msg.setUnread(1);
        msg.setAppmessageid(messageId);
        msg.setMyID(messageId);
        // Only the statuses "1" and "0" persist anything. Any other value, including null, skips
        // the save and the event, but the Realm is still closed below. When saved, the body is
        // overwritten again with the wink note, so the earlier body assignments never reach the
        // store.
        if ("1".equals(sentStatus)
                || "0".equals(sentStatus)) {
            imUser.setIswinked(1);
            msg.setBody(ViewUtils.getString(R.string.wink_note_message, imUser.getUsername()));
            imUser.setBody(msg.getBody());
            imUser.setMessage_type(MsgType.TYPE.WINK.toString());
            msg.setImUser(imUser);
            messageDao.insertOrUpdate(imUser);
            messageDao.saveMsg(msg);
            // The event carries the user id as a string, for example 42 becomes "42", and the
            // winked flag 1.
            EventBus.getDefault().post(new UserWinkEvent("" + imUser.getUserid(), 1));
        }
        messageDao.closeRealm();
    }

    @Override
    public void sendShareMessage(UserProfileItemBean userProfileItemBean, String messageBody) {
        // A null profile does nothing. A non-numeric usr_id makes Integer.parseInt throw
        // NumberFormatException before the DAO is closed.
        if (userProfileItemBean != null){
            MessageDao messageDao = new MessageDao();
            IMUser imUser = messageDao.getIMUser(Integer.parseInt(userProfileItemBean.getUsr_id()));
            // An existing chat user is reused so its stored fields remain. Otherwise the user is
            // built from the profile.
            if (imUser == null) {
                imUser = BeanMapper.iMUserConvertor(userProfileItemBean);
            }
            imUser.setMessage_type(MsgType.TYPE.ALBUM_ACCEPT.toString());
            imUser.setBody(messageBody);
            imUser.setOwnerID(App.getCurrentUser().getUsr_id());
            Date currentTime = TimeUtils.getMessageSendDate();
            imUser.setTime(currentTime);
            imUser.setIs_from_me("1");
            imUser.setAge(userProfileItemBean.getAge());
            imUser.setCountry(userProfileItemBean.getCountry());
            imUser.setState(userProfileItemBean.getState());
            imUser.setCity(userProfileItemBean.getCity());
            // Missing "about" data gives an empty relationship status. The photo count is the list
            // size as text, for example three pictures give "3", and no list gives "0".
            imUser.setRelationship_status(userProfileItemBean.getAbout() != null ? userProfileItemBean.getAbout().getRelationship_status() : "");
            imUser.setPhotocount(userProfileItemBean.getPictures() != null ? userProfileItemBean.getPictures().size() + "" : "0");
            messageDao.saveOrUpdate(imUser);
            messageDao.closeRealm();
        }
    }

    @Override
    public void updateUser(UserProfileItemBean userProfileItemBean) {
        MessageDao messageDao = new MessageDao();
        IMUser messageUser = messageDao.getIMUser(Integer.parseInt(userProfileItemBean.getUsr_id()));
        if (messageUser == null) {
            // When absent, a new record is keyed by the current user as owner and the parsed
            // profile id.
            messageUser = new IMUser(App.getCurrentUser().getUsr_id(), Integer.parseInt(userProfileItemBean.getUsr_id()));
        }
        messageUser.setUsername(userProfileItemBean.getUsername());
        messageUser.setGender(userProfileItemBean.getGender() + "");
        // Reply permission follows the current user's golden state, not the other user's.
        messageUser.setCan_reply(App.getCurrentUser().isGolden() ? 1 : 0);
        // Without a picture the stored photo is left unchanged rather than cleared.
        if (userProfileItemBean.getPicture() != null) {
            messageUser.setPhoto(userProfileItemBean.getPicture().getPicture());
        }
        messageUser.setBlock_by_me(userProfileItemBean.isBlocked() ? "1" : "0");
        messageDao.insertOrUpdate(messageUser);
        messageDao.closeRealm();
    }

    @Override
    public void deleteAllUser() {
        MessageDao messageDao = new MessageDao();
        // Clears every message and chat-user record in the store, whichever owner they belong to.
        messageDao.deleteAll(Msg.class);
        messageDao.deleteAll(IMUser.class);
        messageDao.closeRealm();
    }

    @Override
    public void updateBlockStatus(int userId, int userStatus) {
        // -1 for either argument means nothing is updated. The status is stored as text, for
        // example 2 becomes "2".
        if (-1 != userId
                && -1 != userStatus) {
            MessageDao messageDao = new MessageDao();
            messageDao.updateMsgBlockState(userId, userStatus+"");
            messageDao.closeRealm();
        }
    }

    @Override
    public void approvePrivateAlbumRequest(int userId) {
        if (-1 != userId) {
            MessageDao messageDao = new MessageDao();
            IMUser messageUser = messageDao.getIMUser(userId);
            if (messageUser != null) {
                // Reject is set to 1 and the record is upserted. The wink flag is taken from the
                // record found by this user's userid.
                messageUser.setReject(1);
                IMUser mMessageUser = messageDao.getIMUser(messageUser.getUserid().intValue());
                if (mMessageUser != null) {
                    messageUser.setIswinked(mMessageUser.getIswinked());
                }
                messageDao.insertOrUpdate(messageUser);
            }
            messageDao.closeRealm();
        }
    }

    @Override
    public void approvePrivateAlbumRequest(String userId) {
        // A null or empty id skips the lookup entirely.
        if (!TextUtils.isEmpty(userId)) {
            MessageDao messageDao = new MessageDao();
            IMUser messageUser = messageDao.getIMUser(userId);
            if (messageUser != null) {
                messageUser.setReject(1);
                messageDao.insertOrUpdate(messageUser);
            }
            messageDao.closeRealm();
        }
    }

    @Override
    public void approvePrivateAlbumRequest(String ownerUserId, String userId) {
        MessageDao messageDao = new MessageDao();
        // The lookup key is the owner id followed by the user id, for example "12" and "345" give
        // "12345".
        IMUser messageUser = messageDao.getIMUser(ownerUserId + userId);
        if (messageUser == null) {
            // A missing record is created for this owner. A non-numeric userId throws here before
            // the DAO is closed.
            messageUser = new IMUser(ownerUserId, Integer.parseInt(userId));
        }
        messageUser.setApproved(1);
        // The approval message is saved first, then its body and type are copied onto the user
        // record before the user is upserted.
        Msg messageBean = addMessageBean(messageDao, messageUser);
        messageUser.setBody(messageBean.getBody());
        messageUser.setMessage_type(messageBean.getType());
        messageDao.insertOrUpdate(messageUser);
        messageDao.closeRealm();
    }

    /**
     * Builds and saves an album-accept message from the current user to messageUser, using the
     * current millisecond time as its message id. The saved message is returned so the caller can
     * copy its fields.
     */
    private Msg addMessageBean(MessageDao messageDao, IMUser messageUser) {
        Msg messageBean = new Msg();
        messageBean.setBody(ViewUtils.getString(R.string.private_photos_access_message_body, messageUser.getUsername()));
        messageBean.setFromMe(1);
        messageBean.setImUser(messageUser);
        messageBean.setTime(TimeUtils.getMessageSendDate());
        messageBean.setType(MsgType.TYPE.ALBUM_ACCEPT.toString());
        messageBean.setUnread(1);
        messageBean.setMessageid("" + System.currentTimeMillis());
        messageDao.saveMsg(messageBean);
        return messageBean;
    }

    @Override
    public void getUnreadMessage() {
        int unRead;
        String userId = App.getCurrentUser().getUsr_id();
        // An empty current-user id gives a count of 0 without opening the store.
        if (TextUtils.isEmpty(userId)) {
            unRead = 0;
        } else {
            MessageDao messageDao = new MessageDao();
            unRead = messageDao.getAllUnreadMsgCount();
            messageDao.closeRealm();
        }
        NoticeEvent noticeEvent = new NoticeEvent();
        // The count is cached on the application's notice bean and posted as the message point, so
        // both readers see the same number.
        App.getInstance().cache_noticeBean.message_count = unRead;
        noticeEvent.messagePoint = unRead;
        EventUtils.post(noticeEvent);
    }

    @Override
    public void openChat(Context mContext, int messageUserId) {
        MessageDao messageDao = new MessageDao();
        IMUser messageUser = messageDao.getIMUser(messageUserId);
        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification from the app is cancelled, even when no chat user is found.
        notificationManager.cancelAll();
        Log.i("MainBaseActivity_No", "14,messageUser :" + (null == messageUser));
        if (messageUser != null) {
            Log.i("MainBaseActivity_No", "15,messageUser hashcode:" + (messageUser.hashCode()));
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "notification");
            bundle.putBoolean("ismessage", true);
            bundle.putSerializable("messageUserProfile", IMTool.iMUserToUserProfileItemBean(messageUser));
            // The page is opened from the application context, so FLAG_ACTIVITY_NEW_TASK is
            // required, because Android rejects starting an activity from a non-activity context
            // without it. The bundle marks the source as a notification and carries the profile
            // converted from the stored chat user.
            ActivityUtils.getInstance().openPage(App.getInstance(), "Chat", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("MainBaseActivity_No", "16,end");
        }
        messageDao.closeRealm();
    }

    @Override
    public void clearCacheGroupChat() {
        // Passes straight to GroupChatManager's clearCacheGroupChat.
        GroupChatManager.getInstance().clearCacheGroupChat();
    }
}
