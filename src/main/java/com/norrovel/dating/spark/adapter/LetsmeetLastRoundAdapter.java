/*
 * Feeds the Spark like lists to a RecyclerView as an optional card row followed by one row per
 * member. cardCount decides whether the card exists, and getItemViewType, getItemCount and
 * onBindViewHolder all shift positions by it. Member rows reuse the shared favorite-list layout:
 * every bind hides the parts this list does not use and fills name, age line, time and the message
 * button. Taps go through BaseAdapter with the list index, and the card opens the upgrade page.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.spark.R;

import java.util.List;

/**
 * Rows of the Spark like lists: members I like (TYPE_YOU_LIKE) or who like me (TYPE_LIKES_YOU).
 * With hasCard a "see who likes you" card heads the list (it opens the upgrade page); list
 * positions handed to the OnRecyclerViewListener are indexes into the list, card excluded.
 * showTime shows when the like was made (added_date).
 */
public class LetsmeetLastRoundAdapter extends BaseAdapter {
    public static final int TYPE_YOU_LIKE = 1;
    public static final int TYPE_LIKES_YOU = 2;
    /**
     * View-type ids for the RecyclerView. They are separate from TYPE_YOU_LIKE and TYPE_LIKES_YOU
     * even though the values match.
     */
    private static final int VIEW_CARD = 1;
    private static final int VIEW_ITEM = 2;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<UserProfileItemBean> mListBean;
    private final boolean hasCard;
    private final boolean showTime;
    private final int type;
    /**
     * Separator between the age and gender part and the place. It is built once from the dot
     * resource with a space on each side.
     */
    private final String dot;

    public LetsmeetLastRoundAdapter(Context context, List<UserProfileItemBean> listBean, boolean hasCard, boolean showTime, int type) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListBean = listBean;
        this.hasCard = hasCard;
        this.showTime = showTime;
        this.type = type;
        this.dot = " " + context.getResources().getString(R.string.dot) + " ";
    }

    private int cardCount() {
        // The card row exists only when hasCard is set and the list has members. An empty list
        // shows nothing at all, not a lone card.
        return hasCard && !mListBean.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With a card, adapter position 0 is the card and every later position is a member row.
        return position < cardCount() ? VIEW_CARD : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        // Example: hasCard with 3 members gives 4 rows, positions 0 to 3, where position 0 is the
        // card.
        return mListBean.size() + cardCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_CARD) {
            return new CardViewHolder(mInflater.inflate(R.layout.item_letsmeet_see_who_likes_you, parent, false));
        }
        return new LetsmeetMatchesItemViewHolder(mInflater.inflate(R.layout.favorite_list_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CardViewHolder) {
            bindCard((CardViewHolder) viewHolder);
            return;
        }
        // Converts the adapter position to the member index. With the card, position 1 becomes
        // index 0. Without it, the position is the index unchanged.
        int index = position - cardCount();
        // Hands the list index, not the adapter position, to BaseAdapter, so the listener's
        // onItemClick position can index mListBean directly.
        super.onBindViewHolder(viewHolder, index);
        LetsmeetMatchesItemViewHolder holder = (LetsmeetMatchesItemViewHolder) viewHolder;
        final UserProfileItemBean data = mListBean.get(index);
        holder.mHeadImg.setTag(index);
        PhotoLoader.setUserAvatar(holder.mHeadImg, data.getGender(), data.getProfileHidden(), data.getPicture());
        // Recycled holders keep the previous row's visibility. That is why every optional part is
        // set explicitly on each bind, including the ones this list always hides.
        holder.mLinearLayoutPhoto.setVisibility(View.GONE);
        holder.mRedpoint.setVisibility(data.isSeen() ? View.GONE : View.VISIBLE);
        holder.mDivideLine.setVisibility(data.isHasDivideLine() ? View.VISIBLE : View.GONE);
        // The full-width divider appears only under the last member row.
        holder.mDivideLineNoMargin.setVisibility(index == mListBean.size() - 1 ? View.VISIBLE : View.GONE);
        // The golden badge needs a golden member whose profile is not hidden.
        holder.mIconImgGolden.setVisibility(data.isGolden() && !data.getProfileHidden() ? View.VISIBLE : View.GONE);
        // The photo-verified icon shows only when photo_verify is exactly the string "1".
        holder.iv_photo.setVisibility("1".equals(data.getPhoto_verify()) ? View.VISIBLE : View.GONE);
        holder.iv_diamond.setVisibility(View.GONE);
        holder.iv_each_other.setVisibility(View.GONE);
        holder.mLinearLayoutSeeWhoLikesYou.setVisibility(View.GONE);
        holder.mLivingWithText.setVisibility(View.GONE);
        holder.ivSendRose.setVisibility(View.GONE);
        holder.mImageViewWink.setVisibility(View.GONE);

        holder.mBasicInfoTextGolden.setText(data.getUsername());
        String place = StringUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
        // A hidden profile or a missing age drops the whole second line, place included.
        if (data.getProfileHidden() || TextUtils.isEmpty(data.getAge())) {
            holder.mBasicInfo2TextGolden.setText("");
            holder.mBasicInfo2TextGolden.setVisibility(View.GONE);
        } else {
            String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
            // Example: age 28, a gender label and a non-empty place give "28, <gender>", then the
            // dot separator, then the place. Empty parts are skipped along with their separator.
            StringBuilder line = new StringBuilder(data.getAge());
            if (!TextUtils.isEmpty(gender)) {
                line.append(", ").append(gender);
            }
            if (!TextUtils.isEmpty(place)) {
                line.append(dot).append(place);
            }
            holder.mBasicInfo2TextGolden.setText(line.toString());
            holder.mBasicInfo2TextGolden.setVisibility(View.VISIBLE);
        }
        holder.mPhotoTextGolden.setText(data.getNumberofpictures());

        // Without showTime, or when getWeekDay gives an empty string, the time view is hidden
        // rather than left blank.
        String time = showTime ? DateUtils.getWeekDay(data.getAdded_date()) : "";
        holder.mMatchTime.setText(time);
        holder.mMatchTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);

        // Members I like can be written to from the list; who-likes-me rows open the profile only.
        holder.mImageViewMessage.setVisibility(type == TYPE_YOU_LIKE && !data.getProfileHidden() ? View.VISIBLE : View.GONE);
        // The selected state marks members already chatted with, where is_chatted equals 1.
        holder.mImageViewMessage.setSelected(data.getIs_chatted() == 1);
        holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener captures this row's bean, so it opens the chat for the member
                // bound last to the holder.
                IntentUtils.toChat(mContext, data);
            }
        });
    }

    private void bindCard(CardViewHolder holder) {
        // The count comes from the app-wide cached notice bean at bind time. It changes only when
        // the card is bound again.
        int count = App.getInstance().cache_noticeBean.getMeet_like_me_count();
        holder.tvTitle.setText(mContext.getResources().getString(R.string.lists_see_who_likes_you, count));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The Upgrade page is opened with a Bundle carrying this fixed masonPayItFrom
                // value.
                data.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_LIKES_YOU_LEARN_MORE");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", data);
            }
        });
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        CardViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvSeeWhoLikesYou);
        }
    }
}
