/*
 * Single-choice sort list. selected_key holds the chosen option's key, and each bind marks the row
 * whose key matches it. A row tap calls setSelected_key, which redraws every row. Callers read the
 * choice through getSelected_key; the adapter sends no event of its own.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.NearBySortItemBean;

import java.util.List;

/** Single-choice list of sort options; a tap selects the row's key and marks it. */
public class NearyBySortAdapter extends RecyclerView.Adapter<NearyBySortAdapter.SortViewHolder> {

    private final Context mContext;
    private final List<NearBySortItemBean> mDataList;
    /**
     * Stays 0 until setSelected_key is called, so before that a row is marked only if some option
     * has key 0.
     */
    private int selected_key;

    public NearyBySortAdapter(Context context, List<NearBySortItemBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public int getSelected_key() {
        return selected_key;
    }

    /** An unknown key falls back to the first option, so one row is always selected. */
    public void setSelected_key(int key) {
        selected_key = key;
        boolean known = false;
        for (NearBySortItemBean bean : mDataList) {
            // Checks every option; known ends true if any key matches. For example, keys 1, 2, 3
            // with key 5 leave it false, so the selection becomes 1.
            known |= bean.getKey() == key;
        }
        // With an empty list the unknown key is kept, since there is no first option to fall back
        // to.
        if (!known && !mDataList.isEmpty()) {
            selected_key = mDataList.get(0).getKey();
        }
        // All rows are redrawn because both the new and the previously selected row change
        // appearance.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_near_by_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder, int position) {
        final NearBySortItemBean bean = mDataList.get(position);
        holder.tvSortName.setText(bean.getValue());
        boolean selected = bean.getKey() == selected_key;
        holder.itemView.setSelected(selected);
        // INVISIBLE rather than GONE keeps the check mark's space, so the row text does not shift
        // when the selection moves.
        holder.ivSortChecked.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected_key(bean.getKey());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class SortViewHolder extends RecyclerView.ViewHolder {
        final TextView tvSortName;
        final ImageView ivSortChecked;

        SortViewHolder(View itemView) {
            super(itemView);
            tvSortName = itemView.findViewById(R.id.tvSortName);
            ivSortChecked = itemView.findViewById(R.id.ivSortChecked);
        }
    }
}
