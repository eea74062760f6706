/*
 * Data-access layer over a Realm database for one-to-one chats and group chat rooms. It keeps
 * per-owner conversation rows (IMUser), their messages (Msg), group chats (GroupChatBean) and room
 * messages (RoomMsg) in sync with incoming data. One-to-one conversation queries are scoped to the
 * signed-in user's ID through the shared ownerID query. Group chat and message lookups are not
 * scoped that way. Every write runs on the single mRealm instance opened in the constructor,
 * inside a begin/commit pair or executeTransaction. Some getters return detached copies and others
 * return live managed objects, which are only usable while that Realm is open and on its thread.
 */
package com.norrovel.dating.message.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.am.utility.utils.ListUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.MessageAllUnReadCountEvent;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.repository.BaseDao;
import com.norrovel.dating.message.repository.RealmHelper;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageDao extends BaseDao {


    /**
     * RealmHelper throws IllegalStateException when Realm has not been initialised yet, so the
     * constructor initialises Realm with the application context and asks again; a second failure
     * propagates to the caller.
     */
    public MessageDao() {
        try {
            mRealm = RealmHelper.getInstance();
        } catch (IllegalStateException e) {
            Realm.init(App.getInstance());
            mRealm = RealmHelper.getInstance();
        }
    }


    /**
     * Scopes IMUser queries to the signed-in user; App.getCurrentUser() must return a user here or
     * the getUsr_id() call fails.
     */
    private RealmQuery<IMUser> getCommonIMUserRealmQuery() {
        App.getInstance();
        String owerID = App.getCurrentUser().getUsr_id();
        return getCommonIMUserRealmQuery(owerID);
    }


    private RealmQuery<IMUser> getCommonIMUserRealmQuery(String ownerID) {
        // A null owner becomes "", so the query matches only rows whose ownerID is the empty
        // string rather than failing on null.
        ownerID = ownerID == null ? "" : ownerID;
        RealmQuery<IMUser> query = mRealm.where(IMUser.class).equalTo("ownerID", ownerID);
        return query;
    }


    public int getUserUnreadMsgCount(Integer userId) {
        // The row is copied out of Realm before reading, and a missing conversation yields 0
        // unread.
        IMUser imUser = getCommonIMUserRealmQuery().equalTo("userid", userId).findFirst();
        if (imUser != null) {
            imUser = mRealm.copyFromRealm(imUser);
        }
        return imUser == null ? 0 : imUser.getNewMsgCount();
    }


    public void clearUserUnreadMsgCount(Integer userId) {
        // The managed row is edited in place, so the setter must sit inside the transaction;
        // insertOrUpdate then rewrites the same row by its primary key.
        IMUser imUser = getCommonIMUserRealmQuery().equalTo("userid", userId).findFirst();
        if (imUser != null) {
            mRealm.beginTransaction();
            imUser.setNewMsgCount(0);
            mRealm.insertOrUpdate(imUser);
            mRealm.commitTransaction();
        }
    }


    public int getAllUnreadMsgCount() {
        // Both sums only look at rows with a positive count, so a zero or missing total gives 0.
        // Group chats are summed across all owners, unlike IMUser rows, which are limited to the
        // current owner.
        RealmResults<IMUser> unReadIMuser = getCommonIMUserRealmQuery().greaterThan("newMsgCount", 0).findAll();
        RealmResults<GroupChatBean> unReadGroupChat = mRealm.where(GroupChatBean.class).greaterThan("newMsgCount", 0).findAll();

        int sumUnReadCount = (unReadIMuser.sum("newMsgCount").intValue() + unReadGroupChat.sum("newMsgCount").intValue());
        // Every call broadcasts the fresh total on the default EventBus, so callers that only want
        // the number still trigger subscribers.
        EventBus.getDefault().post(new MessageAllUnReadCountEvent(sumUnReadCount));
        return sumUnReadCount;
    }


    public int getAllUserUnreadMsgCount() {
        RealmResults<IMUser> unReadIMuser = getCommonIMUserRealmQuery().greaterThan("newMsgCount", 0).findAll();
        return unReadIMuser.sum("newMsgCount").intValue();
    }


    public int getAllUnreadRoomMsgCount() {
        RealmResults<GroupChatBean> unReadGroupChat = mRealm.where(GroupChatBean.class).greaterThan("newMsgCount", 0).findAll();
        return unReadGroupChat.sum("newMsgCount").intValue();
    }


    public int countReceivedConversations() {
        int count = 0;
        // Conversations with the usernames LiveSupport or MMCounselor are left out of the count.
        RealmResults<IMUser> realmResults = getCommonIMUserRealmQuery()
                .notEqualTo("username", "LiveSupport")
                .notEqualTo("username", "LiveSupport")
                .notEqualTo("username", "MMCounselor").findAll();
        if (realmResults.size() > 0) {
            for (IMUser user : realmResults) {
                // Each conversation adds at most 1, namely when it holds at least one incoming
                // message (fromMe 0) whose type is outside the excluded system types. For example,
                // three conversations where only one has a received text message give 1.
                count += ((mRealm.where(Msg.class)
                        .equalTo("imUser.imUserID", user.getImUserID())
                        .equalTo("fromMe", 0)
                        .notEqualTo("type", MsgType.TYPE.MATCH_SUCCESS.toString())
                        .notEqualTo("type", MsgType.TYPE.SYSLOCALINFO.toString())
                        .notEqualTo("type", MsgType.TYPE.ALBUM_REQUEST.toString())
                        .notEqualTo("type", MsgType.TYPE.ALBUM_ACCEPT.toString())
                        .notEqualTo("type", MsgType.TYPE.MATCH_SUCCESS.toString())
                        .notEqualTo("type", MsgType.TYPE.WINK.toString())
                        .notEqualTo("type", MsgType.TYPE.UNDEFINED.toString())
                ).count() > 0 ? 1 : 0);
            }
        }
        return count;
    }


    public RealmResults<IMUser> getIMUsers(boolean isSupportMMCounselor) {
        // Excludes rows with userid 0 and returns live results with the most recent time first;
        // the boolean argument is not read.
        RealmResults<IMUser> realmResults = getCommonIMUserRealmQuery()
                .notEqualTo("userid", 0)
                .findAll().sort("time", Sort.DESCENDING);
        return realmResults;
    }


    public RealmResults<IMUser> getIMUser() {
        // Rows with userid 0 are dropped. The LiveSupport, MMCounselor and support conversations
        // appear only once their time field is set, while other usernames are always kept. Results
        // are sorted newest time first.
        RealmResults<IMUser> realmResults = getCommonIMUserRealmQuery()
                .notEqualTo("userid", 0)
                .beginGroup().notEqualTo("username", "LiveSupport").or().beginGroup().equalTo("username", "LiveSupport").isNotNull("time").endGroup().endGroup()
                .beginGroup().notEqualTo("username", "MMCounselor").or().beginGroup().equalTo("username", "MMCounselor").isNotNull("time").endGroup().endGroup()
                .beginGroup().notEqualTo("username", "support").or().beginGroup().equalTo("username", "support").isNotNull("time").endGroup().endGroup()
                .findAll().sort("time", Sort.DESCENDING);
        return realmResults;
    }


    public IMUser getIMUser(String imUserID) {
        IMUser user = null;
        if (!TextUtils.isEmpty(imUserID)) {
            // Looks the row up by imUserID alone, without the owner filter, and returns a detached
            // copy; an empty or null ID returns null without querying.
            IMUser mIMUser = mRealm.where(IMUser.class).equalTo("imUserID", imUserID).findFirst();
            if (mIMUser != null) {
                user = mRealm.copyFromRealm(mIMUser);
            }
        }
        return user;
    }


    public IMUser getIMUserReaml(String imUserID) {
        // Same lookup as getIMUser(String), but it returns the live managed row, so changes to it
        // need a transaction and it is invalid once deleted.
        return TextUtils.isEmpty(imUserID) ? null : mRealm.where(IMUser.class).equalTo("imUserID", imUserID).findFirst();
    }


    public IMUser getIMUser(int useID) {
        // Owner-scoped lookup by numeric user ID that returns a detached copy, or null.
        IMUser mIMUser = getCommonIMUserRealmQuery().equalTo("userid", useID).findFirst();
        return mIMUser != null ? mRealm.copyFromRealm(mIMUser) : null;
    }


    public IMUser getIMUserReaml(int useID) {
        // Returns the live managed row for the owner and user ID, or null.
        return getCommonIMUserRealmQuery().equalTo("userid", useID).findFirst();
    }


    public IMUser getIMUserByUserName(String userName) {
        // Owner-scoped lookup by username; the first match wins if several rows share the name,
        // and a detached copy is returned.
        IMUser mIMUser = getCommonIMUserRealmQuery().equalTo("username", userName).findFirst();
        return mIMUser != null ? mRealm.copyFromRealm(mIMUser) : null;
    }


    public void updateMsgBlockState(Integer userId, final String blockState) {
        App.getInstance();
        final UserBean userBean = App.getCurrentUser();
        // Nothing changes when no user is signed in or the conversation is missing; otherwise the
        // managed row is changed in place inside a transaction.
        if (userBean != null) {
            IMUser imUser = getCommonIMUserRealmQuery().equalTo("userid", userId).findFirst();
            if (imUser != null) {
                mRealm.beginTransaction();
                imUser.setBlock_by_me(blockState);
                mRealm.commitTransaction();
            }
        }
    }


    public void updateMsgBlockState(String imUserID, final String blockState) {
        // Unlike the Integer variant, this lookup ignores the owner and the signed-in user and
        // matches on imUserID alone.
        IMUser imUser = mRealm.where(IMUser.class).equalTo("imUserID", imUserID).findFirst();
        if (imUser != null) {
            mRealm.beginTransaction();
            imUser.setBlock_by_me(blockState);
            mRealm.commitTransaction();
        }
    }


    public void setMsgsRead(@NonNull Integer userId) {
        IMUser imUser = getCommonIMUserRealmQuery().equalTo("userid", userId).findFirst();
        if (imUser != null) {
            mRealm.beginTransaction();
            imUser.setNewMsgCount(0);
            mRealm.insertOrUpdate(imUser);
            mRealm.commitTransaction();
        }
    }


    public void saveORUpdateIMUsers(List<IMUser> imUsers,
                                    ArrayList<UserProfileItemBean> itemBeens, Integer[] useIDs) {
        // Merges incoming conversation rows with stored ones and with the matching profile items,
        // then writes them all in one transaction.
        int size = imUsers.size();
        int sizeProfiles = itemBeens.size();
        RealmResults<IMUser> imuserResults = getCommonIMUserRealmQuery().in("userid",
                useIDs).findAll();
        boolean isQuery;
        // One query fetches all stored rows for the given IDs up front. When it is empty, the
        // per-item sub-query is skipped and every incoming row is saved as given.
        if (imuserResults.size() > 0) {
            isQuery = true;
        } else {
            isQuery = false;
        }
        ArrayList<IMUser> imUserList = new ArrayList<IMUser>(size);
        for (int i = 0; i < size; i++) {
            IMUser mIMUser = null;
            IMUser tempImUser = imUsers.get(i);
            Integer userId = tempImUser.getUserid();

            if (isQuery) {
                mIMUser = imuserResults.where().equalTo("userid", userId)
                        .findFirst();
                // A stored row is detached so it can be changed outside a transaction. It keeps
                // its own fields, such as the unread count, and takes only the sync flag from the
                // incoming row at this point.
                if (mIMUser != null) {
                    mIMUser = mRealm.copyFromRealm(mIMUser);
                    mIMUser.setSync(tempImUser.isSync());
                }
            }

            if (mIMUser == null) {
                mIMUser = tempImUser;
            }

            // The latest-message fields always come from the incoming row, whether the target is a
            // stored copy or the incoming object itself.
            mIMUser.setMessageId(tempImUser.getMessageId());
            mIMUser.setSeverMessageId(tempImUser.getSeverMessageId());
            mIMUser.setBody(tempImUser.getBody());
            mIMUser.setReceiverId(tempImUser.getReceiverId());
            mIMUser.setSenderId(tempImUser.getSenderId());
            mIMUser.setSenderName(tempImUser.getSenderName());
            mIMUser.setTime(tempImUser.getTime());
            mIMUser.setMessage_type(tempImUser.getMessage_type());
            mIMUser.setUsername(tempImUser.getUsername());
            mIMUser.setIs_from_me(tempImUser.getIs_from_me());

            for (int j = 0; j < sizeProfiles; j++) {
                UserProfileItemBean itemBean = itemBeens.get(j);
                String itemUserID = itemBean.getUsr_id();
                // Profiles are matched by comparing usr_id with the numeric userid turned into
                // text, so userid 42 matches "42". Several matching items each overwrite the
                // fields, and the last one wins.
                if (!TextUtils.isEmpty(itemUserID)
                        && itemUserID.equals(mIMUser.getUserid() + "")) {
                    mIMUser.setGender(itemBean.getGender());
                    mIMUser.setUsername(itemBean.getUsername());
                    mIMUser.setOpenProfile(
                            !itemBean.getProfileHidden());
                    mIMUser.setAge(itemBean.getAge());
                    mIMUser.setCity(itemBean.getCity());
                    // A missing about section stores an empty relationship status, and missing
                    // pictures store a count of "0".
                    mIMUser.setRelationship_status(
                            itemBean.getAbout() != null ? itemBean.getAbout()
                                    .getRelationship_status() : "");
                    mIMUser.setPhotocount(itemBean.getPictures() != null ? ""
                            + itemBean.getPictures().size() : "0");
                    mIMUser.setState(itemBean.getState());
                    mIMUser.setCountry(itemBean.getCountry());
                    mIMUser.setBlock_by_me(
                            itemBean.getIs_blocked_by_me());
                    // The photo URL comes from the main picture when it is present and non-empty,
                    // and from the icon otherwise; either value passes through the default-avatar
                    // filter.
                    if (itemBean.getPicture() != null
                            && !"".equals(itemBean.getPicture()
                            .getPicture())) {
                        mIMUser.setPhoto(StringUtils.filterDefaultAvatarOfUrl(itemBean
                                .getPicture()
                                .getPicture()));
                    } else {
                        mIMUser.setPhoto(StringUtils.filterDefaultAvatarOfUrl(
                                itemBean.getIcon()));
                    }
                    mIMUser.setHide_from_me(
                            itemBean
                                    .getIsProfileHidden());
                    mIMUser.setOnline(itemBean
                            .getOnline());
                    // Writes back the count the row already holds, so a stored conversation keeps
                    // its stored unread count and a new one keeps the incoming count.
                    mIMUser.setNewMsgCount(mIMUser.getNewMsgCount());
                }
            }


            imUserList.add(mIMUser);

        }
        // All merged rows are saved in one transaction by primary key, so rows that already exist
        // are replaced and new ones are inserted.
        mRealm.beginTransaction();
        mRealm.insertOrUpdate(imUserList);
        mRealm.commitTransaction();
    }


    /**
     * Same merge as the profile variant, but without profile data: stored rows keep their other
     * fields and receive only the sync flag and the latest-message fields from the incoming rows.
     */
    public void saveORUpdateIMUsers(List<IMUser> imUsers, Integer[] userIDs) {
        int size = imUsers.size();
        RealmResults<IMUser> imuserResults = getCommonIMUserRealmQuery().in("userid",
                userIDs).findAll();
        boolean isQuery;
        if (imuserResults.size() > 0) {
            isQuery = true;
        } else {
            isQuery = false;
        }
        ArrayList<IMUser> imUserList = new ArrayList<IMUser>(size);
        for (int i = 0; i < size; i++) {
            IMUser mIMUser = null;
            IMUser tempImUser = imUsers.get(i);
            Integer userId = tempImUser.getUserid();

            if (isQuery) {
                mIMUser = imuserResults.where().equalTo("userid", userId)
                        .findFirst();
                if (mIMUser != null) {
                    mIMUser = mRealm.copyFromRealm(mIMUser);
                    mIMUser.setSync(tempImUser.isSync());
                }
            }

            if (mIMUser == null) {
                mIMUser = tempImUser;
            }

            mIMUser.setMessageId(tempImUser.getMessageId());
            mIMUser.setSeverMessageId(tempImUser.getSeverMessageId());
            mIMUser.setBody(tempImUser.getBody());
            mIMUser.setReceiverId(tempImUser.getReceiverId());
            mIMUser.setSenderId(tempImUser.getSenderId());
            mIMUser.setSenderName(tempImUser.getSenderName());
            mIMUser.setTime(tempImUser.getTime());
            mIMUser.setMessage_type(tempImUser.getMessage_type());
            mIMUser.setUsername(tempImUser.getUsername());
            mIMUser.setIs_from_me(tempImUser.getIs_from_me());
            imUserList.add(mIMUser);

        }
        mRealm.beginTransaction();
        mRealm.insertOrUpdate(imUserList);
        mRealm.commitTransaction();
    }


    public String getPageMsg(String ownerID, int page, int size) {
        String messageId = null;
        // Page 0 or size 0 returns null. Otherwise the owner's conversations with severMessageId
        // above -1 are ordered from highest to lowest, and the ID at the end of the requested page
        // is returned.
        if (page != 0 && size != 0) {
            RealmResults<IMUser> conversations = getCommonIMUserRealmQuery(ownerID)
                    .greaterThan("severMessageId", -1).findAllSorted("severMessageId", Sort.DESCENDING);
            // For example, page 2 with size 20 gives pSize 40. With 50 conversations the result is
            // the ID at index 39. With 25 it is the last conversation's ID, and with none it is
            // null.
            int pSize = page * size;
            if (conversations.size() <= pSize) {
                messageId = conversations.isEmpty() ? null : "" + conversations.last().getSeverMessageId();
            } else {
                messageId = "" + conversations.get(pSize - 1).getSeverMessageId();
            }
        }
        return messageId;
    }


    public Msg getLastWink(String imUserID, Integer fromMe) {
        // Wink messages in one conversation from the given direction, newest first; the first
        // entry is handed to copyToRealm before it is returned, or null when there are none.
        RealmResults<Msg> msgs = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .equalTo("type", "wink")
                .equalTo("fromMe", fromMe)
                .findAllSorted("time", Sort.DESCENDING);
        return ListUtil.isEmpty(msgs) ? null : mRealm.copyToRealm(msgs.get(0));
    }


    public long getNotEqualsMatchCount(String imUserID) {
        // Counts the conversation's messages whose type is anything other than match_success, so 0
        // means the conversation holds only match messages or none at all.
        return mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .notEqualTo("type", "match_success").count();
    }


    public void getAllMatch(String imUserID) {
        RealmResults<Msg> msgs = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID).equalTo("type", "match_success")
                .findAllSorted("time", Sort.DESCENDING);
        // Runs only when a conversation holds more than one match_success message. If a
        // transaction is already open on this Realm, nothing is deleted.
        if (msgs.size() > 1) {
            if (!mRealm.isInTransaction()) {
                mRealm.beginTransaction();
                for (int i = 0; i < msgs.size() - 1; i++) {
                    Msg msg = msgs.get(0);
                    if (msg != null && msg.isValid()) {
                        msg.deleteFromRealm();
                    }
                }
                mRealm.commitTransaction();
            }
        }
    }


    /**
     * Gets msg list.
     *
     * @param imUserID the im user id
     * @return the msg list
     */
    public RealmResults<Msg> getMsgList(String imUserID) {
        // Live results for one conversation, ordered oldest first; messageid breaks ties between
        // messages with the same time.
        RealmResults<Msg> results = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .findAllSorted("time", Sort.ASCENDING, "messageid", Sort.ASCENDING);
        return results;
    }


    public Msg getAMsg(String myID) {
        // Looks up by the local myID field and returns the live managed message, or null.
        Msg msg = mRealm.where(Msg.class).equalTo("myID", myID).findFirst();
        return msg;
    }


    /**
     * Gets msg by app message id.
     *
     * @param appMessageId the app message id
     * @return the msg by app message id
     */
    public Msg getOldMsgByAppMessageId(String appMessageId) {
        // Despite the parameter name, this matches on the myID field, exactly like getAMsg.
        Msg msg = mRealm.where(Msg.class).equalTo("myID", appMessageId)
                .findFirst();
        return msg;
    }


    public Msg getMsgByAppMessageId(String appMessageId){
        // Matches on the appmessageid field, unlike getOldMsgByAppMessageId, and returns the live
        // object or null.
        Msg msg = mRealm.where(Msg.class).equalTo("appmessageid",appMessageId).findFirst();
        return msg;
    }


    public Msg getLastMsg(String imUserID) {
        // Newest message of the conversation by time, handed to copyToRealm before it is returned,
        // or null when the conversation is empty.
        RealmResults<Msg> msgs = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .findAllSorted("time", Sort.DESCENDING);
        return ListUtil.isEmpty(msgs) ? null : mRealm.copyToRealm(msgs.first());
    }


    public Msg getMsgByAppMessageIdOrMsgID(String appMessageId, String msgID) {
        // Matches by server messageid, or also by appmessageid when one is given; the first hit of
        // either is returned.
        RealmQuery<Msg> query = mRealm.where(Msg.class).equalTo("messageid", msgID);
        if (!TextUtils.isEmpty(appMessageId)) {
            query = query.or().equalTo("appmessageid", appMessageId);
        }
        Msg msg = query.findFirst();
        return msg;
    }


    /**
     * Find msg by time realm results.
     *
     * @param imUserID the im user id
     * @return the realm results
     */
    public RealmResults<Msg> findMsgByTime(String imUserID) {
        // Live results with the newest message first, the reverse of getMsgList, which also has no
        // messageid tie-break.
        RealmResults<Msg> msgs = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .findAllSorted("time", Sort.DESCENDING);
        return msgs;
    }


    public void saveMsg(Msg msg) {
        // Only a real server ID is used to find an existing row; an empty ID or "0" skips the
        // lookup, and the message is inserted or replaced as given.
        if (!TextUtils.isEmpty(msg.getMessageid()) && !"0".equals(msg.getMessageid())) {
            Msg existingMsg = mRealm.where(Msg.class).equalTo("messageid", msg.getMessageid()).findFirst();
            if (existingMsg != null) {
                // The stored message is detached, and only its time, ID, body, picture URI and
                // conversation are refreshed, so other local fields survive the save.
                existingMsg = mRealm.copyFromRealm(existingMsg);

                existingMsg.setTime(msg.getTime());
                existingMsg.setMessageid(msg.getMessageid());
                existingMsg.setBody(msg.getBody());
                if (msg.getPicture() != null) {
                    // An existing picture keeps its object and takes only the new URI; a message
                    // that had no picture gets the incoming one.
                    if (existingMsg.getPicture() != null) {
                        existingMsg.getPicture().setUri(msg.getPicture().getUri());
                    } else {
                        existingMsg.setPicture(msg.getPicture());
                    }
                }
                if (msg.getImUser() != null) {
                    existingMsg.setImUser(msg.getImUser()); // the caller's conversation state (e.g. unread count) is the newer one
                }
                msg = existingMsg;
            }
        }
        mRealm.beginTransaction();
        // The conversation row is saved before the message in the same transaction, so both land
        // together or not at all.
        if (msg.getImUser() != null) {
            mRealm.insertOrUpdate(msg.getImUser());
            Log.i("savemessage", msg.getImUser().getBody() + '|' + msg.getImUser().getNewMsgCount());
        }
        mRealm.insertOrUpdate(msg);
        mRealm.commitTransaction();
    }


    public void saveRoomMsg(RoomMsg msg) {
        // Same merge as saveMsg for room messages, except that the stored room message keeps its
        // own user bean; the message's user bean, when present, is still saved ahead of it.
        if (!TextUtils.isEmpty(msg.getMessageid()) && !"0".equals(msg.getMessageid())) {
            RoomMsg existingMsg = mRealm.where(RoomMsg.class).equalTo("messageid", msg.getMessageid()).findFirst();
            if (existingMsg != null) {
                existingMsg = mRealm.copyFromRealm(existingMsg);

                existingMsg.setTime(msg.getTime());
                existingMsg.setMessageid(msg.getMessageid());
                existingMsg.setBody(msg.getBody());
                if (msg.getPicture() != null) {
                    if (existingMsg.getPicture() != null) {
                        existingMsg.getPicture().setUri(msg.getPicture().getUri());
                    } else {
                        existingMsg.setPicture(msg.getPicture());
                    }
                }
                msg = existingMsg;
            }
        }
        mRealm.beginTransaction();
        if (msg.getImUserBean() != null) {
            mRealm.insertOrUpdate(msg.getImUserBean());
        }
        mRealm.insertOrUpdate(msg);
        mRealm.commitTransaction();
    }


    public void insertOrUpdateMessages(List<Msg> messages) {
        // A null or empty list returns before any transaction is opened.
        if (messages == null || messages.size() == 0) {
            return;
        }
        ArrayList<Msg> messageDBs = new ArrayList<>(messages.size());

        Msg dbMsg;
        String msgID;
        Msg msg;
        String appMsgID;
        RealmQuery<Msg> query;
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            msg = messages.get(i);
            msgID = msg.getMessageid();
            appMsgID = msg.getAppmessageid();
            // A non-empty app message ID is the lookup key and is compared ignoring case;
            // otherwise the server messageid is used.
            if (!TextUtils.isEmpty(appMsgID)) {
                query = mRealm.where(Msg.class).equalTo("appmessageid", appMsgID, Case.INSENSITIVE);
            } else {
                query = mRealm.where(Msg.class).equalTo("messageid", msgID);
            }
            dbMsg = query.findFirst();
            if (dbMsg != null) {
                // A stored outgoing message keeps its local data but takes the server ID, time and
                // picture URI from the incoming copy.
                if (dbMsg.getFromMe() == 1) {
                    dbMsg = mRealm.copyFromRealm(dbMsg);
                    dbMsg.setMessageid(msg.getMessageid());
                    dbMsg.setTime(msg.getTime());
                    if (msg.getPicture() != null) {
                        if (dbMsg.getPicture() != null) {
                            dbMsg.getPicture().setUri(msg.getPicture().getUri());
                        } else {
                            dbMsg.setPicture(msg.getPicture());
                        }
                    }
                } else if (!"email".equals(dbMsg.getType())) {
                    dbMsg = null;
                } else {
                    dbMsg = mRealm.copyFromRealm(dbMsg);
                    dbMsg.setEmailId(msg.getEmailId());
                    dbMsg.setEmailTitle(msg.getEmailTitle());
                }
            } else {
                // Messages with no stored match are inserted exactly as received.
                dbMsg = msg;
            }
            if (dbMsg != null) {
                messageDBs.add(dbMsg);
            }
        }

        mRealm.beginTransaction();
        mRealm.insertOrUpdate(messageDBs);
        mRealm.commitTransaction();
    }


    public void updateMsgSendState(String messageId, boolean isSuccess) {
        Msg msg = mRealm.where(Msg.class)
                .equalTo("messageid", messageId)
                .findFirst();
        if (msg == null) {
            return;
        }
        mRealm.beginTransaction();
        // Success stores -1 and failure stores -2 in sendState; an unknown messageid returns
        // without opening a transaction.
        msg.setSendState(isSuccess ? -1 : -2);
        mRealm.commitTransaction();
    }


    public void updateMsgSendState(@NonNull String appMessageId, Integer sendState) {
        if (appMessageId != null) {
            // Looks up by the local myID. The transaction is opened and committed even when no
            // message is found or the state is null, in which case nothing changes.
            Msg msg = mRealm.where(Msg.class)
                    .equalTo("myID", appMessageId)
                    .findFirst();
            mRealm.beginTransaction();
            if (sendState != null && msg != null)
                msg.setSendState(sendState);
            mRealm.commitTransaction();
        }
    }


    public boolean deleteIMUser(String imUserID) {
        // Removes every message of the conversation together with the conversation row. The IMUser
        // query also matches every row whose userid is null, whatever its owner or ID.
        final RealmResults<Msg> result2 = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .findAll();
        final RealmResults<IMUser> result = mRealm.where(IMUser.class)
                .equalTo("imUserID", imUserID)
                .or()
                .isNull("userid")
                .findAll();
        // Both deletions run in one transaction, and the method reports true whenever the
        // transaction does not throw.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                result2.deleteAllFromRealm();
                result.deleteAllFromRealm();
            }
        });
        return true;
    }


    /**
     * The message must be a managed object from this Realm; null is ignored.
     */
    public void deleteMsg(Msg msg) {
        if (msg != null) {
            mRealm.beginTransaction();
            msg.deleteFromRealm();
            mRealm.commitTransaction();
        }
    }


    public void deleteImageMsg(String messageId) {
        // The row is kept rather than deleted. The suffix "dele" is appended to the body, the link
        // and the picture URI inside one transaction.
        Msg msg = mRealm.where(Msg.class).equalTo("messageid", messageId).findFirst();
        if (msg != null) {
            mRealm.beginTransaction();
            msg.setBody(msg.getBody() + "dele");
            msg.setLink(msg.getLink() + "dele");
            Picture oldmsg = msg.getPicture();
            if (oldmsg != null) {
                oldmsg.setUri(oldmsg.getUri() + "dele");
                msg.setPicture(oldmsg);
            }
            mRealm.commitTransaction();
        }
    }


    public void uploadReadMsgByUserID(String imUserID) {
        // Every message in the conversation with unread 0 is switched to 1 in a single
        // transaction; when none match, no transaction is opened.
        RealmResults<Msg> result = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .equalTo("unread", 0)
                .findAll();
        if (result.size() > 0) {
            mRealm.beginTransaction();
            for (Msg msg : result) {
                msg.setUnread(1);
            }
            mRealm.commitTransaction();
        }
    }


    public void updateReadByMsgID(String messagId) {
        // Sets unread to 1 on the single message found by server messageid; an unknown ID is
        // ignored.
        Msg msg = mRealm.where(Msg.class)
                .equalTo("messageid", messagId)
                .findFirst();
        if (msg != null) {
            mRealm.beginTransaction();
            msg.setUnread(1);
            mRealm.commitTransaction();
        }
    }


    public GroupChatBean getGroupChatByName(String groupChatName) {
        // Group chat lookups are not limited to the current owner; this returns the live managed
        // row or null.
        GroupChatBean groupChatBean = mRealm.where(GroupChatBean.class).equalTo("groupChatName", groupChatName).findFirst();
        return groupChatBean;
    }


    public RealmResults<GroupChatBean> getAllGroupChats() {
        // All group chats, newest time first, as live results.
        RealmResults<GroupChatBean> realmResults = mRealm.where(GroupChatBean.class)
                .findAll().sort("time", Sort.DESCENDING);
        return realmResults;
    }


    public IMUserBean getRoomIMUser(String userName) {
        // Room users are found by username and returned as a detached copy, or null.
        IMUserBean roomIMUser = mRealm.where(IMUserBean.class).equalTo("username", userName).findFirst();
        return roomIMUser != null ? mRealm.copyFromRealm(roomIMUser) : null;
    }


    /**
     * Gets msg list.
     *
     * @param groupChatName the group chat name
     * @return the msg list
     */
    public RealmResults<RoomMsg> getRoomMsgList(String groupChatName) {
        // Live room messages for one group chat, oldest first and without a tie-break on equal
        // times.
        RealmResults<RoomMsg> results = mRealm.where(RoomMsg.class)
                .equalTo("groupChatName", groupChatName)
                .findAllSorted("time", Sort.ASCENDING);
        return results;
    }


    public RoomMsg getRoomMsgByMessageID(String messageid) {
        // Returns the live room message with this server ID, or null.
        RoomMsg result = mRealm.where(RoomMsg.class).equalTo("messageid", messageid).findFirst();
        return result;
    }


    public RoomMsg getLatestRoomMsg(String groupChatName) {
        RealmResults<RoomMsg> roomMsgs = mRealm.where(RoomMsg.class)
                .equalTo("groupChatName", groupChatName)
                .findAllSorted("time", Sort.DESCENDING);
        // Newest room message of the group chat as a live object, or null when the chat has none.
        return roomMsgs != null && roomMsgs.size() > 0 ? roomMsgs.first() : null;
    }


    public boolean deleteGroupChat(String groupChatName) {
        try {
            // The room's messages and its group chat row are deleted together in one transaction.
            // An exception cancels that transaction, and true is returned either way.
            RealmResults<RoomMsg> result2 = mRealm.where(RoomMsg.class)
                    .equalTo("groupChatName", groupChatName)
                    .findAll();
            RealmResults<GroupChatBean> result = mRealm.where(GroupChatBean.class)
                    .equalTo("groupChatName", groupChatName)
                    .findAll();
            mRealm.beginTransaction();
            result2.deleteAllFromRealm();
            result.deleteAllFromRealm();
            mRealm.commitTransaction();
        } catch (Exception e) {
            mRealm.cancelTransaction();
        }
        return true;
    }


    public boolean isLockMsgList(String imUserID) {
        // A conversation counts as locked unless at least one message was sent by me or has the
        // type "match" in any letter case; an empty conversation stays locked.
        boolean isLock = true;
        RealmResults<Msg> result = mRealm.where(Msg.class)
                .equalTo("imUser.imUserID", imUserID)
                .findAll();
        for (Msg msg : result) {
            if (msg.getFromMe() == 1 || "match".equals(msg.getType().toLowerCase())) {
                isLock = false;
                continue;
            }
        }
        return isLock;
    }

}
