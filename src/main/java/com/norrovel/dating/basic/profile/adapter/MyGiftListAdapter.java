/*
 * Lists the gifts a user has received, one row per ReceivedGiftBean. Each row shows the sender's
 * avatar, name and gold badge, plus a rose image chosen by gift type, the sent time and the
 * amount. onBindViewHolder stores the row's bean on its ViewHolderMyGift. The holder's click
 * handler later reads that bean to build a UserProfileItemBean and open the sender's profile. The
 * holder's views are filled by annotation-driven injection in its constructor rather than by
 * findViewById calls.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.UserGiftItemBean;
import com.norrovel.dating.lib.bean.gift.GiftItemBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyGiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A sender whose guest flag equals this value gets no gold badge; any other non-empty flag
     * shows one.
     */
    private static final String IS_GUEST = "1";
    protected Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ReceivedGiftBean> receivedGiftBeanList;

    public MyGiftListAdapter(Context context, List<ReceivedGiftBean> receivedGift) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        receivedGiftBeanList = receivedGift;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        final View view = mLayoutInflater.inflate(R.layout.item_my_gift, parent, false);
        return new ViewHolderMyGift(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderMyGift) {
            ViewHolderMyGift viewHolderGift = (ViewHolderMyGift) holder;
            ReceivedGiftBean receivedGiftBean = receivedGiftBeanList.get(position);
            // Keeps the bean on the holder so the click handler knows which sender to open.
            viewHolderGift.receivedGiftBean = receivedGiftBean;
            setUserInfo(viewHolderGift, receivedGiftBean);
            setGiftInfo(viewHolderGift, receivedGiftBean);
            // Hides the divider under the last row only. For example, with 5 gifts, position 4
            // hides it and positions 0 to 3 show it.
            if (position >= receivedGiftBeanList.size() - 1) {
                viewHolderGift.dividerMyGiftItem.setVisibility(View.GONE);
            } else {
                viewHolderGift.dividerMyGiftItem.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setGiftInfo(ViewHolderMyGift viewHolderGift, ReceivedGiftBean receivedGiftBean) {
        GiftItemBean giftBean = receivedGiftBean.getGift();
        if (giftBean != null) {
            // Type ids 10, 9, 8 and 7 each map to a rose drawable; any other id leaves the image
            // view as it was.
            if (giftBean.getType_id() == 10) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.nnn_roses);
            } else if (giftBean.getType_id() == 9) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.ninenine_roses);
            } else if (giftBean.getType_id() == 8) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.ten_roses);
            } else if (giftBean.getType_id() == 7) {
                viewHolderGift.ivItemMyGift.setImageResource(R.drawable.one_rose);
            }
            if (!TextUtils.isEmpty(giftBean.getSent_date())) {
                // Parses sent dates of the form month/day/year with 24-hour time under the US
                // locale. On a ParseException the text is left unchanged but the view is still
                // made visible.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                try {
                    Date date = dateFormat.parse(giftBean.getSent_date());
                    viewHolderGift.tvItemGiftAgeAndRegion.setText(TimeUtils.transformTimeGift(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                viewHolderGift.tvItemGiftAgeAndRegion.setVisibility(View.VISIBLE);
            } else {
                viewHolderGift.tvItemGiftAgeAndRegion.setText("");
                viewHolderGift.tvItemGiftAgeAndRegion.setVisibility(View.GONE);
            }
            // The gift amount is inserted into the gift_count string resource.
            String format = String.format(ViewUtils.getString(R.string.gift_count), giftBean.getGift_amount());
            viewHolderGift.tvItemMyGiftCount.setText(format);
        }
    }

    private void setUserInfo(ViewHolderMyGift viewHolderGift, ReceivedGiftBean receivedGiftBean) {
        UserGiftItemBean sender = receivedGiftBean.getUser();
        if (sender != null) {
            // A hide_profile value of 0 shows the sender's own picture; any other value shows the
            // default avatar for their gender.
            if (sender.getHide_profile() == 0) {
                PhotoLoader.setUserAvatar(viewHolderGift.headerGiftUser, sender.getGender(), sender.getPicture());
            } else {
                PhotoLoader.setDefaultAvatar(viewHolderGift.headerGiftUser, sender.getGender(), true);
            }
            viewHolderGift.tvItemGiftUserName.setText(sender.getUsername());
            // An empty guest flag hides the badge, the guest value hides it, and anything else
            // shows it.
            if (TextUtils.isEmpty(sender.getIsGuest())) {
                viewHolderGift.ivGold.setVisibility(View.GONE);
            } else {
                if (!IS_GUEST.equals(sender.getIsGuest())) {
                    viewHolderGift.ivGold.setVisibility(View.VISIBLE);
                } else {
                    viewHolderGift.ivGold.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return receivedGiftBeanList != null ? receivedGiftBeanList.size() : 0;
    }

    public class ViewHolderMyGift extends RecyclerView.ViewHolder {
        @BindViewById
        public SimpleDraweeView ivItemMyGift;
        @BindViewById
        public TextView tvItemMyGiftCount;
        @BindViewById
        public TextView tvItemGiftAgeAndRegion;
        @BindViewById
        private View dividerMyGiftItem;
        @BindViewById
        private SimpleDraweeView headerGiftUser;
        @BindViewById
        private TextView tvItemGiftUserName;
        @BindViewById
        ImageView ivGold;
        ReceivedGiftBean receivedGiftBean;

        ViewHolderMyGift(View itemView) {
            super(itemView);
            // Nothing else assigns the annotated fields, so this injection must run before any
            // binding uses them.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Handles taps on both the row root and the avatar. It returns early when no sender is
         * bound or when ViewUtils reports a fast click.
         */
        @OnClickEvent(ids = {"lnMyGiftRoot", "headerGiftUser"})
        public void onItemClick(View view) {
            if (receivedGiftBean == null || receivedGiftBean.getUser() == null || ViewUtils.isFastClick()) {
                return;
            }
            // UserProfileItemBean，用于跳转到UserProfile
            UserProfileItemBean itemBean = new UserProfileItemBean();
            // Only the username, id, picture and gender are copied into the bean passed to the
            // profile screen.
            itemBean.setUsername(receivedGiftBean.getUser().getUsername());
            itemBean.setUsr_id(receivedGiftBean.getUser().getUsr_id());
            itemBean.setPicture(receivedGiftBean.getUser().getPicture());
            itemBean.setGender(receivedGiftBean.getUser().getGender());
            IntentUtils.toUserProfile(mContext, itemBean);
        }
    }
}
