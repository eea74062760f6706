/*
 * Every position below the list size is a profile cell. When the inherited isHasBottom flag is
 * set, one footer item follows the cells. A cell shows the avatar, the name with age, and a follow
 * icon that reflects isFavorited. Tapping the icon passes the current adapter position to the
 * listener, and tapping the cell opens the profile. The adapter never changes the list itself.
 */
package com.norrovel.dating.browse.adapter.libra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.List;

/**
 * Libra browse grid: one profile per cell (adapter position = list index, no extra rows between
 * profiles) with a follow button that reports the position to the listener; a tap on the cell
 * opens the profile. With a bottom, one full-width footer follows the profiles.
 */
public class BrowseAdapterLibra extends BaseAdapter {

    /**
     * The adapter does not change the favourite state itself; the icon changes only when the item
     * is updated and rebound.
     */
    public interface BrowseItemListener {
        void onFaveClick(int position);
    }

    private final Context mContext;
    private final List<UserProfileItemBean> mList;
    private BrowseItemListener browseItemListener;
    private View contentView;

    public BrowseAdapterLibra(Context context, List<UserProfileItemBean> list) {
        mContext = context;
        mList = list;
    }

    /** The page's root view, kept for callers that anchor messages to it. */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public void setBrowseItemListener(BrowseItemListener listener) {
        this.browseItemListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no items at all, so the footer never shows on its own.
        if (mList == null || mList.isEmpty()) {
            return 0;
        }
        return mList.size() + (isHasBottom() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 profiles and a bottom, positions 0 to 9 are cells and position 10 is the footer.
        return position >= mList.size() ? ITEM_TYPE_FOOT : ITEM_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == ITEM_TYPE_FOOT) {
            View view = inflater.inflate(R.layout.item_foot_view, parent, false);
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span stretches the footer across every column of a staggered grid instead of
            // filling one cell.
            params.setFullSpan(true);
            view.setLayoutParams(params);
            return new FooterViewHolder(view);
        }
        return new CellViewHolder(inflater.inflate(R.layout.item_browse_libra, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind.
        if (!(holder instanceof CellViewHolder)) {
            return;
        }
        final CellViewHolder cell = (CellViewHolder) holder;
        final UserProfileItemBean item = mList.get(position);
        PhotoLoader.setUserAvatar(cell.sdvLibraAvatar, item.getGender(), item.getPicture(), true);
        // A non-clickable avatar leaves taps to the cell's own listener below, so the whole cell
        // opens the profile.
        cell.sdvLibraAvatar.setClickable(false);
        // A null age leaves just the name; a username u with age 30 shows "u, 30".
        String age = item.getAge() == null ? "" : ", " + item.getAge();
        cell.tvLibraName.setText(item.getUsername() + age);
        // Only the value 1 counts as followed; any other value shows the follow icon.
        cell.ivLibraFave.setSelected(item.getIsFavorited() == 1);
        cell.ivLibraFave.setImageResource(item.getIsFavorited() == 1
                ? R.drawable.browse_libra_followed : R.drawable.browse_libra_follow);
        cell.ivLibraFave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (browseItemListener != null) {
                    // Read at click time rather than captured at bind, so it stays correct after
                    // insertions or removals; it can be NO_POSITION (-1) while the row is being
                    // removed or laid out again.
                    browseItemListener.onFaveClick(cell.getAdapterPosition());
                }
            }
        });
        cell.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(mContext, item);
            }
        });
    }

    public class CellViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public SimpleDraweeView sdvLibraAvatar;
        @BindViewById
        public TextView tvLibraName;
        @BindViewById
        public ImageView ivLibraFave;

        public CellViewHolder(View itemView) {
            super(itemView);
        }
    }
}
