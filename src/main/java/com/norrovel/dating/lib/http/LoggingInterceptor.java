/*
 * Intercepts each OkHttp call and writes logcat lines before sending and after the reply, with the
 * amount set by the current level. It then hands back the response unchanged. The level is read
 * once per call, so setLevel from another thread only affects later calls. A transport failure is
 * logged and then rethrown.
 */
package com.norrovel.dating.lib.http;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its response to logcat. NONE logs nothing; BASIC logs the request and
 * status lines; HEADERS adds the headers; BODY adds text bodies (multipart and binary bodies are
 * only summarised).
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "Http";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Longest response body text that is logged. */
    private static final long MAX_BODY_LOG = 64 * 1024;

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * Volatile so that a level set on one thread is seen by the network threads running intercept.
     */
    private volatile Level level = Level.NONE;

    /**
     * Null is refused so that intercept never meets a null level.
     */
    public void setLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied to a local so that one call logs consistently even if the level changes mid-call.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // BODY logs everything HEADERS does, plus the bodies.
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        RequestBody requestBody = request.body();
        String requestLine = "--> " + request.method() + ' ' + request.url();
        // Without headers, the body size goes on the request line; contentLength() may be -1 when
        // unknown.
        if (!logHeaders && requestBody != null) {
            requestLine += " (" + requestBody.contentLength() + "-byte body)";
        }
        Log.d(TAG, requestLine);
        if (logHeaders) {
            if (requestBody != null && requestBody.contentType() != null) {
                Log.d(TAG, "Content-Type: " + requestBody.contentType());
            }
            logHeaders(request.headers());
            if (logBody && requestBody != null) {
                if (isText(requestBody.contentType())) {
                    Buffer buffer = new Buffer();
                    // Writing into a scratch buffer lets the text be logged before OkHttp writes
                    // the body again for sending.
                    requestBody.writeTo(buffer);
                    Log.d(TAG, buffer.readString(charsetOf(requestBody.contentType())));
                }
                Log.d(TAG, "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
            } else {
                Log.d(TAG, "--> END " + request.method());
            }
        }

        long start = System.nanoTime();
        Response response;
        try {
            // Timing wraps only proceed, so it covers the network and later interceptors but not
            // the logging above.
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            // Rethrown so that the caller's failure handling still sees the I/O error.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        ResponseBody responseBody = response.body();
        Log.d(TAG, "<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url()
                + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
            if (logBody && responseBody != null && isText(responseBody.contentType())) {
                // peekBody leaves the real body unread for the converter.
                ResponseBody copy = response.peekBody(MAX_BODY_LOG);
                // peekBody reads at most MAX_BODY_LOG bytes, so a longer body is logged cut at 64
                // KiB.
                Log.d(TAG, copy.string());
            }
            Log.d(TAG, "<-- END HTTP");
        }
        return response;
    }

    private static void logHeaders(Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            Log.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }

    /** Form and JSON bodies are text; multipart uploads and octet streams are not logged. */
    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        // The subtype is lower-cased before matching. For example, application/json and
        // application/x-www-form-urlencoded pass, while multipart/form-data and
        // application/octet-stream do not.
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type())
                || subtype.contains("json")
                || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charsetOf(MediaType type) {
        // Uses the content type's charset parameter, or UTF-8 when it has none or there is no
        // content type.
        return type != null ? type.charset(UTF8) : UTF8;
    }
}
