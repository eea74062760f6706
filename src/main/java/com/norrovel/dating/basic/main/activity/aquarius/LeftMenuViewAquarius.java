package com.norrovel.dating.basic.main.activity.aquarius;

import android.content.Context;

import com.norrovel.dating.basic.main.widget.LeftMenuView;

/**
 * Aquarius's drawer menu: the full left menu (LeftMenuView's layout, with the user header, the
 * section rows and their badges); badges sit on the row icons (pos 2).
 */
public class LeftMenuViewAquarius extends LeftMenuView {

    public LeftMenuViewAquarius(Context context) {
        super(context);
    }

    /**
     * pos is passed to LeftMenuView unchanged. Aquarius uses 2, which puts badges on the row
     * icons.
     */
    public LeftMenuViewAquarius(Context context, int pos) {
        super(context, pos);
    }
}
