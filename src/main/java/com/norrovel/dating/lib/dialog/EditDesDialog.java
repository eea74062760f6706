/*
 * A dialog anchored at the bottom of the screen for editing a text of at most 140 characters.
 * initView inflates the layout, fills the annotated view fields, and sizes the window to the full
 * screen width and 40% of its height. It also attaches a watcher that enables tvDone only when the
 * text is non-empty and differs, after trimming, from the content last passed to setContent.
 * Callers seed the text with setContent, attach a done handler with setDoneOnClickListener and
 * read the result with getContent. Every cancel path hides the soft keyboard before the dialog
 * closes.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * @类描述：编辑描述用dialog
 */
public class EditDesDialog extends Dialog {

    @BindViewById
    private EditText etContent;
    @BindViewById
    private TextView tvDone, tvCancel, tvPrompt;
    /**
     * Limits the length through the input filter and is the base of the remaining count written to
     * tvPrompt.
     */
    final int MAXNUM = 140;
    private Context mContext;
    private boolean isEdit = false;
    /**
     * Baseline for the done check; until setContent runs it is empty, so text made only of spaces
     * keeps done disabled.
     */
    private String OldContent = "";

    public EditDesDialog(Context context, int style) {
        super(context, style);
        mContext = context;
        initView();
    }

    public EditDesDialog(Context context) {
        this(context, R.style.Theme_Dialog_From_Bottom);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_edit_dec_view, null);
        // Must run before any field access below, since etContent, tvDone, tvCancel and tvPrompt
        // are only filled by this binding.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        setContentView(view);

        // 获取对话框当前的参数值
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高

        // On a 1080x1920 screen the window becomes 1080 wide and 768 (1920 * 0.4, truncated) high.
        lp.width = (int) (d.widthPixels * 1.0); // 宽度为当前屏幕的100%
        lp.height = (int) (d.heightPixels * 0.4);
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        // The filter replaces any filters from the layout; pasted text longer than 140 characters
        // is cut to 140.
        etContent.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAXNUM)
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count is refreshed on every change; 3 typed characters give 137.
                showLastLetters(s.length());
                if (TextUtils.isEmpty(s.toString())) {
                    tvDone.setEnabled(false);
                } else {
                    // With OldContent "hi", typing "hi " trims to "hi", so done stays disabled
                    // until the meaning changes.
                    if (s.toString().trim().equals(OldContent.trim())) {
                        tvDone.setEnabled(false);
                    } else {
                        tvDone.setEnabled(true);
                    }
                }
            }
        });
        etContent.requestFocus();
        // Starts disabled; the watcher only fires on later edits, including the setText inside
        // setContent.
        tvDone.setEnabled(false);
        ScreenUtils.showSoftKeyboard(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Routes the back key through cancel so the keyboard is hidden as well.
                this.cancel();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public String getContent() {
        return etContent.getText().toString();
    }

    public void setDoneOnClickListener(View.OnClickListener onClickListener) {
        tvDone.setOnClickListener(onClickListener);
    }

    /**
     * 描述：设置编辑时已有的内容.
     *
     * @param content the new content
     */
    public void setContent(String content) {
        // content must not be null, because content.length() is called two lines below.
        isEdit = TextUtils.isEmpty(content) ? false : true;
        OldContent = content;
        etContent.setText(content);
        showLastLetters(content.length());

        CharSequence text = etContent.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            // Places the cursor after the seeded text so typing appends to it.
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * 描述：显示可输入长度.
     *
     * @param length the length
     */
    public void showLastLetters(int length) {
        // The count is computed but the prompt view is kept hidden.
        tvPrompt.setVisibility(View.GONE);
        tvPrompt.setText(MAXNUM - length + "");
    }

    @Override
    public void cancel() {
        // Hides the keyboard before the parent cancel closes the window.
        hideSoftKeyboard();
        super.cancel();
    }

    public void hideSoftKeyboard() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    @OnClickEvent(ids = {"tvDone", "tvCancel"})
    public void onClick(View view) {
        // Rapid repeated clicks are dropped.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tvDone) {
            // Done only closes the dialog; the text stays readable through getContent.
            cancel();
        } else if (id == R.id.tvCancel) {
            cancel();
            this.dismiss();
        }

    }
}
