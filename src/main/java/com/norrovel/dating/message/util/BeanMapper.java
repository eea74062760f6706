/*
 * Converts server, XMPP and moment beans into the app's local chat and notification models
 * (IMUser, IMUserBean, Msg, RoomMsg, MomentNotificationTable, PictureBean, UserProfileItemBean).
 * Most converters read the logged-in user from App.getCurrentUser(), return null when there is
 * none, and pass that user's id as the first IMUser/IMUserBean constructor argument. The batch
 * message converters first map each MsgServerBean through a single-message converter and collect
 * the sender ids into one comma-separated string. They then make one profile request through
 * RestClient and swap each message's user for one built from the matching profile. That request
 * uses Retrofit's synchronous execute(), so the batch methods block the calling thread until the
 * network call finishes.
 */
package com.norrovel.dating.message.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.am.utility.utils.ListUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.MomentNotificationTable;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.IMUserServerBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.model.RoomMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Presence;

import retrofit2.Response;

/**
 * Holds only static methods and no fields, so each result depends on the arguments and on
 * App.getCurrentUser() at call time.
 */
public class BeanMapper {



    /**
     * 将从服务器端返回的朋友部分信息数据添加正常的Imuser属性
     */
    public static IMUser iMUserConvertor(@NonNull Object bean){
        IMUser u=null;
        UserBean m_User=App.getCurrentUser();
        // No logged-in user means no owner id for the IMUser, so null is returned before the
        // bean's type is checked.
        if(m_User==null)return null;
        if(bean instanceof UserProfileBean){
            UserProfileBean item=(UserProfileBean)bean;
            // The account id is a string parsed with Integer.parseInt, so a null or non-numeric id
            // throws NumberFormatException instead of returning null.
            u = new IMUser(m_User.getUsr_id(), Integer.valueOf(Integer.parseInt(item.getAccount().getUsr_id())));
            u.setGender(item.getAccount().getGender());
            u.setUsername(item.getAccount().getUsername());
            if(item.getPhoto()!=null){
                u.setPhoto(item.getPhoto().getPicture());
            }
            // The blocked flag is copied as the status object provides it, so item.getStatus()
            // must be non-null for this branch.
            u.setBlock_by_me(item.getStatus().getIsBlocked());
        }else if(bean instanceof UserProfileItemBean){
            UserProfileItemBean item=((UserProfileItemBean)bean);
            u = new IMUser(m_User.getUsr_id(), Integer.valueOf(Integer.parseInt(item.getUsr_id())));
            u.setGender(item.getGender());
            u.setUsername(item.getUsername());
            if(item.getPicture()!=null){
                u.setPhoto(item.getPicture().getPicture());
            }
            // The boolean is turned into the string "true" or "false" by concatenation, matching
            // the string form the first branch passes to setBlock_by_me.
            u.setBlock_by_me(""+item.isBlocked()+"");
        }else if(bean instanceof UserBean){
            return null;
        }


        return u;
    }


