/*
 * The path extra is read before view injection, which binds ivImagePreview and wires the annotated
 * click methods to their buttons. The chosen file is shown only when it exists.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.io.File;

/**
 * Shows the photo the member picked or took (extra "path") before it is sent. "Send" returns
 * RESULT_OK with the path and the photo's width and height; "Cancel" returns RESULT_CANCELED.
 */
@BindLayoutById(layoutId = "activity_image_preview")
public class ImagePreviewActivity extends Activity {

    @BindViewById
    private ImageView ivImagePreview;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        MasonViewUtils.getInstance(this).inject(this);
        // A null path or a missing file leaves the preview empty, but Send still returns the path.
        if (path != null && new File(path).exists()) {
            ivImagePreview.setImageURI(Uri.fromFile(new File(path)));
        }
    }

    @OnClickEvent(ids = "btnImagePreviewCancel")
    public void onClickCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClickEvent(ids = "btnImagePreviewSend")
    public void onClickSend() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds only reads the size, so no pixels are loaded into
        // memory.
        o.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, o);
        }
        Intent data = new Intent();
        data.putExtra("path", path);
        // outWidth and outHeight are -1 when the file cannot be decoded and stay 0 when path is
        // null; Math.max reports both cases as 0.
        data.putExtra("width", Math.max(o.outWidth, 0));
        data.putExtra("height", Math.max(o.outHeight, 0));
        setResult(RESULT_OK, data);
        finish();
    }
}
