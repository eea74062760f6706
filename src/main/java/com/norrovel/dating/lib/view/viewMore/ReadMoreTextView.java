package com.norrovel.dating.lib.view.viewMore;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * A text view that shows at most {@link #COLLAPSED_LINES} lines until it is expanded
 * ({@link #onSpanTextClick()}); {@link #getHasReadMore()} tells whether text is cut off.
 */
public class ReadMoreTextView extends AppCompatTextView {
    public static final int COLLAPSED_LINES = 3;

    private boolean expanded;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Starts collapsed.
        setMaxLines(COLLAPSED_LINES);
    }

    /** True while collapsed and the text needs more lines than shown. */
    public boolean getHasReadMore() {
        if (expanded) return false;
        Layout layout = getLayout();
        // There is no layout before the first measure, so this reports false until laid out.
        if (layout == null) return false;
        int lines = layout.getLineCount();
        // More than three lines, or an ellipsis on the last line, both mean part of the text is
        // hidden.
        return lines > COLLAPSED_LINES || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
    }

    /** The "read more" click: shows the whole text. */
    public void onSpanTextClick() {
        expanded = true;
        // Expanding is one-way; nothing here collapses the text again.
        setMaxLines(Integer.MAX_VALUE);
    }
}
