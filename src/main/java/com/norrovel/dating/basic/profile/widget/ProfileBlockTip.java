/*
 * Shows a banner across the top of a profile layout while the viewed member is blocked, and sends
 * the block and unblock requests that change that state. The banner TextView is built once, then
 * attached or detached by addBlockTip and removeBlockTip, which also set a flag on an optional
 * moments adapter. doBlock, unBlock and blockUser call RestClient.block and, on success, update
 * blockState, the item bean and the lego listener, then post EventBus events. The object
 * subscribes to those same events, so a UserBlockEvent for the same user id, posted here or
 * elsewhere, adds or removes the banner. The host should call onDestroy to cancel pending calls
 * and unsubscribe.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Both constructors and both getInstance overloads run initBlockTip, so rootView must be non-null
 * at construction. userProfileItemBean may be null at that point, but only until
 * setUserProfileItemBean supplies one, because every request method reads its usr_id.
 */
public class ProfileBlockTip {
    /**
     * Supplies the username shown in the banner and the usr_id that every block request and every
     * event match uses. The request methods and event handlers dereference it without a null
     * check.
     */
    protected UserProfileItemBean userProfileItemBean;
    /**
     * When true, blockUser skips the confirmation dialog and blocks at once. Nothing in this class
     * sets it.
     */
    protected boolean isPause;
    /**
     * When true, success handlers skip listener calls, state changes and banner updates. doBlock
     * and unBlock still call Utils.upBlockStatus, and doBlock still posts its UserBlockEvent,
     * before this check.
     */
    protected boolean isFinished;

