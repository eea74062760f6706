/*
 * Builds a horizontal row around one single-line field, which createEditText makes so a subclass
 * can choose the field's type before the hint and listeners are attached. The hint comes from the
 * layout's android:hint, either as literal text or as a string resource resolved here. Each
 * finished edit calls the text-changed listener, and focus changes are passed on along with the
 * field. A focus request on the row goes straight to the field.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings input row: one EditText (reachable through getEditText()) whose hint comes from the
 * layout's android:hint, with a text-changed callback and a focus callback.
 */
public class BeautyEditText extends LinearLayout {

    public interface onTextChangedListener {
        void onTextChanged();
    }

    public interface onFocusChangeExtendListener {
        void onFocusChangeListener(View v, boolean hasFocus);
    }

    /**
     * Protected so subclasses can set it up after the super constructor; it is assigned once, from
     * createEditText.
     */
    protected final EditText mEditText;
    private onTextChangedListener mTextChangedListener;
    private onFocusChangeExtendListener mFocusListener;

    public BeautyEditText(Context context) {
        this(context, null);
    }

    public BeautyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // This runs inside the super constructor, before a subclass constructor body, so an
        // override must not read the subclass's own fields, which are still at their defaults.
        mEditText = createEditText(context);
        mEditText.setSingleLine(true);
        if (attrs != null) {
            // The raw attribute value shows a resource reference as text starting with "@"; such a
            // value is turned into its id and the id's string, and an id of 0 leaves no hint.
            String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
            if (hint != null && hint.startsWith("@")) {
                int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
                hint = res != 0 ? context.getString(res) : null;
            }
            mEditText.setHint(hint);
        }
        // Width 0 with weight 1 gives the field all the width that other children leave.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is read at call time, so it can be set or cleared at any point; it
                // receives no text and must read it through getText or getContent.
                if (mTextChangedListener != null) {
                    mTextChangedListener.onTextChanged();
                }
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forwards the field itself as v, not this row.
                if (mFocusListener != null) {
                    mFocusListener.onFocusChangeListener(v, hasFocus);
                }
            }
        });
    }

    /**
     * Hook for subclasses; it must return a new field, because the constructor adds it as a child.
     */
    protected EditText createEditText(Context context) {
        return new EditText(context);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    /** The text without surrounding blanks. */
    public String getContent() {
        // An empty or all-blank field gives "".
        return mEditText.getText().toString().trim();
    }

    public void setEditViewIMOption(int imeOptions) {
        mEditText.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditText.setOnEditorActionListener(listener);
    }

    public void setOnTextChangedListener(onTextChangedListener listener) {
        mTextChangedListener = listener;
    }

    public void setOnFocusChangeExtend(onFocusChangeExtendListener listener) {
        mFocusListener = listener;
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Returns the field's answer, so a row whose field cannot take focus reports false.
        return mEditText.requestFocus(direction, previouslyFocusedRect);
    }
}
