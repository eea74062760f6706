package com.norrovel.dating.basic.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/**
 * The login-conflict detector: watches every chat connection the app makes, and when the chat
 * server closes it because the same account signed in elsewhere (stream error "conflict"), marks
 * the stored user as conflicted (TransferActivity then starts at Splash) and shows
 * HttpApiClient.loginConflict on the page in front (OK signs out, Relogin logs in again).
 */
public final class LoginConflictWatcher extends AbstractConnectionListener implements ConnectionCreationListener {
    /**
     * Set once under the class lock, so the registry gets a single listener and each conflict is
     * handled once.
     */
    private static LoginConflictWatcher installed;

    private LoginConflictWatcher() {
    }

    /** Registers the watcher for all chat connections made from now on (once per process); returns it. */
    public static synchronized LoginConflictWatcher install() {
        if (installed == null) {
            installed = new LoginConflictWatcher();
            XMPPConnectionRegistry.addConnectionCreationListener(installed);
        }
        return installed;
    }

    @Override
    public void connectionCreated(XMPPConnection connection) {
        // Only connections created after install() get this listener.
        connection.addConnectionListener(this);
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        if (!(e instanceof XMPPException.StreamErrorException)) {
            return;
        }
        StreamError error = ((XMPPException.StreamErrorException) e).getStreamError();
        if (error == null || error.getCondition() != StreamError.Condition.conflict) {
            return;
        }
        // Smack reports the close off the main thread, so saving the user and showing the dialog
        // are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onConflict();
            }
        });
    }

    static void onConflict() {
        UserBean user = App.getCurrentUser();
        if (user == null) {
            return;
        }
        // Saved before the dialog, so the conflict flag is kept even when no page is in front.
        user.setConflict(true);
        App.saveUser(user);
        Activity front = App.getInstance().currentActivity();
        // A page that is finishing gets no dialog.
        if (front != null && !front.isFinishing()) {
            HttpApiClient.loginConflict(front);
        }
    }
}
