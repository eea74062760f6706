/*
 * Connects the app to one XMPP multi-user chat room through Smack and turns room traffic into app
 * objects and callbacks. joinChatRoom and getChatroomHistory run in order on one background thread
 * and post their results back through App's handler. Incoming room messages are matched to a
 * sender profile, either cached or fetched over REST, and then passed on as RoomMsg objects.
 * Occupant presences go out as EventBus events, and the caller's online-user list is rebuilt from
 * REST profiles. The user's own online or invisible choice is stored in ACache so it can be
 * restored later.
 */
package com.norrovel.dating.message.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.ProfileIdExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.im.iq.ChatroomHistorySendIQ;
import com.norrovel.dating.message.im.iq.ChatroomMsgListResultIQ;
import com.norrovel.dating.message.im.provider.ChatroomHistoryProvider;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.util.DateFormatUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

import retrofit2.Call;

/**
 * A singleton that registers itself as the room's participant and message listener during
 * joinChatRoom, so both callbacks reach this one instance.
 */
public class ChatroomManager implements PresenceListener,MessageListener{
    /**
     * Profile cache keyed by user id and also by username, both as given and lowercased, so the id
     * path and the nickname path in processMessage both find an entry; blockUser edits entries in
     * place.
     */
    private HashMap<String,UserProfileBean> cacheUser=new HashMap<>();
    private static ChatroomManager instance = null;
    private ProcessRoomMessageListener processRoomMessageListener;
    public static final String INVISIBLE="invisible";
    public static final String ONLINE="online";
    /**
     * ACache key for the invisible flag, built once when the class is initialised from the user
     * signed in at that moment, for example user id 42 gives "42_chatroom_offline".
     */
    public static String offline_status=App.getCurrentUser().getUsr_id()+"_"+"chatroom_offline";
    /**
     * One worker thread, so a join and a history request submitted back to back run in submission
     * order and never overlap.
     */
    private ExecutorService singleThread = Executors.newSingleThreadExecutor();
    private ChatroomManager() {
    }
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ChatroomManager getInstance() {
        if (instance == null)
            instance = new ChatroomManager();
        return instance;
    }
    /**
     * Set by joinChatRoom; while it is null, sending and processing incoming messages do nothing.
     */
    private MultiUserChat multiUserChat;

