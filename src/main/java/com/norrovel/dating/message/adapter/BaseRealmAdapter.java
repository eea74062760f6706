/*
 * Maps RecyclerView positions onto a live Realm result list, with at most one header at position
 * 0: adapter position p is data index p minus headerCount. Subclasses create and bind data rows
 * through the two abstract hooks and may override getDataViewType and dataCount, while the header
 * is wrapped in a bare holder. Click listeners are attached again on every bind. When a row is
 * tapped, they look up the item from the holder's current adapter position, so a row that has
 * moved reports the item it now shows.
 */
package com.norrovel.dating.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * A RecyclerView adapter over live Realm results, with an optional header row above the items and
 * item click / long-click listeners. Positions given to the listeners are adapter positions.
 */
public abstract class BaseRealmAdapter<T extends RealmModel, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View v, T object, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View v, T object, int position);
    }

    /**
     * Negative, so it differs from the default data type 0 returned by getDataViewType.
     */
    protected static final int TYPE_HEADER = -100;

    protected final Context mContext;
    protected RealmResults<T> mData;
    protected View mHeaderView;
    protected OnItemClickListener<T> onItemClickListener;
    protected OnItemLongClickListener<T> onItemLongClickListener;

    public BaseRealmAdapter(Context context, RealmResults<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.onItemLongClickListener = listener;
    }

    /** Sets (or with null removes) the header row. */
    public void setHeaderView(View headerView) {
        // The same view, or null twice, returns without a needless full refresh.
        if (mHeaderView == headerView) {
            return;
        }
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    protected int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    /** Number of data rows shown (all valid results by default). */
    protected int dataCount() {
        // A closed realm or an invalidated result set makes isValid false, and such results are
        // counted as empty instead of being read.
        return mData == null || !mData.isValid() ? 0 : mData.size();
    }

    public T getItem(int adapterPosition) {
        int i = adapterPosition - headerCount();
        // With a header and 3 rows, position 0 gives index -1 and returns null, positions 1 to 3
        // give indices 0 to 2, and position 4 gives 3 and returns null.
        return i < 0 || i >= dataCount() ? null : mData.get(i);
    }

    @Override
    public int getItemCount() {
        return headerCount() + dataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Subclass types are chosen by data index, not by adapter position.
        return position < headerCount() ? TYPE_HEADER : getDataViewType(position - headerCount());
    }

    protected int getDataViewType(int dataPosition) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can have only one parent, so the header is detached from any earlier parent
            // before RecyclerView adds it again.
            if (mHeaderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
            }
            // Replaces any earlier layout params so the header spans the full list width.
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        final T item = getItem(position);
        // Null when the position falls outside dataCount, and then nothing is bound.
        if (item == null) {
            return;
        }
        onBindItemViewHolder((VH) holder, item, position - headerCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the row is tapped, not taken from the bind position, because later
                // inserts or removals move the row; NO_POSITION (-1) makes getItem return null,
                // and the tap is ignored.
                int p = holder.getAdapterPosition();
                T current = getItem(p);
                if (onItemClickListener != null && current != null) {
                    onItemClickListener.onItemClick(v, current, p);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int p = holder.getAdapterPosition();
                T current = getItem(p);
                if (onItemLongClickListener != null && current != null) {
                    onItemLongClickListener.onItemLongClick(v, current, p);
                    // The long press is consumed only when a listener ran; otherwise false lets
                    // the view's normal handling go on.
                    return true;
                }
                return false;
            }
        });
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, T item, int dataPosition);
}
