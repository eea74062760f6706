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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    private final Context mContext;
    private Dialog mDialog;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mMsgView;
    private LinearLayout mButtonBar;

    private String mPositiveText;
    private View.OnClickListener mPositiveListener;
    private boolean mPositiveBold;
    private String mNegativeText;
    private View.OnClickListener mNegativeListener;
    private boolean mThemeSingleButton;

    public CustomAlertDialog(Context context) {
        mContext = context;
    }

    /** Creates the dialog views; call it before the setters. */
    public CustomAlertDialog builder() {
        int padding = dp(20);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(ActionSheetDialog.roundRect(mContext, Color.WHITE));
        root.setMinimumWidth((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f));

        mIconView = new ImageView(mContext);
        mIconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.topMargin = padding;
        root.addView(mIconView, iconParams);

        mTitleView = new TextView(mContext);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(padding, padding, padding, 0);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView, matchWrap());

        mMsgView = new TextView(mContext);
        mMsgView.setTextColor(Color.DKGRAY);
        mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMsgView.setGravity(Gravity.CENTER);
        mMsgView.setPadding(padding, dp(12), padding, 0);
        mMsgView.setVisibility(View.GONE);
        root.addView(mMsgView, matchWrap());

        mButtonBar = new LinearLayout(mContext);
        mButtonBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams barParams = matchWrap();
        barParams.topMargin = padding;
        root.addView(mButtonBar, barParams);

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setTitle(int titleRes) {
        return setTitle(mContext.getString(titleRes));
    }

    /** Colours the title text with a colour resource. */
    public CustomAlertDialog setTitleColor(int colorRes) {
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
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** The back key closes the dialog and calls the listener with it. */
    public CustomAlertDialog setOnPressBackListener(final OnPressBackListener listener) {
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onBack(mDialog);
                    }
                }
                return true;
            }
        });
        return this;
    }

    public void show() {
        layoutButtons();
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private void layoutButtons() {
        mButtonBar.removeAllViews();
        boolean hasPositive = !TextUtils.isEmpty(mPositiveText);
        boolean hasNegative = !TextUtils.isEmpty(mNegativeText);
        if (!hasPositive && !hasNegative) {
            mPositiveText = mContext.getString(android.R.string.ok);
            hasPositive = true;
        }
        int themeColor = ActionSheetDialog.themeColor(mContext);
        if (hasPositive && hasNegative) {
            // Two buttons side by side under a hairline, cancel on the left.
            addLine(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            LinearLayout row = new LinearLayout(mContext);
            addButton(row, mNegativeText, mNegativeListener, themeColor, false);
            View divider = new View(mContext);
            divider.setBackgroundColor(0xFFE0E0E0);
            row.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            addButton(row, mPositiveText, mPositiveListener, themeColor, mPositiveBold);
            mButtonBar.setOrientation(LinearLayout.VERTICAL);
            mButtonBar.addView(row, matchWrap());
        } else {
            String text = hasPositive ? mPositiveText : mNegativeText;
            View.OnClickListener listener = hasPositive ? mPositiveListener : mNegativeListener;
            mButtonBar.setOrientation(LinearLayout.VERTICAL);
            if (mThemeSingleButton) {
                LinearLayout row = new LinearLayout(mContext);
                int margin = dp(20);
                row.setPadding(margin, 0, margin, margin);
                TextView button = addButton(row, text, listener, Color.WHITE, true);
                button.setBackground(ActionSheetDialog.roundRect(mContext, themeColor));
                mButtonBar.addView(row, matchWrap());
            } else {
                addLine(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                LinearLayout row = new LinearLayout(mContext);
                addButton(row, text, listener, themeColor, hasPositive && mPositiveBold);
                mButtonBar.addView(row, matchWrap());
            }
        }
    }

    private TextView addButton(LinearLayout row, String text, final View.OnClickListener listener, int color,
                               boolean bold) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setMinHeight(dp(48));
        if (bold) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private void addLine(int width, int height) {
        View line = new View(mContext);
        line.setBackgroundColor(0xFFE0E0E0);
        mButtonBar.addView(line, new LinearLayout.LayoutParams(width, height));
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(float dp) {
        return ActionSheetDialog.dp(mContext, dp);
    }
}
