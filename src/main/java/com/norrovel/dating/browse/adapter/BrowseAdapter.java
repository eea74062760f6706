/*
 * Shows browse profiles two to a row in a RecyclerView. For users who are not golden it inserts
 * upgrade rows, and it can add a rate-us row at position 5 and a footer at the end. getItemCount,
 * getItemViewType and onBindViewHolder each work out the same layout from isGolden, needRateUs and
 * hasBottom, and onBindViewHolder maps an adapter position back to a data row by taking out the
 * inserted rows. setNeedRateUs changes that layout and refreshes the list. Counting and binding
 * call App.getCurrentUser().isGolden(), so a logged-in user is required.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.widget.BrowseItemView;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.sharedpreference.RateUsPreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Collections;
import java.util.List;

public class BrowseAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * The constructor keeps the caller's list itself, so later changes to it appear after the
     * adapter is notified.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    /**
     * Off until someone calls setNeedRateUs(true); RateViewHolder turns it off once the user
     * answers.
     */
    private boolean needRateUs = false;

    public BrowseAdapter(Context context, List<UserProfileItemBean> list) {
        this.mContext = context;
        this.userProfileItemList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecycleBaseViewHolder holder;

        // Upgrade, rate and footer rows are forced to full width with wrap height; profile rows
        // keep the params from their own layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (viewType == ITEM_TYPE_NORMAL) {
            View rootView = mLayoutInflater.inflate(R.layout.item_browse, parent, false);
            holder = new ItemViewHolder(rootView);
        } else if (viewType == ITEM_TYPE_UPGRADE) {
            View view = mLayoutInflater.inflate(R.layout.item_browse_upgrade, parent, false);
            view.setLayoutParams(params);
            holder = new UpgradeViewHolder(view);
        } else if (viewType == ITEM_TYPE_RATE) {
            View view = mLayoutInflater.inflate(R.layout.item_browse_rate, parent, false);
            view.setLayoutParams(params);
            holder = new RateViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_foot_view, parent, false);
            view.setLayoutParams(params);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and upgrade rows need no per-position data; the rate row only fills its title
        // with the app name.
        if (holder instanceof FooterViewHolder) {
        } else if (holder instanceof UpgradeViewHolder) {
        } else if (holder instanceof RateViewHolder) {
            ((RateViewHolder)holder).tv_title.setText(ViewUtils.getString(R.string.do_you_like_app, ViewUtils.getString(R.string.mason_app_name)));
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            int sum = 0;
            // sum is the number of upgrade rows at or before this position. For example, position
            // 32 gives (32 - 3) / 28 + 1 = 2, which maps to data row 30. Position 3 itself never
            // reaches here, because getItemViewType makes it an upgrade row.
            if (!App.getCurrentUser().isGolden() && position > LINES_COUNT_TO_SHOW_UPGRADE) {
                sum = (position - LINES_COUNT_TO_SHOW_UPGRADE) / (POSITION_FOR_SHOW_UPGRADE) + 1;
            }
            if (sum > 0) {
                position -= sum;
            }

            // The rate-us row sits at POSITION_FOR_RATE_US, so data rows after it shift down by
            // one more; the check uses the position before the upgrade shift.
            if (needRateUs && position + sum > POSITION_FOR_RATE_US) {
                position--;
            }
            // Worked example, user not golden and rate row shown: position 6 becomes 5 after
            // taking out one upgrade row, then 4 after taking out the rate row, so it shows list
            // items 8 and 9.
            if (position >= 0) {
                UserProfileItemBean itemBeanLeft = null;
                UserProfileItemBean itemBeanRight = null;
                // Each half is range-checked, so with an odd list size the last row has only a
                // left profile.
                if ((position * ITEM_COLUMNS) < userProfileItemList.size()) {
                    itemBeanLeft = userProfileItemList.get(position * ITEM_COLUMNS);
                }
                if (((position * ITEM_COLUMNS) + 1) < userProfileItemList.size()) {
                    itemBeanRight = userProfileItemList.get((position * ITEM_COLUMNS) + 1);
                }
                if (itemBeanLeft != null) {
                    viewHolder.upiLeft.bindView(itemBeanLeft, viewHolder.upiRight);
                }
                if (itemBeanRight != null) {
                    viewHolder.upiRight.setVisibility(View.VISIBLE);
                    viewHolder.upiRight.bindView(itemBeanRight, viewHolder.upiLeft);
                } else {
                    // INVISIBLE keeps the right cell's space, so a lone left profile keeps its
                    // half width.
                    viewHolder.upiRight.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null or empty list gives 0 rows, with no footer and no rate row.
        if (userProfileItemList != null && userProfileItemList.size() > 0) {
            int size = userProfileItemList.size();
            // Rounds up to whole rows: 9 profiles give 4 full rows plus 1, so 5 rows.
            int modulo = size % ITEM_COLUMNS;
            count = size / ITEM_COLUMNS;
            count += modulo == 0 ? 0 : 1;

            boolean golden = App.getCurrentUser().isGolden();
            // Adds the interleaved upgrade rows where getItemViewType and onBindViewHolder place
            // them; they must stay in step or rows are skipped or repeated. Upgrade rows are
            // POSITION_FOR_SHOW_UPGRADE positions apart, so POSITION_FOR_SHOW_UPGRADE - 1 rows lie
            // between them, the rate row among them when shown: without it, 4 to 30 data rows need
            // one upgrade row and 31 to 57 need two.
            if (!golden && count > LINES_COUNT_TO_SHOW_UPGRADE) {
                count += (count - LINES_COUNT_TO_SHOW_UPGRADE - (needRateUs ? 0 : 1)) / (POSITION_FOR_SHOW_UPGRADE - 1) + 1;
            }

            // The footer is added before the rate check, so it counts toward the
            // more-than-POSITION_FOR_RATE_US test.
            if (isHasBottom()) {
                count++;
            }

            // The rate row is added only when enough rows exist for position POSITION_FOR_RATE_US
            // to be in the list.
            if (needRateUs && count > POSITION_FOR_RATE_US) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = ITEM_TYPE_NORMAL;
        // The footer test comes first, so the last position is the footer even if the upgrade or
        // rate rule would also match it.
        if (isHasBottom() && position == getItemCount() - 1) {
            type = ITEM_TYPE_FOOT;
        } else if (!App.getCurrentUser().isGolden() && (position - LINES_COUNT_TO_SHOW_UPGRADE) >= 0 && ((position - LINES_COUNT_TO_SHOW_UPGRADE) % (POSITION_FOR_SHOW_UPGRADE) == 0)) {
            type = ITEM_TYPE_UPGRADE;
        } else if (needRateUs && position == POSITION_FOR_RATE_US) {
            type = ITEM_TYPE_RATE;
        }
        return type;
    }

    /**
     * A two-step prompt. The first tap on yes changes the wording; the second tap on yes, or any
     * tap on no, ends the prompt.
     */
    public class RateViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private FrameLayout fl_yes;
        @BindViewById
        private Button bt_no;
        @BindViewById
        private TextView tv_title;
        @BindViewById
        private TextView tv_yes_up;
        @BindViewById
        private TextView tv_yes_bottom;
        @BindViewById
        private CardView rate_us;
        public RateViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"bt_no", "fl_yes"})
        public void onClickEvent(View view) {
            // Taps that come too soon after the last one are ignored.
            if (ViewUtils.isFastClick())
                return;
            int id = view.getId();
            if (id == R.id.bt_no) {
                Bundle extras = new Bundle();
                extras.putBoolean("isbelong_advice", true);
                ActivityUtils.getInstance().openPage(mContext, "Feedback", extras);
                // Hiding the row, storing the choice and clearing needRateUs together stop the
                // prompt from coming back; clearing needRateUs also tells the list, so the row
                // leaves it at once.
                itemView.setVisibility(View.GONE);
                RateUsPreferences.store(mContext);
                setNeedRateUs(false);
            } else if (id == R.id.fl_yes) {
                // Tells the first step from the second by checking whether the title already shows
                // the second question.
                if (!tv_title.getText().toString().equals(ViewUtils.getString(R.string.would_you_mind_rating_us))) {
                    tv_title.setText(R.string.would_you_mind_rating_us);
                    bt_no.setText(R.string.no__thank);
                    tv_yes_bottom.setText(R.string.no__thank);
                    tv_yes_up.setText(R.string.OK);
                } else {
                    String url = "market://details?id=" + mContext.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the store page start even when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    itemView.setVisibility(View.GONE);
                    RateUsPreferences.store(mContext);
                    setNeedRateUs(false);
                }
            }
        }
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public BrowseItemView upiLeft;

        @BindViewById
        public BrowseItemView upiRight;

        @BindViewById
        private CardView cvUpgrade;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"cvUpgrade", "btnUpgrade"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick())
                return;
            int id = view.getId();
            // If web payment is 0, opens the in-app Upgrade page and tags where it came from;
            // otherwise opens UpgradeWeb.
            if (id == R.id.cvUpgrade || id == R.id.btnUpgrade) {
                if (CacheUtils.getInstance().getWebPay() == 0) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_BROWSE_LEARN_MORE");
                    Bundle pay = new Bundle();
                    pay.putString("masonPayItFrom", "EVENT_UPGRADE_BROWSE_LEARN_MORE");
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", pay);

                } else {
                    ActivityUtils.getInstance().openPage(mContext, "UpgradeWeb");
                }
            }
        }
    }

    /**
     * Holder for the upgrade rows. A click casts mContext to BaseActivity, so the adapter must be
     * given a BaseActivity as its context.
     */
    public class UpgradeViewHolder extends RecycleBaseViewHolder {
        public UpgradeViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"cvUpgrade", "btnUpgrade"})
        public void onClickEvent(View view) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_BROWSE_LEARN_MORE");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_BROWSE_LEARN_MORE");
            ((BaseActivity) mContext).openPage("Upgrade", bundle);
        }
    }

    /**
     * Can be turned on from outside, and RateViewHolder turns it off after the user's choice; the
     * rate row appears or disappears on the refresh that follows.
     */
    public void setNeedRateUs(boolean needRateUs) {
        this.needRateUs = needRateUs;
        // The count and the view types depend on needRateUs.
        notifyDataSetChanged();
    }
}
