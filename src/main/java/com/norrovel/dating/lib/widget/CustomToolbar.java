package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

import java.lang.ref.WeakReference;

/**
 * The app's toolbar. Once setActivity has been called, a touch on the toolbar (its title, tabs or
 * buttons) first closes the soft keyboard of that activity, so the page under it is not left
 * covered when the user navigates. A title set on it shows in its centre title (tvTitleCenter), as
 * setCenterTitle shows one: the bar's own title view gets no room beside the layout it holds.
 */
public class CustomToolbar extends Toolbar {
    /**
     * Weak, so the toolbar does not keep a finished activity alive.
     */
    private WeakReference<Activity> mActivity;

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(Activity activity) {
        mActivity = activity == null ? null : new WeakReference<>(activity);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView center = findViewById(R.id.tvTitleCenter);
        // With no centre view or an empty title the bar's own title is used. The centre text is
        // cleared too.
        if (center == null || TextUtils.isEmpty(title)) {
            if (center != null) {
                center.setText(title);
            }
            super.setTitle(title);
            return;
        }
        // Clears the bar's own title, so the title is not shown twice.
        super.setTitle(null);
        center.setText(title);
        center.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs once per gesture. The touch still goes on to the title, tabs or buttons.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            hideSoftKeyboard();
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void hideSoftKeyboard() {
        Activity activity = mActivity == null ? null : mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // With no focused view there is no window token to close the keyboard from.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
