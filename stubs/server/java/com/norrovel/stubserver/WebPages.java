// Stand-in back end for tests and runs: NOT the real dating server. The plain HTML pages the app
// opens in a WebView at <BASE_URL><session>/<page> (no 5.0 segment).
package com.norrovel.stubserver;

import java.util.Arrays;
import java.util.List;

final class WebPages {
    static final List<String> PAGES = Arrays.asList("privacy_policy", "service_agreement", "dating_safety_tips",
            "dating_advice_and_safety_tips");

    private WebPages() {
    }

    static String page(StubServer s, String session, String page) {
        String title;
        String text;
        switch (page) {
            case "privacy_policy":
                title = "Privacy Policy";
                text = "This test server keeps all data in memory and forgets it when it stops.";
                break;
            case "service_agreement":
                title = "Service Agreement";
                text = "This is the stand-in back end used for tests and local runs.";
                break;
            default:
                title = "Dating Safety Tips";
                text = "Meet in public places and tell a friend where you are going.";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }
}
