// Stand-in back end for tests and runs: NOT the real dating server. Winks and the chat-related HTTP calls.
package com.norrovel.stubserver;

final class MessageHandlers {

    private MessageHandlers() {
    }

    static void register(StubServer s) {
    }
}
