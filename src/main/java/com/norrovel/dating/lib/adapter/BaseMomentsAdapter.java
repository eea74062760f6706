/*
 * Holds the shared settings that moments list adapters read when they build rows: page tag, layout
 * id, item list, profile id, comment limit, display flags, block state and two click listeners.
 * Most values come in through setters, and a few are public fields set directly. It has no binding
 * logic of its own, so subclasses supply the rows from these protected and public fields. The
 * TYPE_ constants give subclasses view-type values for normal rows, a footer and a header, and
 * PAGE_TAG_MAIN and PAGE_TAG_SUB are values meant for setPageTag.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.norrovel.dating.lib.bean.ActivityItemBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMomentsAdapter extends RecyclerView.Adapter {
    public static final int PAGE_TAG_MAIN = 1;
    public static final int PAGE_TAG_SUB = 2;

    protected Context mContext;
    protected int pageTag;
    protected LayoutInflater layoutInflater;
    /**
     * Stays -1 until setLayoutID is called, so -1 means no layout has been chosen.
     */
    protected int layoutID = -1;
    /**
     * Starts as an empty list, so code that reads it before setActivityList is called sees no
     * items rather than null.
     */
    protected List<ActivityItemBean> activityList = new ArrayList<>();
    protected String profileID;
    protected int limitCommentCnt = 0;
    protected boolean ifNeedTitle = true;
    protected boolean needFooter = false;
    protected boolean isBlock;
    public boolean isAvatar = true;
    public View mHeaderView = null;
    public String notificationId;


    public BaseMomentsAdapter() {
        super();
    }

    public boolean isNeedFooter() {
        return needFooter;
    }

    public void setNeedFooter(boolean needFooter) {
        this.needFooter = needFooter;
    }

    public void setmOnClickCurrentUserListener(onClickCurrentUserListener mOnClickCurrentUserListener) {
        this.mOnClickCurrentUserListener = mOnClickCurrentUserListener;
    }

    protected onClickCurrentUserListener mOnClickCurrentUserListener;

    protected Toolbar toolbar;

    public interface onClickCurrentUserListener {
        void onClickCurrentUser();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setPageTag(int tag) {
        this.pageTag = tag;
    }

    public void setLayoutID(int ID) {
        this.layoutID = ID;
    }

    /**
     * Keeps the caller's list by reference without copying it, so later changes to that list reach
     * the adapter once it is notified.
     */
    public void setActivityList(List<ActivityItemBean> list) {
        this.activityList = list;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public void setLimitCommentCnt(int count) {
        limitCommentCnt = count;
    }

    public void setIfNeedTitle(boolean needTitle) {
        this.ifNeedTitle = needTitle;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }


    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * Values that subclasses can return as view types, so a header, normal items and a footer can
     * be told apart in one list.
     */
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_FOOTER = 2;
    public final static int TYPE_HEADER = 3;

    protected onClickBlockUserListener mOnclickBlockUserListener;

    public interface onClickBlockUserListener {
        void onClickBlockUser();
    }

    public void setOnclickBlockUserListener(onClickBlockUserListener onClickBlockUserListener) {
        this.mOnclickBlockUserListener = onClickBlockUserListener;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Only stores the flag; subclasses decide what a blocked state changes.
     */
    public void setBlock(boolean block) {
        isBlock = block;
    }
    protected boolean profileneedshowTime;

    public void setProfileneedshowTime(boolean profileneedshowTime) {
        this.profileneedshowTime = profileneedshowTime;
    }
    protected boolean showRegion = true;

    public boolean isShowRegion() {
        return showRegion;
    }

    public void setShowRegion(boolean showRegion) {
        this.showRegion = showRegion;
    }


    public boolean isUserProfile = false;
    public boolean isPreviewMyProfile = false;
}
