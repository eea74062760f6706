package com.norrovel.dating.basic.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * The "UserSuspended" page that the main page shows instead of the menu's pages while the member's
 * account is suspended (UserBean.user_suspended): what happened, and a way to write to support.
 */
public class UserSuspendedFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_suspended, container, false);
    }

    @OnClickEvent(ids = "btnSuspendedContact")
    public void onClickContact() {
        // The only action on this page is opening Feedback to write to support.
        openPage("Feedback");
    }
}
