/*
 * Inflates a fixed layout into this vertical strip, keeps its four child views, and colours the
 * inner content by a numeric theme. show writes the text and switches the icon and spinner on or
 * off, then makes both the inner content and the strip visible. dismiss hides only the outer
 * strip, so isShowing requires both to be visible. The getters hand out the inner views so callers
 * can change them directly.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * A one-line strip at the top of a page (chat connection state, notices): an icon, a text and an
 * optional spinner. Hidden until show(); setTheme picks the colours (1 notice, 2 error, 3 busy).
 */
public class TopReminder extends LinearLayout {
    private final LinearLayout content;
    private final ImageView icon;
    private final TextView textView;
    private final ProgressBar progress;
    /**
     * Starts at 1, so the constructor's applyTheme gives notice colours; any value other than 2 or
     * 3 also ends in the notice colours.
     */
    private int theme = 1;

    public TopReminder(Context context) {
        this(context, null);
    }

    public TopReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflation attaches the layout as children of this view, so the findViewById lookups
        // below must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_top_reminder, this);
        content = (LinearLayout) findViewById(R.id.lnlTopReminderContent);
        icon = (ImageView) findViewById(R.id.ivTopReminderIcon);
        textView = (TextView) findViewById(R.id.tvTopReminderText);
        progress = (ProgressBar) findViewById(R.id.pbTopReminder);
        // Must follow the lookups, because applyTheme writes to content and textView.
        applyTheme();
        setVisibility(GONE);
    }

    /**
     * Recolours at once, so the theme can change while the strip is on screen.
     */
    public void setTheme(int theme) {
        this.theme = theme;
        applyTheme();
    }

    private void applyTheme() {
        switch (theme) {
            case 2:
                content.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.top_reminder_error));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case 3:
                content.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.top_reminder_busy));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                break;
            // Covers 1 and every unknown number, for example 0 or 7.
            default:
                content.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.top_reminder_notice));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                break;
        }
    }

    public void show(String text) {
        // Shows the icon and hides the spinner.
        show(text, true, false);
    }

    /** Shows the strip with the text; showIcon shows the icon, showProgress the spinner. */
    public void show(String text, boolean showIcon, boolean showProgress) {
        textView.setText(text);
        icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // Set again here because callers can hide the content through getContent, and isShowing
        // checks it.
        content.setVisibility(View.VISIBLE);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // Leaves the text, icon, spinner and content as they are; the next show overwrites them.
        setVisibility(GONE);
    }

    public boolean isShowing() {
        // False if either the strip or the view returned by getContent is hidden.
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
