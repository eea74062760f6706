package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of the app's popup windows. A subclass sets mActivity, inflates contentView, calls
 * setContentView and then init(), which binds the annotated fields and calls initUI().
 */
public abstract class PopupBase extends PopupWindow {

    protected Activity mActivity;

    protected View contentView;

    public void init() {
        // If either is unset, the annotated fields stay unbound, yet initUI still runs.
        if (mActivity != null && contentView != null) {
            MasonViewUtils.getInstance(mActivity).inject(this, contentView);
        }
        // Full width under the anchor; a tap outside closes it without taking focus from the page.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(true);
        // A PopupWindow with no background ignores outside touches on older Android, so a
        // transparent one is set for the outside tap to close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs last, so bound fields and window settings are already in place.
        initUI();
    }

    public abstract void initUI();
}
