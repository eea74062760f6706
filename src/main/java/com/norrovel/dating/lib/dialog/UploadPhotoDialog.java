package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred dialog asking for a photo: items 0 choose from the gallery, 1 take a picture,
 * 2 from Facebook, 3 from Instagram; "Skip" (when allowed) just closes it.
 */
public class UploadPhotoDialog extends Dialog {

    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int item);
    }

    private final TextView tvDesc;
    private final Button btnFacebook;
    private final Button btnInstagram;
    private final Button btnSkip;
    private OnItemListener itemListener;

    public UploadPhotoDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        tvDesc = new TextView(context);
        tvDesc.setVisibility(View.GONE);
        root.addView(tvDesc);
        root.addView(item(context, "Choose from library", 0));
        root.addView(item(context, "Take a photo", 1));
        btnFacebook = item(context, "From Facebook", 2);
        btnInstagram = item(context, "From Instagram", 3);
        root.addView(btnFacebook);
        root.addView(btnInstagram);
        btnSkip = new Button(context);
        btnSkip.setText("Skip");
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(btnSkip);
        setContentView(root);
        setCanSkip(true);
        setCanFromFacebook(false);
        setCanFromInstagram(false);
    }

    private Button item(Context context, String label, final int item) {
        Button b = new Button(context);
        b.setText(label);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (itemListener != null) {
                    itemListener.onItemClicked(UploadPhotoDialog.this, item);
                }
            }
        });
        return b;
    }

    public void setTvDesc(String desc) {
        tvDesc.setText(desc);
        tvDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }

    public void setItemListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    public void setCanSkip(boolean canSkip) {
        btnSkip.setVisibility(canSkip ? View.VISIBLE : View.GONE);
        setCancelable(canSkip);
    }

    public void setCanFromFacebook(boolean can) {
        btnFacebook.setVisibility(can ? View.VISIBLE : View.GONE);
    }

    public void setCanFromInstagram(boolean can) {
        btnInstagram.setVisibility(can ? View.VISIBLE : View.GONE);
    }
}
