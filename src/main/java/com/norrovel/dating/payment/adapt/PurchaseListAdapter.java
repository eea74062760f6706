/*
 * Shows a list of purchases in a RecyclerView, one row per item. setData copies the caller's list
 * into the adapter's own list, which getItemCount and onBindViewHolder then read by position. Each
 * row's holder looks up its three text views once when the row is created. The rows change only
 * through setData, which tells the view to redraw.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PurchaseItem;

import java.util.ArrayList;
import java.util.List;

/** The purchase history, one row per purchase: item, price and date. */
public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListAdapter.Holder> {
    private final LayoutInflater mInflater;
    private final List<PurchaseItem> mItems = new ArrayList<>();

    public PurchaseListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces every row with a copy of items, so later changes to the caller's list don't reach
     * the adapter. A null list clears the rows. notifyDataSetChanged redraws all rows because no
     * finer change is known here.
     */
    public void setData(List<PurchaseItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(mInflater.inflate(R.layout.item_purchase, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PurchaseItem item = mItems.get(position);
        holder.name.setText(item.item_name);
        holder.price.setText(item.price);
        holder.date.setText(item.purchase_date);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, price, date;

        Holder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.purchase_item_name);
            price = (TextView) v.findViewById(R.id.purchase_item_price);
            date = (TextView) v.findViewById(R.id.purchase_item_date);
        }
    }
}
