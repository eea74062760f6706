package com.norrovel.dating.spark.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.UploadPhotoUtil;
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
        TextView tip = new TextView(context);
        tip.setText(R.string.spark_upload_photo_tip);
        tip.setGravity(Gravity.CENTER);
        addView(tip);
        Button upload = new Button(context);
        upload.setId(R.id.spark_upload_photo_button);
        upload.setText(R.string.spark_upload_photo);
        upload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("ImageSelectorCallFrom", 2);
                bundle.putString("UploadPhotoFrom", "letmeet");
                UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
            }
        });
        addView(upload);
    }
}
