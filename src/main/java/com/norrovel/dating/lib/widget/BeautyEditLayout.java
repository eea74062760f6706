/*
 * Shows a title and value row with an edit arrow and an optional gold icon, built on BeautyLayout.
 * getContentView inflates its layout into this view, and the constructor uses the bound views
 * right after super returns, so they must already be injected then. Attributes pick the background
 * variant, title, colors, gold icon and arrow drawable. setBackgroundType maps an int code to
 * backgrounds, showContent fills the value, and setEnableClick recolors and re-backgrounds for the
 * disabled state.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautyEditLayout extends BeautyLayout {

    @BindViewById
    private LinearLayout lnlContentView;

    @BindViewById
    private RelativeLayout rlRootView;

    @BindViewById
    private TextView tvTitle;

    @BindViewById
    private TextView tvContent;

    @BindViewById
    private ImageView ivEdit;

    @BindViewById
    private ImageView ivGold;

    /**
     * Only the constructor assigns this (default 3); setBackgroundType does not store its
     * argument, so setEnableClick(false) uses the XML value.
     */
    private int backgroundType;

    public BeautyEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        backgroundType = typedArray.getInt(R.styleable.beautiful_beautiful_background_type, 3);
        setBackgroundType(backgroundType);
        String title = typedArray.getString(R.styleable.beautiful_title_text);
        tvTitle.setText(title);
        int color1 = typedArray.getColor(R.styleable.beautiful_title_text_color, ViewUtils.getColor(R.color.beautiful_textview_title_text));
        tvTitle.setTextColor(color1);
        // The gold icon is hidden unless the attribute is true.
        boolean isShowGold = typedArray.getBoolean(R.styleable.beautiful_showGold, false);
        ivGold.setVisibility(isShowGold ? View.VISIBLE : View.GONE);

        // Optional; when absent the arrow keeps the layout's drawable.
        Drawable arrow_resoure = typedArray.getDrawable(R.styleable.beautiful_arrow_resoure);
        if (arrow_resoure != null) {
            ivEdit.setImageDrawable(arrow_resoure);
        }

        typedArray.recycle();

        // When this boolean resource is true, the arrow set above is always replaced by a
        // gray-tinted details arrow with a 10dp left margin; the cast throws if ivEdit's params
        // are not LinearLayout params.
        if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivEdit.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(10), 0, 0, 0);
            ivEdit.setLayoutParams(layoutParams);
            ivEdit.setImageDrawable(ViewUtils.getDrawable(R.drawable.details_arrow));
            ivEdit.setColorFilter(ViewUtils.getColor(R.color.color_ffbebebe), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected View getContentView() {
        // With a non-null root, inflate attaches the children and returns the root, so this
        // returns the layout itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_edit_textview_item, this);
    }

    @Override
    public void setBackgroundType(int backgroundType) {
        switch (backgroundType) {
            case 0:
                rlRootView.setBackgroundResource(R.drawable.textbox_top);
                break;
            case 1:
                rlRootView.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case 2:
                rlRootView.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case 3:
                rlRootView.setBackgroundResource(R.drawable.textbox_background);
                break;
            case 4:
                lnlContentView.setBackgroundResource(R.drawable.bg_null);
                rlRootView.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case 5:
                lnlContentView.setBackgroundResource(R.drawable.public_hsep_with_margin);
                rlRootView.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case 6:
                rlRootView.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                break;
            default:
                rlRootView.setBackgroundResource(R.drawable.item_background_light);
                break;
        }
    }

    /**
     * Unlike the other overloads, this one keeps the edit icon visible and returns nothing.
     */
    public void showContent(String content, @ColorInt int colorInt) {
        showContent(content, false, colorInt);
    }

    public boolean showContent(String content) {
        return showContent(content, true, ViewUtils.getColor(R.color.beautiful_content_color));
    }

    public boolean showContent(String content, boolean isHideIcon) {
        return showContent(content, isHideIcon, ViewUtils.getColor(R.color.beautiful_content_color));
    }

    /**
     * Always returns false. Hiding the icon also resets the title to its default title color.
     */
    public boolean showContent(String content, boolean isHideIcon, @ColorInt int textColor) {

        tvContent.setText(content);
        tvContent.setTextColor(textColor);
        tvContent.setVisibility(VISIBLE);
        if (isHideIcon) {
            ivEdit.setVisibility(View.GONE);
            rightTitle();
        } else {
            ivEdit.setVisibility(VISIBLE);
        }

        return false;
    }


    /**
     * Multi-line mode is capped at 100 lines.
     */
    public void setSingleLine(boolean single) {
        tvContent.setSingleLine(single);

        if (!single) {
            tvContent.setMaxLines(100);
        }
    }

    public String getText() {
        return tvContent.getText().toString();
    }

    public void rightTitle() {
        tvTitle.setTextColor(ViewUtils.getColor(R.color.beautiful_textview_title_text));
    }

    @Override
    public void setBackground(Drawable drawable) {
        rlRootView.setBackground(drawable);
    }

    public void setEnableClick(boolean isEnable) {
        setEnableClick(isEnable, false);
    }

    /**
     * With justChangeColor true, only colors change and clickability stays as it is. Enabling
     * restores the text colors but not the background, which keeps the disabled one until
     * setBackgroundType is called again.
     */
    public void setEnableClick(boolean isEnable, boolean justChangeColor) {
        if(!justChangeColor) {
            setClickable(isEnable);
        }
        if (isEnable) {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            tvContent.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
        } else {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setHintTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            // Code 4 keeps a transparent inner area and a normal separator; every other code gets
            // a flat item_normal color.
            if (backgroundType == 4) {
                lnlContentView.setBackgroundResource(R.drawable.bg_null);
                rlRootView.setBackgroundResource(R.drawable.public_hsep_normal);
            } else {
                rlRootView.setBackgroundResource(R.color.item_normal);
            }
        }
    }

    public void setShowGold(boolean showGold) {
        if (showGold) {
            ivGold.setVisibility(VISIBLE);
        } else {
            ivGold.setVisibility(GONE);
        }
    }

    /**
     * Counts above 1 switch the gravity to start and center-vertical; setting 1 afterwards does
     * not restore the previous gravity.
     */
    public void setTvContentMaxLines(int maxLines){
        if(tvContent != null){
            tvContent.setMaxLines(maxLines);

            if(maxLines > 1) {
                tvContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
        }
    }
}
