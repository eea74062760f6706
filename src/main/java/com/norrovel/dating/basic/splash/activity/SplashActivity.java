package com.norrovel.dating.basic.splash.activity;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * The "Splash" page that TransferActivity opens when nobody is signed in: offers log-in and sign-up.
 */
@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity {

    /**
     * Nothing to set up here: the layout is bound by the annotation and both buttons by their
     * click handlers.
     */
    @Override
    protected void initUI() {
    }

    @OnClickEvent(ids = "btnSplashLogin")
    private void login() {
        openPage("Login");
    }

    @OnClickEvent(ids = "btnSplashSignUp")
    private void signUp() {
        openPage("Register");
    }
}
