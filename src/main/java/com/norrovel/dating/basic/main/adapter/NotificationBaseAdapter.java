package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;

import java.util.List;

/**
 * Base of the notification list adapters: holds the page's list by reference (the page clears and
 * refills it) and hands long presses on a row to the OnRecyclerViewListener.
 */
public abstract class NotificationBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Long press on a notification row; position is the index in the list. */
    public interface OnRecyclerViewListener {
        boolean onItemLongClick(int position);
    }

    protected final Context mContext;
    /**
     * The page's own list, not a copy. Changes the page makes appear here once it notifies the
     * adapter.
     */
    protected final List<ActivityBlogNotificationBean> mList;
    protected OnRecyclerViewListener mOnRecyclerViewListener;

    public NotificationBaseAdapter(Context context, List<ActivityBlogNotificationBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mOnRecyclerViewListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /** Binds the row's long press to the listener for the given position. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Uses the position captured when the row was bound. With no listener this returns
                // false, so the long press is not consumed and falls through to the view's default
                // handling.
                return mOnRecyclerViewListener != null && mOnRecyclerViewListener.onItemLongClick(position);
            }
        });
    }
}
