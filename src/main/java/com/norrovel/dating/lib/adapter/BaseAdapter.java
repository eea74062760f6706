package com.norrovel.dating.lib.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items of type T. Subclasses create their holders (which
 * extend {@link BaseViewHolder}) and bind one item; this class keeps the list, reports its size and
 * hands row taps and long presses to the listeners with the row's current item and position.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> {

    /** Tap on a row. */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }

    /** Long press on a row. */
    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T data, int position);
    }

    protected List<T> mData;
    protected OnItemClickListener<T> mOnItemClickListener;
    protected OnItemLongClickListener<T> mOnItemLongClickListener;

    public BaseAdapter(List<T> data) {
        // A null list becomes an empty ArrayList, so getItemCount and getItem never see null.
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** The list the adapter shows (the caller's own list, not a copy). */
    public List<T> getData() {
        return mData;
    }

    /** Shows another list (kept by reference). */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0..size-1.
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public abstract BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType);

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        // The subclass binds the item at bind time. The listeners below instead read the holder's
        // current position, because rows can move or be removed after binding.
        final T item = mData.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 (NO_POSITION) while the row is being removed. The range
                // check also drops taps when the list shrank without a notify.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos >= 0 && pos < mData.size()) {
                    mOnItemClickListener.onItemClick(v, mData.get(pos), pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemLongClickListener != null && pos >= 0 && pos < mData.size()) {
                    mOnItemLongClickListener.onItemLongClick(v, mData.get(pos), pos);
                    // True consumes the long press. With no listener, false leaves the view's
                    // default handling in place.
                    return true;
                }
                return false;
            }
        });
        onBindViewHolder(holder, item, position);
    }

    /** Binds item (at position) to the holder the subclass created. */
    protected abstract void onBindViewHolder(BaseViewHolder holder, T item, int position);

    /** Holder of one row. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
