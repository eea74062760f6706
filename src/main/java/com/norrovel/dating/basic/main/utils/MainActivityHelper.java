package com.norrovel.dating.basic.main.utils;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.norrovel.dating.lib.widget.SnackTopPopup;

/**
 * What the main pages share besides navigation: the in-app banner over the page (new matches,
 * favourites, visitors), the tips under the toolbar (offline, photo waiting for approval, upload
 * failed) and the "complete your profile" prompt.
 */
public class MainActivityHelper {

    public interface OnBannerClickListener {
        void onBannerClick(SimpleImageBanner.BannerBean item);
    }

    /** How long a banner stays up unless tapped or replaced. */
    static final long BANNER_SHOW_MS = 5000;

    private final WindowManager windowManager;
    private final Activity activity;
    private final Toolbar toolbar;
    private final LeftMenuView leftMenuView;
    private SimpleImageBanner banner;
    private OnBannerClickListener listener;
    private SnackTopPopup tips;
    /** A tip that arrived while the page was not showing; showTips shows it later. */
    private int pendingTip;

    /**
     * A single instance, so removeCallbacks can cancel the pending hide.
     */
    private final Runnable hideBanner = new Runnable() {
        @Override
        public void run() {
            dismissBanner();
        }
    };

    public MainActivityHelper(WindowManager windowManager, Activity activity, Toolbar toolbar, LeftMenuView leftMenuView) {
        this.windowManager = windowManager;
        this.activity = activity;
        this.toolbar = toolbar;
        this.leftMenuView = leftMenuView;
    }

    /** True when the signed-in user's account is suspended (top-level or profile flag). */
    public static boolean isUserSuspended() {
        UserBean user = App.getCurrentUser();
        if (user == null) {
            return false;
        }
        // Either flag set to 1 counts as suspended.
        if (user.getUser_suspended() == 1) {
            return true;
        }
        UserProfileBean profile = user.getComplete_profile_info();
        return profile != null && profile.getUser_suspended() == 1;
    }

    /** Adds the (hidden) banner on top of the page content. */
    public void initBanner() {
        // Only one banner is ever added.
        if (banner != null) {
            return;
        }
        // The banner sits in android.R.id.content so it overlays the page. If the content view is
        // not there yet, banner stays null and every banner call does nothing.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        banner = new SimpleImageBanner(activity);
        banner.setVisibility(View.GONE);
        banner.setOnItemClickListener(new SimpleImageBanner.OnItemClickListener() {
            @Override
            public void onItemClick(SimpleImageBanner.BannerBean item) {
                // The banner is hidden before the listener runs, so the listener can open another
                // page.
                dismissBanner();
                if (listener != null) {
                    listener.onBannerClick(item);
                }
            }
        });
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public SimpleImageBanner getBanner() {
        return banner;
    }

    /** Shows the event's banner for a few seconds, or hides the banner. */
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        if (event == null || banner == null) {
            return;
        }
        // Cancels the earlier timer so each new banner gets its full 5 seconds.
        banner.removeCallbacks(hideBanner);
        if (!event.show || activity.isFinishing()) {
            dismissBanner();
            return;
        }
        banner.setItem(new SimpleImageBanner.BannerBean(event.type, event.title, event.content, event.avatar));
        banner.setVisibility(View.VISIBLE);
        // Keeps the banner above views added to the content after it.
        banner.bringToFront();
        banner.postDelayed(hideBanner, BANNER_SHOW_MS);
    }

    public void dismissBanner() {
        if (banner != null) {
            banner.removeCallbacks(hideBanner);
            banner.setVisibility(View.GONE);
        }
    }

    /** Shows the tip that waited while another page was in front. */
    public void showTips() {
        // Cleared before showTip runs, because showTip stores the tip again if the toolbar is
        // still not ready.
        if (pendingTip != 0) {
            int tip = pendingTip;
            pendingTip = 0;
            showTip(tip);
        }
    }

    public void dismissTips() {
        if (tips != null && tips.isShowing()) {
            tips.dismiss();
        }
        tips = null;
    }

    public void showNetWorkTip() {
        showTip(R.string.network_disconnected);
    }

    public void showUploadFailed() {
        showTip(R.string.upload_failed);
    }

    /** A photo uploaded from the main page waits for approval: say so under the toolbar. */
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        // Tag 0 or MainActivityApproval is handled here. Any other tag belongs to another page.
        if (event == null || !event.needApproval
                || (event.approvalTag != 0 && event.approvalTag != ApprovalEvent.MainActivityApproval)) {
            return;
        }
        showTip(R.string.main_tips_photo_pending);
    }

    private void showTip(final int strId) {
        // A null window token means the toolbar is not attached, so there is nothing to anchor the
        // popup to. The tip is kept for showTips.
        if (activity.isFinishing() || toolbar == null || toolbar.getWindowToken() == null) {
            pendingTip = strId;
            return;
        }
        // Only one tip is shown at a time; the new one replaces the old.
        dismissTips();
        tips = new SnackTopPopup(activity, strId);
        tips.showAsDropDown(toolbar);
    }

    /**
     * Asks the user to complete the profile when it lacks a photo or the about-me text; "complete
     * now" opens the My Profile tab scrolled to its editable parts.
     */
    public void showCompleteProfileDialog(UserProfileBean me) {
        if (me == null || activity.isFinishing()) {
            return;
        }
        UserProfileAboutBean about = me.getAbout();
        // The dialog shows if either the photo or the about-me text is missing.
        boolean noPhoto = me.getPictures() == null || me.getPictures().isEmpty();
        boolean noAbout = about == null || TextUtils.isEmpty(about.getAbout_me());
        if (!noPhoto && !noAbout) {
            return;
        }
        final CustomAlertDialog dialog = new CustomAlertDialog(activity).builder();
        dialog.setTitle(R.string.main_complete_profile_title)
                .setMsg(R.string.main_complete_profile_msg)
                .setCanceledOnTouchOutside(true)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.main_complete_profile_go, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The main page handles this event and opens My Profile scrolled to the
                        // editable parts.
                        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE_WITH_SCROLL));
                    }
                })
                .show();
    }
}
