/*
 * Runs a one-to-one chat screen. It resolves the chat partner into an IMUser, opens a Smack Chat
 * to that user's JID, hands the live Realm message list to the view and refreshes the partner's
 * profile over REST. init or initByUserName must run first, because most other methods read
 * chatUser, and several also read mDataArrays or mChat. Outgoing messages are saved locally and
 * then passed by id to IMSendMessageTask. Older history and retractions go to the server as
 * stanzas on one background thread, and their results are applied back through the main handler.
 * The presenter registers on EventBus when it is built and keeps chatUser in step with favorite,
 * block, wink and share events until close() unregisters it, closes the chat and the Realm, and
 * drops the view.
 */
package com.norrovel.dating.message.mvp;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.IMConversationDeleteEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.IMRetractLoadMessagesEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.ReportSendPhotoEvent;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.event.SendMessageEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.IMUtils;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.iq.HistorySendIQ;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.singlechat.task.IMClearUnreadTask;
import com.norrovel.dating.message.singlechat.task.IMSendMessageTask;
import com.norrovel.dating.message.util.DateFormatUtils;
import com.norrovel.dating.message.util.IMTool;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also serves as the ChatMessageListener of the Chat it creates, so processMessage sees the
 * stanzas Smack routes to mChat.
 */
public class SingleChatPresenter implements ChatMessageListener {
    /**
     * Set to null by close(); the asynchronous callbacks below check for null before touching it,
     * because replies can arrive after the screen is gone.
     */
    private ISingleChatView singleChatView;
    /**
     * DAO whose Realm is used on the main thread for reads and writes. After close() it reports
     * isClosed, which many callbacks test before writing.
     */
    private MessageDao mMessageDao;
    /**
     * Live Realm results for this conversation. The field is null until initChatHistory runs, and
     * getLastMsg, getMinDate and the menu and tips logic depend on it.
     */
    private RealmResults<Msg> mDataArrays;
    /**
     * Smack chat bound to the partner's JID. It is created by initChatManager and created again on
     * each successful IM login event.
     */
    private Chat mChat;
    /**
     * The partner. It is either an object looked up from MessageDao or an unmanaged one built from
     * a profile bean or a server reply.
     */
    private IMUser chatUser;
    /**
     * A single worker, so history requests from syncMessages and recall run one at a time in the
     * order they were submitted.
     */
    private ExecutorService singleExecutors = Executors.newSingleThreadExecutor();
    private UserProfileItemBean mUserProfileItemBean;
    /**
     * Error code from the last failed user-info request. Only loadUserInfo's success path resets
     * it to "0"; loadUserInfoByUserName's success leaves it unchanged.
     */
    private String userStatus = "0";

    /**
     * Registers on EventBus before the view and DAO are set. The registration lasts until close()
     * unregisters it.
     */
    public SingleChatPresenter(ISingleChatView singleChatView) {
        EventBus.getDefault().register(this);
        this.singleChatView = singleChatView;
        mMessageDao = new MessageDao();
    }

    /**
     * Needs either a positive user id or a profile bean with a non-empty usr_id. When initUserInfo
     * resolves no user it has already told the view, so the method returns without opening a chat.
     * Otherwise it opens the chat, binds the stored history, then asks the server for fresh
     * profile data.
     */
    public void init(int userID, UserProfileItemBean userProfileItemBean) {
        // && binds tighter than ||, so this reads as userID > 0, or a non-null bean whose usr_id
        // is non-empty.
        if (userID > 0 || null != userProfileItemBean && !TextUtils.isEmpty(userProfileItemBean.getUsr_id())) {
            initUserInfo(userID, userProfileItemBean);
            if (null == chatUser) {
                return;
            }
            initChatManager();
            initChatHistory();
            loadUserInfo();
        } else {
            singleChatView.initImUserFailure();
        }
    }

    /**
     * The positive id wins over the bean. The stored lookup key is the owner id concatenated with
     * the partner id, e.g. owner "12" and partner 345 give "12345".
     */
    private void initUserInfo(int userID, UserProfileItemBean userProfileItemBean) {
        if (userID > 0 || null != userProfileItemBean && !TextUtils.isEmpty(userProfileItemBean.getUsr_id())) {
            mUserProfileItemBean = userProfileItemBean;
            String ownerID = App.getCurrentUser().getUsr_id();
            if (userID > 0) {
                chatUser = mMessageDao.getIMUser(ownerID + userID);
            } else if (null != userProfileItemBean && !TextUtils.isEmpty(userProfileItemBean.getUsr_id())) {
                chatUser = mMessageDao.getIMUser(ownerID + userProfileItemBean.getUsr_id());
            }

            // On a lookup miss, the user can only be built from the bean. With a positive id and a
            // null bean, a miss ends in initImUserFailure and chatUser stays null.
            if (null == chatUser) {
                if (null != userProfileItemBean) {
                    // Builds an unmanaged IMUser from mUserProfileItemBean, which was assigned
                    // just above; it is not written to Realm here.
                    initIMUserFromUserProfileItem();
                    singleChatView.initImUserSuccess(chatUser);
                } else {
                    singleChatView.initImUserFailure();
                }
            } else {
                singleChatView.initImUserSuccess(chatUser);
            }
        } else {
            singleChatView.initImUserFailure();
        }
    }

    /**
     * 查找指定用户
     */
    public void initByUserName(String userName) {
        // Only a stored user can start the chat by name. After chat and history are opened, the
        // server refresh passes false so it does not open them a second time.
        IMUser chatUser = mMessageDao.getIMUserByUserName(userName);
        if (chatUser != null) {
            this.chatUser = chatUser;
            singleChatView.initImUserByUserNameSuccess(this.chatUser);
            initChatManager();
            initChatHistory();
            loadUserInfoByUserName(userName, false);
        } else {
            singleChatView.initImUserByUserNameFailure();
        }
    }

    public void loadUserInfo() {
        // The partner id is sent as a string. chatUser must already be set, or this line throws
        // before any request goes out.
        Call<UserInfoXMPPBean> call = RestClient.getIMUserInfo("" + chatUser.getUserid());
        call.enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean userBean) {
                // Cleared before processing, so a previous onError code does not outlive a
                // successful reply.
                userStatus = "0";
                // processRequestResults returns false only for a null body, which the view sees as
                // a load failure.
                if (processRequestResults(userBean)) {
                    if (null != singleChatView) {
                        singleChatView.loadUserInfoSuccess();
                    }
                } else {
                    if (null != singleChatView) {
                        singleChatView.loadUserInfoFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoXMPPBean> call, Throwable t) {
                if (null != singleChatView) {
                    singleChatView.loadUserInfoFailure();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (null != singleChatView) {
                    // The error code is stored only while a view is attached. getUserStatus
                    // exposes it to callers.
                    userStatus = errorBean.getErrcode();
                    singleChatView.loadUserInfoFailure();
                }
            }
        });
    }

