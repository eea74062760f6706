/*
 * Renders a titled row that shows either a hint, paired with the ivEditContent image, or the
 * content text. The row also carries an edit-icon area, tips, arrows and a divider. Each
 * constructor inflates the virgo layout and injects the annotated views before anything touches
 * them, and the attribute constructor also reads the hint and styling. The stored hint and
 * isEditAble drive the content setters: empty content with a hint shows the hint and its image,
 * and other content hides both. setContent(String) then shows the edit area only while isEditAble
 * is true.
 */
package com.norrovel.dating.lib.widget.virgo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

/**
 * edit item
 */

public class BeautifulEditItemVirgo extends LinearLayout implements TypefaceConfig {

    @BindViewById
    private LinearLayout lnlEditIcon;

    @BindViewById
    private View vDivider;

    /**
     * Hint from XML. It is null with the single-argument constructor, in which case empty content
     * is displayed as empty text; setHint leaves it unchanged.
     */
    private String hint;

    @BindViewById
    private ImageView ivEditTips;

    @BindViewById
    private TextView tvEditTips;

    @BindViewById
    private TextView tvLabel;

    @BindViewById
    private TextView tvTips;

    @BindViewById
    private TextView tvLabelWords;

    @BindViewById
    private TextView tvEditContent;

    @BindViewById
    private TextView tvContent;

    @BindViewById
    private ImageView ivArrow;

    /**
     * Image shown alongside the hint line. Each path that shows the hint also shows it, except the
     * no-argument setContent, which hides it.
     */
    @BindViewById
    private ImageView ivEditContent;
    @BindViewById
    private ImageView ivContentArrow;

    @BindViewById
    private ImageView ivTitleArrow;

    @BindViewById
    private LinearLayout lnlArrowIcon;

    /**
     * Starts true and is read only by setContent(String) when choosing the edit area's visibility.
     */
    private boolean isEditAble = true;

    public BeautifulEditItemVirgo(Context context) {
        super(context);
        initView(context);
    }

    public BeautifulEditItemVirgo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Read after initView, because the hint branch below sets visibility on injected views.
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


        int drawableFilter = typedArray.getColor(R.styleable.beautiful_drawableFilter, 0);
        if (drawableFilter != 0) {
            ivEditTips.setColorFilter(drawableFilter);
        }

        // A zero colour means unset here, so an explicit transparent-black title colour is
        // ignored.
        int titleColor = typedArray.getColor(R.styleable.beautiful_title_text_color, 0);
        if (titleColor != 0) {
            tvLabel.setTextColor(titleColor);
        }

        // A non-zero margin, negative included, swaps tvContent's params for new match-parent by
        // wrap-content params carrying only that top margin.
        int contentMarginTop = typedArray.getDimensionPixelSize(R.styleable.beautiful_contentMarginTop, 0);
        if (contentMarginTop != 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, contentMarginTop, 0, 0);

