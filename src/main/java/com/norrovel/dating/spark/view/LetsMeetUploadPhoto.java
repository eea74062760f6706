package com.norrovel.dating.spark.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.spark.R;

/**
 * Shown instead of the game while the member has no photo: asks for one and opens the photo
 * picker (the upload is tagged "letmeet", so Spark confirms it when done).
 */
public class LetsMeetUploadPhoto extends LinearLayout {

    public LetsMeetUploadPhoto(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.layout_lets_meet_upload_photo, this);
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    @OnClickEvent(ids = "spark_upload_photo_button")
    private void upload() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        // The tag by which Spark confirms the finished upload; changing it breaks that link.
        bundle.putString("UploadPhotoFrom", "letmeet");
        UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
    }
}
