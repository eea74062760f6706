/*
 * RecyclerView adapter listing received gifts. Each row shows a rose image chosen by the gift's
 * type id and a count such as "x 3". Every row uses the same item layout and a ViewHolderGift,
 * whose fields are bound by MasonViewUtils injection. A tap on a row calls
 * OnItemClickListener.onClick with no arguments, so the listener cannot tell which gift was
 * tapped.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.LinkedList;
import java.util.List;

public class GiftReceiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The initial empty list is replaced by the constructor argument, which may be null.
     */
    private List<GiftBean> mReceivedGift = new LinkedList<>();
    private OnItemClickListener onItemClickListener;

    public GiftReceiveAdapter(Context context, List<GiftBean> receivedGift, OnItemClickListener onItemClickListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so the caller's changes show after a notify
        // call.
        this.mReceivedGift = receivedGift;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_received_gift, parent, false);
        ViewHolderGift viewHolder = new ViewHolderGift(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolderGift) {
            ViewHolderGift viewHolderGift = (ViewHolderGift) holder;
            GiftBean giftBean = mReceivedGift.get(position);
            // Type ids "10", "9", "8" and "7" each select their own rose drawable. Any other id
            // leaves the image view as it was.
            if (giftBean.getType_id().equals("10")) {
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.nnn_circle_roses);
            } else if (giftBean.getType_id().equals("9")) {
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.ninenine_circle_roses);
            } else if (giftBean.getType_id().equals("8")) {
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.ten_circle_roses);
            } else if (giftBean.getType_id().equals("7")) {
                viewHolderGift.ivItemReceivedRose.setImageResource(R.drawable.one_circle_rose);
            }
            // The count is prefixed with "x ", so a count of 3 shows as "x 3".
            viewHolderGift.tvItemReceivedRose.setText("x " + giftBean.getCnt());
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mReceivedGift != null ? mReceivedGift.size() : 0;
    }


    public interface OnItemClickListener {
        void onClick();
    }

    class ViewHolderGift extends RecyclerView.ViewHolder {

        @BindViewById
        private ImageView ivItemReceivedRose;

        @BindViewById
        private TextView tvItemReceivedRose;

        public ViewHolderGift(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Bound to the row view with id lnItemGift. Taps are dropped when no listener is set or
         * ViewUtils reports a fast click.
         */
        @OnClickEvent(ids = {"lnItemGift"})
        public void onClickEvent(View view) {
            if(onItemClickListener != null && !ViewUtils.isFastClick()) {
                onItemClickListener.onClick();
            }
        }
    }
}
