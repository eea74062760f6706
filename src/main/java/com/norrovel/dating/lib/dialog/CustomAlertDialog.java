/*
 * Builds a styled alert on a plain Dialog whose views are filled by annotation-based injection
 * when builder() runs, so every setter depends on builder() having run first. Title, message and
 * icon setters change their views at once and hide them when empty. Button settings are only
 * stored, and layoutButtons() turns them into views inside show(). Each button click runs its
 * stored listener and then closes through dismiss(), which acts only while the dialog is showing.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Alert with an optional icon, title and message and one or two buttons, set up builder style:
 * {@code new CustomAlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()}.
 * A button runs its listener and then closes the dialog. With no button set, an OK button is
 * shown so the dialog can always be closed.
 */
public class CustomAlertDialog {

    /** Told when the back key closes the dialog. */
    public interface OnPressBackListener {
        void onBack(Dialog dialog);
    }

    /**
     * Used for inflation and for string, colour and dimension lookups throughout; fixed at
     * construction.
     */
    private final Context mContext;
    /**
     * Null until builder() runs; the cancel setters, the listeners and show() use it directly,
     * while dismiss() and isShowing() check for null.
     */
    private Dialog mDialog;
    /**
     * These annotated views are filled by MasonViewUtils.inject in builder() from the ids named in
     * the annotations; before that they are null.
     */
    @BindViewById(id = "ivCustomAlertIcon")
    private ImageView mIconView;
    @BindViewById(id = "tvCustomAlertTitle")
    private TextView mTitleView;
    @BindViewById(id = "tvCustomAlertMsg")
    private TextView mMsgView;
    @BindViewById(id = "vCustomAlertLine")
    private View mLine;
    @BindViewById(id = "lnlCustomAlertButtons")
    private LinearLayout mButtonRow;
    @BindViewById(id = "tvCustomAlertNegative")
    private TextView mNegativeButton;
    @BindViewById(id = "vCustomAlertDivider")
    private View mDivider;
    @BindViewById(id = "tvCustomAlertPositive")
    private TextView mPositiveButton;

    /**
     * Button settings are held here and applied only in layoutButtons(), so they can be set in any
     * order before show().
     */
    private String mPositiveText;
    private View.OnClickListener mPositiveListener;
    /**
     * Set only by the three-argument setPositiveButton; the other overloads leave an earlier value
     * in place.
     */
    private boolean mPositiveBold;
    private String mNegativeText;
    private View.OnClickListener mNegativeListener;
    private boolean mThemeSingleButton;

    public CustomAlertDialog(Context context) {
        mContext = context;
    }

