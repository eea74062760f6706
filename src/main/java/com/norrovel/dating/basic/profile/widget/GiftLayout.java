/*
 * Shows the roses a profile has received in a four-column grid that does not scroll and, on the
 * viewer's own profile, a coin balance. initGift fills the shared giftBeans list from
 * userProfileBean and keeps only type ids 7 to 10. After a successful send through SendRoseUtil,
 * addNewRose changes that same list in place and writes it back to the profile bean, and
 * showGiftCount recomputes the coin-weighted total each time. On the own profile, initUI registers
 * with EventBus so GiftSentEvent can refresh the coin count, and cancelEdit unregisters. Tapping
 * the gift area opens the gift list for the owner, or a rose dialog for others, and sending is
 * blocked when the profile's isBlocked flag is "1".
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.GiftListActivity;
import com.norrovel.dating.basic.profile.adapter.GiftReceiveAdapter;
import com.norrovel.dating.basic.profile.dialog.SendRoseDescriptionDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.callback.SendRoseCallback;
import com.norrovel.dating.lib.constant.GiftType;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.SendRoseUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GiftLayout extends BaseLayout {

    @BindViewById
    private NoScrollRecyclerView rvGiftGallery;
    @BindViewById
    private LinearLayout lnlCoins;
    @BindViewById
    private LinearLayout lnlReceivedGift;
    @BindViewById
    private TextView tvCoinsCount;
    @BindViewById
    private ImageView ivGiftArrow;
    @BindViewById
    private TextView tvGiftCount;
    @BindViewById
    private TextView tvNewGiftCount;
    @BindViewById
    private TextView tvGiftTitle;

    /**
     * Backing list for giftReceiveAdapter. initGift and addNewRose change it in place and then
     * call notifyDataSetChanged on the adapter built from it.
     */
    private List<GiftBean> giftBeans = new LinkedList<>();
    private GiftReceiveAdapter giftReceiveAdapter;

    /**
     * May stay null, in which case tapping send on a blocked profile does nothing.
     */
    private GiftListener giftListener;

    public void setGiftListener(final GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    public GiftLayout(@NonNull Context context) {
        this(context, null);
    }

    public GiftLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_gift, null, false);
    }

    @Override
    public void initUI() {
        rvGiftGallery.setFocusable(false);
        rvGiftGallery.setFocusableInTouchMode(false);
        // Registration happens only on the own profile; cancelEdit is the matching unregister and
        // checks isRegistered first, so calling it for another user's profile is harmless.
        if (isOwnProfile) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        initGiftAndCoin();
    }

    @OnClickEvent(ids = {"lnlCoins", "lnlReceivedGift", "viewGiftClick"})
    public void onClickEvent(View view) {
        // Drops rapid repeat taps before any page or dialog opens.
        if (ViewUtils.isFastClick()) {
            return;
        }

        // In other-user mode, if the profile shown is the current user's own, all three click
        // targets do nothing.
        if(!isOwnProfile && isMyProfile()){
            return;
        }

        int id = view.getId();
        // The coin row opens the purchase page only on the own profile; elsewhere the tap is
        // ignored.
        if (id == R.id.lnlCoins) {
            if (isOwnProfile) {
                ActivityUtils.getInstance().openPage(mContext, "ActivityBuyCoins");
            }
        } else if (id == R.id.lnlReceivedGift || id == R.id.viewGiftClick) {
            if (isOwnProfile) {
                ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
            } else {
                showRoseDesDialog();
            }
        }
    }

    private void showRoseDesDialog() {
        SendRoseDescriptionDialog descriptionDialog = new SendRoseDescriptionDialog(mContext);
        descriptionDialog.setRoseClickListener(new SendRoseDescriptionDialog.RoseClickListener() {
            @Override
            public void onClickSend() {
                // A status of "1" hands control to the host through giftListener instead of
                // opening the send flow.
                if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                    if (giftListener != null) {
                        giftListener.showUnBlock();
                    }
                } else {
                    showSendRoses();
                }
            }
        });
        descriptionDialog.show();
    }

    public void showSendRoses() {
        if (userProfileBean != null) {
            // Only a value of exactly 1 allows a free gift; any other value passes false.
            SendRoseUtil.showSendRose(mContext, mActivity.getSupportFragmentManager(), userProfileBean.getCan_send_free_gift() == 1 ? true : false, userProfileBean.getAccount().getUsr_id(), new SendRoseCallback() {

                @Override
                public void onSendSuccess(int type) {
                    addNewRose(type);
                    // After a type 7 send, a user who is not golden loses the free-gift flag on
                    // the cached bean, so the next showSendRoses call passes false.
                    if (type == 7) {
                        if (!(App.getCurrentUser().isGolden()) && userProfileBean != null) {
                            userProfileBean.setCan_send_free_gift(0);
                        }
                    }
                }

                @Override
                public void onSendFail(int type) {
                    // A failure only shows a toast; giftBeans and the counts are left as they
                    // were.
                    ToastUtils.textToast(App.getInstance(), "Send Fail");

                }
            });
        }
    }

    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void refreshRedpoint() {
        if (isOwnProfile) {
            // Reads the cached notice count, so the badge is only as fresh as that cache.
            int new_gift = App.getInstance().cache_noticeBean.getNew_gift_count();
            showRedPointNum(tvNewGiftCount, new_gift);
        }
    }

    @Subscribe
    public void onCoinsUpdateEvent(GiftSentEvent giftSentEvent) {
        if (isOwnProfile && giftSentEvent != null) {
            // The coin text is set from the event rather than from userProfileBean, so the bean's
            // coin value is not updated here.
            tvCoinsCount.setText(giftSentEvent.currentCoins + "");
        }
    }

    private void initGiftAndCoin() {
        initGift();

        if (isOwnProfile) {
            ivGiftArrow.setVisibility(VISIBLE);
            tvGiftTitle.setText(R.string.my_received_gift);
            lnlCoins.setVisibility(VISIBLE);
            // Sets the initial balance; later changes arrive through onCoinsUpdateEvent.
            tvCoinsCount.setText(userProfileBean.getCoins() + "");
        } else {
            ivGiftArrow.setVisibility(GONE);
            tvGiftTitle.setText(R.string.user_received_gift);
            lnlCoins.setVisibility(GONE);
        }

    }

    private void initGift() {
        // Four columns, with scrolling turned off so the grid lays out inside the profile's own
        // scrolling parent.
        NoScrollGridLayoutManager gridLayoutLuxuryManager = new NoScrollGridLayoutManager(mContext, 4);
        gridLayoutLuxuryManager.setEnableScroll(false);
        gridLayoutLuxuryManager.setOrientation(GridLayoutManager.VERTICAL);
        rvGiftGallery.setLayoutManager(gridLayoutLuxuryManager);
        // Tapping any grid item leads to the same place as tapping the gift row: the gift list for
        // the owner, the rose dialog for anyone else.
        giftReceiveAdapter = new GiftReceiveAdapter(mContext, giftBeans, new GiftReceiveAdapter.OnItemClickListener() {
            @Override
            public void onClick() {
                if (isOwnProfile) {
                    ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
                } else {
                    showRoseDesDialog();
                }
            }
        });
        rvGiftGallery.setAdapter(giftReceiveAdapter);
        List<GiftBean> giftBeansList;
        giftBeansList = new ArrayList<>();
        // A null or empty received list hides the section and leaves giftBeans as it was, without
        // clearing it.
        if (userProfileBean.getReceived_gift() != null && userProfileBean.getReceived_gift().size() > 0) {
            giftBeansList.addAll(userProfileBean.getReceived_gift());
        }

        if (giftBeansList.size() > 0) {
            giftBeans.clear();
            giftBeans.addAll(giftBeansList);
            // Filtering example: type ids "7", "3", "9" keep "7" and "9". A type id that does not
            // parse throws, which ends the loop early, leaves later entries unfiltered and skips
            // showGiftCount, but the adapter is still notified.
            try {
                // keep only the rose gift types
                for (Iterator<GiftBean> iterator = giftBeans.iterator(); iterator.hasNext(); ) {
                    GiftBean giftBean = iterator.next();
                    int type = Integer.parseInt(giftBean.getType_id());
                    if (type != 7 && type != 8 && type != 9 && type != 10) {
                        iterator.remove();
                    }
                }

                showGiftCount();
            } catch (Exception e) {
            }
            giftReceiveAdapter.notifyDataSetChanged();
            lnlReceivedGift.setVisibility(VISIBLE);
        } else {
            lnlReceivedGift.setVisibility(GONE);
        }
    }

    private void addNewRose(int type) {
        // Keeps the list in descending type order. A matching type raises its cnt by one;
        // otherwise the new entry goes before the first entry with a smaller type. For example,
        // [10, 8] plus 9 gives [10, 9, 8], and plus 7 it appends, giving [10, 8, 7]. Ids that do
        // not parse are skipped when picking the position.
        if (giftBeans.size() > 0) {
            boolean flag = false;
            int addIndex = -1;
            for (int i = 0; i < giftBeans.size(); i++) {
                GiftBean git = giftBeans.get(i);
                if (git.getType_id().equals(type + "")) {
                    git.setCnt(git.getCnt() + 1);
                    flag = true;
                    break;
                }
                if (!git.getType_id().equals(type + "")) {
                    try {
                        int git_type = Integer.parseInt(git.getType_id());
                        if (type > git_type) {
                            addIndex = i;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            if (!flag) {
                if (addIndex == -1) {
                    giftBeans.add(createNewRose(type));
                } else {
                    giftBeans.add(addIndex, createNewRose(type));
                }
            }
        } else {
            GiftBean git = createNewRose(type);
            giftBeans.add(git);
        }

        // Writes the changed list back so the profile bean matches what the grid shows.
        userProfileBean.setReceived_gift(giftBeans);
        giftReceiveAdapter.notifyDataSetChanged();
        // Shows the section even if initGift had hidden it because the profile started with no
        // gifts.
        lnlReceivedGift.setVisibility(VISIBLE);

        showGiftCount();

    }

    /**
     * Only cnt and type id are set on the new entry; every other GiftBean field keeps its default.
     */
    private GiftBean createNewRose(int type) {
        GiftBean git = new GiftBean();
        git.setCnt(1);
        git.setType_id(type + "");
        return git;
    }

    /**
     * The total is weighted by coin value, not by item count: the sum of
     * GiftType.getRoseCoins(type) times cnt over all entries whose type parses. A zero total leaves the old text in
     * place, so the label is never set to 0.
     */
    private void showGiftCount() {
        int count = 0;
        int typeCount;
        for (GiftBean giftBean : giftBeans) {
            if (!TextUtils.isEmpty(giftBean.getType_id())) {
                try {
                    // For example, two type 8 entries and one type 9 entry add 2 × getRoseCoins(8)
                    // + getRoseCoins(9). Type ids that are empty or do not parse add nothing.
                    typeCount = GiftType.getRoseCoins(Integer.parseInt(giftBean.getType_id()));
                    count = count + typeCount * giftBean.getCnt();
                } catch (NumberFormatException e) {
                }
            }
        }
        if (count > 0) {
            tvGiftCount.setText(count + "");
        }
    }

    /**
     * Lets the host react when the user tries to send roses to a profile marked as blocked.
     */
    public interface GiftListener {
        void showUnBlock();
    }
}
