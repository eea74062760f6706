/*
 * One shared Smack ConnectionListener turns connection callbacks into IM login states. The state
 * helper stores each change in CacheUtils and posts it on the EventBus as an IMLoginStateEvent. A
 * plain connect or an orderly close changes nothing; only a resumed authentication, a successful
 * reconnect, a pending reconnect or a loss does.
 */
package com.norrovel.dating.message.xmpp;

import android.util.Log;

import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.utils.CacheUtils;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Follows the chat connection: records and broadcasts the IM state (CONNECTION while Smack
 * reconnects, SUCCESS when the session is back or resumed, FAIL when it is lost for good).
 */
public class XMPPReconnectionListener implements ConnectionListener {

    private static final XMPPReconnectionListener INSTANCE = new XMPPReconnectionListener();

    public static XMPPReconnectionListener getConnectionListener() {
        return INSTANCE;
    }

    /**
     * The cache is written before the event is posted, so a subscriber that reads CacheUtils on
     * the event already sees the new state. Both store the enum's toString value.
     */
    private static void state(IMType.IMLOGINTYPE type) {
        CacheUtils.getInstance().setIMLoginState(type.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(type.toString()));
    }

    @Override
    public void connected(XMPPConnection connection) {
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        // A new, non-resumed authentication posts nothing here.
        if (resumed) {
            state(IMType.IMLOGINTYPE.SUCCESS);
        }
    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.w("XMPPReconnection", "connection lost", e);
        state(IMType.IMLOGINTYPE.FAIL);
    }

    @Override
    public void reconnectionSuccessful() {
        state(IMType.IMLOGINTYPE.SUCCESS);
    }

    @Override
    public void reconnectingIn(int seconds) {
        state(IMType.IMLOGINTYPE.CONNECTION);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        state(IMType.IMLOGINTYPE.FAIL);
    }
}
