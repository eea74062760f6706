package com.norrovel.dating.message.singlechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovel.dating.message.R;

import java.io.File;

/**
 * Shows the photo the member picked or took (extra "path") before it is sent. "Send" returns
 * RESULT_OK with the path and the photo's width and height; "Cancel" returns RESULT_CANCELED.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        if (path != null && new File(path).exists()) {
            image.setImageURI(Uri.fromFile(new File(path)));
        }
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(R.string.image_preview_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button send = new Button(this);
        send.setText(R.string.image_preview_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                if (path != null) {
                    BitmapFactory.decodeFile(path, o);
                }
                Intent data = new Intent();
                data.putExtra("path", path);
                data.putExtra("width", Math.max(o.outWidth, 0));
                data.putExtra("height", Math.max(o.outHeight, 0));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        setContentView(root);
    }
}
