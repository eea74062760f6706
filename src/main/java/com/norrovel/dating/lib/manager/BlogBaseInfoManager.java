/*
 * Keeps one shared blog info bean and two static lists of TextViews that show the blog title and
 * description, so one update reaches every registered view. Views join through addBlogThemeTitle
 * or addBlogThemeDesc, which add only when the flag is true, and stay listed until removed.
 * notifyAllBlogInfo stores the new values in the shared bean first and then pushes each one to its
 * list.
 */
package com.norrovel.dating.lib.manager;

import android.widget.TextView;

import com.norrovel.dating.lib.bean.blog.BlogInfoBean;

import java.util.ArrayList;
import java.util.List;

public class BlogBaseInfoManager {

    private static BlogInfoBean blogInfo = new BlogInfoBean();
    private static List<TextView> mTitleList = new ArrayList<>();
    private static List<TextView> mDescList = new ArrayList<>();

    public static BlogInfoBean getBlogInfo() {
        return blogInfo;
    }

    private static void addTitleView(TextView title) {
        mTitleList.add(title);
    }

    private static void addDescView(TextView desc) {
        mDescList.add(desc);
    }

    public static void removeTitleView(TextView title) {
        mTitleList.remove(title);
    }

    public static void removeDescView(TextView desc) {
        mDescList.remove(desc);
    }

    /**
     * A false flag makes this a no-op; adding the same view twice lists it twice, and
     * removeTitleView drops only the first copy.
     */
    public static void addBlogThemeTitle(TextView title, boolean isNeedTOAdd) {
        if (isNeedTOAdd) {
            addTitleView(title);
        }
    }

    public static void addBlogThemeDesc(TextView desc, boolean isNeedTOAdd) {
        if (isNeedTOAdd) {
            addDescView(desc);
        }
    }

    /**
     * Null entries and a null title are skipped, so a null title leaves every view's text
     * unchanged instead of clearing it.
     */
    public static void notifyBlogTitle(String title) {
        for (int i = 0; i < mTitleList.size(); i++) {
            TextView view = mTitleList.get(i);
            if (view != null && title != null) {
                view.setText(title);
            }
        }
    }

    public static void notifyBlogDesc(String desc) {
        for (int i = 0; i < mDescList.size(); i++) {
            TextView view = mDescList.get(i);
            if (view != null && desc != null) {
                view.setText(desc);
            }
        }
    }

    public static void notifyAllBlogInfo(String title, String desc) {
        blogInfo.setBlog_title(title);
        blogInfo.setBlog_descr(desc);
        notifyBlogTitle(title);
        notifyBlogDesc(desc);
    }
}
