package com.norrovel.dating.lib.constant;

/**
 * HTTP settings shared by RestClient, HttpUtils and the web pages.
 */
public class HttpConstant {

    /**
     * Server root, always ending with "/" as Retrofit requires. Taken from the system property
     * norrovel.base_url when set, otherwise the local server on this machine.
     */
    public static String BASE_URL = readBaseUrl();

    /**
     * Request-signing id; while empty, HttpUtils adds no signature headers.
     */
    public static String APP_CHECK_ID = "";

    /**
     * Release number sent in the request headers; App.onCreate assigns the real value.
     */
    public static String RELEASE_VERSION = "";

    /**
     * Runs once, when the class is initialized, so a property set later has no effect.
     */
    private static String readBaseUrl() {
        String url = System.getProperty("norrovel.base_url");
        // A missing, empty or whitespace-only property falls back to the local server.
        if (url == null || url.trim().length() == 0) {
            url = "http://127.0.0.1:8080/";
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }
}
