package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * Bottom sheet to choose where a photo comes from. Item codes passed to the listener: 0 take a
 * photo, 1 pick from the gallery, 2 delete the photo, 3 the cancel button, 4 skip, and -1 when the
 * dialog is cancelled (back key, outside tap or cancel()). cancelOnlyDialog() closes it without
 * that -1 report.
 */
public class SelectPhotoDialog extends Dialog {
    private static final int ITEM_CAMERA = 0;
    private static final int ITEM_GALLERY = 1;
    private static final int ITEM_DELETE = 2;
    private static final int ITEM_CANCEL = 3;
    private static final int ITEM_SKIP = 4;
    /**
     * Not tied to any entry; only the cancel listener reports it.
     */
    private static final int ITEM_CANCELED = -1;

    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int item);
    }

    private final boolean mCanDelete;
    private final boolean mCanSkip;
    private OnItemListener mItemListener;
    private TextView mTitleView;

    public SelectPhotoDialog(Context context) {
        this(context, 0, false, false);
    }

    /**
     * @param canDelete adds a delete entry
     * @param canSkip   adds a skip entry
     */
    public SelectPhotoDialog(Context context, boolean canDelete, boolean canSkip) {
        this(context, 0, canDelete, canSkip);
    }

    public SelectPhotoDialog(Context context, int theme, boolean canDelete) {
        this(context, theme, canDelete, false);
    }

    /**
     * Theme 0 means the default dialog theme.
     */
    private SelectPhotoDialog(Context context, int theme, boolean canDelete, boolean canSkip) {
        super(context, theme);
        mCanDelete = canDelete;
        mCanSkip = canSkip;
        // Must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_photo);
        mTitleView = (TextView) findViewById(R.id.tvSelectPhotoTitle);
        setEntry(R.id.tvSelectPhotoCamera, ITEM_CAMERA, true);
        setEntry(R.id.tvSelectPhotoGallery, ITEM_GALLERY, true);
        // Hidden entries still get a listener; they just cannot be tapped.
        setEntry(R.id.tvSelectPhotoDelete, ITEM_DELETE, mCanDelete);
        setEntry(R.id.tvSelectPhotoSkip, ITEM_SKIP, mCanSkip);
        setEntry(R.id.tvSelectPhotoCancel, ITEM_CANCEL, true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The sheet sits at the bottom at full width; the layout is set after the content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // cancel() reports -1, but dismiss() does not run this listener, which is how
        // cancelOnlyDialog() avoids the report.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mItemListener != null) {
                    mItemListener.onItemClicked(SelectPhotoDialog.this, ITEM_CANCELED);
                }
            }
        });
    }

    public void setItemListener(OnItemListener listener) {
        mItemListener = listener;
    }

    /** Shows the text as a header above the entries; empty text hides it. */
    @Override
    public void setTitle(CharSequence title) {
        // Covers calls that arrive before the header view is bound.
        if (mTitleView == null) {
            return;
        }
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** Closes the dialog without the cancel report, for entries that carry on elsewhere. */
    public void cancelOnlyDialog() {
        dismiss();
    }

    private void setEntry(int id, int item, boolean shown) {
        View entry = findViewById(id);
        entry.setVisibility(shown ? View.VISIBLE : View.GONE);
        entry.setOnClickListener(listenerFor(item));
    }

    /** The listener decides how the dialog closes; without one the dialog just closes. */
    private View.OnClickListener listenerFor(final int item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, no entry closes the dialog, not even cancel (3). The
                // listener must close it, and calling cancel() there adds a second -1 report.
                if (mItemListener != null) {
                    mItemListener.onItemClicked(SelectPhotoDialog.this, item);
                } else {
                    // With no listener, the dialog closes without the -1 report.
                    cancelOnlyDialog();
                }
            }
        };
    }
}
