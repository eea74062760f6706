// Stand-in back end for tests and runs: NOT the real dating server. Moments: feed, posting, likes, comments, notifications.
package com.norrovel.stubserver;

final class MomentsHandlers {

    private MomentsHandlers() {
    }

    static void register(StubServer s) {
    }
}
