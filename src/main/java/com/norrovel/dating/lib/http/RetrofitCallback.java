package com.norrovel.dating.lib.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback for downloads that also hears the progress (bytes read of total), fed by a
 * FileResponseBody wrapping the response. A non-2xx reply counts as a failure.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    /**
     * total is -1 when the server sends no length.
     */
    public abstract void onLoading(long total, long progress);

    public abstract void onSuccess(Call<T> call, Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful means a 2xx status. Anything else goes to onFailure with the code in the
        // message, e.g. "HTTP 404".
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailure(call, new java.io.IOException("HTTP " + response.code()));
        }
    }

    @Override
    public abstract void onFailure(Call<T> call, Throwable t);
}
