package com.norrovel.dating.spark.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the Spark list adapters (matches, likes): hands taps and long presses on a row to the
 * OnRecyclerViewListener with the row's position in the adapter's list, and keeps the page's root
 * view (setContentView) for the pop-ups a row anchors.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Row taps of a Spark list; position is the index in the adapter's list. */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    /**
     * With no listener, taps are ignored and long presses are not consumed.
     */
    protected OnRecyclerViewListener mOnRecyclerViewListener;
    protected View mRootView;

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mOnRecyclerViewListener = listener;
    }

    public void setContentView(View contentView) {
        this.mRootView = contentView;
    }

    /** Binds the row's tap and long press to the listener for the given list position. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position is captured when the row is bound. Subclasses pass the list index here, not
        // the adapter position, so the listener can index its list directly.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRecyclerViewListener != null) {
                    mOnRecyclerViewListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false without a listener, so the long press is not consumed.
                return mOnRecyclerViewListener != null && mOnRecyclerViewListener.onItemLongClick(position);
            }
        });
    }
}
