package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.os.Bundle;

/**
 * The photo edit dialog used when a luxury photo is imported (EXTRA_IMPORT_PHOTO_LUXURYSCOPIO).
 * It behaves like EditPhotoDialog and keeps its layout.
 */
public class EditPhotoDialogScopio extends EditPhotoDialog {

    /**
     * Arguments go to EditPhotoDialog as they are; nothing is added here.
     */
    public EditPhotoDialogScopio(Context context, EditPhotoDialogCallBack callback,
                                 int uploadVisible, int categoryVisible, Bundle bundle) {
        super(context, callback, uploadVisible, categoryVisible, bundle);
    }

    /**
     * Same pass-through for the bundle-only form.
     */
    public EditPhotoDialogScopio(Context context, EditPhotoDialogCallBack callback, Bundle bundle) {
        super(context, callback, bundle);
    }
}
