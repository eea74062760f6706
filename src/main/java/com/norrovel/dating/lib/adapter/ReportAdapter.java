/*
 * Shows each report reason as a CheckBox row, ticked from a checks list that the caller owns and
 * that shares indexes with items. The adapter never writes to checks. A tap only forwards the row
 * position, so the listener has to update checks and notify the adapter. getSelectItem later reads
 * the same list to join the ticked reasons.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.List;

/**
 * The report reasons as a list of ticks; the ticked state lives in the caller's list (same
 * indexes as the reasons), taps go to the caller.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.Holder> {

    public interface ReportItemClickListener {
        void onClick(int pos);
    }

    private final Context mContext;
    private final List<String> items;
    private final List<Boolean> checks;
    private final ReportItemClickListener listener;

    public ReportAdapter(Context context, List<String> items, List<Boolean> checks, ReportItemClickListener listener) {
        this.mContext = context;
        this.items = items;
        this.checks = checks;
        this.listener = listener;
    }

    /** The ticked reasons, comma-separated in list order ("" when none). */
    public String getSelectItem() {
        StringBuilder sb = new StringBuilder();
        // Stops at the shorter list, so reasons without a checks entry count as unticked. Example:
        // items [a,b,c] with checks [true,false,true] gives "a,c".
        for (int i = 0; i < items.size() && i < checks.size(); i++) {
            if (checks.get(i)) {
                if (sb.length() > 0) sb.append(",");
                sb.append(items.get(i));
            }
        }
        return sb.toString();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code as a full-width CheckBox, so the holder needs no layout file.
        CheckBox box = new CheckBox(mContext);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(box);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.box.setText(items.get(position));
        // A missing checks entry shows as unticked. Every rebind overwrites the box's own toggle,
        // which keeps checks as the state that is shown.
        holder.box.setChecked(position < checks.size() && checks.get(position));
        holder.box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, not captured at bind, so it stays correct
                    // after inserts or removals. It can be RecyclerView's NO_POSITION (-1) while a
                    // layout is pending.
                    listener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox box;

        Holder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }
}
