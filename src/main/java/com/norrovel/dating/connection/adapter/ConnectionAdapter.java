/*
 * Binds user profile items into connection list rows and handles each row's wink and message taps.
 * onCreateViewHolder inflates a row whose holder injects its views and click handler through
 * MasonViewUtils. onBindViewHolder fills the row from the item and stores the item on the holder,
 * so later taps act on it. A wink marks the item winked at once, then shows a WinkPopWindow
 * centred on mContentView, which must be set through setContentView before the first wink; cancel,
 * network error, error codes "97" and "99", or an empty wink message list undo the mark. hidePoint
 * marks an item seen and rebinds all rows, which hides its badge.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The item type is fixed to UserProfileItemBean, which is what lets hidePoint cast the items read
 * from getData.
 */
public class ConnectionAdapter extends ConnectionBaseAdapter<UserProfileItemBean> {
    /**
     * Context given at construction; it is used for resources, dialogs, toasts, badges and view
     * injection, while inflation uses the parent's own context.
     */
    private Context mContext;
    /**
     * Holds the most recent wink popup; each wink that finds messages replaces it with a new
     * instance.
     */
    private WinkPopWindow mWinkPopWindow;
    public ArrayList newFriend = null;

    public ConnectionAdapter(Context context, List<UserProfileItemBean>
            arrayList) {
        // The list goes to BaseAdapter, and hidePoint reads items back from it by position through
        // getData.
        super(arrayList);
        mContext = context;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // There is one row type, so viewType is ignored; inflating with attachToRoot false only
        // takes layout params from the parent and leaves attaching the row to the list.
        return new ConnectionItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favd_me, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder baseViewHolder, UserProfileItemBean item, int position) {
        // The cast holds because onCreateViewHolder only ever creates ConnectionItemViewHolder.
        ConnectionItemViewHolder connectionItemViewHolder = (ConnectionItemViewHolder) baseViewHolder;
        // Stored on every bind so that doWink and the chat tap act on the item the recycled holder
        // shows now, not on the one it showed before.
        connectionItemViewHolder.mUserProfileItemBean = item;
        connectionItemViewHolder.tvUsername.setText(item.getUsername());
        String timeStr = item.getTimeStr();
        connectionItemViewHolder.tvTime.setText(timeStr);
        // A null or empty time string hides both the text and its container; otherwise both are
        // shown again, since a recycled row may have hidden them.
        if (!TextUtils.isEmpty(timeStr)) {
            connectionItemViewHolder.tvTime.setVisibility(View.VISIBLE);
            connectionItemViewHolder.lnlTime.setVisibility(View.VISIBLE);
        } else {
            connectionItemViewHolder.tvTime.setVisibility(View.GONE);
            connectionItemViewHolder.lnlTime.setVisibility(View.GONE);
        }

        // The living-with row appears only when the resource flag enables it and the profile is
        // not hidden; every other case hides it in the else branch.
        if (ViewUtils.getBoolean(R.bool.profile_living_with) && ! item.getProfileHidden()) {
            connectionItemViewHolder.tvLiveWith.setVisibility(View.VISIBLE);
            // Passes the item's disability value, a "," separator and the default living-with
            // string to the mustache data; the result is compared with that same default next.
            String disability = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(item.getDisability(),",",mContext.getResources().getString(R.string.browse_default_living_with_value));
            // When can_hide_living is false, a result equal to the default is blanked, so the row
            // is hidden below; when it is true, the default text is kept and shown.
            if (ViewUtils.getBoolean(R.bool.can_hide_living) || !disability.equals(ViewUtils.getString(R.string.browse_default_living_with_value))) {
                connectionItemViewHolder.tvLiveWith.setVisibility(View.VISIBLE);

            }else{
              disability = "";
            }
            // Empty text overrides the VISIBLE set above, so a row is never shown with no text.
            if (TextUtils.isEmpty(disability)){
                connectionItemViewHolder.tvLiveWith.setVisibility(View.GONE);
            }
            // Only the value is lowercased before the check, not the resource string; any value
            // containing it shows the other_std text instead of the raw value.
            if (disability.toLowerCase().contains(ViewUtils.getString(R.string.other))) {
                connectionItemViewHolder.tvLiveWith.setText(R.string.other_std);
            } else {
                connectionItemViewHolder.tvLiveWith.setText(disability);
            }
        } else {
            connectionItemViewHolder.tvLiveWith.setVisibility(View.GONE);
        }


        // A hidden profile clears the age line and hides both its row and the wink and message
        // buttons, so no action is offered on it.
        if (item.getProfileHidden()){
            connectionItemViewHolder.tvAgeAndRegion.setText("");
            connectionItemViewHolder.lnlAgeAndRegion.setVisibility(View.GONE);
            hidelnlOperate(connectionItemViewHolder.lnlOperate);
        }else{
            connectionItemViewHolder.lnlAgeAndRegion.setVisibility(View.VISIBLE);
            showlnlOperate(connectionItemViewHolder.lnlOperate);
            // Parts are joined only when they are non-empty: age "28", gender text "G" and address
            // "A" give "28, G · A", and an empty age with gender "G" gives ", G".
            String ageInfo = "";
            if (!TextUtils.isEmpty(item.getAge())) {
                ageInfo += item.getAge();
            }
            // The empty default means an unknown gender value adds nothing to the line.
            String gender =     MustacheManager.getInstance().getGender().getData(item.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                ageInfo += ", " + gender;
            }
            // Country, state and city are combined by StringUtils; an empty result adds no
            // separator.
            String address = StringUtils.getAddressString(item.getCountry(), item.getState(), item.getCity());
            if (!TextUtils.isEmpty(address)) {
                ageInfo += " \u00b7 " + address;
            }
            connectionItemViewHolder.tvAgeAndRegion.setText(ageInfo);
        }

        // Either hidden flag gives the default avatar chosen by gender; the real picture loads
        // only when both flags are false.
        if (item.isPhotoHidden() || item.getProfileHidden()) {

            PhotoLoader.setDefaultAvatar(connectionItemViewHolder.sdvAvatar, item.getGender(), item.getProfileHidden());
        } else {
            PhotoLoader.setUserAvatar(connectionItemViewHolder.sdvAvatar,item.getGender(), item.getProfileHidden(), item.getPicture());
        }
        // Avatar clicks are switched off on every bind, so taps on the row reach only the ids
        // registered on the holder.
        connectionItemViewHolder.sdvAvatar.setClickable(false);
        // Both branches set the selected state and the label, so a recycled row never keeps the
        // previous item's wink state.
        if (item.isWinked()) {
            connectionItemViewHolder.tvWink.setSelected(true);
            connectionItemViewHolder.tvWink.setText(R.string.Winked);
        } else {
            connectionItemViewHolder.tvWink.setSelected(false);
            connectionItemViewHolder.tvWink.setText(R.string.label_wink);
        }
        // The long click on the time is consumed by returning true and does nothing; a new
        // listener is set on every bind.
        connectionItemViewHolder.tvTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Unseen items get the red badge (num 1) and seen items hide it (num 0).
        if (!item.isSeen()) {
            showRedPoint(connectionItemViewHolder.sdvAvatar, 1);
        } else {
            showRedPoint(connectionItemViewHolder.sdvAvatar, 0);
        }
        // The mutual-like flag and the chatted flag are ints; only the value 1 counts as set, any
        // other value as unset.
        if (1 == item.getMutually_like()) {
            connectionItemViewHolder.lnlLikeEachOther.setVisibility(View.VISIBLE);
        } else {
            connectionItemViewHolder.lnlLikeEachOther.setVisibility(View.GONE);
        }
        if (1 == item.getIs_chatted()) {
            connectionItemViewHolder.tvMessage.setSelected(true);
        } else {
            connectionItemViewHolder.tvMessage.setSelected(false);
        }

        showGoldIcon(connectionItemViewHolder, item);
        showIncomeIcon(connectionItemViewHolder, item);
        showPhotoIcon(connectionItemViewHolder, item);
    }

