/*
 * Gives the browse adapters their common view type ids and layout numbers, the footer and filter
 * flags, and a footer view holder. BrowseAdapter uses these constants to decide where upgrade,
 * rate and footer rows sit among the profile rows.
 */
package com.norrovel.dating.browse.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public abstract class BaseAdapter extends RecyclerView.Adapter {
    protected static final int ITEM_TYPE_NORMAL = 0;

    protected static final int ITEM_TYPE_UPGRADE = 1;

    protected static final int ITEM_TYPE_FOOT = 2;

    protected static final int ITEM_TYPE_Filter = 3;

    protected static final int ITEM_TYPE_RATE = 4;

    /**
     * Spacing between upgrade rows. The first one sits at LINES_COUNT_TO_SHOW_UPGRADE, so in
     * BrowseAdapter upgrade rows fall at positions 3, 31, 59 and so on.
     */
    protected static final int POSITION_FOR_SHOW_UPGRADE = 28;

    protected static final int LINES_COUNT_TO_SHOW_UPGRADE = 3;

    protected static final int POSITION_FOR_RATE_US = 5;

    /**
     * Number of profiles shown side by side in one row.
     */
    protected static final int ITEM_COLUMNS = 2;
    protected boolean hasBottom;
    protected boolean canFilter;

    public void setHasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
    }

    public boolean isHasBottom() {
        return hasBottom;
    }

    public void setCanFilter(boolean canFilter) {
        this.canFilter = canFilter;
    }

    public boolean isCanFilter() {
        // Filtering is on only when this flag is set and the app's can_click_seek resource is also
        // true.
        return canFilter && ViewUtils.getBoolean(R.bool.can_click_seek);
    }

    /**
     * Holder for the footer row; tv_footer is filled by the view binding annotation.
     */
    protected class FooterViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public TextView tv_footer;

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
