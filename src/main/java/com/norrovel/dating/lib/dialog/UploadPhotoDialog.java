/*
 * Configured by setters and built only when show() runs. Each show() inflates the layout again,
 * shows the description if one was given, and wires each entry with its item number and
 * visibility. A click closes the dialog first and then reports items 0 to 3 to the listener. Skip
 * carries -1 and so is never reported.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * Asks where a new photo comes from: item 0 the gallery, 1 the camera, 2 Facebook, 3 Instagram;
 * an optional Skip button just closes the dialog.
 */
public class UploadPhotoDialog extends Dialog {

    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int item);
    }

    private String desc;
    private OnItemListener itemListener;
    private boolean canSkip;
    private boolean canFromFacebook;
    private boolean canFromInstagram;

    public UploadPhotoDialog(Context context) {
        super(context);
    }

    public void setTvDesc(String desc) {
        this.desc = desc;
    }

    public void setItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setCanSkip(Boolean canSkip) {
        // A null Boolean counts as false.
        this.canSkip = canSkip != null && canSkip;
    }

    public void setCanFromFacebook(boolean canFromFacebook) {
        this.canFromFacebook = canFromFacebook;
    }

    public void setCanFromInstagram(boolean canFromInstagram) {
        this.canFromInstagram = canFromInstagram;
    }

    @Override
    public void show() {
        // Setters take effect only if called before show(); later changes wait until the next
        // show().
        setContentView(R.layout.dialog_upload_photo);
        // An empty or null description leaves the description view as the layout defines it.
        if (!TextUtils.isEmpty(desc)) {
            TextView tv = (TextView) findViewById(R.id.tvUploadPhotoDesc);
            tv.setText(desc);
            tv.setVisibility(View.VISIBLE);
        }
        setItem(R.id.tvUploadPhotoGallery, 0, true);
        setItem(R.id.tvUploadPhotoCamera, 1, true);
        setItem(R.id.tvUploadPhotoFacebook, 2, canFromFacebook);
        setItem(R.id.tvUploadPhotoInstagram, 3, canFromInstagram);
        setItem(R.id.tvUploadPhotoSkip, -1, canSkip);
        super.show();
    }

    private void setItem(int id, final int item, boolean shown) {
        View tv = findViewById(id);
        tv.setVisibility(shown ? View.VISIBLE : View.GONE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so a listener that opens another
                // screen or dialog does so after this one is gone.
                dismiss();
                // Skip, the only negative item, just closes the dialog; without a listener every
                // entry just closes it.
                if (item >= 0 && itemListener != null) {
                    itemListener.onItemClicked(UploadPhotoDialog.this, item);
                }
            }
        });
    }
}
