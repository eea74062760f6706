package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The chat's message list: stacked from the bottom, newest last, no dividers. */
public class ChatListView extends ListView {
    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows sit at the bottom when they do not fill the list.
        setStackFromBottom(true);
        setDivider(null);
        // New rows scroll into view only when the last row is already visible.
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
    }
}
