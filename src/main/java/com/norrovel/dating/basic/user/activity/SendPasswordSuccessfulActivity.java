/*
 * Confirmation screen with a toolbar title and one OK button; the layout comes from the
 * annotation, so initUI has nothing to set up.
 */
package com.norrovel.dating.basic.user.activity;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/** Confirms that the password e-mail was sent (ForgotPasswordActivity); OK goes back. */
@BindLayoutById(layoutId = "activity_send_password_successful")
public class SendPasswordSuccessfulActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.send_password_successful_title);
    }

    @Override
    protected void initUI() {
    }

    @OnClickEvent(ids = "btnOk")
    public void onClickOk() {
        // Closing the activity returns to the screen below it in the back stack; no result is
        // passed back.
        finish();
    }
}
