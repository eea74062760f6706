package com.norrovel.dating.lib.http;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's Retrofit callback. A reply whose errcode is "0" (or absent) goes to
 * {@link #onSuccess}; any other errcode, an HTTP error status or an empty body goes to
 * {@link #onError} with the server's bean (errcode "100" means the session expired: SessionRenewer
 * logs in again and posts ReLoginEvent, on which callers retry). A transport failure (no network, timeout, unreadable body, cancel) goes to
 * {@link #onFailure}, which callers override for their own "network" message. {@link #onFinish}
 * runs last in every case, as long as an overriding onFailure calls super.
 */
public abstract class CustomCallBack<T extends BaseBean> implements Callback<T> {
    private static final String TAG = "CustomCallBack";
    /** errcode of a reply that has no usable body (an empty body or an HTTP error page). */
    private static final String ERRCODE_NO_BODY = "-1";

    public abstract void onSuccess(Call<T> call, T t);

    public abstract void onError(BaseBean errorBean);

    /**
     * Runs after onSuccess / onError, and after a failure.
     */
    public void onFinish(Call<T> call) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // A 2xx with no body is an error here, because the converter turns empty text into null.
        // onSuccess therefore never receives null.
        if (response.isSuccessful() && body != null) {
            if (isSuccess(body)) {
                onSuccess(call, body);
            } else {
                // Renewal only starts here. The error still goes to the caller, which retries on
                // ReLoginEvent.
                if (SessionRenewer.isSessionExpired(body)) {
                    SessionRenewer.renew();
                }
                onError(body);
            }
        } else {
            onError(errorBeanOf(response));
        }
        onFinish(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A cancelled call is an intended stop, not worth a warning.
        if (call == null || !call.isCanceled()) {
            Log.w(TAG, "request failed", t);
        }
        onFinish(call);
    }

    private static boolean isSuccess(BaseBean bean) {
        // errcode is trimmed, so " 0 " counts as success; any other text, "00" included, is an
        // error.
        return TextUtils.isEmpty(bean.errcode) || "0".equals(bean.errcode.trim());
    }

    /**
     * Builds the bean for a reply without a usable body: the error body when it is a BaseBean
     * JSON, otherwise errcode -1 with the HTTP status as message.
     */
    private static BaseBean errorBeanOf(Response<?> response) {
        BaseBean bean = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // string() consumes the error body, so it is read once and closed in finally
                // whatever happens.
                String text = errorBody.string();
                if (!TextUtils.isEmpty(text)) {
                    bean = JSON.parseObject(text, BaseBean.class);
                }
            } catch (Exception e) {
                // An HTML error page or other non-JSON text ends up here and falls back to a plain
                // bean.
                bean = null;
            } finally {
                errorBody.close();
            }
        }
        if (bean == null) {
            bean = new BaseBean();
        }
        // onError must never see a success code: a missing or "0" errcode becomes -1.
        if (TextUtils.isEmpty(bean.errcode) || "0".equals(bean.errcode.trim())) {
            bean.errcode = ERRCODE_NO_BODY;
        }
        if (TextUtils.isEmpty(bean.errmsg)) {
            // A 2xx that reaches here had an empty body. Otherwise the message carries the status,
            // e.g. code 502 with the server's reason phrase.
            bean.errmsg = response.isSuccessful()
                    ? ViewUtils.getString(R.string.error_empty_response)
                    : App.getInstance().getString(R.string.error_http_status, response.code(), response.message());
        }
        return bean;
    }
}
