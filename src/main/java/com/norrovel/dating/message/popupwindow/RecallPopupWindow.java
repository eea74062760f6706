/*
 * Shows the same copy/recall popup as its sibling for a private message (Msg) or room message
 * (RoomMsg), reporting recall through RecallCallBack. Unlike the sibling, show() always centres
 * the popup horizontally and leaves recall visibility as construction set it: visible for private
 * messages, hidden for room messages. The size measured once at construction is cached in poptop
 * and popwindth and reused by every show() call. Copy and recall clicks both dismiss the popup.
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
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;

public class RecallPopupWindow extends PopupWindow implements View.OnClickListener {

    private RecallCallBack recall;
    private Context context;
    private Msg msg;
    private RoomMsg roomMsg;
    private TextView copyTextView;
    public TextView recallTextView;
    private View upTriangle;
    private View downTriangle;
    private View copyRoot;
    private Boolean isShowRecall = true;

    public RecallPopupWindow(Context context, Msg msg, RecallCallBack recall) {
        this(context, msg, null, recall);
    }

    public RecallPopupWindow(Context context, RoomMsg roomMsg, RecallCallBack recall) {
        this(context, null, roomMsg, recall);
    }

    /**
     * init must run before setPopConfig so hiding the copy row for images is included in the
     * measured size.
     */
    private RecallPopupWindow(Context context, Msg msg, RoomMsg roomMsg, RecallCallBack recall) {
        super(LayoutInflater.from(context).inflate(R.layout.popupwindow_recall_layout, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.msg = msg;
        this.roomMsg = roomMsg;
        this.recall = recall;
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

        // Image private messages drop the copy row; room messages keep it.
        if (msg != null && MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
            copyRoot.setVisibility(View.GONE);
        }

        // Recall visibility is fixed here and never changed later in this class.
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
        // UNSPECIFIED measurement yields the wrap-content size without attaching the popup; poptop
        // holds the height, popwindth the width.
        this.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        poptop = getContentView().getMeasuredHeight();
        popwindth = getContentView().getMeasuredWidth();
    }

    private int poptop;
    private int popwindth;

    public void show(final View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        upTriangle.setVisibility(View.GONE);
        // Centres over the anchor for any sender: anchor x=100, width 200, popwindth 120 gives
        // 100-60+100=140. Vertically the popup's bottom lands 12dp below the anchor's top.
        showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popwindth / 2 + v.getMeasuredWidth() / 2, location[1] - poptop + ScreenUtils.dpToPx(12));
    }

    @Override
    public void onClick(View view) {

        if (R.id.copy == view.getId()) {//复制

            // Whichever message this popup holds supplies the copied body.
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
            // Picks the recall overload for the held message type; dismissal happens whether or
            // not a callback exists.
            if (this.recall != null) {
                if (msg != null) {
                    this.recall.recall(msg);
                } else if (roomMsg != null) {
                    this.recall.recall(roomMsg);
                }
            }

            this.dismiss();
        }
    }

    public interface RecallCallBack {

        void recall(Msg msg);

        void recall(RoomMsg roomMsg);

        void showRecall(View view, Msg msg);
    }
}
