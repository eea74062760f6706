/*
 * A RecyclerView adapter that shows payment price boxes in a horizontal row. Each box is a third
 * of the screen width, less the margin and gap, and is bound to one ItemInfo's price, month count
 * and monthly average. The price is measured after layout; if it is too wide, the number and its
 * prefix are shown in separate views. Tapping a box calls, by reflection, a pay2Gold(int, boolean)
 * method declared on the superclass of the context's class.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemHoriAdapter extends RecyclerView.Adapter<PaymentViewHoriHolder> implements View.OnClickListener {

    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;

    /**
     * Keeps the given list itself, not a copy, and rebinds every row; a null list makes
     * getItemCount throw.
     */
    public void setmItemInfos(List<ItemInfo> infos) {
        mItemInfos = infos;
        notifyDataSetChanged();
    }

    public PaymentItemHoriAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public PaymentItemHoriAdapter(List<ItemInfo> mItemInfos, Context context) {
        super();
        this.mItemInfos = mItemInfos;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public PaymentViewHoriHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_payment_price_mm2, parent, false);
        int margin = ScreenUtils.dip2px(mContext,30);
        int gap = ScreenUtils.dip2px(mContext,20);
        int width = ScreenUtils.getScreenWidth(App.getInstance());
        int height = ScreenUtils.getScreenHeight(App.getInstance());

        int i = height * 11 / 50;

        // three price boxes share the screen width minus margin and gap
        int cWidth = (width - gap - margin)/3;

        // For example, a 1080px-wide screen at density 3 gives a margin of 90 and a gap of 60, so
        // each box is (1080-60-90)/3 = 310px.
        rootView.getLayoutParams().width = cWidth;
        PaymentViewHoriHolder holder = new PaymentViewHoriHolder(rootView,mContext);
        // The adapter handles all box clicks and reads the ItemInfo that onBindViewHolder stores
        // as the box's tag.
        holder.boxView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PaymentViewHoriHolder holder, int position) {
        holder.mRootView.setTag(position);

        // Only the first item shows the icon; the else branch is needed because recycled holders
        // keep their old visibility.
        if (position == 0) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        final ItemInfo itemInfo = mItemInfos.get(position);
        holder.boxView.setTag(itemInfo);
        // Placeholder text; the styled month text set at the end of binding replaces it.
        holder.mItemMonth.setText("6\nMonth");
        final Spannable pricePan = new SpannableString(itemInfo.price);
        // The price must contain num, so that i marks where the prefix ends. For price "US$9.99"
        // and num "9.99", i is 3 and "US$" is drawn at 12sp.
        final int i = itemInfo.price.indexOf(itemInfo.num);

        pricePan.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 12f)), 0, i,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ViewTreeObserver vto = holder.mItemPrice.getViewTreeObserver();
        // Measuring waits until a layout pass, because the view's width is 0 before that.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextPaint mTextPaint = holder.mItemPrice.getPaint();
                mTextPaint.setTextSize(holder.mItemPrice.getTextSize());
                int mTextViewWidth = (int) mTextPaint.measureText(pricePan.toString());
                holder.mItemPrice.setText(pricePan);
                // if the full price doesn't fit, show the number alone and the currency prefix separately
                if (mTextViewWidth > (holder.mItemPrice.getWidth() + (ScreenUtils.dip2px(mContext, 5)))) {
                    holder.mItemPrice.setText(itemInfo.num);
                    if (i > 0 && !TextUtils.isEmpty(itemInfo.price)) {
                        holder.mPriceUnit.setVisibility(View.VISIBLE);
                        holder.mPriceUnit.setText(itemInfo.price.substring(0, i));
                    } else {
                        holder.mPriceUnit.setVisibility(View.GONE);
                    }
                } else {
                    holder.mItemPrice.setText(pricePan);
                    holder.mPriceUnit.setVisibility(View.GONE);
                }
                holder.fra_payment_mo.setText(itemInfo.avgStr + "/mo");
            }
        });
        // For example, month 1 gives "1\nmonth" and month 12 gives "12\nmonths".
        String month = String.format("%d\nmonth", itemInfo.month);
        if(itemInfo.month != 1){
            month += "s";
        }
        Spannable monthPan = new SpannableString(month);
        // The size span covers only the first character.
        monthPan.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext,26f)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mItemMonth.setText(monthPan);
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View v) {
        ItemInfo itemInfo = (ItemInfo) v.getTag();
        try {
            // The method is looked up only on the direct superclass of the context's class. A
            // missing method, an access failure or an exception inside it is only printed, and the
            // click then does nothing.
            Method m = mContext.getClass().getSuperclass().getDeclaredMethod("pay2Gold",int.class,boolean.class);
            m.setAccessible(true);
            m.invoke(mContext,itemInfo.index,itemInfo.isSub);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