            tvContent.setLayoutParams(layoutParams);
        }

        // Dimension read as whole pixels, with edit_item_title_size as the fallback. It is set in
        // PX units so the value is not converted again.
        float size = typedArray.getDimensionPixelSize(R.styleable.beautiful_title_text_size,
                context.getResources().getDimensionPixelSize(R.dimen.edit_item_title_size));

        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        // Content colour falls back to the color_ff777777 resource when the attribute is absent.
        int contentcolor = typedArray.getColor(R.styleable.beautiful_content_text_color,
                ViewUtils.getColor(R.color.color_ff777777));
        tvContent.setTextColor(contentcolor);

        // Used as a multiplier with no added spacing, and only when positive; for example, 2.0
        // gives double-height lines.
        float lineSpacing = typedArray.getFloat(R.styleable.beautiful_contentLineSpacingMultiplier, 0f);
        if (lineSpacing > 0) {
            tvContent.setLineSpacing(0, lineSpacing);
        }

        // The divider stays gone unless showDivider is true.
        boolean showDivider = typedArray.getBoolean(R.styleable.beautiful_showDivider, false);
        if (showDivider) {
            vDivider.setVisibility(VISIBLE);
        } else {
            vDivider.setVisibility(GONE);
        }

        typedArray.recycle();
    }

    public void showBottomDivider(boolean isShow) {
        if (isShow) {
            vDivider.setVisibility(VISIBLE);
        } else {
            vDivider.setVisibility(GONE);
        }
    }

    /**
     * Inflates with this view as parent so the children attach to it, then fills the annotated
     * fields that the constructors use straight after.
     */
    private void initView(Context context) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        LayoutInflater.from(context).inflate(R.layout.beautiful_edit_item_view_virgo, this);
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
     * An empty content with no hint falls through to the span path; a null content there is shown
     * as empty text.
     */
    public void setContentWithBold(String content) {
        if (TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            ivEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            ivEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            if (content == null) content = "";
            SpannableStringBuilder sp = new SpannableStringBuilder(content);
            // The span runs from 0 to the text length, which is zero-length for an empty string.
            // Below API 21 the medium family is replaced by plain sans-serif.
            if (Build.VERSION.SDK_INT >= 21) {
                sp.setSpan(new TypefaceSpan("sans-serif-medium"), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new TypefaceSpan("sans-serif"), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvContent.setText(sp);
        }
    }

    /**
     * With a hint, empty or null content shows the hint and its image and hides the edit area.
     * Otherwise tvContent gets the text and the edit area follows isEditAble; for example,
     * setEditAble(false) then setContent("abc") leaves it gone.
     */
    public void setContent(String content) {
        if (TextUtils.isEmpty(content)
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
            tvContent.setText(content);
            int visible = isEditAble ? VISIBLE : GONE;
            lnlEditIcon.setVisibility(visible);
        }
    }

    /**
     * Shows the stored hint text but hides its image, and shows the edit area whatever isEditAble
     * holds.
     */
    public void setContent() {
        tvEditContent.setText(hint);
        tvEditContent.setVisibility(VISIBLE);
        ivEditContent.setVisibility(GONE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(VISIBLE);
    }

    /**
     * Looks the string up and applies the same empty-with-hint rule as setContent(String).
     */
    public void setContent(@StringRes int id) {
        setContent(getContext().getString(id));
    }

    /**
     * Changes only what the hint line displays; the hint field keeps its XML value.
     */
    public void setHint(@StringRes int id) {
        tvEditContent.setText(id);
        tvEditContent.setVisibility(VISIBLE);
        ivEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(GONE);
    }

    public void setEditTipsText(int resId) {
        ivEditTips.setVisibility(GONE);
        tvEditTips.setVisibility(VISIBLE);
        tvEditTips.setText(resId);
    }

    /**
     * Empties tvTips and shows the image tip in place of the text tip. The image is tinted SRC_IN
     * with a fixed colour resource, which keeps the drawable's shape.
     */
    public void setEditTipsDrawable(int drawable) {
        tvTips.setText("");
        tvEditTips.setVisibility(GONE);
        ivEditTips.setVisibility(VISIBLE);
        ivEditTips.setImageDrawable(ViewUtils.getDrawable(drawable));
        ivEditTips.setColorFilter(ViewUtils.getColor(R.color.color_ffc247a7), PorterDuff.Mode.SRC_IN);
    }

    /**
     * False hides the edit area at once. True changes nothing visible until the next
     * setContent(String) that shows content.
     */
    public void setEditAble(boolean flag) {
        this.isEditAble = flag;
        if (!flag) {
            lnlEditIcon.setVisibility(GONE);
        }
    }

    public void setEditVisible(int visiable) {
        tvTips.setVisibility(visiable);
    }

    public void setEditIconVisible(int visible) {
        ivEditTips.setVisibility(visible);
    }

    /**
     * Turns the edit area and its icon on, and hides ivEditContent and tvTips; isEditAble is not
     * consulted.
     */
    public void setShowIconTitleAndHideIConContent() {
        lnlEditIcon.setVisibility(VISIBLE);
        ivEditTips.setVisibility(VISIBLE);
        ivEditContent.setVisibility(GONE);
        tvTips.setVisibility(GONE);
    }

    public void setLabelWords(String str) {
        tvLabelWords.setText(str);
    }

    public void showOrHideArrow(boolean isShow) {
        ivArrow.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showOrHideContentArrow(boolean isShow) {
        ivContentArrow.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showOrHideTitleArrow(boolean isShow) {
        lnlArrowIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTitleArrowWithThemeColor() {
        ivTitleArrow.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
    }
}
