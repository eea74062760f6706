/*
 * Presents a text-entry dialog whose title, hint, button text, length limit and submit listener
 * are set by the caller, and whose content is read back trimmed. Views are bound by annotation
 * injection right after inflation, so every setter relies on initView having run in the
 * constructor. The submit button is enabled only while the trimmed text is non-empty. A touch
 * outside the text field clears its focus and closes the keyboard.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class QuestionWriteDialog extends Dialog{
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private EditText etContent;
    @BindViewById
    private Button btnSubmit;
    private Context mContext;

    public QuestionWriteDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_question_write, null);
        setContentView(view);

        // Fills the @BindViewById fields and wires the @OnClickEvent method from the inflated
        // view. Any use of those fields must come after this call.
        MasonViewUtils.getInstance(mContext).inject(this, view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);

        dialogWindow.setBackgroundDrawableResource(com.norrovel.dating.lib.R.drawable.bg_null);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input such as "   " trims to length 0 and keeps the button
                // disabled. Until the first edit, the layout decides the button's initial state.
                if (editable.toString().trim().length() > 0){
                    btnSubmit.setEnabled(true);
                }else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setHint(String hint) {
        etContent.setHint(hint);
    }

    public void setButtonText(String buttonText) {
        btnSubmit.setText(buttonText);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        btnSubmit.setOnClickListener(listener);
    }

    /**
     * Values below 1 are ignored, which leaves any earlier filters in place. Otherwise setFilters
     * replaces all filters with a single length limit; for example, 200 caps the input at 200
     * characters.
     */
    public void setMaxNum(int maxNum) {
        if(maxNum>=1){
            InputFilter[] filters2 = {new InputFilter.LengthFilter(maxNum)};//最大字数
            etContent.setFilters(filters2);
        }
    }

    @OnClickEvent(ids = "ivClose")
    public void onClickEvent(View view) {
        cancel();
    }

    /**
     * The text is trimmed, so " hi " comes back as "hi".
     */
    public String getContent() {
        return etContent.getText().toString().trim();
    }

    /**
     * Besides reporting whether the touch hit the field, this clears the field's focus for any
     * touch outside it.
     */
    public boolean isFocusEdit(MotionEvent ev) {
        if (isTouchPublishRegin(ev)) {
            return true;
        } else {
            etContent.clearFocus();
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // 获得当前得到焦点的View，并判断用户输入是否是无效，
        // 若为无效则调用ScreenUtils.closeInputMethod()来隐藏键盘
        if (ScreenUtils.isShouldHideInput(getCurrentFocus(), ev) &&!isFocusEdit(ev)) {
            ScreenUtils.closeInputMethod(this);
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The bounds are the field's position in the window plus its size, checked with strict
     * comparisons. For example, a field at (40,100) sized 200×50 accepts a touch at (100,120) but
     * not one at (40,120).
     */
    private boolean isTouchPublishRegin(MotionEvent event) {
        int[] publishLayout =new int[]{0,0};
        etContent.getLocationInWindow(publishLayout);
        int leftPublish = publishLayout[0];
        int topPublish = publishLayout[1];
        int bottomPblish = topPublish + etContent.getHeight();
        int rightPublish = leftPublish + etContent.getWidth();

        if (event.getX() > leftPublish && event.getX() < rightPublish) {
            if (event.getY() > topPublish && event.getY() < bottomPblish) {
                return true;
            }
        }
        return false;
    }
}