    /**
     * 根据用户名加载用户详情信息
     */
    public void loadUserInfoByUserName(String userName) {
        // A convenience form that also opens the chat and history once the load succeeds, for a
        // caller that has not called initByUserName.
        loadUserInfoByUserName(userName, true);
    }

    /**
     * Unlike loadUserInfo, this may be the first place chatUser is created, through
     * processRequestResults, which is why the chat and history are opened only after a successful
     * reply when isNeedInitChat is true.
     */
    public void loadUserInfoByUserName(String userName, final boolean isNeedInitChat) {
        Call<UserInfoXMPPBean> call = RestClient.getIMUserInfoByName(userName);
        call.enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean userBean) {
                // On success chatUser carries the server's username, which initChatManager needs
                // to build the JID.
                if (processRequestResults(userBean)) {
                    if (isNeedInitChat) {
                        initChatManager();
                        initChatHistory();
                    }

                    if (null != singleChatView) {
                        singleChatView.loadUserInfoByNameSuccess();
                    }
                } else {
                    if (null != singleChatView) {
                        singleChatView.loadUserInfoByNameFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoXMPPBean> call, Throwable t) {
                if (null != singleChatView) {
                    singleChatView.loadUserInfoByNameFailure();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (null != singleChatView) {
                    userStatus = errorBean.getErrcode();
                    singleChatView.loadUserInfoByNameFailure();
                }
            }
        });
    }

    /**
     * 处理加载数据
     */
    private boolean processRequestResults(UserInfoXMPPBean userBean) {
        // Copies every server profile field onto chatUser, creating it when it is missing and a
        // current user exists. It returns true for any non-null bean. The result is written back
        // to Realm only when a stored user with the same key already exists, so a user first built
        // from a profile bean stays unsaved here.
        if (userBean == null) {
            return false;
        } else {
            if (chatUser == null && App.getCurrentUser() != null) {
                // Integer.valueOf throws NumberFormatException if the server's usr_id is not
                // numeric.
                chatUser = new IMUser(App.getCurrentUser().getUsr_id(), Integer.valueOf(userBean.getUsr_id()));
            }

            chatUser.setUserid(userBean.getUsr_id());
            chatUser.setUsername(userBean.getUsername());

            // A missing picture clears any older photo to "" instead of keeping it.
            if (userBean.getPicture() != null) {
                chatUser.setPhoto(userBean.getPicture().getPicture());
            } else {
                chatUser.setPhoto("");
            }

            chatUser.setBlock_by_user(userBean.getBlock_by_user());
            chatUser.setGender(userBean.getGender());
            chatUser.setAge(userBean.getAge());
            chatUser.setHide_by_me(userBean.getHide_by_me());
            // Only the server value "1" means an open profile; a null value makes equals throw.
            chatUser.setOpenProfile(userBean.getIsOpenProfile().equals("1"));
            chatUser.setBlock_by_me(userBean.getBlock_by_me());
            chatUser.setIsGuest(userBean.getIsGuest());
            chatUser.setOnline(userBean.getOnline());
            // A null or empty favorite flag counts as 0, e.g. "" becomes 0 and "1" becomes 1; any
            // non-numeric text throws NumberFormatException.
            chatUser.setIsFaved(Integer.parseInt(TextUtils.isEmpty(userBean.getIsFavorited()) ? "0" : userBean.getIsFavorited()));
            chatUser.setHide_from_me(userBean.getHide_from_me());
            chatUser.setCountry(userBean.getCountry());

            // Only the first private picture is kept as the album URL. With no private pictures
            // the previous URL stays unchanged.
            if (userBean.getPrivate_pictures() != null && userBean.getPrivate_pictures().size() > 0) {
                chatUser.setPrivatealbumUrl(userBean.getPrivate_pictures().get(0).getPicture());
            }

            chatUser.setCity(userBean.getCity());
            chatUser.setRelationship_status(userBean.getRelationship_status());
            chatUser.setPhotocount(userBean.getPhotos_count());
            chatUser.setState(userBean.getState());
            chatUser.setCan_reply(userBean.getCan_reply());
            chatUser.setIs_chatted(userBean.getIs_chatted());
            chatUser.setIsSharePrivatePhotos(userBean.getUser_can_access_my_private_ablum());

            // Records when this data was fetched, on both the server path and the profile-bean
            // path.
            chatUser.setFetchTime(System.currentTimeMillis());

            // insertOrUpdate copies chatUser into Realm by its key. It is skipped after close(),
            // so late replies do not touch a closed Realm.
            if (!mMessageDao.isClosed()) {
                IMUser tempChatUser = mMessageDao.getIMUser(chatUser.getImUserID());
                if (tempChatUser != null) {
                    mMessageDao.mRealm.beginTransaction();
                    mMessageDao.mRealm.insertOrUpdate(chatUser);
                    mMessageDao.mRealm.commitTransaction();
                }
            }
            return true;
        }
    }

    /**
     * 初始化聊天管理器
     */
    public void initChatManager() {
        // Needs the IM connection object and chatUser's username. Passing this as the listener is
        // what makes processMessage receive this chat's stanzas.
        mChat = ChatManager.getInstanceFor(IMManager.getInstance().getConnection()).createChat(IMManager.getJIDName(chatUser.getUsername()), this);
    }

    /**
     * 加载聊天历史列表
     */
    public void initChatHistory() {
        mMessageDao.getAllMatch(chatUser.getImUserID());
        // The same owner-plus-partner key as initUserInfo. The listener forwards every Realm
        // change to the view until close() nulls it.
        mDataArrays = mMessageDao.getMsgList(App.getCurrentUser().getUsr_id() + chatUser.getUserid());
        mDataArrays.addChangeListener(new RealmChangeListener<RealmResults<Msg>>() {
            @Override
            public void onChange(RealmResults<Msg> element) {
                if (null != singleChatView) {
                    singleChatView.messageListChanged(element);
                }
            }
        });
        // The view gets the initial results at once; every later change arrives through
        // messageListChanged.
        singleChatView.initMessageHistorySuccess(mDataArrays);
    }

    /**
     * 判断是否有聊天历史
     */
    public boolean hasChatHistory() {
        // False before initChatHistory has run, and false for an empty conversation.
        return mDataArrays != null && mDataArrays.size() > 0;
    }

