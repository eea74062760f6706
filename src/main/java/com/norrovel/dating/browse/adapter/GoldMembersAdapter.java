/*
 * Builds each avatar item in code, without a layout file: a 48dp square SimpleDraweeView with a
 * 6dp right margin. Binding loads the member's avatar from gender and picture. It also sets the
 * username as the content description and makes a tap open that member's profile. The list is used
 * as given and may be null.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.List;

/**
 * The horizontal strip of recent gold members above the browse list: one round avatar each; a tap
 * opens the member's profile.
 */
public class GoldMembersAdapter extends RecyclerView.Adapter<GoldMembersAdapter.Holder> {

    protected final Context mContext;
    protected final List<UserProfileItemBean> list;

    public GoldMembersAdapter(Context context, List<UserProfileItemBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView avatar = new SimpleDraweeView(mContext);
        // Converting dp to pixels keeps the avatar the same physical size at every screen density;
        // width and height are equal, so the view is square.
        int size = ScreenUtils.dip2px(mContext, 48);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = ScreenUtils.dip2px(mContext, 6);
        avatar.setLayoutParams(params);
        return new Holder(avatar);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final UserProfileItemBean item = list.get(position);
        // The listener below captures this item and is replaced on every bind, so a recycled
        // holder always opens the member it now shows.
        PhotoLoader.setUserAvatar(holder.avatar, item.getGender(), item.getPicture(), true);
        holder.avatar.setContentDescription(item.getUsername());
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(mContext, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no row is ever requested from it.
        return list == null ? 0 : list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;

        Holder(SimpleDraweeView itemView) {
            super(itemView);
            avatar = itemView;
        }
    }
}
