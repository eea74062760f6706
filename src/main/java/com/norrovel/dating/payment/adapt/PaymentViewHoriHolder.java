/*
 * Holds the views of one horizontal price box so an adapter can fill them without looking each one
 * up again on every bind. The constructor finds each view once by id in the given item view, and
 * all fields are final, so a holder stays tied to the one item view it was built with.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.payment.R;

/** One price box of PaymentItemHoriAdapter (item_payment_price_mm2). */
public class PaymentViewHoriHolder extends RecyclerView.ViewHolder {
    public final View mRootView;
    public final View boxView;
    public final ImageView iconView;
    public final TextView mItemMonth;
    public final TextView mItemPrice;
    public final TextView mPriceUnit;
    public final TextView fra_payment_mo;
    protected final Context mContext;

    /**
     * The context is only stored for later use. An id missing from the inflated layout leaves its
     * field null, since findViewById returns null for it.
     */
    public PaymentViewHoriHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mRootView = itemView;
        boxView = itemView.findViewById(R.id.payment_item_box);
        iconView = (ImageView) itemView.findViewById(R.id.payment_item_icon);
        mItemMonth = (TextView) itemView.findViewById(R.id.payment_item_month);
        mItemPrice = (TextView) itemView.findViewById(R.id.payment_item_price);
        mPriceUnit = (TextView) itemView.findViewById(R.id.payment_item_unit);
        fra_payment_mo = (TextView) itemView.findViewById(R.id.fra_payment_mo);
    }
}