    private TextView mBlockTip = null;
    private ViewGroup mRootView;
    protected Context mContext;
    /**
     * Built in initBlockTip and reused on every attach: full width, 50dp tall, pinned to the
     * parent's top. The top rule only takes effect if mRootView lays out its children as a
     * RelativeLayout.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Set only by the four-argument constructor. When present, it is told the block flag each time
     * the banner is attached or detached.
     */
    private BaseMomentsAdapter mActivityAdapter;
    /**
     * "1" means blocked and any other value means not blocked. blockUser reads it only when it
     * gets no profile bean, and each successful request rewrites it.
     */
    private String blockState = "0";
    private UserProfileBlockLegoListener legoListener;

    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean userProfileItemBean, ViewGroup rootView) {
        return new ProfileBlockTip(context, userProfileItemBean, rootView);
    }

    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean userProfileItemBean, ViewGroup rootView, BaseMomentsAdapter baseMomentsAdapter) {
        return new ProfileBlockTip(context, userProfileItemBean, rootView, baseMomentsAdapter);
    }

    public ProfileBlockTip(Context context, UserProfileItemBean userProfileItemBean, ViewGroup rootView) {
        this.mContext = context;
        this.userProfileItemBean = userProfileItemBean;
        this.mRootView = rootView;
        this.initBlockTip();
    }

    public ProfileBlockTip(Context context, UserProfileItemBean userProfileItemBean, ViewGroup rootView, BaseMomentsAdapter baseMomentsAdapter) {
        this.mContext = context;
        this.userProfileItemBean = userProfileItemBean;
        this.mRootView = rootView;
        this.mActivityAdapter = baseMomentsAdapter;
        this.initBlockTip();
    }

    /**
     * Builds and styles the banner without leaving it attached. With a null item bean the text is
     * empty, and addBlockTip later detects and fills it. The text colour -1 is opaque white as an
     * Android ARGB int.
     */
    public void initBlockTip() {
        mBlockTip = new TextView(mContext);
        mBlockTip.setTextColor(-1);
        mBlockTip.setBackgroundColor(mContext.getResources().getColor(R.color.block_tip_bg));
        mBlockTip.setTextSize(14f);
        mBlockTip.setMovementMethod(LinkMovementMethod.getInstance());
        mBlockTip.setGravity(android.view.Gravity.CENTER);
        mBlockTip.setMaxLines(2);
        // A transparent highlight hides the tap highlight that LinkMovementMethod would otherwise
        // draw over pressed clickable text.
        mBlockTip.setHighlightColor(Color.TRANSPARENT);

        String tip = userProfileItemBean != null ? String.format(mContext.getResources().getString(R.string.message_blocked_member)
                , userProfileItemBean.getUsername()) : "";
        SpannableString spanStr = new SpannableString(tip);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(mContext, 50));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBlockTip.setText(spanStr);
        mBlockTip.setPadding(ScreenUtils.dip2px(mContext, 10), 0, ScreenUtils.dip2px(mContext, 10), 0);
        // Attach once so the tip gets measured, then detach until it is needed
        mRootView.addView(mBlockTip, layoutParams);
        // measure(0, 0) passes UNSPECIFIED specs, so the text is measured at its natural size, and
        // that measured size stays on the view after it is removed.
        mBlockTip.measure(0, 0);
        mRootView.removeView(mBlockTip);
        // Registration comes after mBlockTip is assigned, so the subscriber methods below always
        // find the banner view built.
        EventUtils.registerEventBus(this);
    }

    public void onViewCreated() {

    }

    /**
     * Example: if the tip was created with a null bean, its text is "". After
     * setUserProfileItemBean, the first call here formats the username into the message. The
     * parent check stops a second call from adding a view that already has a parent, which Android
     * rejects with an IllegalStateException. The adapter flag is set even when mRootView is null.
     */
    public void addBlockTip() {
        if (mBlockTip != null) {
            if (mBlockTip.getText() == null || TextUtils.isEmpty(mBlockTip.getText().toString())) {
                String tip = userProfileItemBean != null ? String.format(mContext.getResources().getString(R.string.message_blocked_member)
                        , userProfileItemBean.getUsername()) : "";
                SpannableString spanStr = new SpannableString(tip);
                mBlockTip.setText(spanStr);
            }

            if (mRootView != null && mBlockTip != null) {
                if (mBlockTip.getParent() == null) {
                    mRootView.addView(mBlockTip, layoutParams);
                }
            }
        }

        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(true);
        }
    }

    public TextView getBlockTip() {
        return mBlockTip;
    }

    public void setUserProfileItemBean(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }

    /**
     * removeView on a view that is not a child does nothing, so this can run while the banner is
     * detached. The adapter flag is cleared either way.
     */
    public void removeBlockTip() {
        if (mRootView != null) {
            mRootView.removeView(mBlockTip);
        }
        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(false);
        }
    }

    public void setBlockLegoListener(UserProfileBlockLegoListener legoListener) {
        this.legoListener = legoListener;
    }

    /**
     * Expects "1" for blocked; blockUser reads any other string as not blocked.
     */
    public void setBlockState(String blockState) {
        this.blockState = blockState;
    }

    /**
     * Asks for confirmation, then runs unBlock. The banner is removed only if the request succeeds
     * and the banner is attached at that moment.
     */
    public void showUnblockDialog(final UserProfileBean profileBean) {
        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(new UnBlockCallBack() {
                    @Override
                    public void onSuccess() {
                        if (mBlockTip.getParent() != null) {
                            removeBlockTip();
                        }
                    }
                }, profileBean);
            }
        }).show();
    }

    /**
     * Same as blockUser(true, profileBean): confirm before blocking unless paused.
     */
    public void blockUser(final UserProfileBean profileBean){
        blockUser(true,profileBean);
    }

    /**
     * Variant whose block-confirmation message is drawn in msgColor. The current state comes from
     * the profile bean's status when one is given, otherwise from blockState. For example, a null
     * bean with blockState "1" sends un_block, while a bean reporting "0" sends a block even if
     * blockState is "1". A non-null bean must have a non-null getStatus().
     */
    public void blockUser(final UserProfileBean profileBean, int msgColor){

        if ("1".equals(profileBean == null ? blockState : profileBean.getStatus().getIsBlocked())) {
            // This unblock path shows no progress dialog. The banner goes away through the
            // UserBlockEvent "0" posted on success, which onEventUserBlock handles.
            unBlockCall = RestClient.block("un_block"
                    , userProfileItemBean.getUsr_id()
            );
            unBlockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null && !isFinished) {
                        if (legoListener != null) {
                            legoListener.onBlockStatusChanged(false);
                        }
                        blockState = "0";
                        notifyRefreshBrowserDataAfterBlockAction();
                        EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                        EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                    }

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);

                }

                @Override
                public void onError(BaseBean baseBean) {
                    // A server error re-broadcasts "1", so subscribers, this one included, keep
                    // treating the member as blocked.
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }
            });
        } else {
            if (isPause) {
                doBlock();
            } else {
                CustomAlertDialog customAlertDialog =new CustomAlertDialog(mContext).builder()
                        .setTitle(R.string.Block_Alert_Tilte)
                        .setMsg(R.string.Block_Alert_Message)
                        .setPositiveButton(R.string.Block, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doBlock();
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setCanceledOnTouchOutside(true);
                // The colour is applied to the built dialog before it is shown.
                customAlertDialog.getMsgTextView().setTextColor(msgColor);
                customAlertDialog.show();
            }
        }
    }

    /**
     * The block path asks for confirmation only when showAlertDialog is true and isPause is false;
     * otherwise it blocks immediately. The unblock branch behaves like the msgColor overload.
     */
    public void blockUser(boolean showAlertDialog, final UserProfileBean profileBean) {
        if ("1".equals(profileBean == null ? blockState : profileBean.getStatus().getIsBlocked())) {
            unBlockCall = RestClient.block("un_block"
                    , userProfileItemBean.getUsr_id()
            );
            unBlockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null && !isFinished) {
                        if (legoListener != null) {
                            legoListener.onBlockStatusChanged(false);
                        }
                        blockState = "0";
                        notifyRefreshBrowserDataAfterBlockAction();
                        EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                        EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                    }

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);

                }

                @Override
                public void onError(BaseBean baseBean) {
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                }
            });
        } else {
            if (showAlertDialog && !isPause) {
                new CustomAlertDialog(mContext).builder()
                        .setTitle(R.string.Block_Alert_Tilte)
                        .setMsg(R.string.Block_Alert_Message)
                        .setPositiveButton(R.string.Block, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doBlock();
                            }
                        }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setCanceledOnTouchOutside(true).show();
            } else {
                doBlock();
            }
        }
    }

    /**
     * Convenience overload that removes the banner, if attached, once the unblock succeeds.
     */
    public void unBlock(UserProfileBean profileBean) {
        unBlock(new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                if (mBlockTip.getParent() != null) {
                    removeBlockTip();
                }
            }
        }, profileBean);
    }

    /**
     * Sends un_block only if the item bean or the given profile bean says the member is blocked;
     * otherwise nothing happens and the callback is never called. onSuccess, onError and onFinish
     * each dismiss the progress dialog behind an isShowing guard, so whichever runs first closes
     * it.
     */
    public void unBlock(@Nullable UnBlockCallBack callBack, UserProfileBean profileBean) {
        final CustomProgressDialog dialog = new CustomProgressDialog(mContext);
        if (userProfileItemBean.isBlocked() || (profileBean != null && profileBean.getStatus().getIsBlocked().equals("1"))) {
            dialog.show();
            unBlockRequestCall = RestClient.block("un_block"
                    , userProfileItemBean.getUsr_id()
            );
            unBlockRequestCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // usr_id must parse as an int, otherwise parseInt throws inside this callback.
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if (mContext != null && !isFinished) {
                        notifyRefreshBrowserDataAfterBlockAction();
                        blockState = "0";
                        // Both the profile bean and the item bean are cleared, so a later
                        // blockUser or unBlock sees the member as unblocked.
                        if (profileBean != null) {
                            profileBean.getStatus().setIsBlocked("0");
                        }
                        userProfileItemBean.setBlocked(false);
                        if (legoListener != null) {
                            legoListener.onBlockStatusChanged(false);
                        }

                        // The callback runs before the events are posted. With
                        // unBlock(profileBean), the banner is already detached when
                        // onEventUserBlock receives the "0" event, so that handler finds no parent
                        // and does nothing more. With a null callback, that event is what removes
                        // the banner.
                        if (callBack != null) {
                            callBack.onSuccess();
                        }

                        EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                        EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                    }

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // A network failure reaches the callback as onNetworkError; a server error
                    // reaches it as onError.
                    if (callBack != null) {
                        callBack.onNetworkError();
                    }
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(BaseBean baseBean) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            });
        }
    }

    /**
     * Each field keeps only the latest call of its kind, so onDestroy can cancel at most three
     * requests. An earlier call replaced by a repeated click keeps running.
     */
    private Call unBlockCall;
    private Call blockCall;
    private Call unBlockRequestCall;

    public void onDestroy() {
        if (unBlockCall != null) {
            unBlockCall.cancel();
        }
        if (blockCall != null) {
            blockCall.cancel();
        }
        if (unBlockRequestCall != null) {
            unBlockRequestCall.cancel();
        }
        // Errors from unregistering are ignored so teardown always completes.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the block request right away with no state check; callers decide whether confirmation
     * is needed.
     */
    public void doBlock() {
        final CustomProgressDialog dialog = new CustomProgressDialog(mContext);
        blockCall = RestClient.block("block"
                , userProfileItemBean.getUsr_id()
        );
        dialog.show();
        blockCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Posted before the isFinished check, so other subscribers learn of the block even
                // after this screen has finished. This instance's own handler may already attach
                // the banner and notify the listener. The later addBlockTip then finds a parent
                // and does not add the view again, while the listener hears true a second time.
                UserBlockEvent blockEvent = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
                EventBus.getDefault().post(blockEvent);
                Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 1);
                if (mContext != null && !isFinished) {
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(true);
                    }

                    userProfileItemBean.setBlocked(true);
                    blockState = "1";


                    EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                    EventUtils.post(new LetMeetRemoveEvent(userProfileItemBean.getUsr_id()));
                    addBlockTip();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                // On a server error "0" is posted, so subscribers treat the member as not blocked.
                UserBlockEvent blockEvent = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
                EventBus.getDefault().post(blockEvent);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs on the main thread. Only an event for this member with isUnblocked set clears the
     * banner and the local state; any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBlockEvent(ProfileRequestPrivateAlbumEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.userId) && event.userId.equals(userProfileItemBean.getUsr_id())) {
                if (event.isUnblocked) {
                    if (mBlockTip.getParent() != null) {
                        removeBlockTip();
                    }

                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }

                    userProfileItemBean.setBlocked(false);
                    blockState = "0";
                }
            }
        }
    }

    /**
     * No thread mode is given, so it runs on the posting thread. It adds the banner for "1" when
     * detached and removes it for "0" when attached. An event that matches the current view state,
     * or names another user, changes nothing.
     */
    @Subscribe
    public void onEventUserBlock(UserBlockEvent userBlockEvent) {
        if (userBlockEvent.userId.equals(userProfileItemBean.getUsr_id())) {
            if (mBlockTip.getParent() == null && "1".equals(userBlockEvent.blockState)) {
                if ("1".equals(userBlockEvent.blockState)) {
                    addBlockTip();
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(true);
                    }
                }
            } else if ("0".equals(userBlockEvent.blockState)) {
                if (mBlockTip.getParent() != null) {
                    removeBlockTip();
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }
                }
            }
        }
    }

    private void notifyRefreshBrowserDataAfterBlockAction() {
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }

    /**
     * Picks one of two toast strings depending on NetworkUtil.isNetworkAvaliable. It passes the
     * application instance, so it does not depend on mContext.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * The isRegistered check turns repeated calls into no-ops. onDestroy does the same job through
     * EventUtils instead.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * Told of each state change this class causes or observes. It receives true after a successful
     * block or a "1" event that attaches the banner, and false after unblocks and unblock events.
     */
    public interface UserProfileBlockLegoListener {
        /**
         * block a user or unBlock a user
         *
         * @param isBlocked whether the user is now blocked
         */
        void onBlockStatusChanged(boolean isBlocked);
    }
}
