package com.norrovel.dating.lib.view.frescoView;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;

/** A drawee that shows a progress bar while its picture loads. */
public class LoadingDraweeView extends SimpleDraweeView {
    public LoadingDraweeView(Context context) {
        super(context);
        init();
    }

    public LoadingDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor; the progress bar is set only when a hierarchy already exists.
     */
    private void init() {
        if (hasHierarchy()) {
            getHierarchy().setProgressBarImage(new ProgressBarDrawable());
        }
    }

    /** Loads the picture at url (nothing for an empty url). */
    public void loadImageUri(String url) {
        // A null or empty url leaves the image shown now unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setImageURI(Uri.parse(url));
    }
}
