// Stand-in back end for tests and runs: NOT the real dating server. Payment: Google Play receipts and purchase history.
package com.norrovel.stubserver;

final class PaymentHandlers {

    private PaymentHandlers() {
    }

    static void register(StubServer s) {
    }
}
