/*
 * Shows a labelled row whose body is either a hint line or a content line, with an edit-icon area,
 * tips, arrows and a bottom divider. Both constructors inflate the aries layout into this view and
 * fill the annotated view fields. The attribute constructor then reads the hint and the styling
 * from XML. The hint and isEditAble are the state the setters share: empty content with a hint
 * shows the hint instead, and setContent(String) shows the edit icon only while isEditAble is
 * true. For that reason, setEditAble should be called before setContent.
 */
package com.norrovel.dating.lib.widget.aries;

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
 * aries edit item
 */

public class BeautifulEditItemAries extends LinearLayout implements TypefaceConfig {

    /**
     * Container for the edit icon. setContent hides it while the hint is shown, and otherwise
     * shows it only while isEditAble is true.
     */
    @BindViewById
    private LinearLayout lnlEditIcon;

    @BindViewById
    private View vDivider;

    /**
     * Hint read once from the XML attribute. It stays null with the context-only constructor, so
     * empty content then shows as empty text instead of a hint; setHint does not change it.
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

    @BindViewById
    private ImageView ivContentArrow;

    @BindViewById
    private ImageView ivTitleArrow;

    @BindViewById
    private LinearLayout lnlArrowIcon;

    /**
     * Starts true and is read by setContent(String) to choose the edit icon's visibility.
     */
    private boolean isEditAble = true;

    public BeautifulEditItemAries(Context context) {
        super(context);
        initView(context);
    }

    public BeautifulEditItemAries(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Must run after initView, because the branches below write to the injected views.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        hint = typedArray.getString(R.styleable.beautiful_beautiful_edit_item_text_hint);
        if (!TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
        }


        // Colours default to 0, so an attribute set to fully transparent black counts as unset and
        // leaves the icon untinted.
        int drawableFilter = typedArray.getColor(R.styleable.beautiful_drawableFilter, 0);
        if (drawableFilter != 0) {
            ivEditTips.setColorFilter(drawableFilter);
        }

        int titleColor = typedArray.getColor(R.styleable.beautiful_title_text_color, 0);
        if (titleColor != 0) {

            tvLabel.setTextColor(titleColor);
        }

        // Only a non-zero margin, negative included, replaces tvContent's params, with fresh
        // match-parent width, wrap-content height and that top margin alone.
        int contentMarginTop = typedArray.getDimensionPixelSize(R.styleable.beautiful_contentMarginTop, 0);
        if (contentMarginTop != 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, contentMarginTop, 0, 0);

            tvContent.setLayoutParams(layoutParams);
        }

        // Falls back to the edit_item_title_size dimension. The whole-pixel value is applied with
        // COMPLEX_UNIT_PX so it is not scaled again.
        float size = typedArray.getDimensionPixelSize(R.styleable.beautiful_title_text_size,
                context.getResources().getDimensionPixelSize(R.dimen.edit_item_title_size));

        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        int contentcolor = typedArray.getColor(R.styleable.beautiful_content_text_color,
                ViewUtils.getColor(R.color.theme_primary_text_color));
        tvContent.setTextColor(contentcolor);

        // A multiplier of 0 or below is ignored. For example, 1.5 adds no extra pixels and spaces
        // lines at 1.5 times the normal height.
        float lineSpacing = typedArray.getFloat(R.styleable.beautiful_contentLineSpacingMultiplier, 0f);
        if (lineSpacing > 0) {
            tvContent.setLineSpacing(0, lineSpacing);
        }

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
     * The constructors use the annotated fields right after this returns, so injection has to
     * follow the inflation that attaches the layout's children to this view.
     */
    private void initView(Context context) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        LayoutInflater.from(context).inflate(R.layout.beautiful_edit_item_view_aries, this);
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
     * An empty content shows the hint only when a hint exists; with no hint it falls through and
     * sets the empty text, as it does for a null content.
     */
    public void setContentWithBold(String content) {
        if (TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            if (content == null) {
                content = "";
            }
            SpannableStringBuilder sp = new SpannableStringBuilder(content);
            if (Build.VERSION.SDK_INT >= 21) {
                // API 21 and up get the medium-weight family, and older versions use plain
                // sans-serif. The span covers the whole text and is zero-length for empty content.
                sp.setSpan(new TypefaceSpan("sans-serif-medium"), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new TypefaceSpan("sans-serif"), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvContent.setText(sp);
        }
    }

    /**
     * Empty or null content with a hint shows the hint and hides the edit icon. Otherwise the
     * content is shown and the icon follows isEditAble, so with no hint an empty string just
     * clears the content line.
     */
    public void setContent(String content) {
        if (TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
            lnlEditIcon.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(content);
            int visible = isEditAble ? VISIBLE : GONE;
            lnlEditIcon.setVisibility(visible);
        }
    }

    /**
     * Shows the stored hint, or empty text if there is none, and shows the edit icon regardless of
     * isEditAble.
     */
    public void setContent() {
        tvEditContent.setText(hint);
        tvEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(VISIBLE);
    }

    /**
     * Resolves the string and goes through the same hint rule as setContent(String).
     */
    public void setContent(@StringRes int id) {
        setContent(getContext().getString(id));
    }

    /**
     * Only the displayed hint text changes; the hint field keeps its XML value for later empty
     * content.
     */
    public void setHint(@StringRes int id) {
        tvEditContent.setText(id);
        tvEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(GONE);
    }

    public void setEditTipsText(int resId) {
        ivEditTips.setVisibility(GONE);
        tvEditTips.setVisibility(VISIBLE);
        tvEditTips.setText(resId);
    }

    /**
     * Clears the tips text, swaps the text tip for the image tip and tints it with a fixed colour.
     * SRC_IN keeps the drawable's alpha and replaces its colours.
     */
    public void setEditTipsDrawable(int drawable) {
        tvTips.setText("");
        tvEditTips.setVisibility(GONE);
        ivEditTips.setVisibility(VISIBLE);
        ivEditTips.setImageDrawable(ViewUtils.getDrawable(drawable));
        ivEditTips.setColorFilter(ViewUtils.getColor(R.color.color_c8a766), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Passing true only records the flag; the icon becomes visible at the next setContent that
     * shows content.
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
     * Forces the icon area and icon on and hides tvTips, without consulting isEditAble.
     */
    public void setShowIconTitleAndHideIConContent() {
        lnlEditIcon.setVisibility(VISIBLE);
        ivEditTips.setVisibility(VISIBLE);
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

    public TextView getTvContent() {
        return tvContent;
    }
}