    /**
     * 将IMUser转换成已有的对象
     *
     * @return UserProfileItemBean
     */
    private UserProfileItemBean initUserProfileItemFromIMUser() {
        // Reuses the existing bean, so fields not set below, such as the picture, keep their
        // earlier values; a new bean is made only when none exists.
        if (null == mUserProfileItemBean) {
            mUserProfileItemBean = new UserProfileItemBean();
        }

        mUserProfileItemBean.setUsr_id("" + chatUser.getUserid());
        mUserProfileItemBean.setUsername(chatUser.getUsername());
        mUserProfileItemBean.setGender(chatUser.getGender());
        mUserProfileItemBean.setCity(chatUser.getCity());
        mUserProfileItemBean.setOnline(chatUser.getOnline());
        mUserProfileItemBean.setIsGuest(chatUser.getIsGuest());
        mUserProfileItemBean.setState(chatUser.getState());
        mUserProfileItemBean.setCountry(chatUser.getCountry());
        mUserProfileItemBean.setIs_chatted(chatUser.getIs_chatted());
        // block_by_me "1" maps to blocked = true; any other value, including null, maps to false.
        mUserProfileItemBean.setBlocked("1".equals(chatUser.getBlock_by_me()));
        mUserProfileItemBean.setHide_by_me(chatUser.getHide_by_me());
        // The inverse of the flag set in initIMUserFromUserProfileItem: an open profile becomes
        // hidden "0", a closed one "1".
        mUserProfileItemBean.setIsProfileHidden(chatUser.isOpenProfile() ? "0" : "1");
        mUserProfileItemBean.setAge(chatUser.getAge());

        // Only isFaved == 1 counts as favorited; any other value becomes unfavorited.
        if (chatUser.getIsFaved() == 1) {
            mUserProfileItemBean.setIsFavorited();
        } else {
            mUserProfileItemBean.setIsUnFavorited();
        }

        // Private-album access is rewritten only when the current user has an active private
        // photo, the partner's profile is open and the partner is not blocked by me; otherwise the
        // bean keeps its earlier value.
        if (isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures()) && chatUser.isOpenProfile() && !"1".equals(chatUser.getBlock_by_me())) {
            if (chatUser.getIsSharePrivatePhotos() == 1) {
                mUserProfileItemBean.setUser_can_access_my_private_ablum(1);
            } else {
                mUserProfileItemBean.setUser_can_access_my_private_ablum(0);
            }
        }

