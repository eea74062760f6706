package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * The state strip of a list page: one of loading (spinner), network error (tap to retry), empty,
 * custom (the page's "nothing here", its customText, optionally tappable) or content (nothing shown), plus an offline notice and
 * the optional gold-members header (ll_gold with fl_my_header / sd_my_header / iv_add and the
 * rcv_gold_members strip), hidden until a page turns it on.
 */
public class ProgressCombineView extends LinearLayout {

    /**
     * At most one of loading, error, empty and custom is visible. In the content state none of
     * them is.
     */
    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_CUSTOM = 4;

    private LinearLayout llGold;
    private ProgressBar loadingView;
    private TextView errorView;
    private TextView emptyView;
    private TextView customView;
    private TextView offlineView;
    private int state = STATE_CONTENT;

    public ProgressCombineView(Context context) {
        this(context, null);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_progress_combine, this);
        offlineView = findViewById(R.id.pcv_offline);
        llGold = findViewById(R.id.ll_gold);
        loadingView = findViewById(R.id.pcv_loading);
        errorView = findViewById(R.id.pcv_error);
        emptyView = findViewById(R.id.pcv_empty);
        customView = findViewById(R.id.pcv_custom);
        // each page's layout words its own "nothing here" (customText); a search's is the default
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressCombineView);
        if (a.hasValue(R.styleable.ProgressCombineView_customText)) {
            customView.setText(a.getString(R.styleable.ProgressCombineView_customText));
        }
        a.recycle();
        // Starts in the content state with the strip visible and all four state views hidden.
        showContent();
    }

    /** A layout may hold its own "nothing here" text (empty_tip, which the page words): that is the custom state then. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after the children declared inside this view in the page layout are
        // added, so an empty_tip declared there is found.
        View own = findViewById(R.id.empty_tip);
        // The identity check keeps the built-in view if it is the one found.
        if (own instanceof TextView && own != customView) {
            removeView(customView);
            customView = (TextView) own;
            // Matches the current state, which is content after the constructor, so it is normally
            // hidden.
            customView.setVisibility(state == STATE_CUSTOM ? VISIBLE : GONE);
        }
    }

    private void show(int newState) {
        state = newState;
        // Every state, content included, leaves the strip visible. The offline notice and the gold
        // header are untouched by state changes.
        setVisibility(VISIBLE);
        loadingView.setVisibility(newState == STATE_LOADING ? VISIBLE : GONE);
        errorView.setVisibility(newState == STATE_ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(newState == STATE_EMPTY ? VISIBLE : GONE);
        customView.setVisibility(newState == STATE_CUSTOM ? VISIBLE : GONE);
    }

    public int getState() {
        return state;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public void showLoading() {
        show(STATE_LOADING);
    }

    public void showContent() {
        show(STATE_CONTENT);
    }

    public void showNetworkError(View.OnClickListener retry) {
        show(STATE_ERROR);
        // Each call replaces the retry listener; null leaves the error text without an action.
        errorView.setOnClickListener(retry);
    }

    public void showEmpty() {
        // Resets the text and icon left behind by the other overload.
        emptyView.setText(R.string.pcv_empty);
        emptyView.setCompoundDrawables(null, null, null, null);
        show(STATE_EMPTY);
    }

    /** Empty state with an optional icon above a title and a message. */
    public void showEmpty(Drawable icon, String title, String message) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title);
        }
        if (!TextUtils.isEmpty(message)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(message);
        }
        // Title "No matches" with a null message shows one line. Both given shows two lines. Both
        // empty falls back to the default text.
        emptyView.setText(sb.length() > 0 ? sb.toString() : getResources().getString(R.string.pcv_empty));
        if (icon != null) {
            // setCompoundDrawables draws with the drawable's own bounds, which an unsized icon
            // lacks. A null icon clears any earlier one.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        emptyView.setCompoundDrawables(null, icon, null, null);
        show(STATE_EMPTY);
    }

    /** The page's own "nothing found" state. */
    public void showCustom() {
        showCustom(null);
    }

    public void showCustom(View.OnClickListener listener) {
        customView.setOnClickListener(listener);
        // setOnClickListener(null) does not clear clickability, so it is reset here and taps then
        // fall through.
        customView.setClickable(listener != null);
        show(STATE_CUSTOM);
    }

    /** Shows or hides the offline notice. */
    public void showOrHideOff(boolean offline) {
        offlineView.setVisibility(offline ? VISIBLE : GONE);
    }
}
