/*
 * Runs one contact-list sync over the shared XMPP connection from execute. It first asks the
 * server for its time to record the clock offset. Then it requests a page of contacts, converts
 * each entry into an IMUser and its last message, fetches profiles over REST for non-support
 * users, and stores users and new messages through MessageDao. When built with the no-argument
 * constructor it broadcasts LOADING, SUCCESS or FAIL login states. When mUIState is above -1, the
 * finally block posts an IMContactUIEvent with page, size and result, however the run ends.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType.IMLOGINTYPE;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.iq.ContactResultIQ;
import com.norrovel.dating.message.im.iq.ContactSendIQ;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.util.BeanMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.time.packet.Time;

public class IMContactTask extends IMCommonTask {

    /**
     * UI state reported in the final IMContactUIEvent. -1 means no UI event is posted, and 4 with
     * an owner ID turns on paging from locally stored messages.
     */
    public int mUIState = -1;

    public String mOwnerID = null;

    /**
     * One-based page number. execute passes mPage - 1 to the DAO, so page 1 becomes 0.
     */
    private int mPage = 1;

    private int mSize = 10;

    /**
     * True only from the no-argument constructor, and it gates every login-state update this task
     * writes and posts.
     */
    private Boolean mNeedLoading = false;

    /**
     * Login-time sync: it broadcasts login states but keeps mUIState at -1, so no contact UI event
     * is posted.
     */
    public IMContactTask() {
        this.mNeedLoading = true;
    }

    public IMContactTask(int uIState) {
        this.mUIState = uIState;
    }

    public IMContactTask(String ownerID, int uIState, int size) {
        this.mUIState = uIState;
        this.mOwnerID = ownerID;
        this.mSize = size;
    }

    public IMContactTask(String ownerID, int uIState, int page, int size) {
        this.mUIState = uIState;
        this.mOwnerID = ownerID;
        this.mPage = page;
        this.mSize = size;
    }

    /**
     * Blocking sequence: time request, contact request, local storage, then status events, with
     * both network waits on the calling thread.
     */
    @Override
    public void execute(MessageDao messageDao) {

        CacheUtils cacheUtils = null;

        if (this.mNeedLoading) {
            cacheUtils = CacheUtils.getInstance();
            // LOADING is stored and posted here, and each exit path below replaces it with SUCCESS
            // or FAIL.
            cacheUtils.setIMLoginState(IMLOGINTYPE.LOADING.toString());
            EventBus.getDefault().post(new IMLoginStateEvent(IMLOGINTYPE.LOADING.toString()));
        }

        // Built before the try so the finally block can post it even after a failure or early
        // return. Page and size echo the request.
        IMContactUIEvent event = new IMContactUIEvent(this.mUIState);
        event.page = mPage;
        event.size = mSize;
        try {
            String messageID = "";

            Time tIQ = new Time();

            // The collector is created before the request is sent and matches only IQ replies with
            // this stanza's ID, so a fast reply is not lost.
            StanzaFilter tFilter = new AndFilter(new StanzaIdFilter(tIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));

            PacketCollector tCollector = IMManager.getInstance().getConnection().createPacketCollector(tFilter);


            XMPPTCPConnection conn = IMManager.getInstance().getConnection();
            conn.sendStanza(tIQ);

            // nextResult() without an argument waits up to the connection's reply timeout, 20000
            // ms as set in IMManager. It yields null on timeout, which skips the offset update.
            Time tResult = (Time) tCollector.nextResult();


            if (tResult != null && tResult.getTime() != null) {
                long LocalTime = System.currentTimeMillis();
                // Server minus local time in milliseconds. A server time of 1000500 and a local
                // time of 1000000 give +500, meaning the server clock is ahead.
                IMManager.TimeDifference = tResult.getTime().getTime() - LocalTime;
            }

            // Only state 4 with an owner pages from local data. The message ID returned for page
            // mPage - 1 is sent in ContactSendIQ; otherwise the empty string is sent.
            if (this.mUIState == 4 && !TextUtils.isEmpty(this.mOwnerID)) {
                messageID = messageDao.getPageMsg(this.mOwnerID, this.mPage - 1, this.mSize);
            }

            ContactSendIQ sendIQ = new ContactSendIQ(messageID, this.mSize);

            StanzaFilter contactFilter = new AndFilter(new StanzaIdFilter(sendIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));

            PacketCollector contactCollector = conn.createPacketCollector(contactFilter);

            conn.sendStanza(sendIQ);

            // Sets the library-wide default reply timeout to 10000 ms before waiting, so this wait
            // is 10 s and later users of the default see the same value.
            SmackConfiguration.setDefaultPacketReplyTimeout(10 * 1000);
            ContactResultIQ contactResultIQ = (ContactResultIQ) contactCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());

            boolean isUpdate = false;

            // A null result means timeout, and an error-type IQ is treated the same way. Both skip
            // storage and still end with SUCCESS in login mode.
            if (contactResultIQ != null && contactResultIQ.getType() != IQ.Type.error) {
                // Reverses the received list in place, so the loop below and the stored users
                // follow the opposite of the server's order.
                Collections.reverse(contactResultIQ.getList());
                int count = contactResultIQ.getList().size();

                if (count > 0) {
                    isUpdate = true;
                } else {
                    isUpdate = false;
                }
                if (count == 0) {
                    if (this.mUIState == 4) {
                        // State 4 becomes 4 | 2 = 6 when a requested page is empty, and the
                        // finally block still posts the event with this value.
                        this.mUIState |= 2;
                    }
                    if (this.mNeedLoading) {
                        CacheUtils.getInstance().setIMLoginState(IMLOGINTYPE.FAIL.toString());
                        EventBus.getDefault().post(new IMLoginStateEvent(IMLOGINTYPE.FAIL.toString()));
                    }
                    return;
                }
                List<Msg> msgs = new ArrayList<>();
                List<IMUser> imUserList = new ArrayList<IMUser>(count);
                // Indexed by position in the reply, so entries whose user ID is not positive stay
                // null. The DAO receives the array with those gaps.
                Integer[] userIDs = new Integer[count];
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < count; i++) {
                    IMUser imUser = BeanMapper.imUserIQConvertor(messageDao,
                            contactResultIQ.getList().get(i));

                    if (imUser.getUserid() > 0) {
                        imUserList.add(imUser);
                        userIDs[i] = imUser.getUserid();

                        // Support accounts get no REST profile lookup: "support" matches in any
                        // case, "LiveSupport" only as written.
                        if (!imUser.getUsername().toLowerCase().equals("support") && !imUser.getUsername().equals("LiveSupport")) {
                            sb.append(userIDs[i] + ",");
                        }

                        MsgServerBean msgServerBean = contactResultIQ.getList().get(i).getMsgServerBean();
                        // Messages already stored, matched by app message ID or server ID, are
                        // reused. Only unseen ones are converted and queued for insertion.
                        Msg msg = messageDao.getMsgByAppMessageIdOrMsgID(msgServerBean.getAppmessageid(), msgServerBean.getMessageid());
                        if (msg == null) {
                            msg = IMUtils.msgIQConvertorAndProcessWinkMessage
                                    (contactResultIQ.getList().get(i).getMsgServerBean()
                                            , imUser, messageDao);
                            if (msg != null) {
                                msgs.add(msg);
                            }
                        }
                        // a newer local message replaces the server's last message in the contact entry
                        Msg localLastMsg = messageDao.getLastMsg(App.getCurrentUser().getUsr_id() + imUser.getUserid());
                        // The local message wins only when it is strictly newer, both times are
                        // known, and its send state is not -1.
                        if (localLastMsg != null
                                && msg != null
                                && localLastMsg.getSendState() != -1
                                && localLastMsg.getTime() != null
                                && msg.getTime() != null
                                && localLastMsg.getTime().getTime() > msg.getTime().getTime()) {
                            imUser.setMessageId(localLastMsg.getMessageid());
                            imUser.setBody(localLastMsg.getBody());
                            imUser.setMessage_type(localLastMsg.getType());
                            imUser.setTime(localLastMsg.getTime());
                        }
                    }
                }

                Log.i("ContactService", "Save User imUserList Size:" + imUserList.size());

                if (sb.length() > 0) {
                    // Drops the trailing comma, so "12,34," becomes "12,34" for the profile
                    // request.
                    sb.deleteCharAt(sb.length() - 1);
                    // Synchronous call on this thread. A network or parse failure throws into the
                    // catch block.
                    UsersProfileItemBean newUserBean = (UsersProfileItemBean) RestClient.getUsersProfileByIds(sb.toString()).execute().body();
                    ArrayList<UserProfileItemBean> arrayList = newUserBean != null ? newUserBean.getData() : null;
                    // Without a response body, users are saved with no fetched profiles. With one
                    // and a signed-in user, they are merged with the returned profile list.
                    // Otherwise the run ends as FAIL without saving.
                    if (newUserBean == null) {
                        messageDao.saveORUpdateIMUsers(imUserList, userIDs);
                        messageDao.insertOrUpdateMessages(msgs);
                    } else if (App.getCurrentUser() != null) {
                        messageDao.saveORUpdateIMUsers(imUserList, arrayList, userIDs);
                        messageDao.insertOrUpdateMessages(msgs);
                    } else {
                        if (this.mNeedLoading) {
                            CacheUtils.getInstance().setIMLoginState(IMLOGINTYPE.FAIL.toString());
                            EventBus.getDefault().post(new IMLoginStateEvent(IMLOGINTYPE.FAIL.toString()));
                        }
                        return;
                    }
                } else if (imUserList.size() > 0) {
                    messageDao.saveORUpdateIMUsers(imUserList, userIDs);
                }
            }
            contactCollector.cancel();
            if (this.mNeedLoading) {

                CacheUtils.getInstance().setIMLoginState(IMLOGINTYPE.SUCCESS.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMLOGINTYPE.SUCCESS.toString()));
            }
            // Stays false when no reply arrived or the reply was an error.
            event.isUpdated = isUpdate;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.mNeedLoading) {
                CacheUtils.getInstance().setIMLoginState(IMLOGINTYPE.FAIL.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMLOGINTYPE.FAIL.toString()));
            }
            // A separate event with state 8, plus "8" stored as the contact state, reports the
            // failure apart from the normal UI event.
            EventBus.getDefault().post(new IMContactUIEvent(8));
            CacheUtils.getInstance().setIMContactState("8");
        } finally {
            // Runs after returns and exceptions too. A task with mUIState -1 posts nothing here.
            if (this.mUIState > -1) {
                event.uiState = this.mUIState;
                EventUtils.post(event);
            }
        }
    }

}
