/*
 * Wraps a download's response body so that each read through it feeds a running byte count to the
 * RetrofitCallback's onLoading. The content type and length come straight from the wrapped body.
 */
package com.norrovel.dating.lib.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/** A response body that reports each read to the callback as (total length, bytes read so far). */
public class FileResponseBody<T> extends ResponseBody {

    private final ResponseBody body;
    private final RetrofitCallback<T> callback;
    /**
     * Built on the first source() call and then reused, so all reads go through one counting
     * source.
     */
    private BufferedSource source;

    public FileResponseBody(ResponseBody body, RetrofitCallback<T> callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(track(body.source()));
        }
        return source;
    }

    private Source track(Source in) {
        return new ForwardingSource(in) {
            private long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // A result of -1 marks the end of the stream and is not added to the count.
                if (n != -1) {
                    read += n;
                    if (callback != null) {
                        // Total is the wrapped body's contentLength, which OkHttp gives as -1 when
                        // the length is unknown.
                        callback.onLoading(contentLength(), read);
                    }
                }
                return n;
            }
        };
    }
}
