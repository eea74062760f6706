package com.norrovel.dating.basic.main.activity.aquarius;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.LeftMenuSubView;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.utils.EventUtils;

/**
 * Aquarius's side tab beside the drawer: one icon per main section (Browse, Messages, My Profile);
 * a tap asks the main page for that section, as the drawer rows do.
 */
public class LeftMenuSubViewAquarius extends LeftMenuSubView implements View.OnClickListener {

    public LeftMenuSubViewAquarius(Context context) {
        super(context);
    }

    @Override
    protected void setContextView() {
        // -1 is MATCH_PARENT in both directions, so the side tab fills its frame.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        LayoutInflater.from(mContext).inflate(R.layout.custm_left_menu_sub_aquarius, this);
    }

    @Override
    protected void initUI() {
        findViewById(R.id.ivSubMatch).setOnClickListener(this);
        findViewById(R.id.ivSubMessage).setOnClickListener(this);
        findViewById(R.id.ivSubProfile).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than message or profile maps to MATCH, so an unhandled icon opens Browse.
        MainMenuItemEnum item = v.getId() == R.id.ivSubMessage ? MainMenuItemEnum.MESSAGE
                : v.getId() == R.id.ivSubProfile ? MainMenuItemEnum.PROFILE : MainMenuItemEnum.MATCH;
        // Posted as an event, so the main page handles it exactly like a drawer tap.
        EventUtils.post(new MainMenuItemClickEvent(item));
    }
}
