/*
 * Builds one shared Retrofit service lazily and wraps its two endpoints, passing
 * RestClient.pathWithSession() as the session path segment of each call. googlePlaystore flattens
 * a Purchase, the amount and an optional source into form fields. Both methods return an
 * unexecuted Call that the caller must execute or enqueue.
 */
package com.norrovel.dating.payment.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;

public class HttpApiClient {
    /**
     * Created on the first getClient() call and reused afterwards.
     */
    private static HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                // The second null check stops two threads that both saw null from each building a
                // service.
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    public static Call<PurchaseInfo> getPurchaseHistory() {
        return getClient().getPurchaseHistory(RestClient.pathWithSession());
    }

    public static Call<GooglePlayResult> googlePlaystore(@NonNull Purchase purchase, @NonNull String amount, @Nullable String source) {
        Map<String, Object> map = new HashMap<>();
        // Only item type "subs" sends "1"; any other type, including null, sends "0".
        if ("subs".equals(purchase.getItemType())) {
            map.put("subscription", "1");
        } else {
            map.put("subscription", "0");
        }
        String orderID = purchase.getOrderId();

        // Build a local order id when the purchase carries none
        if (TextUtils.isEmpty(orderID)) {
            String uuid = UUID.randomUUID().toString();
            if (App.getCurrentUser() != null) {
                // A random UUID has 36 characters, so substring(9, 28) keeps its second to fourth
                // groups plus the first four characters of the last group, for example "GBD.<user
                // id>-bbbb-cccc-dddd-eeee". With no current user the empty or null order id is
                // sent unchanged.
                orderID = String.format("GBD.%s-%s", App.getCurrentUser().getUsr_id(), uuid.substring(9, uuid.length() - 8));
            }
        }

        map.put("orderid", orderID);
        map.put("sku", purchase.getSku());
        map.put("package", purchase.getPackageName());
        map.put("token", purchase.getToken());
        map.put("amount", amount);
        // The upgrade_source field is left out entirely when source is null.
        if (source != null) {
            map.put("upgrade_source", source);
        }
        return getClient().googlePlaystore(RestClient.pathWithSession(), map);
    }
}
