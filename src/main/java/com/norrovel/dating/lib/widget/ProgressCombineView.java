package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

/**
 * The state strip of a list page: one of loading (spinner), network error (tap to retry), empty,
 * custom (the page's "nothing here", its customText, optionally tappable) or content (nothing shown), plus an offline notice and
 * the optional gold-members header (ll_gold with fl_my_header / sd_my_header / iv_add and the
 * rcv_gold_members strip), hidden until a page turns it on.
 */
public class ProgressCombineView extends LinearLayout {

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
        int pad = ScreenUtils.dip2px(context, 12);

        offlineView = text(context, R.id.pcv_offline, R.string.pcv_offline, pad);
        addView(offlineView);

        llGold = new LinearLayout(context);
        llGold.setId(R.id.ll_gold);
        llGold.setOrientation(HORIZONTAL);
        llGold.setPadding(pad, pad / 2, pad, pad / 2);
        llGold.setVisibility(GONE);
        FrameLayout header = new FrameLayout(context);
        header.setId(R.id.fl_my_header);
        int size = ScreenUtils.dip2px(context, 48);
        SimpleDraweeView avatar = new SimpleDraweeView(context);
        avatar.setId(R.id.sd_my_header);
        header.addView(avatar, new FrameLayout.LayoutParams(size, size));
        ImageView add = new ImageView(context);
        add.setId(R.id.iv_add);
        add.setImageResource(R.drawable.pcv_add);
        header.addView(add, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.BOTTOM | Gravity.RIGHT));
        llGold.addView(header, new LinearLayout.LayoutParams(size, size));
        RecyclerView members = new RecyclerView(context);
        members.setId(R.id.rcv_gold_members);
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(0, size, 1);
        mp.leftMargin = pad / 2;
        llGold.addView(members, mp);
        addView(llGold, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        loadingView = new ProgressBar(context);
        loadingView.setId(R.id.pcv_loading);
        loadingView.setIndeterminate(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(loadingView, lp);

        errorView = text(context, R.id.pcv_error, R.string.pcv_network_error, pad);
        addView(errorView);
        emptyView = text(context, R.id.pcv_empty, R.string.pcv_empty, pad);
        addView(emptyView);
        customView = text(context, R.id.pcv_custom, R.string.pcv_no_result, pad);
        // each page's layout words its own "nothing here" (customText); a search's is the default
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressCombineView);
        if (a.hasValue(R.styleable.ProgressCombineView_customText)) {
            customView.setText(a.getString(R.styleable.ProgressCombineView_customText));
        }
        a.recycle();
        addView(customView);
        showContent();
    }

    /** A layout may hold its own "nothing here" text (empty_tip, which the page words): that is the custom state then. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View own = findViewById(R.id.empty_tip);
        if (own instanceof TextView && own != customView) {
            removeView(customView);
            customView = (TextView) own;
            customView.setVisibility(state == STATE_CUSTOM ? VISIBLE : GONE);
        }
    }

    private static TextView text(Context context, int id, int textRes, int pad) {
        TextView tv = new TextView(context);
        tv.setId(id);
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        tv.setVisibility(GONE);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void show(int newState) {
        state = newState;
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
        errorView.setOnClickListener(retry);
    }

    public void showEmpty() {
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
        emptyView.setText(sb.length() > 0 ? sb.toString() : getResources().getString(R.string.pcv_empty));
        if (icon != null) {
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
        customView.setClickable(listener != null);
        show(STATE_CUSTOM);
    }

    /** Shows or hides the offline notice. */
    public void showOrHideOff(boolean offline) {
        offlineView.setVisibility(offline ? VISIBLE : GONE);
    }
}
