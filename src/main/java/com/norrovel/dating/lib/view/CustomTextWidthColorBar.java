/*
 * Draws the tab indicator bar only as wide as the selected tab's label text, and no wider than the
 * tab. The indicator is asked for the current item's view; the first TextView inside it is found
 * and its text measured. When there is no text, the bar keeps the width the parent ColorBar would
 * give.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * Tab underline as wide as the text of the selected tab rather than the whole tab.
 */
public class CustomTextWidthColorBar extends ColorBar {
    /**
     * Queried on every width request, so the bar follows the currently selected item.
     */
    private final Indicator mIndicator;

    public CustomTextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        super(context, color, height);
        mIndicator = indicator;
    }

    @Override
    public int getWidth(int tabWidth) {
        // The lookup runs on each call, so a tab whose text changes gets a matching bar the next
        // time the width is asked for.
        TextView textView = findTextView(mIndicator.getItemView(mIndicator.getCurrentItem()));
        if (textView == null || textView.getText() == null || textView.getText().length() == 0) {
            return super.getWidth(tabWidth);
        }
        int textWidth = (int) Math.ceil(textView.getPaint().measureText(textView.getText().toString()));
        // The measured width is rounded up, then capped by the tab. For example, text measuring
        // 80.3 px gives 81; in a 60 px tab the bar is 60. A tabWidth of 0 or less leaves the text
        // width uncapped.
        return tabWidth > 0 ? Math.min(textWidth, tabWidth) : textWidth;
    }

    /**
     * Depth-first search in child order: the view itself if it is a TextView, otherwise the first
     * TextView in its subtree, or null.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