        return mUserProfileItemBean;
    }

    /**
     * The reverse mapping of initUserProfileItemFromIMUser. usr_id must parse as an int, and
     * getIsProfileHidden must not be null, or this throws.
     */
    private void initIMUserFromUserProfileItem() {
        int usrId = Integer.parseInt(mUserProfileItemBean.getUsr_id());
        chatUser = new IMUser(App.getCurrentUser().getUsr_id(), usrId);
        chatUser.setUsername(mUserProfileItemBean.getUsername());
        // Concatenating with "" turns the bean's gender into the string the IMUser stores.
        chatUser.setGender(mUserProfileItemBean.getGender() + "");

        // The photo is set only when both the picture and its URL are present; otherwise the new
        // user keeps its default.
        if (mUserProfileItemBean.getPicture() != null && mUserProfileItemBean.getPicture().getPicture() != null) {
            chatUser.setPhoto(mUserProfileItemBean.getPicture().getPicture());
        }

        chatUser.setAge(mUserProfileItemBean.getAge());
        chatUser.setHide_from_me(mUserProfileItemBean.getIsProfileHidden());
        chatUser.setHide_by_me(mUserProfileItemBean.getHide_by_me());
        // 这里需要取反，因为服务器端字段含义与本地定义字段相反
        chatUser.setOpenProfile(!mUserProfileItemBean.getIsProfileHidden().equals("1"));
        chatUser.setBlock_by_me(mUserProfileItemBean.isBlocked() ? "1" : "0");
        chatUser.setIswinked(mUserProfileItemBean.getIsWinked());
        chatUser.setIsGuest(mUserProfileItemBean.getIsGuest());
        chatUser.setOnline(mUserProfileItemBean.getOnline());
        chatUser.setIsFaved(mUserProfileItemBean.getIs_favorite());
        chatUser.setCountry(mUserProfileItemBean.getCountry());
        chatUser.setCity(mUserProfileItemBean.getCity());
        // A missing about section gives an empty relationship status, not null.
        chatUser.setRelationship_status(mUserProfileItemBean.getAbout() != null ? mUserProfileItemBean.getAbout().getRelationship_status() : "");
        // The photo count is stored as a string of the pictures list size, e.g. three pictures
        // give "3", and "0" when the list is null.
        chatUser.setPhotocount(mUserProfileItemBean.getPictures() != null ? ("" + mUserProfileItemBean.getPictures().size()) : "0");
        chatUser.setState(mUserProfileItemBean.getState());
        chatUser.setIs_chatted(mUserProfileItemBean.getIs_chatted());
        chatUser.setIsSharePrivatePhotos(mUserProfileItemBean.getUser_can_access_my_private_ablum());
        chatUser.setFetchTime(System.currentTimeMillis());
    }

    @Override
    public void processMessage(Chat chat, Message message) {
        // Only error-type messages are handled; normal chat messages on this listener are ignored
        // here.
        if (message.getType() == Message.Type.error) {
            SendXInfoExtension packetExtension1 =
                    (SendXInfoExtension) message.getExtension(SendXInfoExtension.ElementName,
                            SendXInfoExtension.NameSpace);
            // The extension carries the app message id given in sendMsg, which matches the stored
            // message's id; that message's send state is set to -2.
            if (null != packetExtension1) {
                String appMessageId = packetExtension1.getAppMessageId();
                MessageDao mMessageDao = new MessageDao();
                mMessageDao.updateMsgSendState(appMessageId, Integer.valueOf(-2));
            }
        }
    }

    /**
     * 发送文本消息
     *
     * @param context 环境
     * @param msgBody 消息内容
     */
    public void sendMsg(Context context, String msgBody) {
        // Text messages carry no image size, so both dimensions are 0.
        sendMsg(context, msgBody, MsgType.TYPE.CHAT, 0, 0);
    }

    /**
     * 发送图片消息
     *
     * @param context  环境
     * @param filePath 图片文件路径
     */
    public void sendPhoto(Context context, String filePath, int height, int width) {
        // Note the argument order: height comes before width here and in sendMsg.
        sendMsg(context, filePath, MsgType.TYPE.IMAGE, height, width);
    }

    /**
     * 发送消息
     *
     * @param context 环境
     * @param body    消息内容
     * @param type    消息类型
     */
    public void sendMsg(Context context, @NonNull String body, MsgType.TYPE type, int height, int width) {

        // Each check removes only one kind of whitespace, so a body of only spaces or only
        // newlines is dropped, but a mix such as " \n" passes. Nothing is saved when the IM
        // connection check fails.
        if (TextUtils.isEmpty(body) || "".equals(body.replace(" ", "")) || "".equals(body.replace("\n", ""))
                || !checkIMConnection(context)) {
            return;
        }

        // A new message from me is marked unread with send state -7 and server id "0".
        // recallMsgHasMessageId treats "0" as not yet known, which sends recall down its
        // server-sync path.
        final Msg msg = new Msg();
        msg.setFromMe(1);
        Date date = DateFormatUtils.getMessageSendDate();
        msg.setTime(date);
        msg.setType(type.toString());
        msg.setUnread(1);
        msg.setImUser(chatUser);
        msg.setSendState(-7);
        // One UUID serves as both the local id and the app message id; later error updates,
        // retractions and the send task all look the message up by it.
        String appMessageId = UUID.randomUUID().toString();
        msg.setMyID(appMessageId);
        msg.setMessageid("0");
        msg.setAppmessageid(appMessageId);
        // ix holds the width and iy the height, matching the swapped parameter order above.
        msg.setIx(width);
        msg.setIy(height);

        if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
            body = IMTool.copyImageFileToPri(App.getInstance(), body, appMessageId);
            final Picture mPictureBean = new Picture();
            mPictureBean.setId(UUID.randomUUID().toString());
            mPictureBean.setUri("file://" + body);
            mPictureBean.setFromLocal(msg.getFromMe());
            msg.setPicture(mPictureBean);
            msg.setBody("file://" + body);
        } else {
            msg.setBody(body);
        }

        chatUser.setBody(body);
        chatUser.setAppmessageid(appMessageId);
        chatUser.setTime(date);
        chatUser.setMessage_type(msg.getType());
        chatUser.setIs_from_me("1");
        msg.setImUser(chatUser);

        // A separate DAO saves the message and is closed at once; the send task gets only the id
        // and must load the message itself.
        final MessageDao mMessageDao = new MessageDao();
        mMessageDao.saveMsg(msg);
        mMessageDao.closeRealm();
        EventUtils.post(new UpdateMessageIconEvent(chatUser.getUserid() + ""));
        // The send task is enqueued only after the save, because it receives nothing but the id to
        // find the stored message.
        new IMSendMessageTask(msg.getMyID(), chatUser, mChat).enqueue();
        singleChatView.sendANewMessage();
    }


    /**
     * Returns true only when the network check returns false and the IM connection is up. If the
     * network is fine but IM is down, it shows a toast and, unless the cached login state is
     * already CONNECTION, starts a restart login; it still returns false, so the caller's send is
     * dropped.
     */
    public boolean checkIMConnection(Context context) {
        if (!Utils.isConnectAndJumpToSetting(context)) {
            if (!IMManager.getInstance().isConnected()) {
                ToastUtils.textToast(R.string.network_offline_msg);

                String mIMLoginState = CacheUtils.getInstance().isIMLoginState();
                if (!IMType.IMLOGINTYPE.CONNECTION.toString().equals(mIMLoginState)) {
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                }
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * 重发消息
     */
    public void resendMsg(final @NonNull Msg msg) {
        // Resets the send state before re-enqueueing the same id. An image whose body contains the
        // host string checked below gets -1; every other message gets -7, the state of a freshly
        // sent one.
        if ("image".equals(msg.getType())) {
            if (msg.getBody().contains("img.photohost.example")) {
                mMessageDao.updateMsgSendState(msg.getMyID(), Integer.valueOf(-1));
            } else {
                mMessageDao.updateMsgSendState(msg.getMyID(), Integer.valueOf(-7));
            }
        } else {
            mMessageDao.updateMsgSendState(msg.getMyID(), Integer.valueOf(-7));
        }

        // Uses the presenter's current mChat and chatUser, not those saved with the message.
        new IMSendMessageTask(msg.getMyID(), chatUser, mChat).enqueue();
    }

    /**
     * A message that already has a server id is retracted at once inside recallMsgHasMessageId.
     * Otherwise the view is told to wait, the newest page of 20 is pulled from the server
     * (getMinDate(0) gives null), and the message is read again by app id to see whether the
     * server has given it an id since.
     */
    public void recall(final Msg msg) {
        if (!recallMsgHasMessageId(msg)) {
            singleChatView.retractMessageNeedASync();
            final Date minDate = getMinDate(0);
            singleExecutors.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // loadMessages blocks until the server reply or the timeout, which is why
                        // it runs on the worker and not on the main thread.
                        final List<Msg> messages = loadMessages(20, minDate);
                        // The Realm write and the view calls are posted to the main handler
                        // because mMessageDao's Realm is used on that thread.
                        App.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (messages != null && !mMessageDao.isClosed()) {
                                    mMessageDao.insertOrUpdateMessages(messages);
                                    Msg tempMsg = mMessageDao.getMsgByAppMessageIdOrMsgID(msg.getAppmessageid(), null);
                                    // recallMsgHasMessageId sends the retraction and reports its
                                    // own outcome. A message still without a server id after the
                                    // sync is reported as a failure.
                                    if (null != tempMsg && recallMsgHasMessageId(tempMsg)) {
                                        if (null != singleChatView) {
                                            singleChatView.retractMessageSuccess();
                                        }
                                    } else {
                                        if (null != singleChatView) {
                                            singleChatView.retractMessageFailure();
                                        }
                                    }
                                } else {
                                    if (null != singleChatView) {
                                        singleChatView.retractMessageFailure();
                                    }
                                }
                            }
                        });
                    } catch (final Exception e) {
                        App.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != singleChatView) {
                                    singleChatView.retractMessageFailure();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * A real server id is non-empty and not "0". Once one exists the method returns true whether
     * or not the retraction worked, and the outcome goes to the view. It returns false with no
     * side effects otherwise.
     */
    private boolean recallMsgHasMessageId(Msg msg) {
        if (!TextUtils.isEmpty(msg.getMessageid()) && !"0".equals(msg.getMessageid())) {
            // Without a live connection nothing is sent or saved, and the message keeps its type.
            if (IMManager.getInstance().getConnection().isConnected()) {
                try {
                    sendRetractMessageAndSave(msg);
                    singleChatView.retractMessageSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    singleChatView.retractMessageFailure();
                }
            } else {
                singleChatView.retractMessageFailure();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * showSize is how many messages are on screen and pageSize how many to ask for. On success the
     * view gets the new total, e.g. 20 shown and 15 fetched gives 35.
     */
    public void syncMessages(final int showSize, final int pageSize) {
        // Read on the calling thread, because mDataArrays belongs to the main-thread Realm and
        // must not be read from the worker.
        final Date minDate = getMinDate(showSize);
        singleExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Msg> messages = loadMessages(pageSize, minDate);
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A null result covers no reply, a wrong reply type or an empty server
                            // list, and is reported as a failure. A list filtered down to zero
                            // still counts as success.
                            if (null != messages) {
                                // After close() the fetched messages are dropped, but the view, if
                                // still attached, is told of success.
                                if (!mMessageDao.isClosed()) {
                                    mMessageDao.insertOrUpdateMessages(messages);
                                }

                                if (null != singleChatView) {
                                    singleChatView.syncMessageSuccess(showSize + messages.size());
                                }
                            } else {
                                if (null != singleChatView) {
                                    singleChatView.syncMessageFailure();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != singleChatView) {
                                singleChatView.syncMessageFailure();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a HistorySendIQ for the partner with minDate (null when none) and the page size, and
     * waits for the matching reply. The provider is registered on every call before sending so the
     * reply parses as a MsgListResultIQ.
     */
    private List<Msg> loadMessages(int pageSize, Date minDate) throws Exception {
        List<Msg> list;
        HistorySendIQ iq = new HistorySendIQ(chatUser.getUserid(), minDate, pageSize);

        ProviderManager.addIQProvider(HistorySendIQ.ElementName, HistorySendIQ.NameSpace, new MsgHistoryProvider());

        // Matching on both stanza id and IQ type keeps the collector from taking any stanza other
        // than the reply to this request.
        StanzaFilter filter = new AndFilter(new StanzaIdFilter(iq.getStanzaId()), new StanzaTypeFilter(IQ.class));
        PacketCollector collector = IMManager.getInstance().getConnection().createPacketCollector(filter);
        IMManager.getInstance().getConnection().sendStanza(iq);
        IQ tempResult;
        MsgListResultIQ result = null;
        // nextResult returns null when the default reply timeout passes; that, or a reply of
        // another IQ class, leaves result null.
        tempResult = (IQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        if (tempResult != null && tempResult instanceof MsgListResultIQ) {
            result = (MsgListResultIQ) tempResult;
        }

        // Cancelling removes the collector from the connection, so it stops gathering stanzas once
        // the wait is over.
        collector.cancel();

        if (result != null && result.getList() != null && result.getList().size() != 0) {
            int size = result.getList().size();
            list = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                MsgServerBean msgServerBean = result.getList().get(i);
                // Skips WINK_BEEN_DELETED entries sent by the current user and entries with an
                // empty body. Entries the converter turns into null are dropped too, so the list
                // can be shorter than the server page, even empty.
                if (MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(msgServerBean.getType())
                        && App.getCurrentUser().getUsr_id().equals(msgServerBean.getSenderid() + "")) {
                    continue;
                }

                if (TextUtils.isEmpty(msgServerBean.getBody())) {
                    continue;
                }

                Msg msg = IMUtils.msgIQConvertor(msgServerBean, chatUser);
                if (msg != null) {
                    list.add(msg);
                }
            }
        } else {
            list = null;
        }

        return list;
    }

    /**
     * Returns the time of the message showSize places from the end of mDataArrays, e.g. 50 rows
     * and showSize 20 give index 30. It returns null when showSize is 0, when there is no history,
     * or when showSize exceeds the row count (negative index).
     */
    private Date getMinDate(int showSize) {
        Date minDate = null;
        if (showSize > 0 && null != mDataArrays && mDataArrays.size() > 0) {
            int position = mDataArrays.size() - showSize;
            if (position >= 0 && position < mDataArrays.size()) {
                Msg msg = mDataArrays.get(position);
                if (null != msg) {
                    minDate = msg.getTime();
                }
            }
        } else {
            minDate = null;
        }
        return minDate;
    }

    /**
     * True as soon as any picture has active == 1; an empty list gives false and a null list
     * throws.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> pictureBean) {
        boolean hasActivePrivatePhoto = false;
        for (int i = 0; i < pictureBean.size(); i++) {
            if (pictureBean.get(i).getActive() == 1) {
                hasActivePrivatePhoto = true;
                break;
            }
        }
        return hasActivePrivatePhoto;
    }

    /**
     * On success the flag is set inside a Realm transaction because chatUser may be a managed
     * object. The rebuilt profile bean goes out in a FavoriteEvent, which this presenter's
     * onEventFavUI also receives. After close(), the success path does nothing and the view is not
     * told.
     */
    public void favoriteChatUser() {
        Call<FaveResultBean> call = RestClient.addFavor(chatUser.getUserid() + "");
        call.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                if (null != chatUser && !mMessageDao.isClosed()) {
                    mMessageDao.mRealm.beginTransaction();
                    chatUser.setIsFaved(1);
                    mMessageDao.mRealm.commitTransaction();
                    FavoriteEvent event = new FavoriteEvent(initUserProfileItemFromIMUser());
                    EventBus.getDefault().post(event);

                    if (null != singleChatView) {
                        singleChatView.favoriteChatUserSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                // Network failure and server error both report a favorite failure and leave
                // chatUser unchanged.
                super.onFailure(call, t);
                if (null != singleChatView) {
                    singleChatView.favoriteChatUserFailure();
                }
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                // Passes through to the base callback without extra work.
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (null != singleChatView) {
                    singleChatView.favoriteChatUserFailure();
                }
            }
        });
    }

    /**
     * Mirrors favoriteChatUser, setting isFaved to 0 and posting the same event type.
     * onEventUserBlockThread also calls it when a favorited user is blocked.
     */
    public void unFavoriteChatUser() {
        Call<BaseBean> call = RestClient.removeFavor(chatUser.getUserid() + "");
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (null != chatUser && !mMessageDao.isClosed()) {
                    mMessageDao.mRealm.beginTransaction();
                    chatUser.setIsFaved(0);
                    mMessageDao.mRealm.commitTransaction();
                    FavoriteEvent event = new FavoriteEvent(initUserProfileItemFromIMUser());
                    EventBus.getDefault().post(event);

                    if (null != singleChatView) {
                        singleChatView.unFavoriteChatUserSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (null != singleChatView) {
                    singleChatView.unFavoriteChatUserFailure();
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (null != singleChatView) {
                    singleChatView.unFavoriteChatUserFailure();
                }
            }
        });
    }

    /**
     * startProgress is called without a null check, so the view must be attached. On success the
     * block is stored and a UserBlockEvent "1" is posted; onEventUserBlockThread then tells the
     * view and drops the favorite.
     */
    public void blockUser() {

        singleChatView.startProgress();

        RestClient.block("block", chatUser.getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                if (null != singleChatView) {
                    singleChatView.endProgress();
                }

                // Set before updateUserBlock, which copies this value onto the stored user.
                chatUser.setBlock_by_me("1");
                updateUserBlock();
                EventBus.getDefault().post(new UserBlockEvent(chatUser.getUserid() + "", "1"));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);

                if (null != singleChatView) {
                    singleChatView.endProgress();
                }

                // A failed request posts "0", so listeners, including this presenter, treat the
                // partner as not blocked.
                EventBus.getDefault().post(new UserBlockEvent(chatUser.getUserid() + "", "0"));
            }

            // Progress also ends here, so endProgress can run twice for one request; the view must
            // tolerate that.
            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (null != singleChatView) {
                    singleChatView.endProgress();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (null != singleChatView) {
                    singleChatView.endProgress();
                }

                EventBus.getDefault().post(new UserBlockEvent(chatUser.getUserid() + "", "0"));
            }
        });
    }

    /**
     * Looks up the stored user by partner id inside one Realm transaction. The block flag is
     * copied only when that row has both an id and a username, and nothing happens after close().
     */
    private void updateUserBlock() {
        if (null != mMessageDao && !mMessageDao.isClosed()) {
            mMessageDao.mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    IMUser cachedMessageUser = mMessageDao.getIMUserReaml(chatUser.getUserid());
                    if (null != cachedMessageUser && null != cachedMessageUser.getUserid() && null != cachedMessageUser.getUsername()) {
                        cachedMessageUser.setBlock_by_me(chatUser.getBlock_by_me());
                    }
                }
            });
        }
    }

    /**
     * The mirror of blockUser. Success stores "0" and posts it. A network failure posts nothing,
     * while a server error posts "1" so listeners keep the user blocked.
     */
    public void unBlockUser() {

        if (null != singleChatView) {
            singleChatView.startProgress();
        }

        RestClient.block("un_block", chatUser.getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                if (null != singleChatView) {
                    singleChatView.endProgress();
                }

                chatUser.setBlock_by_me("0");
                updateUserBlock();
                EventBus.getDefault().post(new UserBlockEvent(chatUser.getUserid() + "", "0"));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (null != singleChatView) {
                    singleChatView.endProgress();
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (null != singleChatView) {
                    singleChatView.endProgress();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (null != singleChatView) {
                    singleChatView.endProgress();
                }
                EventBus.getDefault().post(new UserBlockEvent(chatUser.getUserid() + "", "1"));
            }
        });
    }

    /**
     * Success sets the share flag and posts a RefuseApproveEvent marked as coming from the chat.
     * onRefuseApproveEvent below receives it too, because it filters only on user id. Errors are
     * ignored, and the view is not told.
     */
    public void sharePrivatePhotos() {
        RestClient.openPrivateAlbumToUser(chatUser.getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {

                chatUser.setIsSharePrivatePhotos(1);
                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(1);
                refuseApproveEvent.userId = chatUser.getUserid() + "";
                refuseApproveEvent.setFromUserChatActivity(true);
                EventUtils.post(refuseApproveEvent);

                if (null != singleChatView) {
                    singleChatView.sharePrivatePhotosSuccess();
                }

            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * The unshare counterpart: success sets the flag to 0 and posts the event with the current
     * block state; errors are ignored.
     */
    public void unSharePrivatePhotos() {
        RestClient.approvePrivateAlbumRequest(chatUser.getUserid() + "").enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean bean) {

                chatUser.setIsSharePrivatePhotos(0);

                RefuseApproveEvent mRefuseApproveEvent = new RefuseApproveEvent(0);
                mRefuseApproveEvent.userId = chatUser.getUserid() + "";
                mRefuseApproveEvent.setBlock("1".equals(chatUser.getBlock_by_me()));
                mRefuseApproveEvent.setFromUserChatActivity(true);
                EventUtils.post(mRefuseApproveEvent);

                if (null != singleChatView) {
                    singleChatView.unSharePrivatePhotosSuccess();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * Retrofit calls onResponse for any HTTP response, including non-2xx codes, so any server
     * reply leads to the local delete below; only a transport failure reports
     * deleteConversationFailure.
     */
    public void deleteConversion() {
        Call<String> call = HttpApiClient.reminderOfDeleteWink(chatUser.getUserid() + "");
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The delete stanza goes out and the event is posted before the stored user is
                // removed.
                IMUtils.deleteMsgIQ(chatUser);
                IMConversationDeleteEvent imConversationDeleteEvent = new IMConversationDeleteEvent(chatUser.getUserid() + "");
                EventBus.getDefault().post(imConversationDeleteEvent);

                // After close() a temporary DAO does the delete and is closed at once, so this
                // works even when the response arrives after the screen has closed.
                if (null != mMessageDao && !mMessageDao.isClosed()) {
                    mMessageDao.deleteIMUser(chatUser.getImUserID());
                } else {
                    mMessageDao = new MessageDao();
                    mMessageDao.deleteIMUser(chatUser.getImUserID());
                    mMessageDao.closeRealm();
                }

                if (null != singleChatView) {
                    singleChatView.deleteConversationSuccess();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (null != singleChatView) {
                    singleChatView.deleteConversationFailure();
                }
            }
        });
    }


    /**
     * mDataArrays must be non-null. An invalid or empty result set gives null through last's
     * default argument.
     */
    public Msg getLastMsg() {
        Msg msg = null;
        if (mDataArrays.isValid()) {
            msg = mDataArrays.last(null);
        }

        return msg;
    }

    public IMUser getChatUser() {
        return chatUser;
    }

    /**
     * Rebuilt from chatUser on every call, so it shows the latest local flags.
     */
    public UserProfileItemBean getUserProfileItemBean() {
        return initUserProfileItemFromIMUser();
    }

    /**
     * For array entries that contain "_", only the text after the first underscore and before any
     * second one is kept, e.g. "a_Report" becomes "Report". The delete item, when there is
     * history, and block or unblock are inserted before the last entry, and the share item at
     * index 1. For ["A","x_B","C"] with history and no block this gives
     * ["A",share,"B",delete,block,"C"].
     */
    public List<String> getMoreMenuList() {
        String[] reportTypeArray = ViewUtils.getStringArray(R.array.messageTypeOption);
        List<String> reportTypeList = new ArrayList<>();
        for (int i = 0; i < reportTypeArray.length; i++) {
            if (reportTypeArray[i].contains("_")) {
                reportTypeList.add((reportTypeArray[i].split("_"))[1]);
            } else {
                reportTypeList.add(reportTypeArray[i]);
            }
        }
        if (mDataArrays != null && mDataArrays.size() > 0) {
            // The delete label also uses its part after the underscore, so that resource must
            // contain "_" or the [1] index throws.
            String deleteMessageItem = ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1];
            reportTypeList.add(reportTypeList.size() - 1, deleteMessageItem);
        }

        if (isBlockByMe()) {
            reportTypeList.add(reportTypeList.size() - 1, ViewUtils.getString(R.string.label_unblock));
        } else {
            reportTypeList.add(reportTypeList.size() - 1, ViewUtils.getString(R.string.label_block));
        }

        initSharePrivatePhotoMenu(reportTypeList);
        return reportTypeList;
    }

    @Subscribe
    public void shareOrUnSharePrivatePhoto(RefuseApproveEvent event) {
        // Only events from the profile screen are applied here. onRefuseApproveEvent handles every
        // event of this type for this chat's member.
        if (null != event && event.isFromUserProfile() && null != chatUser) {
            // Values other than 0 and 1 leave the flag unchanged.
            if (event.isSharePhotos == 0) {
                chatUser.setIsSharePrivatePhotos(0);
            } else if (event.isSharePhotos == 1) {
                chatUser.setIsSharePrivatePhotos(1);
            }
        }
    }

    /**
     * The share or unshare item goes at index 1, or at 0 for an empty list. It is shown only when
     * the current user has an active private photo and neither side has blocked the other.
     */
    public void initSharePrivatePhotoMenu(List<String> reportTypeList) {
        if (null != reportTypeList && isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures()) && !"1".equals(chatUser.getBlock_by_me()) && !"1".equals(chatUser.getBlock_by_user())) {
            int position = 0;
            if (reportTypeList.size() > 0) {
                position = 1;
            }
            // The label reflects the current state: already sharing offers unshare, otherwise
            // share.
            if (chatUser.getIsSharePrivatePhotos() == 1) {
                reportTypeList.add(position, ViewUtils.getString(R.string.unshare_private_photos));
            } else {
                reportTypeList.add(position, ViewUtils.getString(R.string.share_private_photos));
            }
        }
    }

    /**
     * Drafts are keyed by the partner's id, so each conversation keeps its own draft.
     */
    public String getDraft() {
        return ScreenUtils.MessageDraftUtils.fetch(chatUser.getUserid() + "");
    }

    public void storeDraft(String draft) {
        // A null or empty draft is stored as "", which overwrites any earlier draft for this
        // partner.
        if (!TextUtils.isEmpty(draft)) {
            ScreenUtils.MessageDraftUtils.store(chatUser.getUserid() + "", draft);
        } else {
            ScreenUtils.MessageDraftUtils.store(chatUser.getUserid() + "", "");
        }
    }

    public boolean isSystemUser() {
        // A null chatUser gives false, unlike the other checks below, which need chatUser set.
        return chatUser == null ? false : LibIMUtils.isSystemUser(chatUser.getUsername());
    }

    /**
     * 是否被我已屏蔽
     */
    public boolean isBlockByMe() {
        return "1".equals(chatUser.getBlock_by_me());
    }

    /**
     * 是否可以接收Wink
     */
    public boolean isCanWink() {
        // Requires an open profile and no wink received so far; iswinked is set to 1 by
        // onUserEventWink.
        return (chatUser.isOpenProfile() && chatUser.getIswinked() == 0);
    }

    /**
     * 是否可以回复
     */
    public boolean isCanReply() {
        // A null can_reply counts as not allowed, as does 0.
        return chatUser != null && chatUser.getCan_reply() != null && chatUser.getCan_reply() != 0;
    }

    public boolean isGold() {
        // True only when isGuest is exactly "0". isChatUserGold below returns true for anything
        // but "1", so the two differ for null or other values.
        return (chatUser != null && chatUser.getIsGuest() != null && chatUser.getIsGuest().equals("0"));
    }

    public boolean isSupport() {
        return LibIMUtils.isSupport(chatUser.getUsername());
    }

    public boolean isLiveSupport() {
        return LibIMUtils.isLiveSupport(chatUser.getUsername());
    }

    public boolean isChatUserGold() {
        return !"1".equals(chatUser.getIsGuest());
    }

    /**
     * 是否显示升级VIP提示view
     */
    public boolean isShowUpgradeTips() {
        // With no usable history, the tips show when the partner is a guest or the current user is
        // not golden. Otherwise the loop returns false on the first deciding message and true only
        // if none is found.
        if (null == mDataArrays || mMessageDao.isClosed() || !mDataArrays.isValid() || mDataArrays.size() == 0) {
            return "1".equals(chatUser.getIsGuest()) || !App.getCurrentUser().isGolden();
        } else {
            boolean isShow = false;
            for (Msg item : mDataArrays) {
                // A golden user chatting with a non-guest stops at the first item. With a guest
                // partner, any incoming chat, image, email, wink, retracted or match message hides
                // the tips.
                if (App.getCurrentUser().isGolden()) {
                    if (!"1".equals(chatUser.getIsGuest())) {
                        return false;
                    } else if ((MsgType.TYPE.CHAT.toString().equals(item.getType()) || MsgType.TYPE.IMAGE.toString().equals(item.getType())
                            || MsgType.TYPE.EMAIL.toString().equals(item.getType()) || MsgType.TYPE.WINK.toString().equals(item.getType())
                            || MsgType.TYPE.RETRACTED.toString().equals(item.getType()) || MsgType.TYPE.MATCH_SUCCESS.toString().equals(item.getType())) && item.getFromMe() != 1) {
                        return false;
                    } else {
                        isShow = true;
                    }
                } else {
                    // A non-golden user has the tips hidden once any outgoing chat, image, email
                    // or retracted message exists. A history of only incoming messages, e.g. two
                    // received winks, returns true.
                    if ((MsgType.TYPE.CHAT.toString().equals(item.getType()) || MsgType.TYPE.IMAGE.toString().equals(item.getType())
                            || MsgType.TYPE.EMAIL.toString().equals(item.getType()) || MsgType.TYPE.RETRACTED.toString().equals(item.getType())) && item.getFromMe() == 1) {
                        return false;
                    } else {
                        isShow = true;
                    }
                }
            }
            return isShow;
        }
    }


    /**
     * Holds "0" or the error code from the last failed user-info request.
     */
    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /*************************************************************************************/
    /*********************************EventBus********************************************/
    /*************************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFavUI(FavoriteEvent event) {
        // Compares the partner id as a string with the event's usr_id. This also handles the
        // events this presenter posts itself, so the view gets the matching success call from here
        // too.
        if (null != event) {
            if (null != event.itemBean && (chatUser.getUserid() + "").equals(event.itemBean.getUsr_id())) {
                chatUser.setIsFaved(event.itemBean.getIsFavorited());
                if (1 == chatUser.getIsFaved()) {
                    singleChatView.favoriteChatUserSuccess();
                } else {
                    singleChatView.unFavoriteChatUserSuccess();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEventThread(final SendMessageEvent sendMessageEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMLoginStateEventThread(IMLoginStateEvent imLoginStateEvent) {
        // Creates the chat again on the connection in use when login succeeds; other login states
        // leave mChat as it is.
        if (imLoginStateEvent.isState.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
            mChat = ChatManager.getInstanceFor(IMManager.getInstance().getConnection()).createChat(IMManager.getJIDName(chatUser.getUsername()), this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSuccessEvent(ReportSuccessEvent reportSuccessEvent) {
        // Only reports of type "message" reach the view.
        if (reportSuccessEvent != null && !TextUtils.isEmpty(reportSuccessEvent.reportType) && "message".equals(reportSuccessEvent.reportType)) {
            singleChatView.reportPhotoSuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserBlockThread(UserBlockEvent userBlockEvent) {
        if (userBlockEvent != null) {
            // Applies the block state from any poster, including this presenter. Blocking also
            // starts an unfavorite request when the partner is favorited.
            if ((chatUser.getUserid() + "").equals(userBlockEvent.userId)) {
                chatUser.setBlock_by_me(userBlockEvent.blockState);
                if ("1".equals(userBlockEvent.blockState)) {
                    singleChatView.blockUserSuccess();
                    if (1 == chatUser.getIsFaved()) {
                        unFavoriteChatUser();
                    }
                } else {
                    singleChatView.unBlockUserSuccess();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSendPhotoEvent(final ReportSendPhotoEvent mReportSendPhotoEvent) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEventWink(UserWinkEvent mUserWinkEvent) {
        // Only the winked state 1 for this partner is applied; events with any other state are
        // ignored.
        if(mUserWinkEvent.winkState == 1 && (chatUser.getUserid()+"").equals(mUserWinkEvent.userId)) {
            chatUser.setIswinked(mUserWinkEvent.winkState);
            singleChatView.hasANewWink();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenProfileEvent(OpenProfileEvent mOpenProfileEvent) {
        // Applies to every OpenProfileEvent, whatever user it names.
        singleChatView.openProfile();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefuseApproveEvent(RefuseApproveEvent mRefuseApproveEvent) {
        // Events for other users are dropped. Any value other than 1 is treated as unshared.
        if (!(chatUser.getUserid() + "").equals(mRefuseApproveEvent.userId)) {
            return;
        }
        if(mRefuseApproveEvent.isSharePhotos == 1) {
            singleChatView.sharePrivatePhotosSuccess();
            chatUser.setIsSharePrivatePhotos(1);
        }else {
            singleChatView.unSharePrivatePhotosSuccess();
            chatUser.setIsSharePrivatePhotos(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Only a change to gold reaches the view; losing gold is not passed on.
        if (event.isGold) {
            singleChatView.becomeGold();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMRetractLoadMessagesEvent event) {
        // Looks the message up by app message id only. A message that is no longer stored reports
        // failure without any server call.
        Msg msg = mMessageDao.getMsgByAppMessageIdOrMsgID(event.getAppMessageID(), null);
        if (msg == null) {
            singleChatView.retractMessageFailure();
        } else {
            recall(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMChatUIEvent event) {

        // Only new-message events for this partner reach the view.
        if ((chatUser.getUserid() + "").equals(event.chatUserID)) {
            if (event.isNewMessage) {
                singleChatView.hasANewMessage();

            }
        }
    }

    /*************************************************************************************/
    /*********************************EventBus********************************************/
    /*************************************************************************************/

    public void sendRetractMessageAndSave(Msg msg) throws Exception {
        // Builds a chat message to the partner's JID whose RetractExtension carries the server
        // message id. If sending throws, the exception comes before the local save, so the stored
        // message keeps its type.
        Message message = new Message();
        message.setType(Message.Type.chat);
        message.setTo(IMManager.getJIDName(msg.getImUser().getUsername()));
        message.addExtension(new RetractExtension(msg.getMessageid()));
        IMManager.getInstance().getConnection().sendStanza(message);
        saveAsRetractMessage(msg);
    }

    /**
     * copyFromRealm makes an unmanaged copy whose type is changed and saved back by key. If the
     * retracted message is the conversation's latest one, matched by server id or app id, the
     * conversation summary also becomes RETRACTED.
     */
    public void saveAsRetractMessage(Msg msg) {
        Msg tempMsg = mMessageDao.mRealm.copyFromRealm(msg);
        tempMsg.setType(MsgType.TYPE.RETRACTED.toString());
        mMessageDao.saveOrUpdate(tempMsg);
        if ((null != msg.getMessageid() && msg.getMessageid().equals(chatUser.getMessageId()))
                || (null != msg.getAppmessageid() && msg.getAppmessageid().equals(chatUser.getAppmessageid()))) {
            chatUser.setMessageId(msg.getMessageid());
            chatUser.setMessage_type(MsgType.TYPE.RETRACTED.toString());
            mMessageDao.saveOrUpdate(chatUser);
        }
    }

    public void cancelChatUserNotifications() {
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications for this chat use the partner's user id as their notification id.
        mNotificationManager.cancel(chatUser.getUserid());
    }


    public void clearUnread() {
        // Clears this partner's unread count, then counts unread messages across all chats. That
        // total goes into the app's cached notice bean and a NoticeEvent; nothing happens once the
        // DAO is closed.
        if (chatUser != null && null != mMessageDao && !mMessageDao.isClosed()) {
            mMessageDao.clearUserUnreadMsgCount(chatUser.getUserid());
            int count = mMessageDao.getAllUnreadMsgCount();

            NoticeEvent messageCount = new NoticeEvent();
            App.getInstance().cache_noticeBean.message_count = count;
            messageCount.messagePoint = count;
            EventBus.getDefault().post(messageCount);
        }
    }


    /**
     * The order matters: clearUnread checks isClosed, so it must run before closeRealm or it would
     * do nothing. Unregistering before the view is nulled stops event handlers from calling a null
     * view.
     */
    public void close() {

        if (null != chatUser) {
            // Queues the server-side unread clear first, using only the username and key, so it
            // does not need the Realm that is closed below.
            new IMClearUnreadTask(chatUser.getUsername(), chatUser.getImUserID()).enqueue();
        }

        clearUnread();
        EventBus.getDefault().unregister(this);

        if (null != mChat) {
            mChat.close();
        }

        if (null != mMessageDao) {
            mMessageDao.closeRealm();
        }

        singleChatView = null;
    }
}
