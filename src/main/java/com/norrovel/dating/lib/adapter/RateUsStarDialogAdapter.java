/*
 * Shows a fixed row of five stars for a rating dialog, tinting the first lightNum stars gold and
 * the rest light gray. Tapping a star sets lightNum to that star's position plus one, redraws
 * every star, and passes the view, position and new count to the listener. setCanClick(false)
 * turns taps off, and setLightNum sets the count from outside.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * @name 5 stars
 */
public class RateUsStarDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The item count is always this constant, no matter what lightNum holds.
     */
    private final static int STAR_NUM = 5;
    private int lightNum = 0;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private boolean canClick = true;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int lightNum);
    }

    public RateUsStarDialogAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_dialog_rate_us_star, viewGroup, false);
        ItemViewHolder viewHolder = new ItemViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Positions start at 0, so a lightNum of 3 tints positions 0, 1 and 2 gold.
        if (position < lightNum) {
            holder.iv_star.setColorFilter(ViewUtils.getColor(R.color.gold), PorterDuff.Mode.SRC_IN);
        } else {
            holder.iv_star.setColorFilter(ViewUtils.getColor(R.color.lightgray), PorterDuff.Mode.SRC_IN);
        }
        holder.iv_star.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While canClick is false, a tap neither changes lightNum nor calls the listener.
                if (canClick) {
                    lightNum = position + 1;
                    // Every row is redrawn because one tap can light or dim several stars at once.
                    notifyDataSetChanged();
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(v, position, lightNum);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return STAR_NUM;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private ImageView iv_star;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * Accepts any int: values above 5 light every star, and 0 or less light none.
     */
    public void setLightNum(int lightNum) {
        this.lightNum = lightNum;
        notifyDataSetChanged();
    }

}