    public void showGoldIcon(ConnectionItemViewHolder connectionItemViewHolder, UserProfileItemBean userProfileItemBean) {
        if (userProfileItemBean.isGolden()) {
            connectionItemViewHolder.ivGold.setVisibility(View.VISIBLE);
        } else {
            connectionItemViewHolder.ivGold.setVisibility(View.GONE);
        }
    }

    public void showIncomeIcon(ConnectionItemViewHolder connectionItemViewHolder, UserProfileItemBean userProfileItemBean) {
        // Only the string "1" shows the income icon; null or any other value hides it, and calling
        // equals on the literal avoids a null pointer.
        if ("1".equals(userProfileItemBean.getIncome_verify())) {
            connectionItemViewHolder.ivVerify.setVisibility(View.VISIBLE);
        } else {
            connectionItemViewHolder.ivVerify.setVisibility(View.GONE);
        }
    }

    public void showPhotoIcon(ConnectionItemViewHolder connectionItemViewHolder, UserProfileItemBean userProfileItemBean) {
        // Same rule as the income icon: only the string "1" shows the photo icon.
        if ("1".equals(userProfileItemBean.getPhoto_verify())) {
            connectionItemViewHolder.ivPhoto.setVisibility(View.VISIBLE);
        } else {
            connectionItemViewHolder.ivPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the wink and message area for hidden profiles; showlnlOperate shows it again when a
     * recycled row is rebound.
     */
    public void hidelnlOperate(View lnlOperate){
        lnlOperate.setVisibility(View.GONE);
    }

    public void showlnlOperate(View lnlOperate){
        lnlOperate.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the open-profile dialog with an optional runnable, which may be null, then sets the
     * message and shows it.
     */
    private void showOpenProfile(String msg, @Nullable Runnable runnable) {
        CustomAlertDialog dialog = CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable);
        dialog.setMsg(msg).show();
    }

    /**
     * @param num int, 是否显示定义为小红圈，num为0时不显示，取值为非0时显示。
     */
    private void showRedPoint(View view, int num) {
        // The badge is cached in the avatar's tag, so that tag must hold only a BadgeView or the
        // cast fails.
        BadgeView badge = (BadgeView) view.getTag();
        if (badge == null) {
            // First use creates and configures the badge once; later binds of the same view reuse
            // it and only toggle it.
            badge = new BadgeView(mContext, view);
            view.setTag(badge);

            badge.setBadgePosition(1);
            badge.setBadgeMargin(0);
            // 10dp converted to pixels, e.g. 20px on a screen with density 2, used for both width
            // and height of the dot.
            int size = (int) ViewUtil.dip2px(mContext, 10);
            badge.setWidth(size);
            badge.setHeight(size);
        }
        // Zero hides the badge and any non-zero value shows it.
        if (num == 0) {
            badge.hide();
        } else {
            badge.show();
        }
    }

    /**
     * Marks the item seen and rebinds every row; onBindViewHolder then passes 0 to showRedPoint
     * for it. The position must be inside the data list.
     */
    @Override
    public void hidePoint(int position) {
        ((UserProfileItemBean)getData().get(position)).setSeen(true);
        notifyDataSetChanged();
    }

    /**
     * Shown when winking a hidden profile; its only button does nothing beyond closing the dialog.
     */
    public void showUserProfileHiddenDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext)
                .builder()
                .setTitle(ViewUtils.getString(R.string.user_profile_hidden))
                .setMsg(ViewUtils.getString(R.string.user_profile_hidden_tip))
                .setNegativeButton(R.string.got_it, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.show();
    }

    /**
     * A non-static inner class, so its handlers reach mContext, mContentView, mWinkPopWindow and
     * the adapter's dialog methods.
     */
    public class ConnectionItemViewHolder extends BaseViewHolder {

        /**
         * These fields are filled by the inject call in the constructor; onBindViewHolder reads
         * them, so injection must come first.
         */
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageView ivGold;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public ImageView ivPhoto;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvLiveWith;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public LinearLayout lnlAgeAndRegion;
        @BindViewById
        public LinearLayout lnlLikeEachOther;
        @BindViewById
        public ImageView ivWink;
        @BindViewById
        public ThemeImageView ivMessage;
        @BindViewById
        private View lnlOperate;
        @BindViewById
        public DrawableCenterTextView tvWink;
        @BindViewById
        public DrawableCenterTextView tvMessage;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public LinearLayout lnlTime;
        public UserProfileItemBean mUserProfileItemBean;

        public ConnectionItemViewHolder(View inflate) {
            super(inflate);
            // Injects the views into the fields and wires onClickEvent to the ids listed in its
            // annotation, using the adapter's context.
            MasonViewUtils.getInstance(mContext).inject(this, inflate);
        }

        /**
         * Ids are given as strings; taps that come too fast are dropped by isFastClick, and tvTime
         * is registered but does nothing.
         */
        @OnClickEvent(ids = {"tvTime", "ivWink", "ivMessage", "tvWink", "tvMessage"})
        public void onClickEvent(View view) {
            if (!ViewUtils.isFastClick()) {
                int id = view.getId();
                if (id == R.id.tvTime) {
                    // nothing to do
                } else if (id == R.id.ivWink || id == R.id.tvWink) {
                    doWink();
                } else if (id == R.id.ivMessage || id == R.id.tvMessage) {
                    // Opens a chat with the item last bound to this holder.
                    IntentUtils.toChat(mContext, mUserProfileItemBean);
                }
            }
        }

        /**
         * Checks in order: hidden profile gives a dialog; already winked gives a toast and nothing
         * else; a blocked-flirting target (when the app flag is on and the value is "1") gives the
         * block dialog; then the user's own privacy settings decide between the open-profile
         * prompt and sending the wink.
         */
        private void doWink() {
            if (mUserProfileItemBean.getProfileHidden()){
                showUserProfileHiddenDialog();
            }else if (mUserProfileItemBean.isWinked()) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            } else {
                if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(mUserProfileItemBean.getNot_accepting_flirting())) {
                    CustomAlertDialogUtil.getBlockWinkDialog(mContext, mUserProfileItemBean).show();
                } else {
                    // Hiding the profile from everyone blocks the wink; showing it to favorites
                    // only allows a wink just to favorited users.
                    if (LockSharedpreferences.getHideToAll(mContext)) {
                        showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                    } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                        if (!mUserProfileItemBean.isFavorited()) {
                            showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
                        } else {
                            // The item and button are marked winked before the popup appears;
                            // every failure path below sets both back to the unwinked state.
                            mUserProfileItemBean.setIsWinked();
                            tvWink.setSelected(true);
                            tvWink.setText(R.string.Winked);
                            App app = App.getInstance();
                            // With no wink messages loaded no popup appears, so the mark is
                            // reverted below.
                            if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                                // The callback undoes the mark only for network errors and error
                                // codes "97" and "99"; other codes and success leave the item
                                // marked winked.
                                mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, mUserProfileItemBean, new WinkCallback() {
                                    @Override
                                    public void onError(BaseBean errorBean) {
                                        // Code "97" undoes the mark and offers to open the
                                        // profile; the runnable taps tvWink again, which goes back
                                        // through onClickEvent and doWink.
                                        if (errorBean.getErrcode().equals("97")) {
                                            mUserProfileItemBean.setUnWinked();
                                            tvWink.setSelected(false);
                                            tvWink.setText(R.string.label_wink);
                                            CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                                @Override
                                                public void run() {
                                                    tvWink.callOnClick();
                                                }
                                            }).setMsg(R.string.open_profile_to_use_feature).show();
                                        } else if (errorBean.getErrcode().equals("99")) {
                                            mUserProfileItemBean.setUnWinked();
                                            tvWink.setSelected(false);
                                            tvWink.setText(R.string.label_wink);
                                            // Code "99" undoes the mark and shows the message
                                            // returned with the error as a failure toast.
                                            ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), 1, ToastUtils.TOAST_LEVEL_FAIL);
                                        }
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        // A network error undoes the mark with no message.
                                        mUserProfileItemBean.setUnWinked();
                                        tvWink.setSelected(false);
                                        tvWink.setText(R.string.label_wink);
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                                // Closing the popup without sending also undoes the mark.
                                mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                                    @Override
                                    public void cancel() {
                                        mUserProfileItemBean.setUnWinked();
                                        tvWink.setSelected(false);
                                        tvWink.setText(R.string.label_wink);
                                    }
                                });
                                // mContentView must be set through setContentView before this
                                // call, since the popup is anchored on it, centred with no offset.
                                mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                            } else {
                                mUserProfileItemBean.setUnWinked();
                                tvWink.setSelected(false);
                                tvWink.setText(R.string.label_wink);
                            }
                        }
                    } else {
                        // Same flow as the favorites-only branch, but with no favorited check,
                        // since the profile is visible to everyone.
                        mUserProfileItemBean.setIsWinked();
                        tvWink.setSelected(true);
                        tvWink.setText(R.string.Winked);
                        App app = App.getInstance();
                        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                            mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, mUserProfileItemBean, new WinkCallback() {
                                @Override
                                public void onError(BaseBean errorBean) {
                                    if (errorBean.getErrcode().equals("97")) {
                                        mUserProfileItemBean.setUnWinked();
                                        tvWink.setSelected(false);
                                        tvWink.setText(R.string.label_wink);
                                        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                            @Override
                                            public void run() {
                                                tvWink.callOnClick();
                                            }
                                        }).setMsg(R.string.open_profile_to_use_feature).show();
                                    } else if (errorBean.getErrcode().equals("99")) {
                                        mUserProfileItemBean.setUnWinked();
                                        tvWink.setSelected(false);
                                        tvWink.setText(R.string.label_wink);
                                        ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), 1, ToastUtils.TOAST_LEVEL_FAIL);
                                    }
                                }

                                @Override
                                public void onNetworkError() {
                                    mUserProfileItemBean.setUnWinked();
                                    tvWink.setSelected(false);
                                    tvWink.setText(R.string.label_wink);
                                }

                                @Override
                                public void onSuccess() {

                                }
                            });
                            mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {
                                @Override
                                public void cancel() {
                                    mUserProfileItemBean.setUnWinked();
                                    tvWink.setSelected(false);
                                    tvWink.setText(R.string.label_wink);
                                }
                            });
                            mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                        } else {
                            // No wink messages are loaded, so no popup appears and the mark is
                            // undone.
                            mUserProfileItemBean.setUnWinked();
                            tvWink.setSelected(false);
                            tvWink.setText(R.string.label_wink);
                        }
                    }
                }
            }
        }
    }

}
