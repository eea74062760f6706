package com.norrovel.dating.lib.listener;

import android.view.View;

import com.norrovel.dating.lib.bean.ActivityItemBean;

/**
 * What a moments row asks its page to do: open comments, react to a picture tap, close after a
 * report.
 */
public interface OnActivityItemOperateListener {
    /**
     * Gets the tapped view and the row's item, so the page knows which moment to open comments
     * for.
     */
    void onActivityComment(View v, ActivityItemBean activityItemBean);

    void onPictureClick(View v);

    void onReport();
}
