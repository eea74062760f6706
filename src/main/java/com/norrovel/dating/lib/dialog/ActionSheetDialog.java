package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
        // requestWindowFeature must come before setContentView, which is why it runs here in the
        // constructor.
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

    /**
     * A null array is ignored. Null elements inside the array are kept as items.
     */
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
        // The content is rebuilt on every show, so builder changes made after an earlier show take
        // effect.
        setContentView(buildContent());
        Window window = getWindow();
        if (window != null) {
            // Transparent window background, so only the layout's own cards are visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(mShowInCenter ? Gravity.CENTER : Gravity.BOTTOM);
            // Full width. setPaddingLeftAndRight supplies the side margin.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    public void showOrDismissMenu() {
        // Toggles the sheet: dismisses it when showing, otherwise builds and shows it.
        if (isShowing()) {
            dismiss();
        } else {
            showMenu();
        }
    }

    private View buildContent() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_action_sheet, null);
        if (mPaddingLeftAndRight) {
            int side = mContext.getResources().getDimensionPixelSize(R.dimen.action_sheet_side_padding);
            root.setPadding(side, root.getPaddingTop(), side, root.getPaddingBottom());
        }

        if (mShowTip && !TextUtils.isEmpty(mTip)) {
            TextView tip = (TextView) root.findViewById(R.id.tvActionSheetTip);
            tip.setText(mTip);
            tip.setVisibility(View.VISIBLE);
        }

        LinearLayout card = (LinearLayout) root.findViewById(R.id.lnlActionSheetItems);
        // first is the index of the first tappable item: 0, or 1 when the first item is the title.
        int first = 0;
        // With no items, no title is shown even when mNeedTitle is set.
        if (mNeedTitle && !mItems.isEmpty()) {
            showHeader(root, R.id.tvActionSheetTitle, mItems.get(0));
            first = 1;
        }
        if (!TextUtils.isEmpty(mSubtitle)) {
            showHeader(root, R.id.tvActionSheetSubtitle, mSubtitle);
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = first; i < mItems.size(); i++) {
            // Reports the index in mItems, title included. With a title, the first tappable item
            // reports 1.
            final int position = i;
            TextView item = (TextView) inflater.inflate(R.layout.item_action_sheet, card, false);
            item.setText(mItems.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs.
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            card.addView(item);
        }

        TextView cancel = (TextView) root.findViewById(R.id.tvActionSheetCancel);
        // A null or empty title falls back to the platform's "Cancel" string.
        cancel.setText(TextUtils.isEmpty(mCancelButtonTitle)
                ? mContext.getString(android.R.string.cancel) : mCancelButtonTitle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so an OnCancelListener hears it, as it does for
                // a back press or an outside touch.
                cancel();
            }
        });
        return root;
    }

    private static void showHeader(View root, int id, String text) {
        TextView header = (TextView) root.findViewById(id);
        header.setText(text);
        header.setVisibility(View.VISIBLE);
    }
}