    /**
     * 将消息从服务器上的bean转成本地的message表示
     * @param msgServerBean
     */
    public static Msg msgIQConvertor(@NonNull MsgServerBean msgServerBean, @NonNull  IMUser u){
        Msg MsgIQ = new Msg();
        MsgIQ.setMessageid(msgServerBean.getMessageid());
        MsgIQ.setBody(msgServerBean.getBody());
        String app_id = msgServerBean.getAppmessageid();
        // The app message id is used only when non-empty; it is trimmed once and stored as both
        // MyID and appmessageid, so both stay unset for a blank id.
        if (!TextUtils.isEmpty(app_id)) {
            app_id=app_id.trim();
            MsgIQ.setMyID(app_id);
            MsgIQ.setAppmessageid(app_id);
        }
        MsgIQ.setErrMsg(msgServerBean.getErrMsg());
        MsgIQ.setIx(msgServerBean.getIx());
        MsgIQ.setIy(msgServerBean.getIy());
        Picture picture = msgServerBean.getPicture();
        if (picture != null) {

            // The picture URL is passed through StringUtils.filterDefaultAvatarOfUrl, and the
            // picture is tagged with the message id set above, so setMessageid must run before
            // this.
            picture.setUri(StringUtils.filterDefaultAvatarOfUrl(picture.getUri()));
            picture.setMessageid(MsgIQ.getMessageid());
        }
        MsgIQ.setPicture(picture);
        MsgIQ.setReceiverid(msgServerBean.getReceiverId());
        MsgIQ.setSenderId(msgServerBean.getSenderid());
        MsgIQ.setSender(msgServerBean.getSender());
        MsgIQ.setUnread(msgServerBean.getUnread());
        MsgIQ.setEmailTitle(msgServerBean.getEmailTitle());
        MsgIQ.setTime(DateFormatUtils.stringToDateLocal(msgServerBean.getTime()));
        // A missing server type falls back to the string form of MsgType.TYPE.CHAT.
        MsgIQ.setType(msgServerBean.getType()==null ? MsgType.TYPE.CHAT.toString():msgServerBean.getType());
        MsgIQ.setEmailId(msgServerBean.getEmailId());

        // Unlike the other converters this does not check for a null current user, so a user must
        // be logged in before calling it.
        String userId = App.getCurrentUser().getUsr_id();
        // The numeric sender id is made a string to compare with the owner's string id: owner "42"
        // and sender 42 give fromMe 1, any other sender gives 0.
        String sid = "" + MsgIQ.getSenderId();
        if (userId.equals(sid)) {
            MsgIQ.setFromMe(1);
        } else {
            MsgIQ.setFromMe(0);
        }

        // The picture's local flag copies fromMe, so it has to come after fromMe is decided above.
        if (picture != null)
            picture.setFromLocal(MsgIQ.getFromMe());
        MsgIQ.setImUser(u);
        return MsgIQ;
    }



    public static IMUser imUserIQConvertor(MessageDao mDao,@NonNull IMUserServerBean userIQ) {
        UserBean m_User=App.getCurrentUser();
        if(m_User==null)return null;
        String userid=m_User.getUsr_id();

        // The stored user is looked up by the owner id string joined to the peer id, e.g. owner
        // "42" and peer 7 give key "427"; a stored user keeps any fields not overwritten below.
        IMUser u = mDao.getIMUser(userid + userIQ.getUserid());

        if (u==null) {
            u = new IMUser(userid, userIQ.getUserid());
        }
        u.setSync(true);
        u.setMessageId(userIQ.getMessageId());
        // The message id is also parsed as a long, so a null or non-numeric id throws
        // NumberFormatException.
        u.setSeverMessageId(Long.parseLong(userIQ.getMessageId()));
        u.setBody(userIQ.getBody());
        u.setReceiverId(userIQ.getReceiverId());
        u.setSenderId(userIQ.getSenderId());
        u.setSenderName(userIQ.getSenderName());
        // After the time, the message type is set: the server's value if present, otherwise "wink"
        // when isWinkStr matches the body and "chat" for anything else.
        u.setTime(DateFormatUtils.stringToDateLocal(userIQ.getTime()));
        //default value
        u.setMessage_type(userIQ.getMessage_type()==null ?
                (isWinkStr(userIQ.getBody()) ? "wink" : "chat")
                :userIQ.getMessage_type() );
        u.setUsername(userIQ.getUsername());

        // The from-me flag is stored here as the string "1" or "0", while Msg uses the int values
        // 1 and 0.
        String user_id = m_User.getUsr_id();
        String sid = userIQ.getSenderId() + "";
        if (user_id.equals(sid)) {
            u.setIs_from_me("1");
        } else {
            u.setIs_from_me("0");
        }
        return u;

    }



    /**
     * True only when the body has both phrases, e.g. "Great profile! Let's talk" gives true but
     * "Great profile" alone gives false; a null or empty body gives false.
     */
    private static boolean isWinkStr(String body){
        return !TextUtils.isEmpty(body) && (body.contains("Great profile") && body.contains("Let's talk"));
    }


