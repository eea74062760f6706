/*
 * Shows a ranked list of monthly star entries in a RecyclerView, optionally preceded by a single
 * header row. getItemViewType marks position 0 as the header when hasHeader is set,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder turns each adapter
 * position into a data index before filling in rank, cup, avatar, name, follower count and
 * divider. Each item holder keeps the user it was last bound to, so a tap on its content row opens
 * that user's profile. Both holder types get their views through MasonViewUtils injection when
 * constructed.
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
import com.norrovel.dating.lib.bean.MonthlyStarBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MonthlyStarAdapter extends BaseAdapter {

    private List<MonthlyStarBean> mDataList;
    private Context mContext;
    /**
     * Shifts every data row down by one slot; getItemCount, getItemViewType and onBindViewHolder
     * all read it and must agree, and setHasHeader changes it without telling the RecyclerView.
     */
    private boolean hasHeader;
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;

    /**
     * Indexed by zero-based rank, and only ranks 0 to 2 ever read it because of the position < 3
     * guard in onBindViewHolder.
     */
    private int[] cupList = new int[]{R.drawable.icon_cup_one, R.drawable.icon_cup_two, R.drawable.icon_cup_three};

    public MonthlyStarAdapter(Context context, List<MonthlyStarBean> data, boolean hasHeader) {
        mContext = context;
        this.mDataList = data;
        this.hasHeader = hasHeader;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Header rows have no data to bind, so only item holders are filled in.
        if (!(viewHolder instanceof MonthlyStarHeaderViewHolder)) {
            MonthlyStarItemViewHolder monthlyStarItemViewHolder = (MonthlyStarItemViewHolder) viewHolder;
            MonthlyStarBean monthlyStarBean;
            // With a header, adapter position 1 maps to data index 0, so that row shows rank "1";
            // without a header the two are equal.
            if (hasHeader) {
                monthlyStarBean = mDataList.get(position - 1);
                monthlyStarItemViewHolder.userProfileItemBean = monthlyStarBean.getUser_item();
                // The holder stores the zero-based data index, not the adapter position; the rank
                // text and the cup choice both read it.
                monthlyStarItemViewHolder.position = position - 1;
            } else {
                monthlyStarBean = mDataList.get(position);
                monthlyStarItemViewHolder.userProfileItemBean = monthlyStarBean.getUser_item();
                monthlyStarItemViewHolder.position = position;
            }

            // The rank shown is one-based, so index 0 shows "1" and index 4 shows "5".
            monthlyStarItemViewHolder.tvRank.setText("" + (monthlyStarItemViewHolder.position + 1));

            // The first three ranks get a cup and every other rank hides it. Hiding it explicitly
            // stops a recycled holder from keeping a cup from an earlier bind.
            if (monthlyStarItemViewHolder.position < 3) {
                monthlyStarItemViewHolder.ivCup.setVisibility(View.VISIBLE);
                monthlyStarItemViewHolder.ivCup.setImageResource(cupList[monthlyStarItemViewHolder.position]);
            } else {
                monthlyStarItemViewHolder.ivCup.setVisibility(View.GONE);
            }

            PhotoLoader.setUserAvatar(monthlyStarItemViewHolder.sdvAvatar,
                    monthlyStarBean.getUser_item().getGender(),
                    monthlyStarBean.getUser_item().getPicture(), true);
            monthlyStarItemViewHolder.sdvAvatar.setClickable(false);
            monthlyStarItemViewHolder.tvName.setText(monthlyStarBean.getUser_item().getUsername());
            monthlyStarItemViewHolder.tvFollower.setText(monthlyStarBean.getCnt() + " followers");

            // Uses the adapter position, not the data index, so the last row loses its divider
            // with or without a header. For example, a header plus 5 entries gives a count of 6,
            // and position 5 hides its divider.
            if (position == getItemCount() - 1) {
                monthlyStarItemViewHolder.divider.setVisibility(View.GONE);
            } else {
                monthlyStarItemViewHolder.divider.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header when it is shown.
        return hasHeader ? mDataList.size() + 1 : mDataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new MonthlyStarHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_monthly_star_header, viewGroup, false));
        }
        return new MonthlyStarItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_monthly_star, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be a header, and only while hasHeader is true; every other position
        // is a normal item.
        return (hasHeader && position == 0) ? ITEM_TYPE_HEADER : ITEM_TYPE_NORMAL;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public class MonthlyStarHeaderViewHolder extends RecyclerView.ViewHolder {

        public MonthlyStarHeaderViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

    }

    /**
     * Item row holder. Its fields are filled by injection in the constructor and then overwritten
     * on every bind.
     */
    public class MonthlyStarItemViewHolder extends RecyclerView.ViewHolder {

        private int position;
        @BindViewById
        private View rlContent;
        @BindViewById
        private ImageView ivCup;
        @BindViewById
        private TextView tvRank;
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvName;
        @BindViewById
        private TextView tvFollower;
        @BindViewById
        private View divider;
        /**
         * Replaced on each bind, so a click opens whichever user this recycled holder currently
         * shows.
         */
        private UserProfileItemBean userProfileItemBean;

        public MonthlyStarItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Wired by annotation to the rlContent view. The id check means only that view leads to
         * the profile.
         */
        @OnClickEvent(ids = "rlContent")
        public void onClickListener(View v) {
            int id = v.getId();
            if (id == R.id.rlContent) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean);
            }
        }
    }

}
