/*
 * Retrofit interface for two endpoints under a caller-supplied session path segment and version
 * "5.0": purchase history by GET, and Google Play purchase reporting by POST.
 */
package com.norrovel.dating.payment.http;

import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HttpApiService {
    @GET("{session}/5.0/purchase_history")
    Call<PurchaseInfo> getPurchaseHistory(@Path("session") String sesion);

    @FormUrlEncoded
    @POST("{session}/5.0/google_playstore")
    Call<GooglePlayResult> googlePlaystore(@Path("session") String sesion, @FieldMap Map<String, Object> map);

}
