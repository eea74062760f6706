package com.norrovel.dating.message.http;

import com.norrovel.dating.message.model.ImageBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/** The chat module's back-end calls (paths follow {session}/5.0/&lt;name&gt;). */
public interface HttpApiService {

    /** Tells the server that the conversation (and the wink in it) with prof_id is deleted. */
    @FormUrlEncoded
    @POST("{session}/5.0/reminder_of_delete_wink")
    Call<String> reminderOfDeleteWink(@Path("session") String session, @FieldMap Map<String, Object> map);

    /** Uploads a photo sent in a chat; the reply gives its URL, size and lifetime. */
    @Multipart
    @POST("{session}/5.0/upload_image")
    Call<ImageBean> uploadImage(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                                @Part MultipartBody.Part file);
}
