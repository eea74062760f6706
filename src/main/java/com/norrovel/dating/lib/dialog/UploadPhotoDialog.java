package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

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
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = ScreenUtils.dip2px(c, 16);
        root.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(desc)) {
            TextView tv = new TextView(c);
            tv.setText(desc);
            root.addView(tv);
        }
        addItem(root, c.getString(R.string.upload_photo_from_gallery), 0);
        addItem(root, c.getString(R.string.upload_photo_take_photo), 1);
        if (canFromFacebook) {
            addItem(root, c.getString(R.string.upload_photo_from_facebook), 2);
        }
        if (canFromInstagram) {
            addItem(root, c.getString(R.string.upload_photo_from_instagram), 3);
        }
        if (canSkip) {
            addItem(root, c.getString(R.string.upload_photo_skip), -1);
        }
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.show();
    }

    private void addItem(LinearLayout root, String text, final int item) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = ScreenUtils.dip2px(getContext(), 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (item >= 0 && itemListener != null) {
                    itemListener.onItemClicked(UploadPhotoDialog.this, item);
                }
            }
        });
        root.addView(tv);
    }
}