    /**
     * 批量请求用户属性
     *
     * @param users_ids
     */
    public static List<Msg> requestUsersProfile(
            @NonNull final StringBuffer users_ids,@NonNull final List<Msg> requestList) {
        // TextUtils.isEmpty also accepts null, so a null or empty id list returns the messages
        // untouched without a network call.
        if(TextUtils.isEmpty(users_ids)){
            return requestList;
        }

        Response<UsersProfileItemBean> response;
        try {
            // Retrofit's execute() runs the request on the current thread and blocks until it
            // completes or throws IOException.
            response = RestClient.getUsersProfileByIds(users_ids.toString()).execute();
            if(response==null){
                return requestList;
            }
            if(!response.isSuccessful()){
                return requestList;
            }
            UsersProfileItemBean newUserBean = response.body();
            UserBean m_User=App.getCurrentUser();
            // Unlike the failure paths above, a missing logged-in user here returns null instead
            // of the list.
            if(m_User==null)return null;


            // The response body and its data list are used directly, so a successful response is
            // expected to carry both.
            ArrayList<UserProfileItemBean> userItems = newUserBean.getData();
            // Each message is checked against every profile, and the first profile whose parsed id
            // equals the message's user id wins; messages with no match keep their original
            // IMUser.
            for (int i = 0; i < requestList.size(); i++) {
                for (int b = 0; b < userItems.size(); b++) {
                    UserProfileItemBean item = userItems.get(b);
                    if (requestList.get(i).getImUser().getUserid().equals(Integer.parseInt(item.getUsr_id()))) {

                        // A fresh IMUser replaces the one built by msgIQConvertor, so time, body
                        // and message_type set there are not carried into the result.
                        IMUser u = new IMUser(m_User.getUsr_id(), Integer.valueOf(Integer.parseInt(item.getUsr_id())));
                        u.setUserid(Integer.parseInt(item.getUsr_id()));
                        u.setGender(item.getGender());
                        u.setCountry(item.getCountry());
                        u.setState(item.getState());
                        u.setCity(item.getCity());
                        // A missing about section leaves relationship status as an empty string,
                        // and a missing picture list gives a photo count of "0".
                        u.setRelationship_status(item.getAbout() != null ?item.getAbout().getRelationship_status():"");
                        u.setPhotocount(item.getPictures() != null ? "" + item.getPictures().size() : "0");
                        u.setAge(item.getAge());
                        u.setUsername(item.getUsername());
                        // The profile picture URL is used unless its object is null or its URL is
                        // exactly empty; otherwise the icon URL is used, and both pass through
                        // filterDefaultAvatarOfUrl.
                        if (item.getPicture() != null && !"".equals(item.getPicture().getPicture())) {
                            u.setPhoto(StringUtils.filterDefaultAvatarOfUrl(item.getPicture().getPicture()));
                        } else {
                            u.setPhoto(StringUtils.filterDefaultAvatarOfUrl(item.getIcon()));
                        }

                        u.setHide_from_me(item.getIsProfileHidden());
                        u.setOnline(item.getOnline());
                        requestList.get(i).setImUser(u);
                        break;
                    }
                }
            }
            return requestList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException; network failure, null response and non-success status
        // all return the messages unchanged, each keeping the IMUser built from it.
        return requestList;
    }


    /**
     * Mirrors requestUsersProfile for room messages, filling an IMUserBean instead of an IMUser.
     */
    public static List<RoomMsg> requestRoomUsersProfile(
            @NonNull final StringBuffer users_ids,@NonNull final List<RoomMsg> requestList) {
        if(TextUtils.isEmpty(users_ids)){
            return requestList;
        }

        Response<UsersProfileItemBean> response;
        try {
            response = RestClient.getUsersProfileByIds(users_ids.toString()).execute();
            if(response==null){
                return requestList;
            }
            if(!response.isSuccessful()){
                return requestList;
            }
            UsersProfileItemBean newUserBean = response.body();
            UserBean m_User=App.getCurrentUser();
            // Both a missing logged-in user and a null response body return null here, not the
            // list.
            if(m_User==null)return null;
            if(newUserBean==null)return null;

            ArrayList<UserProfileItemBean> userItems = newUserBean.getData();
            for (int i = 0; i < requestList.size(); i++) {
                for (int b = 0; b < userItems.size(); b++) {
                    UserProfileItemBean item = userItems.get(b);
                    if (requestList.get(i).getImUserBean().getUserid().equals(Integer.parseInt(item.getUsr_id()))) {

                        // The room user has fewer fields than the chat user: there is no
                        // relationship status, photo count or hidden-from-me flag.
                        IMUserBean u = new IMUserBean(m_User.getUsr_id(), Integer.valueOf(Integer.parseInt(item.getUsr_id())));
                        u.setUserid(Integer.parseInt(item.getUsr_id()));
                        u.setGender(item.getGender());
                        u.setCountry(item.getCountry());
                        u.setState(item.getState());
                        u.setCity(item.getCity());
                        u.setAge(item.getAge());
                        u.setUsername(item.getUsername());
                        if (item.getPicture() != null && !"".equals(item.getPicture().getPicture())) {
                            u.setPhoto(StringUtils.filterDefaultAvatarOfUrl(item.getPicture().getPicture()));
                        } else {
                            u.setPhoto(StringUtils.filterDefaultAvatarOfUrl(item.getIcon()));
                        }
                        // openProfile holds the inverse of the profile-hidden flag, so a hidden
                        // profile gives false.
                        u.setOpenProfile(!item.getProfileHidden());
                        u.setOnline(item.getOnline());
                        requestList.get(i).setImUserBean(u);
                        break;
                    }
                }
            }
            return requestList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return requestList;
    }

    /**
     * 批量的消息转换
     */
    public static  List<Msg> msgIQConvertor(@NonNull List<MsgServerBean> msgIQs){
        List<Msg> list=new ArrayList<>();
        StringBuffer user_ids = null;
        if(!ListUtil.isEmpty(msgIQs)){
            for (int i=0;i<msgIQs.size();i++){
                // The single-message converter returns null with no logged-in user, and the
                // getImUser() calls below would then throw, so a user must be logged in.
                Msg msg=msgIQConvertor(msgIQs.get(i));
                list.add(msg);
                // The id buffer is created only once the first message has been converted.
                if (user_ids == null)
                    user_ids = new StringBuffer();
                // 在聊天中屏蔽掉support和LiveSupport
                if(!"support".equals(msg.getImUser().getUsername()) && !"LiveSupport".equals(msg.getImUser().getUsername())) {
                    // The comma is added after every id except the last message's, and duplicates
                    // are kept: senders 5, 9, 5 give "5,9,5". A skipped support user in last place
                    // leaves a trailing comma, as in "5,".
                    user_ids.append(msg.getImUser().getUserid());
                    if (i != msgIQs.size() - 1)
                        user_ids.append(",");
                }
            }

        }
        // When msgIQs is empty, user_ids stays null and requestUsersProfile returns the converted
        // (empty) list.
        return requestUsersProfile(user_ids, list);
    }


    /**
     * Same flow as the chat batch converter, but it builds RoomMsg objects and fills their users
     * through requestRoomUsersProfile.
     */
    public static List<RoomMsg> roomMsgIQConvertor(@NonNull List<MsgServerBean> msgIQs){
        List<RoomMsg> list=new ArrayList<>();
        StringBuffer user_ids = null;
        if(!ListUtil.isEmpty(msgIQs)){
            for (int i=0;i<msgIQs.size();i++){
                RoomMsg msg=roomMsgIQConvertor(msgIQs.get(i));
                list.add(msg);
                if (user_ids == null)
                    user_ids = new StringBuffer();
                // 在聊天中屏蔽掉support和LiveSupport
                if(!msg.getImUserBean().getUsername().toLowerCase().equals("support") && !msg.getImUserBean().getUsername().equals("LiveSupport")) {
                    // Here "support" is matched without regard to case after toLowerCase, which
                    // needs a non-null username, while "LiveSupport" still needs an exact match.
                    user_ids.append(msg.getImUserBean().getUserid());
                    if (i != msgIQs.size() - 1)
                        user_ids.append(",");
                }
            }

        }
        // For an empty input user_ids is still null, so the empty list comes back unchanged.
        return requestRoomUsersProfile(user_ids, list);
    }




    /**
     * 将消息从服务器上的bean转成本地的message表示
     *
     * @param msgIQ
     */
    public static Msg msgIQConvertor(@NonNull MsgServerBean msgIQ) {
        // Unlike the two-argument version, this copies fromMe from the server instead of computing
        // it, leaves the picture URL unfiltered, and keeps a null type as it is.
        Msg MsgIQ=null;
        UserBean m_User=App.getCurrentUser();
        if(m_User==null)return null;

        MsgIQ = new Msg();
        MsgIQ.setMessageid(msgIQ.getMessageid());
        MsgIQ.setBody(msgIQ.getBody());
        MsgIQ.setAppmessageid(msgIQ.getAppmessageid());
        MsgIQ.setErrMsg(msgIQ.getErrMsg());
        MsgIQ.setIx(msgIQ.getIx());
        MsgIQ.setIy(msgIQ.getIy());
        MsgIQ.setFromMe(msgIQ.getFromMe());
        MsgIQ.setPicture(msgIQ.getPicture());
        MsgIQ.setSenderId(msgIQ.getSenderid());
        MsgIQ.setUnread(msgIQ.getUnread());
        MsgIQ.setTime(DateFormatUtils.stringToDateLocal(msgIQ.getTime()));
        MsgIQ.setType(msgIQ.getType());

        // The sender becomes the conversation peer, and the IMUser also gets the message's time,
        // body and type.
        IMUser u = new IMUser(m_User.getUsr_id(), msgIQ.getSenderid());
        u.setUserid(msgIQ.getSenderid());
        u.setUsername(msgIQ.getSender());
        u.setTime(DateFormatUtils.stringToDateLocal(msgIQ.getTime()));
        u.setBody(msgIQ.getBody());
        u.setMessage_type(msgIQ.getType());
        MsgIQ.setEmailId(msgIQ.getEmailId());
        MsgIQ.setEmailTitle(msgIQ.getEmailTitle());

        MsgIQ.setImUser(u);

        return MsgIQ;
    }

    /**
     * 将消息从服务器上的bean转成本地的message表示
     *
     * @param msgIQ
     */
    public static RoomMsg roomMsgIQConvertor(@NonNull MsgServerBean msgIQ) {
        // Builds a room message like msgIQConvertor, but parses time with TimeUtils and copies no
        // email id or title.
        RoomMsg MsgIQ=null;
        UserBean m_User=App.getCurrentUser();
        if(m_User==null)return null;

        MsgIQ = new RoomMsg();
        MsgIQ.setMessageid(msgIQ.getMessageid());
        MsgIQ.setBody(msgIQ.getBody());
        MsgIQ.setAppmessageid(msgIQ.getAppmessageid());
        MsgIQ.setErrMsg(msgIQ.getErrMsg());
        MsgIQ.setIx(msgIQ.getIx());
        MsgIQ.setIy(msgIQ.getIy());
        MsgIQ.setFromMe(msgIQ.getFromMe());
        MsgIQ.setPicture(msgIQ.getPicture());
        MsgIQ.setSenderId(msgIQ.getSenderid());
        MsgIQ.setUnread(msgIQ.getUnread());
        MsgIQ.setTime(TimeUtils.stringToDateLocal(msgIQ.getTime()));
        MsgIQ.setType(msgIQ.getType());

        // The peer is the sender, stored in an IMUserBean that the batch room converter later
        // replaces.
        IMUserBean u = new IMUserBean(m_User.getUsr_id(), msgIQ.getSenderid());
        u.setUserid(msgIQ.getSenderid());
        u.setUsername(msgIQ.getSender());
        u.setTime(TimeUtils.stringToDateLocal(msgIQ.getTime()));
        u.setBody(msgIQ.getBody());
        u.setMessage_type(msgIQ.getType());

        MsgIQ.setImUserBean(u);
        return MsgIQ;
    }

    public static List<MomentNotificationTable> momentLikeBeans2MomentNotificationTables(@NonNull List<MomentLikeBean> momentLikeBeens) {
        // An empty input returns null rather than an empty list, so callers must check for null.
        if (momentLikeBeens.isEmpty())
            return null;
        List<MomentNotificationTable> momentNotificationTables = new ArrayList<>();
        for (MomentLikeBean momentCommentBean : momentLikeBeens) {
            MomentNotificationTable momentNotificationTable = new MomentNotificationTable();
            momentNotificationTable.setActivity_id(momentCommentBean.getActivity_id());
            momentNotificationTable.setDate(momentCommentBean.getDate());
            // Each like must have a user item; a missing user picture only leaves item id and
            // picture null.
            momentNotificationTable.setGender(momentCommentBean.getUser_item().getGender());
            momentNotificationTable.setItem_id(momentCommentBean.getUser_item().getPicture() == null ? null : momentCommentBean.getUser_item().getPicture().getItem_id());
            momentNotificationTable.setPicture(momentCommentBean.getUser_item().getPicture() == null ? null : momentCommentBean.getUser_item().getPicture().getPicture());
            momentNotificationTable.setUsername(momentCommentBean.getUser_item().getUsername());
            // Any exception from the activity block is caught: a null activity leaves the text
            // unset and the image null, and an empty image list leaves the image unset.
            try {
                momentNotificationTable.setText(momentCommentBean.getActivity().getActivity_desc());
                if (momentCommentBean.getActivity().getNew_images() != null) {
                    if (momentCommentBean.getActivity().getNew_images().size() > 0) {
                        momentNotificationTable.setNew_image(momentCommentBean.getActivity().getNew_images().get(0).getPicture());
                    }
                } else {
                    momentNotificationTable.setNew_image(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                momentNotificationTable.setNew_image(null);
            }

            momentNotificationTable.setUsr_id(momentCommentBean.getUsr_id());
            momentNotificationTable.setIs_read(0);
            // Type 1 marks like notifications; comment notifications use type 2.
            momentNotificationTable.setType(1);
            if (!TextUtils.isEmpty(momentCommentBean.getDate())) {
                // The id is the date string with every '/', ':' and space removed, e.g. "ab/cd
                // ef:gh" becomes "abcdefgh", so two entries with the same date string get the same
                // id.
                momentNotificationTable.setId(momentCommentBean.getDate().replace("/", "").replace(":", "").replace(" ", "").trim());
            }
            momentNotificationTables.add(momentNotificationTable);
        }

        return momentNotificationTables;
    }

    /**
     * Same mapping as for likes, except the user id is set before the activity block and the type
     * is 2.
     */
    public static List<MomentNotificationTable> momentCommentBeans2MomentNotificationTables(@NonNull List<MomentCommentBean> momentCommentBeen) {
        if (momentCommentBeen.isEmpty())
            return null;
        List<MomentNotificationTable> momentNotificationTables = new ArrayList<>();
        for (MomentCommentBean momentCommentBean : momentCommentBeen) {
            MomentNotificationTable momentNotificationTable = new MomentNotificationTable();
            momentNotificationTable.setActivity_id(momentCommentBean.getActivity_id());
            momentNotificationTable.setDate(momentCommentBean.getDate());
            momentNotificationTable.setGender(momentCommentBean.getUser_item().getGender());
            momentNotificationTable.setItem_id(momentCommentBean.getUser_item().getPicture() == null ? null : momentCommentBean.getUser_item().getPicture().getItem_id());
            momentNotificationTable.setPicture(momentCommentBean.getUser_item().getPicture() == null ? null : momentCommentBean.getUser_item().getPicture().getPicture());
            momentNotificationTable.setUsername(momentCommentBean.getUser_item().getUsername());
            momentNotificationTable.setUsr_id(momentCommentBean.getUsr_id());
            try {
                momentNotificationTable.setText(momentCommentBean.getActivity().getActivity_desc());
                if (momentCommentBean.getActivity().getNew_images() != null) {
                    if (momentCommentBean.getActivity().getNew_images().size() > 0) {
                        momentNotificationTable.setNew_image(momentCommentBean.getActivity().getNew_images().get(0).getPicture());
                    }
                } else {
                    momentNotificationTable.setNew_image(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                momentNotificationTable.setNew_image(null);
            }
            momentNotificationTable.setIs_read(0);
            // Type 2 marks comment notifications, separating them from likes, which use type 1.
            momentNotificationTable.setType(2);
            if (!TextUtils.isEmpty(momentCommentBean.getDate())) {
                momentNotificationTable.setId(momentCommentBean.getDate().replace("/", "").replace(":", "").replace(" ", "").trim());
            }
            momentNotificationTables.add(momentNotificationTable);
        }

        return momentNotificationTables;
    }

    public static UserProfileItemBean presence2UserProfileItemBean(@NonNull Presence p){
        // The user properties are read from the stanza's extension with this namespace; no such
        // extension gives null, and an extension of another class would fail the cast.
        DefaultExtensionElement packetExtension = (DefaultExtensionElement) p.getExtension("chat:user:properties");
        if(packetExtension==null)return null;
        UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
        userProfileItemBean.setUsr_id(packetExtension.getValue("id"));
        userProfileItemBean.setIsProfileApproved(packetExtension.getValue("isProfileApproved"));
        userProfileItemBean.setIsProfileHidden(packetExtension.getValue("isProfileHidden"));
        userProfileItemBean.setUsername(packetExtension.getValue("name"));
        userProfileItemBean.setGender(packetExtension.getValue("gender"));
        userProfileItemBean.setAge(packetExtension.getValue("age"));
        userProfileItemBean.setCountry(packetExtension.getValue("country"));
        userProfileItemBean.setState(packetExtension.getValue("state"));
        userProfileItemBean.setCity(packetExtension.getValue("city"));
        String photo=packetExtension.getValue("photo");
        // The presence photo is stored as the icon, not as the picture, so the profile mappers
        // above use it only as their fallback URL.
        userProfileItemBean.setIcon(photo);
        userProfileItemBean.setNumberofpictures(packetExtension.getValue("photoCount"));
        userProfileItemBean.setHeadline(packetExtension.getValue("title"));
        // Online is set to the current time in milliseconds as a string, so receiving the presence
        // counts as being seen now.
        userProfileItemBean.setOnline(System.currentTimeMillis() + "");
        // Boolean.parseBoolean gives true only for "true" in any case, so a missing value or any
        // other text becomes false.
        userProfileItemBean.setFavorite(Boolean.parseBoolean(packetExtension.getValue("isFavorite")));
        userProfileItemBean.setPhotoHidden(Boolean.parseBoolean(packetExtension.getValue("isPhotoHidden")));
        userProfileItemBean.setBlocked(Boolean.parseBoolean(packetExtension.getValue("isBlocked")));
        userProfileItemBean.setBlockMe(Boolean.parseBoolean(packetExtension.getValue("isBlockMe")));
        return userProfileItemBean;
    }

    public static List<PictureBean> pictures2PictureBean(@NonNull List<Picture> pics){
        // An empty input returns null rather than an empty list.
        ArrayList<PictureBean> item_pictures=null;
        if(!ListUtil.isEmpty(pics)){
            item_pictures=new ArrayList<>();
            for (Picture p : pics) {
                PictureBean b=new PictureBean();
                b.setDesc(p.getDesc());
                b.setFrom_local(p.getFromLocal());
                b.setIx(p.getIx());
                b.setIy(p.getIy());
                b.setPicture(p.getUri());
                // The message id is copied only when it is non-empty and not "0", so pictures
                // without a real message id keep whatever default PictureBean has.
                if (p.getMessageid()!=null&&!TextUtils.isEmpty(p.getMessageid())
                        &&!"0".equals(p.getMessageid()))
                    b.setMessageId(p.getMessageid());
                item_pictures.add(b);
            }
        }
        return item_pictures;
    }
}
