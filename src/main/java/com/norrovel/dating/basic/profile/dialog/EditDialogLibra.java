/*
 * A dialog with a title, a scrollable text field, an optional letter counter, OK and Cancel, all
 * looked up from one layout in the constructor. addExtraViews is called before the buttons are
 * found, so subclasses can inflate extra fields into the container. Cancel hides the keyboard and
 * cancels, while OK does nothing until setOKOnClickListener gives it a listener. A text watcher
 * refreshes the counter on every edit once setLetterMaxCount has set a maximum.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

/**
 * Edits one text of my profile: a title, the text (with a letter counter when a maximum is set),
 * OK (its listener reads getContent()) and Cancel.
 */
public class EditDialogLibra extends Dialog {
    protected final TextView tvTitle;
    protected final EditText etContent;
    protected final TextView tvCount;
    protected final ScrollView scrollView;
    protected final Button btnOk;
    protected final Button btnCancel;
    /**
     * Zero until setLetterMaxCount is called; while it is zero or less, updateCount leaves the
     * counter text alone.
     */
    private int letterMaxCount;

    public EditDialogLibra(Context context) {
        super(context);
        setContentView(R.layout.dialog_edit_libra);
        tvTitle = (TextView) findViewById(R.id.tvEditDialogTitle);
        scrollView = (ScrollView) findViewById(R.id.svEditDialogContent);
        etContent = (EditText) findViewById(R.id.et_edit_dialog_content);
        tvCount = (TextView) findViewById(R.id.tvEditDialogCount);
        // Runs while a subclass is still unconstructed: an override executes before its own
        // constructor body and field initializers.
        addExtraViews(context, (LinearLayout) findViewById(R.id.lnlEditDialogExtra));
        btnCancel = (Button) findViewById(R.id.btnEditDialogCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, while the dialog window still exists.
                ScreenUtils.hideSoftKeyboardIfShow(EditDialogLibra.this);
                cancel();
            }
        });
        btnOk = (Button) findViewById(R.id.btn_edit_dialog_ok);
        // Every change to the text, typed or set by setContent, reaches updateCount.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
    }

    /** Subclasses add their own fields below the text, into the given container. */
    protected void addExtraViews(Context context, LinearLayout extra) {
    }

    @Override
    public void setTitle(@StringRes int title) {
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setScrollViewMinHeight(int minHeightDp) {
        scrollView.setMinimumHeight(ScreenUtils.dip2px(getContext(), minHeightDp));
        etContent.setMinHeight(ScreenUtils.dip2px(getContext(), minHeightDp));
    }

    public void setLetterMaxCount(int max) {
        letterMaxCount = max;
        // Replaces any earlier filters. The length filter also applies to text set later with
        // setContent, which is cut to max characters.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        tvCount.setVisibility(View.VISIBLE);
        // Example: with max 500 and 12 letters in the field, the counter shows "12/500".
        updateCount();
    }

    private void updateCount() {
        if (letterMaxCount > 0) {
            tvCount.setText(etContent.length() + "/" + letterMaxCount);
        }
    }

    public void setContentGravity() {
        // Start|top keeps multi-line text at the top left instead of centred.
        etContent.setGravity(Gravity.START | Gravity.TOP);
    }

    public void setContent(String content) {
        etContent.setText(content);
        // Puts the cursor after the preset text.
        etContent.setSelection(etContent.length());
    }

    public String getContent() {
        return etContent.getText().toString();
    }

    public void setHint(@StringRes int hint) {
        etContent.setHint(hint);
    }

    public void setOKOnClickListener(View.OnClickListener listener) {
        btnOk.setOnClickListener(listener);
    }
}
