// Stand-in back end for tests and runs: NOT the real dating server. Photos and albums, verification.
package com.norrovel.stubserver;

final class PhotoHandlers {

    private PhotoHandlers() {
    }

    static void register(StubServer s) {
    }
}
