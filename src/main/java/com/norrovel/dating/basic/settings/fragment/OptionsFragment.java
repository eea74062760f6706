/*
 * Builds the settings options list: it shows or hides each row from boolean resources and the
 * current user's state, then routes row taps to other pages. Most taps go to the attached
 * OnPageChangeListener, others open pages directly or show dialogs. The isUserSuspended flag is
 * computed at construction and recomputed on a UserSuspendedEvent, and it decides both whether the
 * menu is inflated and whether the normal settings group is shown. EventBus events keep the
 * upgrade row, the message badge and the suspension layout current. The dating-tips count request
 * is stored so that taps, onDestroy and onDetach can cancel it.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.DatingTipsCntBean;
import com.norrovel.dating.basic.settings.dialog.EnterPasswordDialog;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.PromoCodeDialog;
import com.norrovel.dating.lib.event.IMSwitchUnReadEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class OptionsFragment extends BaseFragment implements PageConfig{
    @BindViewById
    private View btvAccountChange;		//账号信息
    @BindViewById
    private BeautyTextView btvFollowUs;		//follow us
    @BindViewById
    private LikeView lvFollowUs; 	//follow us
    @BindViewById
    private BeautyTextView btvFav;     		//favorites list
    @BindViewById
    private BeautyTextView btvUpgrade;			//upgrade page to upgrade
    @BindViewById
    private BeautyTextView btvPrivacy;         // privacy
    @BindViewById
    private BeautyTextView btvPasswordChange;	//password
    @BindViewById
    private BeautyTextView btvConnections;		//connections

    @BindViewById
    private BeautyTextView btvDST;		//Dating Tips and Safety Tips 约会技巧
    @BindViewById
    private BeautyTextView btvFAQ;		//FAQ
    @BindViewById
    private BeautyTextView btvPurchases; //购买历史记录

    @BindViewById
    private BeautyTextView btvRateUs; //rate us

    @BindViewById
    private View btvSignOut;			//签出
    @BindViewById
    private BeautyTextView btvPromoCode;

    @BindViewById
    private LinearLayout lnlNormalSettings;
    @BindViewById
    private FrameLayout flFollowUs;

    /**
     * Set through setListener by the host; most row taps call it without a null check, so it must
     * be set before the user can tap those rows.
     */
    protected OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }

    //whether the connections setting is available
    protected boolean hasConnection = true;
    /**
     * Evaluated once when the fragment object is constructed: true if either the user's own flag
     * or the complete profile info flag equals 1. Only onUserSuspendedEvent recomputes it.
     */
    protected boolean isUserSuspended = App.getCurrentUser().getUser_suspended() ==1 || App.getCurrentUser().getComplete_profile_info().getUser_suspended() == 1;

    /**
     * Kept so onStop can close the keyboard the dialog opened; each promo-code tap replaces it
     * with a new dialog.
     */
    private PromoCodeDialog promoCodeDialog;

    public boolean isHasConnection() {
        return hasConnection;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Suspended users get no menu at all, so messageMenuItem stays null and refreshRedDot does
        // nothing for them.
        if (!isUserSuspended) {
            inflater.inflate(R.menu.menu_setting, menu);
            menu.findItem(R.id.action_setting_ok).setVisible(false);
            messageMenuItem = menu.findItem(R.id.action_message);
            if (messageMenuItem != null) {
                messageMenuItem.setVisible(true);
            }
        }
    }

    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the menu has been inflated for a
     * non-suspended user.
     */
    private MenuItem messageMenuItem;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (!isUserSuspended) {
            // onPrepareOptionsMenu also runs after invalidateOptionsMenu, so the badge and its
            // click handler are rebuilt each time the menu is prepared.
            refreshRedDot();
        }
    }

    private void refreshRedDot() {
        if (messageMenuItem != null) {
            // The action view is cast to a ViewGroup, and its first child both receives the click
            // handler and carries the badge.
            View view1 = (View) MenuItemCompat.getActionView(messageMenuItem);
            View child = ((ViewGroup) view1).getChildAt(0);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extra = new Bundle();
                    extra.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
                    extra.putBoolean("is_ignore_profile_hidden", true);
                    // The reset and unread-switch events are posted before Main opens, and the
                    // host activity is then finished so the settings screen leaves the back stack.
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE_RESET));
                    EventUtils.post(new IMSwitchUnReadEvent());
                    openPage("Main", extra);
                    mActivity.finish();
                }
            });
            // A cached count of 3 shows 3; 0 or a negative count such as -1 both pass 0 to
            // showNumRedPoint.
            if (App.getInstance().cache_noticeBean.message_count > 0) {
                showNumRedPoint(child, App.getInstance().cache_noticeBean.message_count);
            } else {
                showNumRedPoint(child, 0);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_options, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy; the @Subscribe methods below receive
        // events only between these two calls.
        EventUtils.registerEventBus(this);

        if (btvPurchases != null) {
            if (ViewUtils.getBoolean(R.bool.can_click_seek)) {
                btvPurchases.setVisibility(View.VISIBLE);
            } else {
                btvPurchases.setVisibility(View.GONE);
            }
        }

        // Row decision for upgrade: a golden user hides it, otherwise setting_options_need_upgrade
        // decides. For example, a non-golden user with that flag true sees the row, unless
        // app_has_gold is false, because the check just below then hides it in every case.
        if (App.getCurrentUser() != null && App.getCurrentUser().isGolden()) {
            btvUpgrade.setVisibility(View.GONE);
        } else if (ViewUtils.getBoolean(R.bool.setting_options_need_upgrade)) {
            btvUpgrade.setVisibility(View.VISIBLE);
        } else {
            btvUpgrade.setVisibility(View.GONE);
        }
        if (!ViewUtils.getBoolean(R.bool.app_has_gold)) {
            btvUpgrade.setVisibility(View.GONE);
        }

        if (this.btvDST != null) {
            this.btvDST.setVisibility(ViewUtils.getBoolean(R.bool.app_has_dating_advice_and_safety_tips) ? View.VISIBLE : View
                    .GONE);
        }
        if (this.btvFAQ != null) {
            if (ViewUtils.getBoolean(R.bool.setting_options_need_faq)) {
                this.btvFAQ.setVisibility(View.VISIBLE);
            } else {
                this.btvFAQ.setVisibility(View.GONE);
            }
        }

        // Overwrites the field's default of true, so isHasConnection reflects the resource only
        // after the view has been created.
        hasConnection = ViewUtils.getBoolean(R.bool.setting_options_has_connection);
        boolean isFriend = ViewUtils.getBoolean(R.bool.is_friend);
        // This code only ever shows btvFav; when is_friend is false, the row keeps whatever
        // visibility the layout gave it.
        if (isFriend) {
            btvFav.setVisibility(View.VISIBLE);
        }
        if (!ViewUtils.getBoolean(R.bool.app_need_privacy)) {
            btvPrivacy.setVisibility(View.GONE);
        }
        // This check runs before the block below changes btvConnections, so it reads the
        // visibility that came from the inflated layout. Background type 4 is used when password
        // is the last visible row, and 5 otherwise.
        if (isHasConnection()) {
            if (btvConnections.getVisibility() != View.VISIBLE) {
                //password is the last item
                btvPasswordChange.setBackgroundType(4);
            } else if (btvConnections.getVisibility() == View.VISIBLE) {
                btvPasswordChange.setBackgroundType(5);
            }
        }
        {
            //facebook follow button and like view are hidden
            btvFollowUs.setVisibility(View.GONE);
            // The follow row and its LikeView container are hidden in every case, yet the LikeView
            // is still configured below.
            flFollowUs.setVisibility(View.GONE);
            {
                btvConnections.setVisibility(View.GONE);
                // Connections is hidden first and shown again only when the splash screen's
                // Facebook button flag is set.
                if (ViewUtils.getBoolean(R.bool.splash_has_face_book_button)) {
                    btvConnections.setVisibility(View.VISIBLE);
                }
            }

            // The LikeView's target object is the URL from the facebook_app_url string resource,
            // of Open Graph type.
            lvFollowUs.setObjectIdAndType(
                    getString(R.string.facebook_app_url),
                    LikeView.ObjectType.OPEN_GRAPH);
            lvFollowUs.setLikeViewStyle(LikeView.Style.STANDARD);
            lvFollowUs.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
            btvFollowUs.disableArrow();
            if (App.getCurrentUser() != null) {
                // The sign-out view may be a plain View or a BeautyTextView depending on the
                // layout; only a BeautyTextView shows the username.
                if (btvSignOut instanceof BeautyTextView) {
                    ((BeautyTextView) btvSignOut).showContent(App.getCurrentUser().getUsername(), false, true);
                }
            }

        }
        if (!ViewUtils.getBoolean(R.bool.setting_has_promo_code)) {
            btvPromoCode.setVisibility(View.GONE);
        }

        // Runs after every per-flag visibility above, so for a suspended user the whole normal
        // settings group is hidden whatever those flags said.
        setUserSuspended();

        if (btvDST != null){
            // The count is requested only when the layout has a dating-tips row, because the
            // success callback writes into that row.
            httpGetDatingTipsCnt();
        }

    }

    private Call getDatingTipsCntCall;
    private void httpGetDatingTipsCnt() {
        // Stored so cancelHttpRequest can cancel it from a tap, onDestroy or onDetach.
        getDatingTipsCntCall = HttpApiClient.getDatingTipsCount();
        getDatingTipsCntCall.enqueue(new CustomCallBack<DatingTipsCntBean>() {
            @Override
            public void onSuccess(Call call, DatingTipsCntBean response) {
                // On success the subtitle is formatted with the returned count; errors are ignored
                // and leave the subtitle unchanged.
                btvDST.setSubtitleText(ViewUtils.getString(R.string.label_settings_dst_with_cnt,response.getDating_tips_count()));
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * Applies isUserSuspended to the layout. A suspended user sees only the sign-out row, resized
     * to a 50dp height with a 1px bottom margin and given background type 5. An unsuspended user
     * gets the normal group and the account row back, but the sign-out sizing is not reverted
     * here.
     */
    protected void setUserSuspended() {
        lnlNormalSettings.setVisibility(isUserSuspended?View.GONE:View.VISIBLE);
        if (btvAccountChange != null) {
            btvAccountChange.setVisibility(isUserSuspended?View.GONE:View.VISIBLE);
        }
        if (isUserSuspended) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 50));
            llp.bottomMargin = 1;
            btvSignOut.setLayoutParams(llp);
            if (btvSignOut instanceof BeautyTextView) {
                ((BeautyTextView) btvSignOut).setBackgroundType(5);
            }
        }
    }

    /**
     * Each string is matched to a view id, and all listed views share this handler, which branches
     * on v.getId().
     */
    @OnClickEvent(ids = {"btvUpgrade", "btvNotification", "btvPrivacy",
            "btvEmailChange", "btvPasswordChange", "btvConnections",
            "btvFeedback", "btvDST", "btvFAQ",
            "btvAccountChange", "btvBlockList", "btvSignOut", "btvAbout", "btvPurchases", "btvPromoCode", "btvFav", "btvRateUs"})
    public void onClickEvent(View v) {
        // Taps are dropped when the fragment has no activity or when ViewUtils.isFastClick reports
        // a repeated tap.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }

        // Every accepted tap cancels the pending tips-count request, so leaving for another page
        // before it returns means the subtitle never gets the count.
        cancelHttpRequest();

        int id = v.getId();
        if (id == R.id.btvUpgrade) {
            //购买
            AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_UPGRADE");

            Bundle extra = new Bundle();
            // The Upgrade page receives the same event name that was just logged, as its source
            // extra.
            extra.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_UPGRADE");

            openPage("Upgrade", extra);
        } else if (id == R.id.btvNotification) {
            //通知
            mListener.onPageChange(257, 258);
        } else if (id == R.id.btvPrivacy) {
            //隐私
            mListener.onPageChange(257, 260);
        } else if (id == R.id.btvEmailChange) {
            //email
            mListener.onPageChange(257, 263);
        } else if (id == R.id.btvPasswordChange) {
            //password
            mListener.onPageChange(257, 262);
        } else if (id == R.id.btvConnections) {
            //connections
            mListener.onPageChange(257, 265);
        } else if (id == R.id.btvFeedback) {
            //feedback
            mListener.onPageChange(257, 276);
        } else if (id == R.id.btvDST) {
            //DST
            if (App.getCurrentUser().isGolden()) {
                // Golden users reach page 274 with target page 279 in the extras; everyone else is
                // sent to Upgrade with its own logged source.
                Bundle extra = new Bundle();
                extra.putInt("extra_target_page", 279);
                mListener.onPageChange(257, 274, extra);
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS");

                Bundle extra = new Bundle();
                extra.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS");

                ActivityUtils.getInstance().openPage(mContext, "Upgrade", extra);
            }
        } else if (id == R.id.btvFAQ) {
            //FAQ
            mListener.onPageChange(257, 277);
        }else if (id == R.id.btvAccountChange) {
            //账户修改
            EnterPasswordDialog dialog = new EnterPasswordDialog(mContext);
            // Account change opens only after the password dialog validates; a failed validation
            // does nothing.
            dialog.setOnValidatePasswordResult(new EnterPasswordDialog.OnValidatePasswordResult() {
                @Override
                public void onSuccess() {
                    mListener.onPageChange(257, 264);
                }

                @Override
                public void onFailed() {

                }
            });

            dialog.show();

        } else if (id == R.id.btvBlockList) {
            //blocklist 黑名单
            mListener.onPageChange(257, 259);
        } else if (id == R.id.btvSignOut) {
            // sign out 按钮点击弹出窗
            doSignOut();
        } else if (id == R.id.btvAbout) {
            //关于
            mListener.onPageChange(257, 261);
        } else if (R.id.btvPurchases == id) {
            openPage("Purchase");
        } else if (R.id.btvFav == id) {
            openPage("Fav");
        } else if (R.id.btvRateUs == id) {
            RateUsUtil.showRateUsDialog(mContext, getString(R.string.rate_us_in_the_google_play), getString(R.string.mason_app_name));

        } else if (R.id.btvPromoCode == id) {
            // The keyboard is shown before the dialog opens, and onStop closes it through the
            // stored reference.
            promoCodeDialog = new PromoCodeDialog(mActivity);
            ScreenUtils.showSoftKeyboard(getActivity());
            promoCodeDialog.show();
        }
    }

    /**
     * Asks for confirmation before signing out. A pending payment blocks the sign-out: a tips
     * dialog is shown and payment setup restarts, and that tap does not log out. Otherwise the
     * Facebook session is logged out, and Utils.logout runs with parameters that skip the splash
     * screen, select tab 1 and open Login.
     */
    protected void doSignOut() {
        final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog
                .builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.logout_dialog_title)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.btn_sign_out, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        PaymentService paymentService = Utils.getPaymentService();
                        if (paymentService != null && paymentService.isUnhandPayment()) {
                            showPayingTipsDialog(R.string.tips_paying);
                            paymentService.startSetup();
                        } else {
                            LoginManager.getInstance().logOut();
                            Bundle initParam = new Bundle();
                            initParam.putBoolean("disabilitySplash", true);
                            initParam.putInt("target_tab", 1);
                            Utils.logout(mContext, initParam, "Login", true);
                        }
                    }
                }).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The promo dialog may still hold the keyboard when the fragment stops, so it is closed
        // here.
        if (promoCodeDialog != null) {
            promoCodeDialog.closeKeyBoard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in viewCreated, and the tips request is
        // cancelled as well.
        EventUtils.unregisterEventBus(this);
        cancelHttpRequest();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The request is also cancelled on detach, because its callback writes into btvDST.
        cancelHttpRequest();
    }

    private void cancelHttpRequest() {
        if (getDatingTipsCntCall != null) {
            getDatingTipsCntCall.cancel();
        }
    }

    /**
     * Shows a message dialog whose OK button is handled by this fragment.
     *
     * @param msgId
     */
    protected void showPayingTipsDialog(int msgId) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext)
                .builder();
        dialog
                .setMsg(msgId)
                .setPositiveButton(R.string.label_ok, this).show();
    }

    /**
     * Uses the EventBus default delivery on the posting thread, unlike showOrHideRedPoint, which
     * asks for the main thread.
     */
    @Subscribe
    public void updateStatus(UserGoldServiceEvent event) {
        // Repeats the viewCreated rule but does not consult app_has_gold, so a non-gold event with
        // setting_options_need_upgrade true shows the row.
        if (event.isGold) {
            btvUpgrade.setVisibility(View.GONE);
        } else if (ViewUtils.getBoolean(R.bool.setting_options_need_upgrade)) {
            btvUpgrade.setVisibility(View.VISIBLE);
        } else {
            btvUpgrade.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        refreshRedDot();
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        UserBean user_2 = App.getCurrentUser();
        // The flag is recomputed with the same rule as the field initializer. The menu is then
        // invalidated so onCreateOptionsMenu runs again with the new value, and the layout is
        // updated.
        isUserSuspended = user_2.getUser_suspended() ==1 || user_2.getComplete_profile_info().getUser_suspended() == 1;
        getActivity().invalidateOptionsMenu();
        setUserSuspended();
    }
}
