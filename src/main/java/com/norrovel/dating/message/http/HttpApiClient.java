/*
 * Lazily creates one shared Retrofit service for HttpApiService and wraps two of its calls. Each
 * wrapper builds the form or multipart parameters and adds the session path segment. The Call
 * objects it returns are not yet executed.
 */
package com.norrovel.dating.message.http;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.message.model.ImageBean;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/** Client of the chat module's HTTP calls, built like the other modules' clients on RestClient's builder. */
public class HttpApiClient {

    /**
     * volatile, so the double-checked creation in getClient hands other threads a fully built
     * service.
     */
    private static volatile HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            // Locks on RestClient.class, not on this class, so creation is serialised with any
            // other code that holds that lock.
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    public static Call<String> reminderOfDeleteWink(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", userId);
        return getClient().reminderOfDeleteWink(RestClient.pathWithSession(), params);
    }

    /** The bitmap as a JPEG (quality 70) in part "file". */
    public static Call<ImageBean> uploadImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole JPEG is written into memory; the parts below also send the bitmap's pixel
        // width and height as plain form text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("width", RequestBody.create(MultipartBody.FORM, String.valueOf(bitmap.getWidth())));
        params.put("height", RequestBody.create(MultipartBody.FORM, String.valueOf(bitmap.getHeight())));
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "chat.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
        return getClient().uploadImage(RestClient.pathWithSession(), params, file);
    }
}