    /** Creates the dialog views; call it before the setters. */
    public CustomAlertDialog builder() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_alert, null);
        MasonViewUtils.getInstance(mContext).inject(this, root);
        // The content is at least 80% of the screen width, e.g. 864 px on a screen 1080 px wide.
        root.setMinimumWidth((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f));

        mDialog = new Dialog(mContext);
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the layout's own shape show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        mTitleView.setText(title);
        // Empty or null text hides the title so it takes no space.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setTitle(int titleRes) {
        return setTitle(mContext.getString(titleRes));
    }

    /** The title's colour, a colour resource. */
    public CustomAlertDialog setTitleColor(int colorRes) {
        // Expects a colour resource id, not a colour value.
        mTitleView.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    public CustomAlertDialog setMsg(String msg) {
        mMsgView.setText(msg);
        mMsgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(int msgRes) {
        return setMsg(mContext.getString(msgRes));
    }

    /** Applies a text appearance style to the message. */
    @SuppressWarnings("deprecation")
    public CustomAlertDialog setMsgAppearance(int styleRes) {
        // The setTextAppearance that takes no context exists from API 23; older devices use the
        // variant that takes one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mMsgView.setTextAppearance(styleRes);
        } else {
            mMsgView.setTextAppearance(mContext, styleRes);
        }
        return this;
    }

    public TextView getMsgTextView() {
        return mMsgView;
    }

    public CustomAlertDialog setIcon(Drawable icon) {
        mIconView.setImageDrawable(icon);
        mIconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setIconSize(int width, int height) {
        // Assumes the icon sits in a LinearLayout; width and height are in pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
        params.width = width;
        params.height = height;
        mIconView.setLayoutParams(params);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return this;
    }

    /** A lone button is drawn filled with the theme color instead of as plain text. */
    public CustomAlertDialog setIsThemeSingleButton(boolean themeSingleButton) {
        mThemeSingleButton = themeSingleButton;
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public CustomAlertDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(textRes), listener);
    }

    /** @param bold draws the button text in bold, to stress it. */
    public CustomAlertDialog setPositiveButton(int textRes, boolean bold, View.OnClickListener listener) {
        mPositiveBold = bold;
        return setPositiveButton(mContext.getString(textRes), listener);
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public CustomAlertDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textRes), listener);
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        // Goes straight to the wrapped Dialog, so builder() must have run.
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Called when the dialog is cancelled (back key or a touch outside), not on dismiss(). */
    public CustomAlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    /** The back key closes the dialog and calls the listener with it. */
    public CustomAlertDialog setOnPressBackListener(final OnPressBackListener listener) {
        // Replaces any key listener already on the wrapped Dialog.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Other keys return false so the dialog handles them as usual.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Acts only on the release of a back press that wasn't cancelled, so one press
                // closes the dialog once.
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onBack(mDialog);
                    }
                }
                // Returning true for every back event stops the dialog's own back handling, so
                // once this is set a back press does not reach the cancel listener.
                return true;
            }
        });
        return this;
    }

    public void show() {
        // Buttons are laid out from the stored texts on every show(), so all button setters called
        // between builder() and show() take effect.
        layoutButtons();
        mDialog.show();
    }

    public void dismiss() {
        // Does nothing if the dialog was never built or is already closed; button clicks rely on
        // this when a listener has closed the dialog itself.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private void layoutButtons() {
        // A button counts as set only when its text is non-empty; a listener without text is
        // ignored.
        boolean hasPositive = !TextUtils.isEmpty(mPositiveText);
        boolean hasNegative = !TextUtils.isEmpty(mNegativeText);
        if (!hasPositive && !hasNegative) {
            // The fallback OK text is stored in mPositiveText, so later shows keep it; it has no
            // listener, so it only closes the dialog.
            mPositiveText = mContext.getString(android.R.string.ok);
            hasPositive = true;
        }
        // Two buttons side by side under a hairline, cancel on the left; a lone button either plain
        // under the hairline or filled with the theme color.
        boolean twoButtons = hasPositive && hasNegative;
        // The themed style applies only to a lone button; with two buttons the flag is ignored.
        boolean themeButton = !twoButtons && mThemeSingleButton;
        mLine.setVisibility(themeButton ? View.GONE : View.VISIBLE);
        mNegativeButton.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        mDivider.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        // A themed lone button gets dialog_alert_padding on the left, right and bottom and no
        // hairline; otherwise the padding is 0 and the hairline shows.
        int margin = themeButton ? mContext.getResources().getDimensionPixelSize(R.dimen.dialog_alert_padding) : 0;
        mButtonRow.setPadding(margin, 0, margin, margin);
        if (twoButtons) {
            setButton(mNegativeButton, mNegativeText, mNegativeListener, false);
            setButton(mPositiveButton, mPositiveText, mPositiveListener, mPositiveBold);
        } else {
            // A lone button always sits in the positive slot. If only a negative text such as
            // Cancel is set, that text and its listener go on the positive view. It is bold when
            // themed or when a positive button was flagged bold.
            setButton(mPositiveButton, hasPositive ? mPositiveText : mNegativeText,
                    hasPositive ? mPositiveListener : mNegativeListener, themeButton || hasPositive && mPositiveBold);
        }
        // Colours are set after setButton so they apply in both branches; the negative button
        // keeps its layout colours.
        mPositiveButton.setTextColor(ContextCompat.getColor(mContext, themeButton ? R.color.white : R.color.text_theme));
        // A background of 0 clears the themed drawable, so the style of an earlier themed show
        // does not carry over.
        mPositiveButton.setBackgroundResource(themeButton ? R.drawable.bg_dialog_round_theme : 0);
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener, boolean bold) {
        button.setText(text);
        button.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Replaces any earlier click handler on the view, so each show() binds the current
        // listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Closes after the listener returns, whatever it did; dismiss() skips the work if
                // the listener already closed the dialog.
                dismiss();
            }
        });
    }
}
