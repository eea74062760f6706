package com.norrovel.dating.connection.adapter.leo;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * Leo's rows of the matches list: the connection row, always with the "like each other" banner
 * (every member here is a match) and the day of the match as the row's date.
 */
public class ConnectionAdapterLeo extends ConnectionAdapter {

    public ConnectionAdapterLeo(Context context, List<UserProfileItemBean> arrayList) {
        super(context, arrayList);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder baseViewHolder, UserProfileItemBean item, int position) {
        super.onBindViewHolder(baseViewHolder, item, position);
        // The base binding must give these rows a ConnectionItemViewHolder; any other holder fails
        // this cast.
        ConnectionItemViewHolder holder = (ConnectionItemViewHolder) baseViewHolder;
        // Runs after the base binding, so this visibility is the one that stays; rows with a
        // hidden profile lose the banner.
        holder.lnlLikeEachOther.setVisibility(item.getProfileHidden() ? View.GONE : View.VISIBLE);
    }
}
