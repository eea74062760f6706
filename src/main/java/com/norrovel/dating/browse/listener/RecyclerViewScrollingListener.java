package com.norrovel.dating.browse.listener;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.lib.utils.ScreenUtils;

/**
 * Scroll listener of the browse lists: once the user drags the list away from its first row, the
 * soft keyboard (left open by a search field) is hidden.
 */
public class RecyclerViewScrollingListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public RecyclerViewScrollingListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only a user drag counts, not settling or scrolling from code, and only once the first
        // row is no longer the top visible one. Other contexts are skipped because the keyboard
        // helper needs an Activity.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && layoutManager.findFirstVisibleItemPosition() > 0
                && recyclerView.getContext() instanceof Activity) {
            ScreenUtils.hideSoftKeyboardIfShow((Activity) recyclerView.getContext());
        }
    }
}
