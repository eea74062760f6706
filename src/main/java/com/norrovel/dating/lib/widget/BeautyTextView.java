/*
 * Builds a settings-style row with a title, optional subtitle, right-side content text, and arrow,
 * gold and lock icons, all inflated from beautiful_item into the view itself. The constructor
 * reads the beautiful styleable attributes once to choose the background style, colors, text sizes
 * and which icons show. It keeps backgroundType, itemType and contentColor for later calls. At
 * runtime, showContent variants fill the content and toggle the arrow, noContent and errorTitle
 * flag a missing value in red, and setEnableClick greys the row out. The constructor body uses the
 * @BindViewById fields right after super returns, so they must already be bound by then.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

@SuppressWarnings("all")
public class BeautyTextView extends BeautyLayout {

    @BindViewById
    private TextView tvContent;

    @BindViewById
    private TextView tvTitle;

    @BindViewById
    private TextView tvSubtitle;

    @BindViewById
    private LinearLayout lnlTitle;

    @BindViewById
    private View mContainer;

    @BindViewById
    private ImageView ivArrow;

    @BindViewById
    private ImageView ivGold;

    @BindViewById
    private ImageView ivLock;

    @BindViewById
    private LinearLayout mContentView;

    /**
     * Set only from the XML attribute in the constructor. Calling setBackgroundType later does not
     * update it, so setEnableClick still checks the XML value.
     */
    private int backgroundType = 0;

    /**
     * Taken from beautiful_item_type. It selects the title color that rightTitle restores.
     */
    private int itemType;

    private int titleColor;

    /**
     * Content color from XML. showContentWithEmptyText reapplies it when real text replaces the
     * "add" placeholder.
     */
    private int contentColor;

    private Context mContext;

    public BeautyTextView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        // INVISIBLE rather than GONE keeps the content's layout space, so the row does not reflow
        // when showContent later reveals it.
        tvContent.setVisibility(INVISIBLE);

        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.beautiful);

        // With no attribute the value is 3, which selects textbox_background in setBackgroundType.
        backgroundType = typedArray.getInt(R.styleable.beautiful_beautiful_background_type, 3);

        setBackgroundType(backgroundType);


        // Runs after setBackgroundType, so an explicit backgroundRes replaces the container
        // drawable the type chose. The overridden setBackground routes it to mContainer.
        Drawable backgroundRes = typedArray.getDrawable(R.styleable.beautiful_backgroundRes);

        if (backgroundRes != null) {
            setBackground(backgroundRes);
        }

        Drawable arrow_resoure = typedArray.getDrawable(R.styleable.beautiful_arrow_resoure);

        if (arrow_resoure != null) {
            ivArrow.setImageDrawable(arrow_resoure);
        }

        itemType = typedArray.getInteger(R.styleable.beautiful_beautiful_item_type, 0);

        String title = typedArray.getString(R.styleable.beautiful_title_text);

        titleColor = typedArray.getColor(R.styleable.beautiful_title_text_color, ViewUtils.getColor(R.color.theme_primary_text_color));

        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops setTextSize from
        // scaling it a second time.
        float textSize = typedArray.getDimensionPixelSize(R.styleable.beautiful_title_text_size, ViewUtils.getDimensionPixelSize(R.dimen.title_text_size));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        contentColor = typedArray.getColor(R.styleable.beautiful_content_text_color, ViewUtils.getColor(R.color.theme_secondary_text_color));
        tvContent.setTextColor(contentColor);

        String subtitle = typedArray.getString(R.styleable.beautiful_subtitle_text);

        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subtitle);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }
        // With no subtitle size given, it falls back to the title's default dimension, not a
        // separate subtitle one.
        float subtitletextSize = typedArray.getDimensionPixelSize(R.styleable.beautiful_subtitle_text_size, ViewUtils.getDimensionPixelSize(R.dimen.title_text_size));
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitletextSize);

        boolean showGold = typedArray.getBoolean(R.styleable.beautiful_showGold, false);

        if (showGold) {
            ivGold.setVisibility(VISIBLE);
        } else {
            ivGold.setVisibility(GONE);
        }

        // A color of 0 counts as "no filter", so a fully transparent filter cannot be requested
        // here.
        int drawableFilter = typedArray.getColor(R.styleable.beautiful_drawableFilter, 0);

        if (drawableFilter != 0) {
            ivArrow.setColorFilter(drawableFilter);
        }

        boolean isShowArrow = typedArray.getBoolean(R.styleable.beautiful_isShowArrow, true);

        // The arrow is shown by default. Later calls such as showContent or showLockIcon may
        // override this.
        ivArrow.setVisibility(isShowArrow ? View.VISIBLE : View.GONE);


        // Recycling the TypedArray returns it to the pool. It must not be read after this point.
        typedArray.recycle();
    }


    @Override
    protected View getContentView() {

        // Passing this as the root attaches the inflated layout directly to this view and returns
        // this view, not the layout's own root.
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_item, this);
    }

    @Override
    public void setBackgroundType(int backgroundType) {
        // Cases 4 and 5 also restyle the inner mContentView, and case 7 leaves both backgrounds
        // unchanged. Any value outside 0–7 (for example 8 or -1) falls to item_background_light.
        switch (backgroundType) {
            case 0:
                mContainer.setBackgroundResource(R.drawable.textbox_top);
                break;
            case 1:
                mContainer.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case 2:
                mContainer.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case 3:
                mContainer.setBackgroundResource(R.drawable.textbox_background);
                break;
            case 4:
                mContentView.setBackgroundResource(R.drawable.bg_null);
                mContainer.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case 5:
                mContentView.setBackgroundResource(R.drawable.public_hsep_with_margin);
                mContainer.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case 6:
                mContainer.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                break;
            case 7:
                break;
            default:
                mContainer.setBackgroundResource(R.drawable.item_background_light);
                break;
        }
    }

    public void clearLayoutMargin() {

        // The cast requires mContentView's parent in beautiful_item to be a RelativeLayout. Any
        // other parent throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        // Setting the params again is what makes the new zero margins take effect in layout.
        mContentView.setLayoutParams(lp);
    }

    /***
     * set enable
     *
     * @param justChangeColor 是否只改变颜色 true :只改变颜色 false : 改变点击状态
     */
    public void setEnableClick(boolean isEnableClick, boolean justChangeColor) {

        // When justChangeColor is true, the clickable state is left as is and only colors and
        // backgrounds change.
        if (!justChangeColor) {
            setClickable(isEnableClick);
        }

        if (isEnableClick) {
            // Enabling resets to theme colors, not to the titleColor and contentColor from XML. It
            // also does not undo the disabled backgrounds.
            tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            tvContent.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
        } else {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setHintTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setTextColor(ViewUtils.getColor(R.color.colorDisable));

            // Compares against the constructor's XML value of backgroundType, not a value passed
            // to setBackgroundType later.
            if (backgroundType == 4) {
                mContentView.setBackgroundResource(R.drawable.bg_null);
                mContainer.setBackgroundResource(R.drawable.public_hsep_normal);
            } else {
                mContainer.setBackgroundResource(R.color.item_normal);
            }
        }
    }

    public void setEnableClick(boolean isEnableClick){
        setEnableClick(isEnableClick,false);
    }


    public void disableArrow() {
        ivArrow.setVisibility(GONE);
    }

    public void enableArrow() {
        ivArrow.setVisibility(VISIBLE);
    }

    /**
     * Defaults are: hide the arrow, keep the background, and recolor the title. For example,
     * showContent("abc") sets "abc", hides the arrow and calls rightTitle.
     */
    public boolean showContent(String content) {
        return showContent(content, true);
    }

    public boolean showContent(String content, boolean hideArrow) {

        return showContent(content, hideArrow, true);
    }

    public boolean showContent(String content, boolean hideArrow, boolean isClickable) {

        return showContent(content, hideArrow, isClickable, true);
    }

    /**
     * Always returns false. When isClickable is false, only the content background is cleared;
     * setClickable is not called.
     */
    public boolean showContent(String content, boolean hideArrow, boolean isClickable, boolean changTitleColor) {

        tvContent.setText(content);
        tvContent.setVisibility(VISIBLE);

        if (hideArrow) {
            ivArrow.setVisibility(GONE);
            // The title is recolored only when the arrow is hidden. This undoes a red title left
            // by errorTitle or noContent.
            if (changTitleColor) {
                rightTitle();
            }
        } else {
            ivArrow.setVisibility(VISIBLE);
        }

        if (!isClickable) {
            mContentView.setBackground(null);
        }
        return false;
    }

    /**
     * Unlike showContent, this always calls rightTitle when the arrow is hidden. A null or empty
     * content shows the label_add placeholder in text_theme color.
     */
    public boolean showContentWithEmptyText(String content, boolean hideArrow) {
        tvContent.setVisibility(VISIBLE);

        if (hideArrow) {
            ivArrow.setVisibility(GONE);
            rightTitle();
        } else {
            ivArrow.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(content)) {
            tvContent.setText(R.string.label_add);
            tvContent.setTextColor(ViewUtils.getColor(R.color.text_theme));
        } else {
            tvContent.setText(content);
            tvContent.setTextColor(contentColor);
        }
        return false;
    }


    public void setSingleLine(boolean singleLine) {

        tvContent.setSingleLine(singleLine);
    }

    public void setMultiLines(int maxLines) {

        // setLines fixes the height to exactly this many lines, not just a maximum.
        tvContent.setLines(maxLines);
    }

    public String getText() {
        // Returns the text even while the content is INVISIBLE after noContent or resetContent.
        return tvContent.getText().toString();
    }

    /**
     * Marks a missing value: it hides the content, shows the arrow, turns the title red and
     * returns true.
     */
    public boolean noContent() {
        tvContent.setVisibility(INVISIBLE);
        ivArrow.setVisibility(VISIBLE);
        errorTitle();
        return true;
    }

    /**
     * Same as noContent but leaves the title color alone, so a title already turned red stays red.
     */
    public boolean resetContent() {
        tvContent.setVisibility(INVISIBLE);
        ivArrow.setVisibility(VISIBLE);
        return true;
    }

    //设置title显示为 红色文字
    public void errorTitle() {
        // An opaque red ARGB value, applied directly rather than from a color resource.
        tvTitle.setTextColor(0xFFFF0000);
    }

    public void rightTitle() {

        // Only itemType 4 gets beautiful_textview_title_text. Every other value, including ones
        // outside 0–4, gets R.color.text.
        switch (itemType) {
            case 0:
            case 1:
            case 2:
                tvTitle.setTextColor(ViewUtils.getColor(R.color.text));
                break;
            case 3:
                tvTitle.setTextColor(ViewUtils.getColor(R.color.text));
                break;
            case 4:
                tvTitle.setTextColor(ViewUtils.getColor(R.color.beautiful_textview_title_text));
                break;
            default:
                tvTitle.setTextColor(ViewUtils.getColor(R.color.text));
                break;
        }
    }

    public TextView getTitle() {
        return tvTitle;
    }

    @Override
    public void setBackground(Drawable drawable) {
        mContainer.setBackground(drawable);
    }

    public void setShowGold(boolean showGold) {
        if (showGold) {
            ivGold.setVisibility(VISIBLE);
        } else {
            ivGold.setVisibility(GONE);
        }
    }


    public void setGoldIcon(int coin_icon) {
        ivGold.setImageResource(coin_icon);
    }

    /**
     * The lock and arrow are mutually exclusive here. Hiding the lock always shows the arrow, even
     * if isShowArrow was false in XML.
     */
    public void showLockIcon(boolean isShow) {
        if (isShow) {
            ivLock.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.GONE);
        } else {
            ivLock.setVisibility(View.GONE);
            ivArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a color resource id, resolved through mContext. It is not an ARGB value.
     */
    public void setTitleColor(int titleColor) {
        tvTitle.setTextColor(ContextCompat.getColor(mContext, titleColor));
    }

    /**
     * Also takes a resource id, despite the parameter name, and resolves it through ViewUtils.
     */
    public void setContentColor(int titleColor) {
        tvContent.setTextColor(ViewUtils.getColor(titleColor));
    }

    public void setTitleText(int titleText) {
        tvTitle.setText(titleText);
    }

    public void setTitleText(String titleText) {
        tvTitle.setText(titleText);
    }

    public void setTitleAppearance(int appearance) {

        // A value of 0 means no style and is ignored. API 23 and later use the context-free
        // overload.
        if (appearance != 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tvTitle.setTextAppearance(appearance);
            } else {
                tvTitle.setTextAppearance(mContext, appearance);
            }
        }
    }

    public void setSubtitleText(int titleText) {
        // Forces the subtitle visible even for empty text, unlike the constructor, which hides an
        // empty subtitle.
        tvSubtitle.setVisibility(VISIBLE);
        tvSubtitle.setText(titleText);
    }
    public void setSubtitleText(String titleText) {
        tvSubtitle.setVisibility(VISIBLE);
        tvSubtitle.setText(titleText);
    }

    public void setTitleOrientation(int orientation){
        // Takes LinearLayout.HORIZONTAL or VERTICAL to lay out the title and subtitle side by side
        // or stacked.
        lnlTitle.setOrientation(orientation);
    }
}
