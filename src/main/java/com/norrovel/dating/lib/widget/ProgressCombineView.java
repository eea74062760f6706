package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * The state of a page's data next to its content: loading (a spinner), a network error (a message
 * and a retry on click), empty / custom (a message), offline, or content (this view hides itself).
 * Child views declared in XML (e.g. an empty tip) show in the custom state.
 */
public class ProgressCombineView extends FrameLayout {
    private final ProgressBar progress;
    private final TextView message;
    private final LinearLayout state;
    private boolean loading;
    private boolean offline;

    public ProgressCombineView(Context context) {
        this(context, null);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new LinearLayout(context);
        state.setOrientation(LinearLayout.VERTICAL);
        state.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        state.addView(progress);
        state.addView(message);
        addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    private void setCustomChildren(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != state) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    public void showLoading() {
        loading = true;
        setVisibility(VISIBLE);
        setCustomChildren(false);
        progress.setVisibility(VISIBLE);
        message.setVisibility(GONE);
        setOnClickListener(null);
        setClickable(false);
    }

    public boolean isLoading() {
        return loading && getVisibility() == VISIBLE;
    }

    public void showContent() {
        loading = false;
        setOnClickListener(null);
        setClickable(false);
        setVisibility(GONE);
    }

    public void showNetworkError(OnClickListener retry) {
        showMessage(ViewUtils.getString(offline ? R.string.network_offline : R.string.network_offline_msg), retry);
    }

    /** The page's own empty state: the custom child views, if any. */
    public void showCustom() {
        showCustom(null);
    }

    public void showCustom(OnClickListener listener) {
        loading = false;
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        message.setVisibility(GONE);
        setCustomChildren(true);
        setOnClickListener(listener);
        setClickable(listener != null);
    }

    public void showEmpty(Drawable icon, String title, String content) {
        String text = TextUtils.isEmpty(title) ? content : TextUtils.isEmpty(content) ? title : title + "\n" + content;
        showMessage(text, null);
        message.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    /** Shows or hides the offline notice; while offline a network error says so. */
    public void showOrHideOff(boolean isOffline) {
        offline = isOffline;
        if (isOffline && !loading) {
            showMessage(ViewUtils.getString(R.string.network_offline), null);
        }
    }

    private void showMessage(String text, OnClickListener listener) {
        loading = false;
        setVisibility(VISIBLE);
        setCustomChildren(false);
        progress.setVisibility(GONE);
        message.setVisibility(VISIBLE);
        message.setText(text);
        setOnClickListener(listener);
        setClickable(listener != null);
    }
}
