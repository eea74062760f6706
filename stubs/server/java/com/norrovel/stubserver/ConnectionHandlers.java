// Stand-in back end for tests and runs: NOT the real dating server. Connections: visitors, favourites, matches lists.
package com.norrovel.stubserver;

final class ConnectionHandlers {

    private ConnectionHandlers() {
    }

    static void register(StubServer s) {
    }
}
