package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A one-line strip at the top of a page (chat connection state, notices): an icon, a text and an
 * optional spinner. Hidden until show(); setTheme picks the colours (1 notice, 2 error, 3 busy).
 */
public class TopReminder extends LinearLayout {
    private final LinearLayout content;
    private final ImageView icon;
    private final TextView textView;
    private final ProgressBar progress;
    private int theme = 1;

    public TopReminder(Context context) {
        this(context, null);
    }

    public TopReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_dialog_info);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        textView = new TextView(context);
        textView.setPadding(pad, 0, pad, 0);
        content.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        content.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyTheme();
        setVisibility(GONE);
    }

    public void setTheme(int theme) {
        this.theme = theme;
        applyTheme();
    }

    private void applyTheme() {
        switch (theme) {
            case 2:
                content.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
                textView.setTextColor(Color.WHITE);
                break;
            case 3:
                content.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
                textView.setTextColor(Color.BLACK);
                break;
            default:
                content.setBackgroundColor(Color.rgb(0xE3, 0xF2, 0xFD));
                textView.setTextColor(Color.BLACK);
                break;
        }
    }

    public void show(String text) {
        show(text, true, false);
    }

    /** Shows the strip with the text; showIcon shows the icon, showProgress the spinner. */
    public void show(String text, boolean showIcon, boolean showProgress) {
        textView.setText(text);
        icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        content.setVisibility(View.VISIBLE);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && content.getVisibility() == VISIBLE;
    }

    public View getContent() {
        return content;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTextView() {
        return textView;
    }
}
