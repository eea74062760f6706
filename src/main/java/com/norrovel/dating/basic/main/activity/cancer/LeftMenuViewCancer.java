package com.norrovel.dating.basic.main.activity.cancer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Cancer's main menu: a bottom tab bar with Browse (rlMatch), Messages (rlMessage), My Profile
 * (rlProfile) and Stars (rlStar). Tab taps go through LeftMenuView.onItemClick, which posts
 * the MainMenuItemClickEvent the main page switches on; badges sit on the tab icons (pos 2).
 */
public class LeftMenuViewCancer extends LeftMenuView {

    public LeftMenuViewCancer(Context context) {
        super(context);
    }

    public LeftMenuViewCancer(Context context, int pos) {
        super(context, pos);
    }

    @Override
    protected void setContextView() {
        // -1 by -2 is full width with wrapped height, the size of the tab bar.
        this.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        LayoutInflater.from(mContext).inflate(R.layout.custm_left_menu_cancer, this);
        // Injection runs after inflation, so the tab views it binds exist.
        MasonViewUtils.getInstance(mContext).inject(this, this);
    }
}
