// Stand-in back end for tests and runs: NOT the real dating server. Settings: privacy, notifications, blocks, feedback.
package com.norrovel.stubserver;

final class SettingsHandlers {

    private SettingsHandlers() {
    }

    static void register(StubServer s) {
    }
}
