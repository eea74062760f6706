package com.norrovel.dating.lib.event;

/**
 * An automatic re-login after an expired session finished; loginResult tells whether it worked.
 */
public class ReLoginEvent implements BaseEvent {
    /**
     * false means the re-login failed and no new session was obtained.
     */
    private final boolean loginResult;

    public ReLoginEvent(boolean loginResult) {
        this.loginResult = loginResult;
    }

    public boolean getLoginResult() {
        return loginResult;
    }
}
