/*
 * Builds or reuses a plain tip row in the chat about a wink, using the item_message_common_tips
 * layout. get() takes no click listener because the row has no avatar or button. It binds only an
 * optional send time and a note formatted with the user name from the message.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;

public class SentWinkAdapter {
    private Context context;
    private View convertView;
    private LayoutInflater mInflater;
    private Msg msg;

    public SentWinkAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get() {
        int resource_id = R.layout.item_message_common_tips;
        ViewHolderSendWink viewHolderSendWink;
        // A fresh layout is inflated when the view is null or has no holder under this layout id;
        // otherwise the tagged holder is reused.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderSendWink = new ViewHolderSendWink(convertView);
            convertView.setTag(resource_id, viewHolderSendWink);
        } else {
            viewHolderSendWink = (ViewHolderSendWink) convertView.getTag(resource_id);
        }

        // Only an isShow value of 1 shows the time, and both branches reset a recycled row.
        if (msg.getIsShow() == 1) {
            viewHolderSendWink.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderSendWink.tvSendTime.setVisibility(View.GONE);
        }
        viewHolderSendWink.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // The wink_note_message string is used as a format pattern, with the message user's name
        // as its only argument.
        String note = String.format(ViewUtils.getString(R.string.wink_note_message), msg.getImUser().getUsername());
        viewHolderSendWink.tvNote.setText(note);
        return convertView;
    }

    /**
     * Holder for the two text views, injected once per inflation using the adapter's context.
     */
    class ViewHolderSendWink {
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvNote;

        public ViewHolderSendWink(View contentView) {
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
