/*
 * Scrolls the attached message list to its last row whenever this layout gets shorter. setListView
 * must be called first; until then, size changes do nothing.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

/** The chat page's root: when it shrinks (the keyboard opened) the message list keeps its last row in view. */
public class MessageRelativeLayout extends RelativeLayout {
    private ListView listView;

    public MessageRelativeLayout(Context context) {
        super(context);
    }

    public MessageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh > 0 skips the first layout, where the old height is 0. A taller layout or an empty
        // list also does nothing.
        if (listView != null && oldh > 0 && h < oldh && listView.getCount() > 0) {
            final ListView list = listView;
            // The scroll is posted so it runs after this layout pass, once the list has its new
            // height.
            post(new Runnable() {
                @Override
                public void run() {
                    list.setSelection(list.getCount() - 1);
                }
            });
        }
    }
}
