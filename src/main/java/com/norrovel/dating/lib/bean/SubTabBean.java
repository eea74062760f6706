package com.norrovel.dating.lib.bean;

import android.support.v4.app.Fragment;

/**
 * One page of a tabbed pager: the tab label (a string resource) and the page's fragment.
 */
public class SubTabBean {
    /**
     * This is a resource id and not text. Resolve it against a context when the tab label is
     * drawn.
     */
    private int titleResId;
    /**
     * Held as given: the bean never creates, copies or replaces the fragment.
     */
    private Fragment fragment;

    public SubTabBean(int titleResId, Fragment fragment) {
        this.titleResId = titleResId;
        this.fragment = fragment;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
