package com.norrovel.dating.basic.profile.dialog;

import android.content.Context;
import android.view.View;

/**
 * Edits one text of my profile (headline, about me, ...): the Libra editor with a string hint and
 * access to its head, under which errors drop down.
 */
public class EditDialog extends EditDialogLibra {

    public EditDialog(Context context) {
        super(context);
    }

    /**
     * A plain-string overload next to the base class's resource-id setHint.
     */
    public void setHint(String hint) {
        etContent.setHint(hint);
    }

    /** The title row, the anchor of the pop-ups that report a failed save. */
    public View getDilogHead() {
        return tvTitle;
    }
}
