/*
 * Abstract frame that shows a vertical list of profile items with a "learn more" button, where
 * every click leads to the Upgrade page. Subclasses supply the content view, list, adapter and
 * button. The constructor asks for the content view first, injects annotated views and click
 * handlers into it, then wires the list and adapter in initUI. Callers set the tips text and event
 * name, then pass profiles through setProfileList, which refreshes the adapter and reveals the
 * button.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class UpgradeLockLayout extends FrameLayout {
    protected View contentView;
    protected Context mContext;
    protected UpgradeLockLayoutAdapter adapter;

    protected RecyclerView mRecyclerView;
    protected TextView btnLearnMore;
    /**
     * Spacing handed to the divider decoration placed between rows.
     */
    private final int VERTICAL_ITEM_SPACE = 2;

    protected List<UserProfileItemBean> profileItemList = new ArrayList<>();
    /**
     * Logged as an event name on each click and read at click time, so it can still be changed
     * after setup.
     */
    private String paymentPayFrom = "";
    /**
     * Copied onto the button only inside setProfileList, so it must be set before the list
     * arrives.
     */
    private String paymentTips = "";

    public void setPaymentPayFrom(String paymentPayFrom) {
        this.paymentPayFrom = paymentPayFrom;
    }

    public void setPaymentTips(String paymentTips) {
        this.paymentTips = paymentTips;
    }

    public UpgradeLockLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public UpgradeLockLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeLockLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        contentView = getContentView();
        // Injection is done on contentView before initUI asks the subclass for its list and
        // button.
        MasonViewUtils.getInstance(context).inject(this, contentView);
        initUI();
    }


    /**
     * All four hooks run inside this class's constructor, before the subclass's own field
     * initializers, so implementations must not rely on subclass fields.
     */
    protected abstract UpgradeLockLayoutAdapter getAdapter();

    protected abstract View getContentView();

    protected abstract RecyclerView getRecyclerView();

    protected abstract TextView getLearnMoreView();

    private void initUI() {

        // Passing true keeps vertical scrolling on; only a later setScrollEnabled(false) makes
        // canScrollVertically report false.
        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(mContext, true);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = getRecyclerView();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));

        adapter = getAdapter();
        // Adapter item clicks share the button's listener, so any tap in the list also leads to
        // the Upgrade page.
        adapter.setItemClickListener(onItemClickListener);
        adapter.setContentView(contentView);

        mRecyclerView.setAdapter(adapter);

        btnLearnMore = getLearnMoreView();
    }

    private OnClickListener onItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs a fixed event first, opens the Upgrade page with an empty bundle, then logs
            // paymentPayFrom as a second event.
            AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_LEARN_MORE");
            Bundle bundle = new Bundle();
            ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            AnalyticsHelper.logEvent(paymentPayFrom);
        }
    };

    public void setProfileList(List<UserProfileItemBean> userProfileList) {

        // Null or empty input is ignored and leaves the previous items and button state as they
        // were; e.g. an empty list after three profiles keeps showing those three.
        if (userProfileList == null || userProfileList.size() < 1) {
            return;
        }

        // Contents are copied rather than the reference kept, so the caller's later edits to its
        // list don't reach this view.
        profileItemList.clear();
        profileItemList.addAll(userProfileList);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        btnLearnMore.setVisibility(VISIBLE);
        btnLearnMore.setText(paymentTips);
    }

    /**
     * Taps on flUpgrade and btnLearnMore go through the same listener as list items.
     */
    @OnClickEvent(ids = {"flUpgrade", "btnLearnMore"})
    public void onClick(View view) {
        onItemClickListener.onClick(view);
    }

    class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, boolean isScrollEnabled) {
            super(context);
            this.isScrollEnabled = isScrollEnabled;
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Both the flag and the base manager must allow it, so the flag can only remove
            // scrolling, never add it.
            return isScrollEnabled && super.canScrollVertically();
        }
    }

}
