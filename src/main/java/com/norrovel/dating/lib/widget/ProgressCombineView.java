package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A container that shows its own children (the content) or one of the states loading, network
 * error (with retry), empty, custom (nothing found) over them, plus an "offline" strip.
 */
public class ProgressCombineView extends FrameLayout {
    public static final int STATE_CONTENT = 0, STATE_LOADING = 1, STATE_ERROR = 2, STATE_EMPTY = 3,
            STATE_CUSTOM = 4;

    private LinearLayout stateView;
    private ProgressBar progressBar;
    private TextView tvStateTitle;
    private TextView tvStateDesc;
    private Button btnRetry;
    private TextView tvOffline;
    private int state = STATE_CONTENT;

    public ProgressCombineView(Context context) {
        this(context, null);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCombineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setClickable(true);
        progressBar = new ProgressBar(context);
        tvStateTitle = new TextView(context);
        tvStateTitle.setGravity(Gravity.CENTER);
        tvStateDesc = new TextView(context);
        tvStateDesc.setGravity(Gravity.CENTER);
        btnRetry = new Button(context);
        btnRetry.setText("Retry");
        stateView.addView(progressBar);
        stateView.addView(tvStateTitle);
        stateView.addView(tvStateDesc);
        stateView.addView(btnRetry);
        tvOffline = new TextView(context);
        tvOffline.setText("No network connection");
        tvOffline.setGravity(Gravity.CENTER);
        tvOffline.setVisibility(GONE);
        stateView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachStateViews();
    }

    private void attachStateViews() {
        if (stateView.getParent() == null) {
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            addView(tvOffline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView && child != tvOffline) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    private void showState(int newState, boolean progress, String title, String desc, OnClickListener retry) {
        attachStateViews();
        state = newState;
        setContentVisible(false);
        stateView.setVisibility(VISIBLE);
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        tvStateTitle.setText(title == null ? "" : title);
        tvStateTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        tvStateDesc.setText(desc == null ? "" : desc);
        tvStateDesc.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
        btnRetry.setOnClickListener(retry);
        btnRetry.setVisibility(retry != null && newState == STATE_ERROR ? VISIBLE : GONE);
        stateView.setOnClickListener(newState == STATE_CUSTOM ? retry : null);
    }

    public void showLoading() {
        showState(STATE_LOADING, true, "Loading…", null, null);
    }

    public void showContent() {
        attachStateViews();
        state = STATE_CONTENT;
        stateView.setVisibility(GONE);
        setContentVisible(true);
    }

    public void showNetworkError(OnClickListener retryListener) {
        showState(STATE_ERROR, false, "Network error", null, retryListener);
    }

    /** An empty state with an optional picture, a title and a description. */
    public void showEmpty(Drawable drawable, String title, String desc) {
        showState(STATE_EMPTY, false, title, desc, null);
        tvStateTitle.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /** The page's own "nothing found" state. */
    public void showCustom() {
        showCustom(null);
    }

    public void showCustom(OnClickListener listener) {
        showState(STATE_CUSTOM, false, "Nothing found", null, listener);
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public int getState() {
        return state;
    }

    /** Shows the offline strip while offline. */
    public void showOrHideOff(boolean offline) {
        attachStateViews();
        tvOffline.setVisibility(offline ? VISIBLE : GONE);
    }
}
