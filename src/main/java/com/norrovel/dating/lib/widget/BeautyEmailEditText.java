package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * A BeautyEditText for an email address: its field is an EmailAutoCompleteTextView that offers
 * the common mail domains.
 */
public class BeautyEmailEditText extends BeautyEditText {

    public BeautyEmailEditText(Context context) {
        this(context, null);
    }

    public BeautyEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the base constructor has built the field through createEditText.
        mEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected EditText createEditText(Context context) {
        // Called from the base constructor, so this must not use fields of this class.
        return new EmailAutoCompleteTextView(context);
    }
}
