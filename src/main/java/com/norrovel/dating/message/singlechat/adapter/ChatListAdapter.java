/*
 * Feeds a list view with chat history from a shared List<Msg>, showing only the newest showSize
 * messages. Each visible position maps to an index at the tail of msgList. getItemViewType sorts a
 * message by direction (getFromMe) and MsgType into one of 21 view-type codes. getView passes that
 * code to a per-type helper, which wraps the message in a small adapter class and returns its
 * bound row. Before the helper runs, getView sets the message's time-label flag from the gap to
 * the previous visible message and picks the sent- or received-side head-click listener, which the
 * helpers read from a shared field.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    /**
     * Supplied by the owner to resend a message; only the sent-chat and sent-image rows receive
     * it.
     */
    public interface MessageChatResend {
        public void sendMessageAgain(Msg msg, Runnable mContent);
    }

    /**
     * Reassigned in getView for every row just before its helper runs, so it always holds the
     * listener chosen for the last row built.
     */
    public AdapterUtils.OnHeadClickListener onHeadClickListener = null;
    private AdapterUtils.OnHeadClickListener onReceiveMsgHeadListener = null;
    private AdapterUtils.OnHeadClickListener onSendMsgHeadListener = null;
    /**
     * The number of newest messages to display. It starts at 0, so the list stays empty until
     * setShowSize is called.
     */
    private int showSize = 0;
    private Runnable onHeadClickUserListener = null;
    private Runnable onHeadClickMeListener = null;
    private MessageChatResend resend;
    public MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    private AdapterUtils.RefreshUI mRefreshUI;
    private boolean blockByMe;
    public BaseActivity context;
    private List<Msg> msgList;
    private IMUser userInfo;

    /**
     * This constructor sets no RefreshUI, so received wink rows get a null mRefreshUI. The delete
     * option is off for both head listeners, and blockByMe is passed on to the image rows.
     */
    public ChatListAdapter(BaseActivity context, List<Msg> list,
                           IMUser userInfo, MessageChatResend resend, MessagePopupWindow.MessagePopCallBack messagePopCallBack, boolean blockByMe) {
        this.context = context;
        this.msgList = list;
        this.userInfo = userInfo;
        this.resend = resend;
        this.messagePopCallBack = messagePopCallBack;
        // The third argument is true only for the listener used on messages the user sent.
        onReceiveMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo,
                false, false);
        onSendMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo,
                true, false);
        this.messagePopCallBack = messagePopCallBack;
        this.blockByMe = blockByMe;
    }

    /**
     * This constructor adds RefreshUI and a delete option, while blockByMe keeps its default of
     * false.
     */
    public ChatListAdapter(BaseActivity context, List<Msg> list,
                           IMUser userInfo, MessageChatResend resend, AdapterUtils.RefreshUI mRefreshUI, boolean isShowDelete, MessagePopupWindow.MessagePopCallBack messagePopCallBack) {
        this.context = context;
        this.msgList = list;
        this.userInfo = userInfo;
        this.resend = resend;
        this.mRefreshUI = mRefreshUI;
        onReceiveMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo,
                false, isShowDelete);
        onSendMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo,
                true, isShowDelete);
        this.messagePopCallBack = messagePopCallBack;
    }

    @Override
    public int getCount() {
        // Returns the smaller of showSize and msgList.size(). With 50 messages, showSize 20 gives
        // 20 and showSize 80 gives 50. Any exception, such as a null list, is logged and yields 0.
        int res = 0;
        try {
            if (showSize > msgList.size())
                res = msgList.size();
            else
                res = showSize;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the clamped count, which can be smaller than the size requested.
     */
    public int setShowSize(int size) {
        showSize = size;
        return getCount();
    }

    /**
     * Returns the clamped count, not the raw showSize field.
     */
    public int getShowSize() {
        return getCount();
    }

    @Override
    public Msg getItem(int position) {
        // Maps a visible position onto the tail of the list. With 50 messages and a count of 20,
        // position 0 is index 30 and position 19 is index 49, so the newest message sits at the
        // bottom.
        return msgList.get(msgList.size() - getCount() + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sent messages map WINK 4, MATCH_SUCCESS 12, ALBUM_REQUEST 14, ALBUM_ACCEPT 16, EMAIL 13,
     * IMAGE 8, RETRACTED 20, and anything else 0. Received messages map EMAIL 2, CHAT and
     * ADD_FREE_MEMBERSHIP 1, ALBUM_REQUEST 10, ALBUM_ACCEPT 11, MATCH_SUCCESS 12, SYSINFO 15, WINK
     * 3, IMAGE 6, WINK_BEEN_DELETED 19, RETRACTED 20, and anything else 5. A null type matches no
     * equals check and falls to the default.
     */
    @Override
    public int getItemViewType(int position) {
        Msg msg = (Msg) getItem(position);
        int val = 0;

        if (msg.getFromMe() == 1) {
            //-------------------- 发送的消息 --------------------
            if (MsgType.TYPE.WINK.toString().equals(msg.getType())) {
                val = 4;
            } else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())) {
                //没有 右边的视图界面 匹配成功是 左边的视图
                val = 12;
            } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(msg.getType())) {
                val = 14;
            } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(msg.getType())) {
                val = 16;
            } else if (MsgType.TYPE.EMAIL.toString().equals(msg.getType())) {
                val = 13;
            } else if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
                val = 8;
            } else if(MsgType.TYPE.RETRACTED.toString().equals(msg.getType())){
                val = 20;
            } else {
                val = 0;
            }
        } else {
            //-------------------- 收到的消息 --------------------
            if (MsgType.TYPE.EMAIL.toString().equals(msg.getType())) {
                val = 2;
            } else if (MsgType.TYPE.CHAT.toString().equals(msg.getType())) {
                val = 1;
            } else if (MsgType.TYPE.ADD_FREE_MEMBERSHIP.toString().equals(msg.getType())) {
                val = 1;
            } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(msg.getType())) {
                val = 10;
            } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(msg.getType())) {
                val = 11;
            } else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())) {
                val = 12;
            } else if (MsgType.TYPE.SYSINFO.toString().equals(msg.getType())) {
                val = 15;
            } else if (MsgType.TYPE.WINK.toString().equals(msg.getType())) {
                val = 3;
            } else if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
                val = 6;
            } else if(MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(msg.getType())){
                val = 19;
            } else if(MsgType.TYPE.RETRACTED.toString().equals(msg.getType())){
                val = 20;
            } else {
                val = 5;
            }
        }
        return val;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter requires every code from getItemViewType to be below this count, and the
        // codes run from 0 to 20; adding a code means raising it.
        return 21;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Msg message = (Msg) this.getItem(position);
        // show the time label only if more than 3 minutes passed since the previous message
        if (position >= 1) {
            Msg beforMsg = (Msg) this.getItem(position - 1);
            if (message.getTime().getTime() - beforMsg.getTime().getTime() > 180000) {
                message.setIsShow(1);
            } else {
                message.setIsShow(0);
            }
        } else {
            message.setIsShow(1);
        }
        // The listener must be chosen before the helper call, because the helpers read this field
        // rather than receiving it as a parameter.
        onHeadClickListener = message.getFromMe() == 1 ? onSendMsgHeadListener
                : onReceiveMsgHeadListener;
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                convertView = get_RIGHT_SENT_CHAT_View(message, convertView);
                break;
            case 1:
                convertView = get_LEFT_REV_CHAT_View(message, convertView);
                break;
            case 2:
                convertView = get_LEFT_REV_MAIL_View(message, convertView);
                break;
            case 3:
                convertView = get_LEFT_REV_WINK_View(message, convertView);
                break;
            case 4:
                convertView = get_RIGHT_SENT_WINK_View(message, convertView);
                break;
            case 5:
                convertView = get_LEFT_UNKNOWTYPE_View(message, convertView);
                break;
            case 6:
                convertView = get_LEFT_REV_IMAGE_View(message, convertView, blockByMe);
                break;
            case 7:
                convertView = get_LEFT_REV_HTML_View(message, convertView);
                break;
            case 8:
                convertView = get_RIGHT_SENT_IMAGE_View(message, convertView, blockByMe);
                break;
            case 9:
                convertView = get_RIGHT_SENT_HTML_View(message, convertView);
                break;
            case 10:
                convertView = get_LEFT_REV_REQUEST_ALBUM_View(message, convertView);
                break;
            case 11:
                convertView = get_LEFT_REV_ACCEPT_ALBUM_View(message, convertView);
                break;
            case 12:
                convertView = get_LEFT_MATCH_SUCCESS_View(message, convertView);
                break;
            case 13:
                convertView = get_RIGHT_SEND_MAIL_View(message, convertView);
                break;
            case 14:
                convertView = get_RIGHT_SENT_ACCEPT_ALBUM_View(message, convertView);
                break;
            case 15:
                convertView = get_LEFT_REV_SYSINFO_View(message, convertView);
                break;
            case 16:
                convertView = get_RIGHT_SHARE_ACCEPT_ALBUM_View(message, convertView);
                break;
            case 17:
                convertView = get_LEFT_REV_QUALITY_View(message, convertView);
                break;
            case 18:
                convertView = get_RIGHT_SENT_QUALITY_View(message, convertView);
                break;
            case 19:
                convertView = get_LEFT_REV_WINK_BEEN_DELETED_View(message, convertView);
                break;
            case 20:
                convertView = get_RETRACTED_INFO_View(message, convertView);
                break;

            default:
                // An unmatched code leaves the recycled convertView (possibly null) as the row.
                break;
        }

        return convertView;
    }

    /**
     * Each helper builds a fresh per-type adapter on every getView call and hands it the recycled
     * convertView; the view it returns becomes the row.
     */
    public View get_RIGHT_SENT_CHAT_View(Msg msg, View convertView) {
        SentAdapter sent = new SentAdapter(context, msg, convertView, messagePopCallBack);
        return sent.get(resend, onHeadClickListener);
    }

    /**
     * The two-argument overload below always passes false, so getView never hides the avatar.
     */
    public View get_LEFT_REV_CHAT_View(Msg msg, View convertView, boolean isHideAvatar) {
        ReceiveAdapter receive = new ReceiveAdapter(context, msg, convertView, messagePopCallBack, isHideAvatar);
        return receive.get(onHeadClickListener);
    }

    public View get_LEFT_REV_CHAT_View(Msg msg, View convertView) {
        return get_LEFT_REV_CHAT_View(msg, convertView, false);
    }

    public View get_RIGHT_SEND_MAIL_View(Msg msg, View convertView) {
        SendMailAdapter mail = new SendMailAdapter(context, msg, convertView);
        return mail.get(onHeadClickListener);
    }

    public View get_LEFT_REV_MAIL_View(Msg msg, View convertView) {
        ReceiveMailAdapter mail = new ReceiveMailAdapter(context, msg, convertView);
        return mail.get(onHeadClickListener);
    }


    public View get_LEFT_REV_WINK_View(Msg msg, View convertView) {
        // This row receives userInfo and mRefreshUI, which is null when the first constructor was
        // used.
        ReceiveWinkAdapter wink = new ReceiveWinkAdapter(context, msg, userInfo, convertView, mRefreshUI);
        return wink.get(onHeadClickListener);
    }

    public View get_RIGHT_SENT_WINK_View(Msg msg, View convertView) {
        SentWinkAdapter wink = new SentWinkAdapter(context, msg, convertView);
        // The wink, match, share-album, deleted-wink and retracted rows are built without the
        // head-click listener.
        return wink.get();
    }

    public View get_LEFT_UNKNOWTYPE_View(Msg msg, View convertView) {
        UnknownTypeAdapter unknownType = new UnknownTypeAdapter(context, msg, convertView);
        return unknownType.get(onHeadClickListener);
    }

    public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView, boolean blockByMe, boolean isHideAvatar) {
        // Unlike most rows, the image adapters receive the whole msgList, not just the single
        // message.
        ReceiveImageAdapter image = new ReceiveImageAdapter(context, msgList, msg, convertView, blockByMe, isHideAvatar);
        return image.get(onHeadClickListener);
    }

    public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView, boolean blockByMe) {
        return get_LEFT_REV_IMAGE_View(msg, convertView, blockByMe, false);
    }

    public View get_LEFT_REV_HTML_View(Msg msg, View convertView) {
        ReceiveHtmlAdapter html = new ReceiveHtmlAdapter(context, msg, convertView);
        return html.get(onHeadClickListener);
    }

    public View get_RIGHT_SENT_IMAGE_View(Msg msg, View convertView, boolean blockByMe) {
        SentImageAdapter image = new SentImageAdapter(context, msgList, msg, convertView, messagePopCallBack, blockByMe);
        // Sent image rows, like sent chat rows, get the resend callback.
        return image.get(onHeadClickListener, resend);
    }

    public View get_RIGHT_SENT_HTML_View(Msg msg, View convertView) {
        SentHtmlAdapter html = new SentHtmlAdapter(context, msg, convertView);
        return html.get(onHeadClickListener);
    }

    public View get_LEFT_REV_REQUEST_ALBUM_View(Msg msg, View convertView) {
        RequestAlbumAdapter requestAlbum = new RequestAlbumAdapter(context, msg, convertView);
        return requestAlbum.get(onHeadClickListener);
    }

    public View get_LEFT_MATCH_SUCCESS_View(Msg msg, View convertView) {
        MatchMessageAdapter match = new MatchMessageAdapter(context, msg, convertView);
        return match.get();
    }

    public View get_LEFT_REV_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        ReceiveAlbumAdapter acceptAlbum = new ReceiveAlbumAdapter(context, msg, userInfo, convertView);
        return acceptAlbum.get(onHeadClickListener);
    }

    public View get_RIGHT_SENT_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        SentAlbumAdapter acceptAlbum = new SentAlbumAdapter(context, msg, convertView);
        return acceptAlbum.get(onHeadClickListener);
    }

    public View get_RIGHT_SHARE_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        ShareAlbumAdapter acceptAlbum = new ShareAlbumAdapter(context, msg, userInfo, convertView);
        return acceptAlbum.get();
    }

    public View get_LEFT_REV_SYSINFO_View(Msg msg, View convertView) {
        SystemInfoAdapter systemInfo = new SystemInfoAdapter(context, msg, convertView);
        return systemInfo.get(onHeadClickListener);
    }

    public View get_LEFT_REV_QUALITY_View(Msg msg, View convertView) {
        ReceiveQualityAdapter qualityAdapter = new ReceiveQualityAdapter(context, msg, convertView);
        return qualityAdapter.get(onHeadClickListener);
    }

    public View get_RIGHT_SENT_QUALITY_View(Msg msg, View convertView) {
        SentQualityAdapter qualityAdapter = new SentQualityAdapter(context, msg, convertView);
        return qualityAdapter.get(onHeadClickListener);
    }

    public View get_LEFT_REV_WINK_BEEN_DELETED_View(Msg msg, View convertView) {
        WinkBeenDeletedAdapter qualityAdapter = new WinkBeenDeletedAdapter(context, msg, convertView);
        return qualityAdapter.get();
    }

    public View get_RETRACTED_INFO_View(Msg msg, View convertView) {
        RetractedAdapter retractedAdapter = new RetractedAdapter(context, msg, convertView);
        return retractedAdapter.get();
    }

    /**
     * Returns the backing list itself; changes made to it appear after notifyDataSetChanged.
     */
    public List<Msg> getColl() {
        return msgList;
    }
}
