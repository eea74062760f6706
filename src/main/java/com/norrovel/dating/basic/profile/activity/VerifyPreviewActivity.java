package com.norrovel.dating.basic.profile.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ToastUtils;

/**
 * The "ActivityVerifyPreview" page ImageSelectorActivity opens after a verification picture is
 * taken or chosen (upload type 100): the picture named by "photoUri" is sent with Send for the
 * verification the extras name ("is_verify_photo": a photo of me, else "verify_type" 1 income / ID).
 */
public class VerifyPreviewActivity extends VerifyActivity {
    @Override
    protected String verifyTypes() {
        // is_verify_photo wins; otherwise the base rule on verify_type applies, where a missing
        // extra means income.
        return getIntent().getBooleanExtra("is_verify_photo", false) ? "photo" : super.verifyTypes();
    }

    @Override
    protected int titleRes() {
        return getIntent().getBooleanExtra("is_verify_photo", false) ? R.string.verify_photo_title : super.titleRes();
    }

    @Override
    protected void initUI() {
        btnChoose.setText(R.string.verify_preview_send);
        // On this page the button sends the picture already named by photoUri.
        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = getIntent().getStringExtra("photoUri");
                // A missing or empty photoUri, or a picture that fails to decode, gives null and
                // the bad-picture toast.
                Bitmap picture = TextUtils.isEmpty(uri) ? null : decode(Uri.parse(uri));
                if (picture == null) {
                    ToastUtils.textToast(VerifyPreviewActivity.this, getString(R.string.verify_bad_picture));
                    return;
                }
                upload(picture);
            }
        });
    }
}
