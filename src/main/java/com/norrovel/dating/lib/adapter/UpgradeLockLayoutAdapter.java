package com.norrovel.dating.lib.adapter;

import android.view.View;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * Adapter of the rows behind an {@link com.norrovel.dating.lib.widget.UpgradeLockLayout}: the
 * locked members a standard member may not open. Every row tap goes to the one listener the lock
 * layout sets (which opens Upgrade); the content view is the popup anchor of the layout.
 */
public abstract class UpgradeLockLayoutAdapter extends BaseAdapter<UserProfileItemBean> {

    /**
     * Kept for the lock layout. Nothing in this class reads it.
     */
    protected View mContentView;
    protected View.OnClickListener mItemClickListener;

    public UpgradeLockLayoutAdapter(List<UserProfileItemBean> data) {
        super(data);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        mItemClickListener = listener;
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super runs first because it installs the tap and long-press handlers that the next lines
        // replace.
        super.onBindViewHolder(holder, position);
        // Locked rows never open a profile: a tap is the lock layout's upgrade click.
        holder.itemView.setOnClickListener(mItemClickListener);
        // Clearing the long press means BaseAdapter's OnItemLongClickListener never fires for
        // locked rows.
        holder.itemView.setOnLongClickListener(null);
    }
}
