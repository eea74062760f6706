package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet menu: an optional tip, a card of items and a separate cancel button. With
 * setNeedTitle(true) (the default) the first item is shown as the card's title and cannot be
 * tapped; item positions passed to the listener always count from the first item added, title
 * included. Tapping an item closes the sheet and then reports its position.
 */
public class ActionSheetDialog extends Dialog {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private final Context mContext;
    private final List<String> mItems = new ArrayList<>();
    private MenuItemClickListener mItemClickListener;
    private String mCancelButtonTitle;
    private String mSubtitle;
    private String mTip;
    private boolean mNeedTitle = true;
    private boolean mShowTip = true;
    private boolean mShowInCenter = false;
    private boolean mPaddingLeftAndRight = false;

    public ActionSheetDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public ActionSheetDialog setCancelableOnTouchMenuOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ActionSheetDialog setCancelButtonTitle(String title) {
        mCancelButtonTitle = title;
        return this;
    }

    public ActionSheetDialog setNeedTitle(boolean needTitle) {
        mNeedTitle = needTitle;
        return this;
    }

    public ActionSheetDialog addItems(String... items) {
        if (items != null) {
            mItems.addAll(Arrays.asList(items));
        }
        return this;
    }

    public ActionSheetDialog setItemClickListener(MenuItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    /** Shows the sheet in the middle of the screen instead of at the bottom. */
    public ActionSheetDialog setShowInCenter(boolean showInCenter) {
        mShowInCenter = showInCenter;
        return this;
    }

    /** Leaves a margin on both sides instead of using the full screen width. */
    public ActionSheetDialog setPaddingLeftAndRight(boolean paddingLeftAndRight) {
        mPaddingLeftAndRight = paddingLeftAndRight;
        return this;
    }

    /** A line of smaller text under the title, at the top of the item card. */
    public ActionSheetDialog setSubtitle(String subtitle) {
        mSubtitle = subtitle;
        return this;
    }

    /** A hint shown above the item card; a later call replaces an earlier one. */
    public ActionSheetDialog setTip(String tip) {
        mTip = tip;
        return this;
    }

    public ActionSheetDialog setShowTip(boolean showTip) {
        mShowTip = showTip;
        return this;
    }

    public void showMenu() {
        setContentView(buildContent());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(mShowInCenter ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    public void showOrDismissMenu() {
        if (isShowing()) {
            dismiss();
        } else {
            showMenu();
        }
    }

    private View buildContent() {
        int gap = dp(mContext, 8);
        int side = mPaddingLeftAndRight ? dp(mContext, 24) : gap;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(side, gap, side, gap);

        if (mShowTip && !TextUtils.isEmpty(mTip)) {
            TextView tip = new TextView(mContext);
            tip.setText(mTip);
            tip.setTextColor(Color.WHITE);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tip.setGravity(Gravity.CENTER);
            tip.setPadding(gap, gap, gap, gap);
            root.addView(tip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout card = newCard(mContext);
        int first = 0;
        if (mNeedTitle && !mItems.isEmpty()) {
            addRow(card, newHeader(mContext, mItems.get(0), 15));
            first = 1;
        }
        if (!TextUtils.isEmpty(mSubtitle)) {
            addRow(card, newHeader(mContext, mSubtitle, 13));
        }
        for (int i = first; i < mItems.size(); i++) {
            final int position = i;
            addRow(card, newItem(mContext, mItems.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            }));
        }
        // A long list scrolls inside the card instead of pushing the cancel button off screen.
        ScrollView scroll = new ScrollView(mContext);
        scroll.addView(card);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        String cancelTitle = TextUtils.isEmpty(mCancelButtonTitle)
                ? mContext.getString(android.R.string.cancel) : mCancelButtonTitle;
        LinearLayout cancelCard = newCard(mContext);
        TextView cancel = newItem(mContext, cancelTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        cancel.getPaint().setFakeBoldText(true);
        cancelCard.addView(cancel);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = gap;
        root.addView(cancelCard, cancelParams);
        return root;
    }

    // Shared with SelectPhotoDialog, which uses the same look.

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    static int themeColor(Context context) {
        try {
            return ContextCompat.getColor(context, R.color.text_theme);
        } catch (Resources.NotFoundException e) {
            return Color.parseColor("#FF007AFF");
        }
    }

    static LinearLayout newCard(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(roundRect(context, Color.WHITE));
        return card;
    }

    static TextView newHeader(Context context, String text, int textSizeSp) {
        TextView header = new TextView(context);
        header.setText(text);
        header.setTextColor(Color.GRAY);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        header.setGravity(Gravity.CENTER);
        int padding = dp(context, 12);
        header.setPadding(padding, padding, padding, padding);
        return header;
    }

    static TextView newItem(Context context, String text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(themeColor(context));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        item.setGravity(Gravity.CENTER);
        item.setMinHeight(dp(context, 52));
        int padding = dp(context, 12);
        item.setPadding(padding, 0, padding, 0);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x1A000000));
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        item.setBackground(background);
        item.setOnClickListener(listener);
        return item;
    }

    /** Adds a row to a card, with a hairline above every row but the first. */
    static void addRow(LinearLayout card, View row) {
        Context context = card.getContext();
        if (card.getChildCount() > 0) {
            View line = new View(context);
            line.setBackgroundColor(0xFFE0E0E0);
            card.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        card.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    static Drawable roundRect(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(context, 12));
        return drawable;
    }
}
