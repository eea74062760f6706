/*
 * Shows two switch rows and keeps their state in one bit mask. getView sets each row's switch from
 * the mask and gives it a listener. That listener sets or clears its key's bit and reports the
 * change with the previous mask. setSelectedKeysTotal replaces the mask and redraws all rows.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

/**
 * The "hide my profile from" gender rows of the privacy page. Each row is a switch for one gender
 * key (1 women, 2 men, as gender.mustache has them); the selection is kept as the sum of the keys
 * switched on, the value the server stores as hide_from_gender.
 */
public class HideFromGenderAdapter extends BaseAdapter {

    public interface OnOptionSelectedListener {
        void onOptionSelected(boolean isSwitchOn, int oldSelected, BeautifulSlipButton bsiOption);
    }

    /**
     * The keys are distinct powers of two, so the sum equals the bitwise OR; a total of 3 means
     * both switches are on.
     */
    private static final int[] KEYS = {1, 2};
    /**
     * Titles line up with KEYS by index.
     */
    private static final int[] TITLES = {R.string.settings_hide_from_women, R.string.settings_hide_from_men};

    private final Context mContext;
    private int mSelectedKeysTotal;
    private OnOptionSelectedListener mListener;

    public HideFromGenderAdapter(Context context) {
        mContext = context;
    }

    public void setListener(OnOptionSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedKeysTotal() {
        return mSelectedKeysTotal;
    }

    public void setSelectedKeysTotal(int total) {
        mSelectedKeysTotal = total;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        // The item id is the key itself, not the position.
        return KEYS[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled BeautifulSlipButton is reused; any other view gets a new row.
        final BeautifulSlipButton row = convertView instanceof BeautifulSlipButton
                ? (BeautifulSlipButton) convertView : new BeautifulSlipButton(mContext);
        final int key = KEYS[position];
        row.setTitleText(TITLES[position]);
        // A switch is on when its key's bit is set; with a total of 2, women (2 & 1 = 0) is off
        // and men is on.
        row.updateSwichState((mSelectedKeysTotal & key) != 0);
        // Every bind replaces the row's listener, so a recycled row reports for its current key.
        row.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                int old = mSelectedKeysTotal;
                // OR and AND-NOT leave the total unchanged when a switch repeats its state.
                // Turning men on from 1 gives 3; turning women off from 3 gives 2.
                mSelectedKeysTotal = isSwitchOn ? (old | key) : (old & ~key);
                if (mListener != null) {
                    // The listener gets the total from before the change, plus the row that
                    // changed.
                    mListener.onOptionSelected(isSwitchOn, old, row);
                }
            }
        });
        return row;
    }
}
