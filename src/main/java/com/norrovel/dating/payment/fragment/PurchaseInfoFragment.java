/*
 * Shows one purchase's details in a fragment. newInstance stores the caller's bundle as the
 * fragment's arguments. onCreateView later reads the PurchaseItem serialized under "PURCHASE_INFO"
 * and fills six text views, three of them through formatted string resources that take the date,
 * expiry and order id.
 */
package com.norrovel.dating.payment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PurchaseItem;

/** Details of one purchase (bundle "PURCHASE_INFO"): item, price, dates, order and payment method. */
public class PurchaseInfoFragment extends Fragment {

    /**
     * The bundle should hold a PurchaseItem under "PURCHASE_INFO". Passing it as arguments keeps
     * it with the fragment when Android recreates it.
     */
    public static PurchaseInfoFragment newInstance(Bundle bundle) {
        PurchaseInfoFragment f = new PurchaseInfoFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase_info, container, false);
        PurchaseItem item = getArguments() == null ? null
                : (PurchaseItem) getArguments().getSerializable("PURCHASE_INFO");
        // With no arguments or no item under the key, the inflated layout is returned unfilled.
        if (item != null) {
            ((TextView) v.findViewById(R.id.purchase_info_item)).setText(item.item_name);
            ((TextView) v.findViewById(R.id.purchase_info_price)).setText(item.price);
            ((TextView) v.findViewById(R.id.purchase_info_date)).setText(getString(R.string.payment_purchase_date, item.purchase_date));
            ((TextView) v.findViewById(R.id.purchase_info_expire)).setText(getString(R.string.payment_purchase_expire, item.expire_date));
            ((TextView) v.findViewById(R.id.purchase_info_order)).setText(getString(R.string.payment_purchase_order, item.order_id));
            ((TextView) v.findViewById(R.id.purchase_info_method)).setText(item.payment_method);
        }
        return v;
    }
}