    /**
     * Reports failure at once if IMManager is not connected; any exception on the worker,
     * including reflection or join errors, also ends in failue().
     */
    public void joinChatRoom(final JoinChatroomCallBack callBack){
        singleThread.submit(new Runnable() {
            @Override
            public void run() {
                if (IMManager.getInstance().isConnected()){
                    try{
                        multiUserChat=IMManager.getMultiUserChat();

                        if (multiUserChat.isJoined()){
                            result(true);
                        }else{
                            // force the "joined" flag so that leave() resets any stale room state
                            Class myClass=multiUserChat.getClass();
                            // getDeclaredField throws NoSuchFieldException if the Smack
                            // MultiUserChat class has no field named "joined"; the catch below
                            // turns that into a failure result.
                            Field nameField=myClass.getDeclaredField("joined");
                            nameField.setAccessible(true);
                            nameField.set(multiUserChat,true);
                            multiUserChat.leave();
                        }
                        // Listeners are attached before join so that presences and messages
                        // arriving during the join reach this instance.
                        multiUserChat.addParticipantListener(ChatroomManager.this);
                        multiUserChat.addMessageListener(ChatroomManager.this);
                        if (multiUserChat!=null&&multiUserChat.isJoined()){
                            result(true);
                        }else if (multiUserChat!=null){
                            // Joins with the current user's username as room nickname, and later
                            // code reads that nickname back from the part of a full JID after the
                            // last "/".
                            multiUserChat.join(App.getCurrentUser().getUsername());
                            result(true);
                        }else{
                            result(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        result(false);
                    }
                }else {
                    result(false);
                }
            }

            // Hops from the worker thread onto App's handler; success also needs multiUserChat to
            // be set, otherwise a non-null callback gets failue().
            public void result(final boolean result){
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result&&callBack!=null&&multiUserChat!=null){
                            callBack.success();
                        }else if (callBack!=null){
                            callBack.failue();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a custom history IQ and waits, blocking the worker, for the matching reply for up to
     * Smack's default reply timeout.
     */
    public void getChatroomHistory(final SyncHistoryCallBack callBack){
        singleThread.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removes and re-adds the provider so that replies with this element and
                    // namespace are parsed by a new ChatroomHistoryProvider into
                    // ChatroomMsgListResultIQ.
                    ProviderManager.removeIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace);
                    ChatroomHistoryProvider chatroomHistoryProvider = new ChatroomHistoryProvider();
                    ProviderManager.addIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace, chatroomHistoryProvider);
                    ChatroomHistorySendIQ chatroomHistorySendIQ = new ChatroomHistorySendIQ(IMManager.webName,"");
                    StanzaTypeFilter typeFilter=new StanzaTypeFilter(IQ.class) ;
                    // The collector matches only IQs whose stanza id equals the request's, so
                    // replies to other requests are ignored.
                    StanzaIdFilter stanzaIdFilter=new StanzaIdFilter(chatroomHistorySendIQ.getStanzaId());
                    AndFilter andFilter=new AndFilter(stanzaIdFilter,typeFilter);
                    // The collector is created before sendStanza so that a fast reply cannot
                    // arrive before anything is listening for it.
                    PacketCollector collector = IMManager.getInstance().getConnection().createPacketCollector(andFilter);
                    IMManager.getInstance().getConnection().sendStanza(chatroomHistorySendIQ);
                    // nextResult returns null on timeout; result.getList() then throws, the catch
                    // logs it, and the callback receives failue().
                    ChatroomMsgListResultIQ result = (ChatroomMsgListResultIQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
                    collector.cancel();
                    // Null entries from the mapper are removed below, so the list handed to
                    // success holds only non-null messages.
                    List<RoomMsg> msgs = BeanMapper.roomMsgIQConvertor(result.getList());

                    Iterator<RoomMsg> iterator=  msgs.iterator();
                    while (iterator.hasNext()){
                        RoomMsg msg=iterator.next();
                        if (msg==null){
                            iterator.remove();
                        }else {
                            // Turns the XML entity for an apostrophe back into a literal quote
                            // character in the body text.
                            msg.setBody(msg.getBody().replace("&apos;","'"));
                            msg.setImUserBean(msg.getImUserBean());
                        }
                    }
                    result(msgs);
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                result(null);
            }

            // A null list means failure; an empty but non-null list still reaches success.
            // callBack is used without a null check.
            public void result(final List<RoomMsg> result){
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result!=null){
                            callBack.success(result);
                        }else{
                            callBack.failue();
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing when not joined or when the text is empty; a send failure from Smack reaches
     * the caller as an exception.
     */
    public void sendRoomMessage(final String message) throws Exception{
        if (multiUserChat!=null&&!TextUtils.isEmpty(message)){
            Message msg=multiUserChat.createMessage();

            SenderIDExtension senderIDExtension=new SenderIDExtension();
            // Puts the sender's numeric user id into the stanza as text, so receivers can tell who
            // sent it without relying on the nickname.
            senderIDExtension.setValue(""+App.getCurrentUser().getUsr_id());

            msg.addExtension(senderIDExtension);

            msg.setBody(message);
            multiUserChat.sendMessage(msg);
        }
    }

    /**
     * A message with no body counts as a retraction: only the id taken from a RetractExtension is
     * passed to the listener's recallRoomMessage.
     */
    @Override
    public void processMessage(Message message) {
        if (multiUserChat != null) {
            if (message.getBody() == null) {
                ExtensionElement extensionElement = message.getExtension("retract", "urn:xmpp:message-retract:0");
                if (extensionElement != null && extensionElement instanceof RetractExtension) {
                    String id = ((RetractExtension) extensionElement).getId();
                    if (!TextUtils.isEmpty(id))
                    processRoomMessageListener.recallRoomMessage(id);
                }

            } else {

                // A message with a body is resolved to a sender profile, first by the
                // ProfileIdExtension id, then by room nickname, before it is turned into a
                // RoomMsg.
                String from = message.getFrom();
                ProfileIdExtension profileIdExtension = (ProfileIdExtension) message.getExtension(ProfileIdExtension.ElementName, ProfileIdExtension.NameSpace);
                String userId = null;
                if (profileIdExtension != null) {
                    userId = profileIdExtension.getValue();
                    if (!TextUtils.isEmpty(userId)) {
                        // Lookup order is the cache, then the signed-in user's own profile, then a
                        // REST call; the REST callbacks finish the work on whatever thread
                        // CustomCallBack uses.
                        if (cacheUser.get(userId) != null) {
                            processMessage(cacheUser.get(userId), message);
                        }else if (App.getCurrentUser().getUsr_id().equals(userId)) {
                            processMessage(App.getCurrentUser().getComplete_profile_info(), message);
                        } else {
                            Call<UserProfileBean> call = RestClient.getUserProfile(userId);
                            call.enqueue(new CustomCallBack<UserProfileBean>() {
                                @Override
                                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                                    processMessage(response, message);
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    // An error body that is itself a UserProfileBean is still used
                                    // as the profile; any other error drops the message.
                                    if (errorBean != null && errorBean instanceof UserProfileBean) {
                                        processMessage(((UserProfileBean) errorBean), message);
                                    }
                                }
                            });
                        }

                    }
                }
                // Falls back to the nickname when there is no profile extension or its value is
                // empty, for example a from of "room@service/alice" gives "alice".
                if (TextUtils.isEmpty(userId)) {
                    int index = from.lastIndexOf("/");
                    if (index != -1) {
                        String userName = from.substring(index + 1, from.length());
                        // The cache also holds usernames as given and lowercased, so a nickname
                        // matches whichever of those forms the profile listed.
                        if (cacheUser.get(userName) != null) {
                            processMessage(cacheUser.get(userName), message);
                        } else {
                            Call<UserProfileBean> call = RestClient.getUserProfileByName(userName);
                            call.enqueue(new CustomCallBack<UserProfileBean>() {
                                @Override
                                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                                    processMessage(response, message);
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    if (errorBean != null && errorBean instanceof UserProfileBean) {
                                        processMessage(((UserProfileBean) errorBean), message);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Messages whose profile has no account or no user id are dropped without notice; valid
     * profiles are cached before the message is built.
     */
    private void processMessage(UserProfileBean userProfileBean, Message message) {
        if (userProfileBean != null && userProfileBean.getAccount() != null && !TextUtils.isEmpty(userProfileBean.getAccount().getUsr_id())) {
            cacheUser.put(userProfileBean.getAccount().getUsr_id(), userProfileBean);
            if (!TextUtils.isEmpty(userProfileBean.getAccount().getUsername())) {
                cacheUser.put(userProfileBean.getAccount().getUsername().toLowerCase(), userProfileBean);
                cacheUser.put(userProfileBean.getAccount().getUsername(), userProfileBean);
            }
            final RoomMsg chatRoomMessageBean = new RoomMsg();
            // The message id is looked up by namespace only; when it is missing a random UUID is
            // used, so such a message cannot later match a retraction id.
            ExtensionElement messageIdElement = message.getExtension(MessageIDExtension.NameSpace);
            if (messageIdElement != null) {
                chatRoomMessageBean.setMessageid(((MessageIDExtension) messageIdElement).getValue());
            } else {
                chatRoomMessageBean.setMessageid(UUID.randomUUID().toString());
            }

            // Prefixing "" turns the current user's id into a String so it can be compared with
            // the account's String id.
            if (("" + App.getCurrentUser().getUsr_id()).equals(userProfileBean.getAccount().getUsr_id())) {
                chatRoomMessageBean.setFromMe(1);
            } else {
                chatRoomMessageBean.setFromMe(0);
            }
            chatRoomMessageBean.setType(MsgType.TYPE.CHAT.toString());
            chatRoomMessageBean.setBody(message.getBody());

            // Integer.parseInt throws NumberFormatException for a non-numeric account id, and
            // nothing here catches it.
            IMUserBean chatRoomUser=new IMUserBean(App.getCurrentUser().getUsr_id(),Integer.valueOf(Integer.parseInt(userProfileBean.getAccount().getUsr_id())));

            chatRoomUser.setUsername(userProfileBean.getAccount().getUsername());
            if (userProfileBean.getPhoto()!=null){
                chatRoomUser.setPhoto(userProfileBean.getPhoto().getPicture());
            }
            chatRoomUser.setGender(userProfileBean.getAccount().getGender());
            chatRoomUser.setAge(userProfileBean.getAccount().getAge());
            // With no status block, block_by_me defaults to "0"; a cached profile changed by
            // blockUser supplies "1" here.
            chatRoomUser.setBlock_by_me(userProfileBean.getStatus()!=null?userProfileBean.getStatus().getIsBlocked():"0");
            // The open-profile flag is true only when privacy exists and its value is exactly "1".
            chatRoomUser.setOpenProfile(userProfileBean.getPrivacy() != null ? "1".equals(userProfileBean.getPrivacy().getIsOpenProfile()) : false);

            ExtensionElement timestampElement = message.getExtension(TimestampExtension.NameSpace);
            if (timestampElement != null) {
                // The sender's timestamp is used when present, otherwise the local send date from
                // TimeUtils.
                chatRoomMessageBean.setTime(DateFormatUtils.stringToDateLocal(((TimestampExtension) timestampElement).getValue()));
            } else {
                chatRoomMessageBean.setTime(TimeUtils.getMessageSendDate());
            }

            chatRoomMessageBean.setImUserBean(chatRoomUser);

            // The listener is read now but called later on App's handler; with no listener set,
            // the message is built and then dropped.
            if (processRoomMessageListener != null) {
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        processRoomMessageListener.receiverRoomMessage(chatRoomMessageBean);
                    }
                });
            }

        }
    }

    /**
     * Handles presences that carry a status text or are of type unavailable, and that have a from
     * address; everything else is ignored.
     */
    public void processPresence(Presence presence) {
        if (presence != null&&(!TextUtils.isEmpty(presence.getStatus())||Presence.Type.unavailable.equals(presence.getType())) &&!TextUtils.isEmpty(presence.getFrom())) {

            String from = presence.getFrom();
            int index = from.lastIndexOf("/");
            if (index != -1) {
                String userName=from.substring(index + 1,from.length());
                if (!TextUtils.isEmpty(userName)){
                   String status= presence.getStatus();
                    // A presence without status text maps to INVISIBLE if unavailable and to
                    // ONLINE otherwise, so a user leaving the room gives the same event as going
                    // invisible.
                    if (TextUtils.isEmpty(status)){
                        if (Presence.Type.unavailable.equals(presence.getType())){
                            status=INVISIBLE;
                        } else {
                            status=ONLINE;
                        }
                    }
                    // Subscribers receive the nickname, not a user id; processUsersOnlineStatus is
                    // built to take these events.
                    EventBus.getDefault().post(new IMChatroomUserPresenceEvent(userName,status));
                }

            }

        }
    }

    /**
     * Sends an available presence to this user's own occupant JID, room JID plus nickname, with
     * status "online"; it differs from sendInvisible only in the status text and the stored flag.
     */
    public void sendOnline(final ChangeStatusCallBack callBack) {
        if (IMManager.getInstance().getConnection().isConnected()&&IMManager.getInstance().getConnection().isAuthenticated()) {
            final Presence presence = new Presence(Presence.Type.available);
            // Reads the nickname from IMManager's MultiUserChat, so the room must be set up there
            // before this call.
            presence.setTo(IMManager.CHATROMM_JID+"/"+IMManager.getMultiUserChat().getNickname());
            presence.setStatus(ONLINE);
            try {
                IMManager.getInstance().getConnection().sendStanza(presence);
                // The flag is stored only after sendStanza returns, so a failed send leaves the
                // earlier choice in place.
                ACache.get(App.getInstance()).put(offline_status, "false");
                if (callBack!=null){
                    callBack.setUserOnlineSuccess();
                }

            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                if (callBack!=null){
                    callBack.setUserOnlineFailed();
                }
            }
        }else {
            if (callBack!=null){
                callBack.setUserOnlineFailed();
            }
        }
    }

    /**
     * Still sends an available presence, not unavailable; other clients see invisibility only
     * through the status text, which getOnlineUsers and processPresence check.
     */
    public void sendInvisible(final ChangeStatusCallBack callBack) {

        if (IMManager.getInstance().getConnection().isConnected()&&IMManager.getInstance().getConnection().isAuthenticated()) {

            final Presence presence = new Presence(Presence.Type.available);
            presence.setTo(IMManager.CHATROMM_JID+"/"+IMManager.getMultiUserChat().getNickname());
            presence.setStatus(INVISIBLE);
            try {
                IMManager.getInstance().getConnection().sendStanza(presence);
                // Stores "true", which initUserChatroomStatus reads on a later start to send
                // invisible again.
                ACache.get(App.getInstance()).put(offline_status, "true");
                if (callBack!=null){
                    callBack.setUserInvisibleSuccess();
                }
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                if (callBack!=null){
                    callBack.setUserInvisibleFailed();
                }
            }
        }else {
            if (callBack!=null){
                callBack.setUserInvisibleFailed();
            }
        }
    }
    /**
     * A missing flag or any value other than "true" leads to sendOnline, so a new user starts
     * online.
     */
    public void initUserChatroomStatus(final ChangeStatusCallBack callBack) {
        if ("true".equals(ACache.get(App.getInstance()).getAsString(offline_status))) {
            sendInvisible(callBack);
        }else{
            sendOnline(callBack);
        }
    }

    /**
     * Builds the visible member list: occupants whose presence is not "invisible", plus the
     * current user, are fetched as profiles in one REST call.
     */
    public void getOnlineUsers(final OnLineUserCallBack callBack){
        final List<UserProfileItemBean> userList=new ArrayList<>();
        if (multiUserChat!=null&&multiUserChat.isJoined()){
            List<String> jids=new ArrayList<>();
            List<String> it=multiUserChat.getOccupants();
            for (String  occupant: it ) {
                // Occupants with no stored presence are skipped entirely, as are those whose
                // status is exactly INVISIBLE.
                Presence p=  multiUserChat.getOccupantPresence(occupant);
                if (p!=null){
                    String status= p.getStatus();
                    if(!INVISIBLE.equals(status)){
                        jids.add(occupant);
                    }else {
                        Log.e("offline user",status);
                    }
                }
            }
            boolean isContainMe=false;
            String usersStr="";
            // Joins nicknames with commas; for visible occupants ending in /alice and /bob,
            // usersStr is "alice,bob".
            for(String  jid:jids){
                int index = jid.lastIndexOf("/");
                if (index != -1) {
                    String tempUserName = jid.substring(index + 1, jid.length());
                    if (TextUtils.isEmpty(usersStr)){
                        usersStr+=tempUserName;
                    }else {
                        usersStr+=","+tempUserName;
                    }
                    if (App.getCurrentUser().getUsername().equalsIgnoreCase(tempUserName)){
                        isContainMe=true;
                    }
                }
            }
            // The current user is always in the request, even when invisible; with the example
            // above and user "me", usersStr becomes "alice,bob,me".
            if (isContainMe==false){
                if (TextUtils.isEmpty(usersStr)){
                    usersStr+=App.getCurrentUser().getUsername();
                }else {
                    usersStr+=","+App.getCurrentUser().getUsername();
                }
            }

            Call<UsersProfileItemBean> call= RestClient.getUsersProfileByUserName(usersStr);
            call.enqueue(new CustomCallBack<UsersProfileItemBean>() {
                @Override
                public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
                    // An empty or missing data list still calls onLineUsers, with an empty list; a
                    // non-empty one is cleaned and ordered in place first.
                    if (response.getData()!=null&&response.getData().size()>0){
                        userList.addAll(response.getData());
                        memberListProccess(userList);
                    }
                    if (callBack!=null){
                        callBack.onLineUsers(userList);
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (callBack!=null){
                        callBack.onFailure(errorBean);
                    }
                }
            });

        }else {
            // Not being joined is reported as onFailure with an empty BaseBean.
            if (callBack!=null){
                callBack.onFailure(new BaseBean());
            }
        }
    }

    /**
     * Updates the caller's list in place from one presence event; events about the current user,
     * and statuses other than online or invisible, never call the callback.
     */
    public void processUsersOnlineStatus(final List<UserProfileItemBean> list, final IMChatroomUserPresenceEvent event, final ReceiveStatusChangeCallBack callBack){
        if (event!=null&&list!=null){
            if (ONLINE.equals(event.getStatus())){
                if (!App.getCurrentUser().getUsername().equalsIgnoreCase(event.getUserName())){
                    Call<UsersProfileItemBean> call= RestClient.getUsersProfileByUserName(event.getUserName());
                    call.enqueue(new CustomCallBack<UsersProfileItemBean>() {
                        @Override
                        public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
                            // Removes only the first entry with the same username, ignoring case,
                            // before adding the new profile, so a user coming back online replaces
                            // their old entry.
                            if (response.getData()!=null&&response.getData().size()>0){
                                Iterator<UserProfileItemBean> iterator=list.iterator();
                                while (iterator.hasNext()){
                                    if (iterator.next().getUsername().equalsIgnoreCase(event.getUserName())){
                                        iterator.remove();
                                        break;
                                    }
                                }
                                list.addAll(response.getData());
                                // Re-runs cleaning and ordering, so the new entry lands in its
                                // sorted place and the current user stays first.
                                memberListProccess(list);
                            }
                            if (callBack!=null){
                                callBack.processUserStatusComplete();
                            }
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            if (callBack!=null){
                                callBack.processUserStatusComplete();
                            }
                        }
                    });
                }
            }else  if (INVISIBLE.equals(event.getStatus())){
                if (!App.getCurrentUser().getUsername().equalsIgnoreCase(event.getUserName())){
                    // Going invisible needs no network call: the first entry with a matching
                    // username is removed and completion is reported at once.
                    Iterator<UserProfileItemBean> iterator=list.iterator();
                    while (iterator.hasNext()){
                        if (iterator.next().getUsername().equalsIgnoreCase(event.getUserName())){
                            iterator.remove();
                            break;
                        }
                    }
                    if (callBack!=null){
                        callBack.processUserStatusComplete();
                    }
                }
            }
        }
    }

    /**
     * Both history outcomes are delivered on App's handler thread.
     */
    public interface SyncHistoryCallBack{
        void success(List<RoomMsg> msgs);
        void failue();
    }

    public interface JoinChatroomCallBack{
        void success();
        void failue();
    }

    /**
     * Receives decoded room messages and retraction ids; only one listener is held at a time.
     */
    public interface ProcessRoomMessageListener{
        void receiverRoomMessage(RoomMsg msg);
        void recallRoomMessage(String messageid);
    }

    /**
     * Success and failure are reported with the same thread as the calling thread, since
     * sendOnline and sendInvisible run inline.
     */
    public interface ChangeStatusCallBack{
        void setUserOnlineSuccess();
        void setUserInvisibleSuccess();
        void setUserOnlineFailed();
        void setUserInvisibleFailed();
    }

    public interface OnLineUserCallBack{
        void onLineUsers(List<UserProfileItemBean> users);
        void onFailure(BaseBean baseBean);
    }

    public interface ReceiveStatusChangeCallBack{
        void processUserStatusComplete();
    }

    public ProcessRoomMessageListener getProcessRoomMessageListener() {
        return processRoomMessageListener;
    }

    /**
     * Replacing the listener redirects all later messages; messages already posted to the handler
     * read the field when they run.
     */
    public void setProcessRoomMessageListener(ProcessRoomMessageListener processRoomMessageListener) {
        this.processRoomMessageListener = processRoomMessageListener;
    }

    /**
     * Stepping i back after a removal keeps the next element, which has moved into slot i, from
     * being skipped.
     */
    private void deleteInvalidUser(List<UserProfileItemBean> onlineUsers) {
        for (int i = 0; i < onlineUsers.size(); i++) {
            UserProfileItemBean userProfileItemBean = onlineUsers.get(i);
            if (TextUtils.isEmpty(userProfileItemBean.getUsr_id()) || TextUtils.isEmpty(userProfileItemBean.getUsername())) {
                onlineUsers.remove(i);
                i--;
            }
        }
    }

    /**
     * Cleans and orders the list in place: invalid and blocked entries go, usernames sort
     * case-insensitively, then the current user and LiveSupport are moved to the front.
     */
    private void memberListProccess(@NonNull List<UserProfileItemBean> onlineUsers) {
        if (onlineUsers == null || onlineUsers.size() == 0)
            return;
        deleteInvalidUser(onlineUsers);
        Collections.sort(onlineUsers, new Comparator<UserProfileItemBean>() {
            @Override
            public int compare(UserProfileItemBean lhs, UserProfileItemBean rhs) {
                // Comparing uppercased names makes "alice" sort before "Bob"; entries with a null
                // username must already be gone, which deleteInvalidUser ensures.
                return lhs.getUsername().toUpperCase().compareTo(rhs.getUsername().toUpperCase());
            }
        });
        List<UserProfileItemBean> newList = new ArrayList<>();

        // current user goes first, live support right after; blocked users are dropped
        for (UserProfileItemBean bean : onlineUsers) {
            if (bean == null || bean.getUsr_id() == null || bean.isBlocked() || bean.isBlockMe())
                continue;
            // Each match of the current user is put at index 0, ahead of everything added so far.
            if (bean != null && bean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                bean.setIcon(StringUtils.filterDefaultAvatarOfUrl(bean.getIcon()));
                newList.add(0, bean);
            }else if (bean != null && "LiveSupport".equalsIgnoreCase(bean.getUsername())) {
                // LiveSupport is kept only when newList already has an entry at that point; for
                // example after "alice" it goes to index 0, and the current user later pushes it
                // to index 1.
                if (newList.size() > 0) {
                    UserProfileItemBean firstBean = newList.get(0);
                    if (firstBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                        newList.add(1, bean);
                    } else {
                        newList.add(0, bean);
                    }
                }
            } else {
                bean.setIcon(StringUtils.filterDefaultAvatarOfUrl(bean.getIcon()));
                newList.add(bean);
            }
        }
        // Clearing and refilling keeps the caller's list object, so lists held elsewhere, such as
        // the one passed to processUsersOnlineStatus, see the result.
        onlineUsers.clear();
        onlineUsers.addAll(newList);
    }

    /**
     * Marks the cached profile as blocked, so later messages from this sender carry block_by_me
     * "1"; it does nothing if this id was never cached or has no status block.
     */
    public void blockUser(String userID){
        UserProfileBean userProfileBean=cacheUser.get(userID);
        if (userProfileBean!=null&&userProfileBean.getStatus()!=null){
            userProfileBean.getStatus().setIsBlocked("1");
        }
    }
    /**
     * Reverses blockUser on the cached profile, under the same conditions.
     */
    public void unBlockUser(String userID){
        UserProfileBean userProfileBean=cacheUser.get(userID);
        if (userProfileBean!=null&&userProfileBean.getStatus()!=null){
            userProfileBean.getStatus().setIsBlocked("0");
        }
    }
}
