/*
 * Shows a titled row whose value area shows either real content in tvContent or, when the content
 * is empty and a hint exists, the hint in tvEditContent with ivEditContent. initView inflates a
 * fixed layout into the widget and has MasonViewUtils fill the @BindViewById fields. The XML
 * constructor then reads the "beautiful" styled attributes for the hint, colors, sizes, spacing
 * and divider. Setters switch between the hint and content states. The isEditAble flag decides
 * whether the edit icon container shows next to real content.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class BeautifulEditItem extends LinearLayout implements TypefaceConfig {

    @BindViewById
    private TextView tvTips;

    @BindViewById
    private ImageView ivEditTips;

    @BindViewById
    private TextView tvEditTips;

    @BindViewById
    private LinearLayout lnlEditIcon;

    @BindViewById
    private TextView tvContent;

    @BindViewById
    private LinearLayout lnlArrowIcon;

    @BindViewById
    private TextView tvLabel;

    @BindViewById
    private ImageView ivArrow;

    @BindViewById
    private TextView tvEditContent;

    @BindViewById
    private ImageView ivEditContent;

    @BindViewById
    private ImageView ivContentArrow;

    @BindViewById
    private ImageView ivTitleArrow;

    @BindViewById
    private TextView tvLabelWords;

    @BindViewById
    private View vDivider;

    /**
     * Only setContent(String) reads this; setEditAble(false) also hides the icon at once, but
     * setting it back to true shows nothing until the next setContent call.
     */
    private boolean isEditAble = true;

    /**
     * Assigned only from the XML attribute, so with the one-argument constructor it stays null and
     * empty content shows an empty tvContent rather than a hint.
     */
    private String hint;

    /**
     * Inflates and binds only, reading no attributes, so every visibility is whatever the inflated
     * layout declares.
     */
    public BeautifulEditItem(Context context) {
        super(context);
        initView(context);
    }

    public BeautifulEditItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // initView must run first, because the bound fields used below are null until injection.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        hint = typedArray.getString(R.styleable.beautiful_beautiful_edit_item_text_hint);
        if (!TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            ivEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            ivEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
        }

        // A color of 0 (fully transparent) is treated as "not set", so a transparent filter cannot
        // be requested this way; the title color below follows the same rule.
        int drawableFilter = typedArray.getColor(R.styleable.beautiful_drawableFilter, 0);
        if (drawableFilter != 0) {
            ivEditTips.setColorFilter(drawableFilter);
        }

        int titleColor = typedArray.getColor(R.styleable.beautiful_title_text_color, 0);
        if (titleColor != 0) {
            tvLabel.setTextColor(titleColor);
        }

        // A non-zero margin replaces tvContent's layout params entirely with MATCH_PARENT by
        // WRAP_CONTENT plus a top margin, so other params declared in the layout for it are
        // dropped.
        int contentMarginTop = typedArray.getDimensionPixelSize(R.styleable.beautiful_contentMarginTop, 0);
        if (contentMarginTop != 0) {
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentParams.setMargins(0, contentMarginTop, 0, 0);
            tvContent.setLayoutParams(contentParams);
        }

        // getDimensionPixelSize has already converted the attribute to pixels, so COMPLEX_UNIT_PX
        // keeps the size from being scaled a second time.
        float textSize = typedArray.getDimensionPixelSize(R.styleable.beautiful_title_text_size, context.getResources().getDimensionPixelSize(R.dimen.edit_item_title_size));
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int contentcolor = typedArray.getColor(R.styleable.beautiful_content_text_color, ViewUtils.getColor(R.color.theme_primary_text_color));
        tvContent.setTextColor(contentcolor);

        // Defaults to 0, and only a positive multiplier is applied, with no extra spacing added;
        // for example 1.2 gives 120% line height.
        float contentLineSpacingMultiplier = typedArray.getFloat(R.styleable.beautiful_contentLineSpacingMultiplier, 0f);
        if(contentLineSpacingMultiplier > 0) {
            tvContent.setLineSpacing(0, contentLineSpacingMultiplier);
        }

        boolean showDivider = typedArray.getBoolean(R.styleable.beautiful_showDivider, false) ;
        if(showDivider) {
            vDivider.setVisibility(View.VISIBLE);
        } else {
            vDivider.setVisibility(View.GONE);
        }

        // Recycled after the last read; the TypedArray must not be touched past this point.
        typedArray.recycle();
    }

    public void showBottomDivider(boolean isShow) {
        if(isShow) {
            vDivider.setVisibility(View.VISIBLE);
        } else {
            vDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The params set here can be replaced by the parent's when the view is attached; inflating
     * with this as root adds the layout's children directly, and injection has to follow inflation
     * so the views exist.
     */
    private void initView(final Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        LayoutInflater.from(context).inflate(R.layout.beautiful_edit_item_view, this);
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    public void setTitle(String str) {
        tvLabel.setText(str);
    }

    public void setTitleGravity(int gravity) {
        tvLabel.setGravity(gravity);
    }

    public void setTitle(@StringRes int id) {
        tvLabel.setText(id);
    }

    /**
     * Uses the same hint fallback as setContent(String) but leaves lnlEditIcon unchanged. Null
     * becomes "" so str.length() is safe, and the span covers the whole text, e.g. "Anna" gets
     * 0..4. On API 21 and up the medium sans-serif family is used, otherwise plain sans-serif.
     */
    public void setContentWithBold(String str) {
        if (TextUtils.isEmpty(str)
                && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            ivEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            ivEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            if (str == null) {
                str = "";
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(str);
            if (Build.VERSION.SDK_INT >= 21) {
                sp.setSpan(new TypefaceSpan("sans-serif-medium"), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new TypefaceSpan("sans-serif"), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText(sp);
        }
    }

    /**
     * Null or "" with a hint shows the hint and hides the edit icon container. Anything else shows
     * the text, with the icon following isEditAble; with no hint, "" shows an empty tvContent.
     * Example: hint "Name", setContent("") shows "Name", and setContent("Bob") shows Bob.
     */
    public void setContent(String str) {
        if (TextUtils.isEmpty(str)
                && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            ivEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
            lnlEditIcon.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            ivEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(str);
            lnlEditIcon.setVisibility(isEditAble? VISIBLE: GONE);
        }
    }

    /**
     * Shows the stored hint but hides ivEditContent and forces the edit icon container visible
     * whatever isEditAble holds; a null hint leaves tvEditContent empty.
     */
    public void setContent() {
        tvEditContent.setText(hint);
        tvEditContent.setVisibility(VISIBLE);
        ivEditContent.setVisibility(GONE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(VISIBLE);
    }

    /**
     * Resolves the resource and takes the same path as setContent(String).
     */
    public void setContent(@StringRes int id) {
        setContent(getContext().getString(id));
    }

    /**
     * Only the displayed text changes; the hint field keeps the XML value, so a later
     * setContent("") shows that value instead.
     */
    public void setHint(@StringRes int id) {
        tvEditContent.setText(id);
        tvEditContent.setVisibility(VISIBLE);
        ivEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(GONE);
    }

    /**
     * Replaces the tips icon with text; setEditTipsDrawable does the reverse.
     */
    public void setEditTipsText(int resId) {
        ivEditTips.setVisibility(GONE);
        tvEditTips.setVisibility(View.VISIBLE);
        tvEditTips.setText(resId);
    }

    /**
     * The drawable is always tinted with SRC_IN, which keeps only its alpha shape in the fixed
     * color.
     */
    public void setEditTipsDrawable(int drawable) {
        tvTips.setText("");
        tvEditTips.setVisibility(View.GONE);
        ivEditTips.setVisibility(View.VISIBLE);
        ivEditTips.setImageDrawable(ViewUtils.getDrawable(drawable));
        ivEditTips.setColorFilter(ViewUtils.getColor(R.color.color_c8a766), PorterDuff.Mode.SRC_IN);
    }

    public void setEditAble(boolean isEditAble) {
        this.isEditAble = isEditAble;
        if(!isEditAble) {
            lnlEditIcon.setVisibility(GONE);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setEditVisible(int visible) {
        tvTips.setVisibility(visible);
    }

    public void setEditIconVisible(int visible) {
        ivEditTips.setVisibility(visible);
    }

    /**
     * Forces the edit container and tips icon on, and hides the content icon and tvTips.
     */
    public void setShowIconTitleAndHideIConContent() {
        lnlEditIcon.setVisibility(VISIBLE);
        ivEditTips.setVisibility(View.VISIBLE);
        ivEditContent.setVisibility(View.GONE);
        tvTips.setVisibility(View.GONE);
    }

    public void setLabelWords(String words) {
        tvLabelWords.setText(words);
    }

    /**
     * 设置显示箭头
     */
    public void showOrHideArrow(boolean isShow) {
        ivArrow.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置显示箭头或者隐藏箭头
     */
    public void showOrHideContentArrow(boolean isShow) {
        ivContentArrow.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the whole lnlArrowIcon container rather than only ivTitleArrow.
     */
    public void showOrHideTitleArrow(boolean isShow) {
        lnlArrowIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTitleArrowWithThemeColor() {
        ivTitleArrow.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Text set through this reference skips the hint and icon switching done by the setters.
     */
    public TextView getTvContent() {
        return tvContent;
    }
}
