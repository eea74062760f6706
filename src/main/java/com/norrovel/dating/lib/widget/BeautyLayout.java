package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of the "beautiful" rows (title, content, arrow): the subclass inflates its content view,
 * whose @BindViewById fields are bound here before the subclass constructor goes on.
 */
public abstract class BeautyLayout extends LinearLayout {

    public BeautyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Called before the subclass constructor body has run, so the subclass's own fields are
        // not set yet. A null result binds from this layout.
        View content = getContentView();
        MasonViewUtils.getInstance(context).inject(this, content == null ? this : content);
    }

    /** Inflates the row's views (into this layout) and returns their root. */
    protected abstract View getContentView();

    /** Chooses the row's background: 0 top, 1 middle, 2 bottom, 3 plain textbox, ... */
    public abstract void setBackgroundType(int backgroundType);
}
