// Stand-in back end for tests and runs: NOT the real dating server. Spark (Let's meet): cards, likes and passes, matches.
package com.norrovel.stubserver;

final class SparkHandlers {

    private SparkHandlers() {
    }

    static void register(StubServer s) {
    }
}
