/*
 * A match dialog that shows the current user's avatar, the matched user's avatar and a line naming
 * the matched user, with two buttons. "Send message" opens the page named "Chat" with the matched
 * profile in a Bundle and then cancels the dialog, while "OK" only cancels it. The constructor
 * must inflate the layout and store the profile bean before initView runs, because initView looks
 * up the views and reads the bean.
 */
package com.norrovel.dating.lib.dialog.virgo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class LetsMeetMatchDialogVirgo extends Dialog implements View.OnClickListener {

    private Button       bt_ok;
    private Button bt_send_message;
    private TextView tv_content;

    private SimpleDraweeView sdv_my_header,sdv_match_header;
    private Context          mContext;
    private boolean isFromUserProfile;
    public  UserProfileItemBean userProfileItemBean;

    public LetsMeetMatchDialogVirgo(Context context, UserProfileItemBean userProfileItemBean) {
        this(context,userProfileItemBean,false);
    }

    public LetsMeetMatchDialogVirgo(Context context, UserProfileItemBean userProfileItemBean,boolean isFromUserProfile) {
        super(context, R.style.MasonAppTheme_Dialog);
        // This is an overridable hook that inflates the layout. It has to run before initView,
        // since findViewById finds nothing until content is set, and a subclass layout must keep
        // the same view ids.
        setContentView();
        this.userProfileItemBean = userProfileItemBean;
        mContext = context;
        this.isFromUserProfile = isFromUserProfile;
        // initView reads userProfileItemBean for the name, gender and picture, so it runs only
        // after the field is assigned, and a null bean fails here.
        initView();
    }


    private void initView() {
        sdv_my_header = (SimpleDraweeView)findViewById(R.id.sdv_my_header);
        sdv_match_header = (SimpleDraweeView)findViewById(R.id.sdv_match_header);
        bt_send_message = (Button) findViewById(R.id.bt_send_message);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_ok.setOnClickListener(this);
        bt_send_message.setOnClickListener(this);
        // The string resource is a format pattern, and the matched username fills its single
        // placeholder.
        tv_content.setText(String.format(ViewUtils.getString(R.string.you_and_xxx_liked_each_other), userProfileItemBean.getUsername()));

        PhotoLoader.setMyAvatar(sdv_my_header, true);
        PhotoLoader.setUserAvatar(sdv_match_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), true);
    }

    protected void setContentView() {
        setContentView(R.layout.dialog_its_match_virgo);
    }

    protected void showDialog() {

    }

    protected void dismissDialog() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever ViewUtils.isFastClick() returns true, so neither button acts
        // on such a tap.
        if (!ViewUtils.isFastClick()) {
            int id = v.getId();
            // Ids are compared with the buttons' own ids, so the check follows whatever ids the
            // inflated layout gives them.
            if (id == bt_send_message.getId()) {
                Bundle bundle = new Bundle();
                // The profile travels as a Serializable under "messageUserProfile", with the flag
                // "messageRateUs" set to true beside it.
                bundle.putSerializable("messageUserProfile",userProfileItemBean);
                bundle.putBoolean("messageRateUs", true);
                ActivityUtils.getInstance().openPage(getContext(),"Chat", bundle);
                // The dialog is cancelled only after openPage is called, so it closes once Chat
                // has been requested.
                this.cancel();
            } else if (id == bt_ok.getId()) {
                this.cancel();
            }
        }
    }
}
