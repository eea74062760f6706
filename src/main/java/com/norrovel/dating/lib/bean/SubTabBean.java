package com.norrovel.dating.lib.bean;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

/** One tab of a tabbed page: its title and the fragment it shows. */
public class SubTabBean {
    private final int tabName;
    private final Fragment fragment;

    public SubTabBean(@StringRes int tabName, Fragment fragment) {
        this.tabName = tabName;
        this.fragment = fragment;
    }

    public int getTabName() {
        return tabName;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
