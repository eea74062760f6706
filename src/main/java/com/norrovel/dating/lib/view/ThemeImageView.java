package com.norrovel.dating.lib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;

/**
 * ImageView whose icon is tinted with the app's theme color (text_theme) whenever its image is
 * set. setNeedTheme(false) stops the tinting for later images and keeps any filter already set;
 * a layout can also turn it off with app:needTheme="false".
 */
public class ThemeImageView extends ImageView {
    /**
     * The attribute is read by raw namespace, so needTheme needs no styleable array.
     */
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private boolean needTheme = true;

    public ThemeImageView(Context context) {
        this(context, null);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // The tint stays on when the attribute is absent.
            needTheme = attrs.getAttributeBooleanValue(RES_AUTO, "needTheme", true);
        }
        applyTheme();
    }

    /**
     * Passing true tints the current image at once; false leaves any filter already set in place.
     */
    public void setNeedTheme(boolean needTheme) {
        this.needTheme = needTheme;
        applyTheme();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyTheme();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyTheme();
    }

    private void applyTheme() {
        // Also reached from the super constructor (android:src); needTheme is still false then, and
        // the constructor applies the tint once the attributes are read.
        if (!needTheme || getDrawable() == null) {
            return;
        }
        try {
            // SRC_IN keeps only the icon's alpha, so every opaque pixel takes the theme color.
            setColorFilter(ContextCompat.getColor(getContext(), R.color.text_theme), PorterDuff.Mode.SRC_IN);
        } catch (Resources.NotFoundException ignored) {
            // No theme color in this build: the icon keeps its own colors.
        }
    }
}
