/*
 * Shows a small popup above a chat message view offering copy and recall for either a private
 * message (Msg) or a room message (RoomMsg). The public constructors set only one of msg and
 * roomMsg; the other stays null. Construction inflates the layout, wires clicks, sets initial
 * visibility, then measures the content once so show() can place the popup using the cached size.
 * A click copies the message body to the system clipboard or passes the message to
 * MessagePopCallBack for recall, and dismisses the popup either way.
 */
package com.norrovel.dating.message.popupwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;

public class MessagePopupWindow extends PopupWindow implements View.OnClickListener {

    private MessagePopCallBack messagePopCallBack;
    private Context context;
    private Msg msg;
    private RoomMsg roomMsg;
    private TextView copyTextView;
    public TextView recallTextView;
    private View upTriangle;
    private View downTriangle;
    private View copyRoot;
    private int popupWidth;
    private int popupHeight;
    private Boolean isShowRecall = true;

    public MessagePopupWindow(Context context, Msg msg, MessagePopCallBack messagePopCallBack) {
        this(context, msg, null, messagePopCallBack);
    }

    public MessagePopupWindow(Context context, RoomMsg roomMsg, MessagePopCallBack messagePopCallBack) {
        this(context, null, roomMsg, messagePopCallBack);
    }

    /**
     * init runs before setPopConfig so the measured size reflects the copy row already hidden for
     * image messages; show() later changes recall visibility without measuring again.
     */
    private MessagePopupWindow(Context context, Msg msg, RoomMsg roomMsg, MessagePopCallBack messagePopCallBack) {
        super(LayoutInflater.from(context).inflate(R.layout.popupwindow_recall_layout, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.msg = msg;
        this.roomMsg = roomMsg;
        this.messagePopCallBack = messagePopCallBack;
        this.init();
        this.setPopConfig();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void init() {
        copyRoot = getContentView().findViewById(R.id.copyRoot);
        copyTextView = (TextView) getContentView().findViewById(R.id.copy);
        recallTextView = (TextView) getContentView().findViewById(R.id.recall);
        upTriangle = getContentView().findViewById(R.id.upTriangle);
        downTriangle = getContentView().findViewById(R.id.downTriangle);
        copyTextView.setOnClickListener(this);
        recallTextView.setOnClickListener(this);

        // Only private image messages lose the copy row; room messages are not type-checked, so
        // copy stays for them.
        if (msg != null && MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
            copyRoot.setVisibility(View.GONE);
        }

        // Room messages never offer recall; for private messages this is only a default that
        // show() re-decides each time.
        if (roomMsg != null) {
            recallTextView.setVisibility(View.GONE);
        } else {
            recallTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setPopConfig() {
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new BitmapDrawable());
        // Measuring with UNSPECIFIED gives the wrap-content size before the popup is attached;
        // show() depends on these two cached values.
        this.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = getContentView().getMeasuredHeight();
        popupWidth = getContentView().getMeasuredWidth();
    }

    public void show(final View v) {

        // Recall appears only when all four hold: a private message, send state -1, sent by this
        // user (fromMe 1), and the message_support_recall resource flag on. Room messages always
        // hide it.
        if (msg != null && msg.getSendState() == -1 && msg.getFromMe() == 1 && ViewUtils.getBoolean(R.bool.message_support_recall)) {
            recallTextView.setVisibility(View.VISIBLE);
        } else {
            recallTextView.setVisibility(View.GONE);
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        upTriangle.setVisibility(View.GONE);
        // Own messages centre the popup on the anchor; others shift it right by a quarter popup
        // width. With anchor x=100, width 200 and popupWidth 120: own gives 100-60+100=140, other
        // gives 100-30+100=170. Room messages (msg null) take the second branch. The y value puts
        // the popup's bottom 12dp below the anchor's top, so it overlaps it.
        if (msg != null && msg.getFromMe() == 1) {
            showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWidth / 2 + v.getMeasuredWidth() / 2, location[1] - popupHeight + ScreenUtils.dpToPx(12));
        } else {
            showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWidth / 4 + v.getMeasuredWidth() / 2, location[1] - popupHeight + ScreenUtils.dpToPx(12));
        }
    }

    @Override
    public void onClick(View view) {

        if (R.id.copy == view.getId()) {//复制

            // Body comes from whichever message this popup holds; it stays null only if neither
            // was set.
            String message = null;
            if (msg != null) {
                message = msg.getBody();
            } else if (roomMsg != null) {
                message = roomMsg.getBody();
            }

            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", message);
            cm.setPrimaryClip(clipData);

            this.dismiss();

        } else if (R.id.recall == view.getId()) {//撤回
            // The recall overload matches the held message type; the popup is dismissed even when
            // no callback was given.
            if (this.messagePopCallBack != null) {
                if (msg != null) {
                    this.messagePopCallBack.recall(msg);
                } else if (roomMsg != null) {
                    this.messagePopCallBack.recall(roomMsg);
                }
            }

            this.dismiss();
        }
    }

    public interface MessagePopCallBack {

        void recall(Msg msg);

        void recall(RoomMsg roomMsg);

        void showRecall(View view, Msg msg);
    }
}
