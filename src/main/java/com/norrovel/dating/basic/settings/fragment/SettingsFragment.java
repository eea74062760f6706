/*
 * Hosts the settings screens in one container, swapping a child fragment into lnlContentView for
 * each integer page id and keeping a stack of visited ids for back navigation. newInstance packs
 * the launch options into arguments, and viewCreated or invalidate hand them to initUI, which
 * picks the first page and calls switchPage. Child pages that get this fragment as their
 * OnPageChangeListener move forward with onPageChange and prune history with clearPage, while
 * back() pops the stack. switchPage also sets the title and back icon on the host ToolbarActivity
 * and hides the soft keyboard. Page 276 opens feedback for a result, which onActivityResult
 * handles.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.Stack;

public class SettingsFragment extends BaseFragment implements PageConfig, IntentExtraDataKeyConfig, OnPageChangeListener {

    public static final int REQUEST_CODE_FEEDBACK = 1;
    /**
     * Extra bundle for page 274, built in initUI from target_tab when it is not -1. It is not
     * reset when target_tab is -1, so a value from an earlier call remains.
     */
    private Bundle bundle4web;
    private AboutFragment mAboutFragment;
    private AccountChangeFragment mAccountFragment;
    private BlockListFragment mBlockListFragment;
    /**
     * The fragment that switchPage commits into the container; switchPage leaves it unchanged for
     * ids that do not pick a page.
     */
    protected BaseFragment currPage;
    private ConnectionsFragment mConnectionsFragment;
    private EmailResetFragment mEmailResetFragment;
    private FAQFragment mFAQFragment;
    private NotificationFragment mNotificationFragment;
    protected OptionsFragment mOptionsFragment;
    private PasswordResetFragment mPasswordResetFragment;
    private PrivacyFragment mPrivacyFragment;
    private UsernameChangeFragment mUsernameChangeFragment;
    private WebViewFragment mWebViewFragment;
    /**
     * From EXTRA_FROM; forwarded to the EmailReset page only when it equals VerifyEmailActivity's
     * simple class name.
     */
    private String mExtraFromPage;
    /**
     * FAQ item to open; -1 means none, and only values above -1 are passed to FAQFragment.
     */
    private int faqItem = -1;
    private int navRes = R.drawable.tool_bar_back_button_select;
    /**
     * When false, neither switchPage nor switchToOptionsFragment changes the toolbar's left icon.
     */
    private boolean isChangeNavByOption = true;
    private int targetPage;
    /**
     * The from-page given by the last onPageChange; onActivityResult uses it after feedback
     * returns.
     */
    private int currPageStatus;

    /**
     * Raw stack of Integer page ids with the current page on top; addToBackStack keeps each id at
     * most once.
     */
    protected final Stack backStack = new Stack();

    public static SettingsFragment newInstance(int targetPage, String extraFrom, int faqItem, int targetTab, boolean clearBackStack, boolean changeNavIcon) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_target_page", targetPage);
        bundle.putString("EXTRA_FROM", extraFrom);
        bundle.putInt("extra_faq_item", faqItem);
        bundle.putInt("target_tab", targetTab);
        bundle.putBoolean("clear_back_stack", clearBackStack);
        bundle.putBoolean("change_nav_by_option", changeNavIcon);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Read before initUI because switchPage may reach switchToOptionsFragment, which applies
        // navRes.
        navRes = getNavIconForOption();
        Bundle bundle = getArguments();
        initUI(bundle);
    }

    public int getNavIconForOption() {
        return R.drawable.tool_bar_back_button_select;
    }

    /**
     * Lets the existing instance be redirected to a new target page without being recreated.
     */
    public void invalidate(Bundle bundle) {
        initUI(bundle);
    }

    protected void initUI(Bundle bundle) {
        // With a null bundle, the previous targetPage and bundle4web are reused. Otherwise
        // targetPage defaults to 257. For example, target_tab 272 gives bundle4web
        // {extra_target_page: 272}, which page 274 turns into the service agreement title.
        if (bundle != null) {
            targetPage = bundle.getInt("extra_target_page", 257);
            mExtraFromPage = bundle.getString("EXTRA_FROM");
            faqItem = bundle.getInt("extra_faq_item", -1);
            int tag = bundle.getInt("target_tab", -1);
            if (-1 != tag) {
                bundle4web = new Bundle();
                bundle4web.putInt("extra_target_page", tag);
            }
            boolean isClearBackStack = bundle.getBoolean("clear_back_stack", false);
            if (isClearBackStack) {
                // The stack is cleared before switchPage, so the new page becomes the only entry.
                clearBackStack();
            }
            isChangeNavByOption = bundle.getBoolean("change_nav_by_option", true);
        }
        switchPage(targetPage, false, false, bundle4web);
    }

    private void switchPage(int targetPage, boolean actionAnim, boolean direction, Bundle bundle) {
        // The feedback page is opened for result and is not kept in the back stack
        if (276 != targetPage) {
            addToBackStack(targetPage);
        }
        if (mActivity != null) {
            // The host must be a ToolbarActivity; the cast has no check.
            ToolbarActivity activity = (ToolbarActivity) mActivity;
            if (!activity.isFinished() && !activity.isFinishing() && isChangeNavByOption) {
                activity.setLeftImgSrc(R.drawable.tool_bar_back_button_select);
            }
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Hides the soft keyboard from whichever view holds focus before the page is swapped.
            View focusView = activity.getCurrentFocus();
            if (focusView != null) {
                InputMethodManager inputManager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
            if (targetPage == 257) {
                switchToOptionsFragment(activity);
            } else if (targetPage == 258) {
                activity.setCenterTitle(R.string.label_notification);
                mNotificationFragment = new NotificationFragment();
                currPage = mNotificationFragment;
            } else if (targetPage == 260) {
                activity.setCenterTitle(R.string.label_privacy);
                mPrivacyFragment = (PrivacyFragment) CorePageManager.getInstance().getPage("Privacy", null, true);
                mPrivacyFragment.setListener(this);
                currPage = mPrivacyFragment;
            } else if (targetPage == 259) {
                activity.setCenterTitle(R.string.label_blocked_members);
                mBlockListFragment = new BlockListFragment();
                currPage = mBlockListFragment;
            } else if (targetPage == 264) {
                activity.setCenterTitle(R.string.label_change_account);
                mAccountFragment = new AccountChangeFragment();
                currPage = mAccountFragment;
            } else if (targetPage == 263) {
                activity.setCenterTitle(R.string.label_email_reset);
                if (VerifyEmailActivity.class.getSimpleName().equals(mExtraFromPage)) {
                    Bundle bd = new Bundle();
                    bd.putString("EXTRA_FROM", mExtraFromPage);
                    mEmailResetFragment = (EmailResetFragment) CorePageManager.getInstance().getPage("EmailReset", bd, true);
                } else {
                    mEmailResetFragment = (EmailResetFragment) CorePageManager.getInstance().getPage("EmailReset", null, true);
                }
                mEmailResetFragment.setListener(this);
                currPage = mEmailResetFragment;
            } else if (targetPage == 265) {
                activity.setCenterTitle(R.string.setting_connection);
                mConnectionsFragment = new ConnectionsFragment();
                currPage = mConnectionsFragment;
            } else if (targetPage == 262) {
                activity.setCenterTitle(R.string.label_password_reset);
                mPasswordResetFragment = (PasswordResetFragment) CorePageManager.getInstance().getPage("PasswordReset", null, true);
                mPasswordResetFragment.setListener(this);
                currPage = mPasswordResetFragment;
            } else if (targetPage == 275) {
                activity.setCenterTitle(R.string.label_change_username);
                mUsernameChangeFragment = new UsernameChangeFragment();
                mUsernameChangeFragment.setListener(this);
                currPage = mUsernameChangeFragment;
            } else if (targetPage == 261) {
                activity.setCenterTitle(R.string.label_about);
                mAboutFragment = new AboutFragment();
                mAboutFragment.setListener(this);
                currPage = mAboutFragment;
            } else if (targetPage == 274) {
                // Page 274 needs a bundle; without one the method returns before any commit, with
                // 274 already on the stack.
                if (bundle == null) {
                    return;
                }
                // 272 selects the service agreement title; any other value selects the privacy
                // policy title.
                if (bundle.getInt("extra_target_page") == 272) {
                    activity.setCenterTitle(R.string.label_service_agreement);
                } else {
                    activity.setCenterTitle(R.string.label_privacy_policy);
                }
                mWebViewFragment = WebViewFragment.newInstance(bundle);
                currPage = mWebViewFragment;
            } else if (targetPage == 276) {
                // currPage is not changed here, so the replace below recommits the current page
                // while the feedback page is open.
                openPageForResult("Feedback", REQUEST_CODE_FEEDBACK);
            } else if (targetPage == 531) {
                // 531 finishes the host activity and commits nothing.
                activity.finish();
                return;
            } else if (targetPage == 277) {
                activity.setCenterTitle(R.string.label_settings_faq);
                mFAQFragment = new FAQFragment();
                mFAQFragment.setListener(this);
                if (faqItem > -1) {
                    mFAQFragment.setGoToItem(faqItem);
                }
                currPage = mFAQFragment;
            }
            if (actionAnim) {
                // false (forward, from onPageChange) pushes in from the left set; true (from
                // back()) uses the right set. initUI passes no animation.
                if (!direction) {
                    transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
            // commitAllowingStateLoss does not throw if the host has already saved its state; the
            // change can then be lost on restore.
            transaction.replace(R.id.lnlContentView, currPage).commitAllowingStateLoss();
        }
    }

    /**
     * Protected so subclasses can change how the options page is installed; it applies navRes only
     * when isChangeNavByOption is true.
     */
    protected void switchToOptionsFragment(ToolbarActivity activity) {
        if (isChangeNavByOption) {
            activity.setLeftImgSrc(navRes);
        }
        activity.setCenterTitle(R.string.setting_title);
        mOptionsFragment = (OptionsFragment) CorePageManager.getInstance().getPage("SettingsOptions", null, true);
        mOptionsFragment.setListener(this);
        currPage = mOptionsFragment;
    }


    /**
     * Forward navigation from a child page: remembers where it came from and animates with
     * direction false.
     */
    public void onPageChange(int curPage, int targetPage) {
        this.currPageStatus = curPage;
        switchPage(targetPage, true, false, null);
    }

    public void onPageChange(int fromPage, int targetPage, Bundle bundle) {
        this.currPageStatus = fromPage;
        switchPage(targetPage, true, false, bundle);
    }

    public void backClick() {
        back();
    }

    /**
     * Returns false when it switched pages and true when there was nothing to go back to. For
     * example, stack [257, 262] pops both, and switchPage(257) pushes 257 back, leaving [257].
     * From [257], both pops find nothing, the result is -1, and the stack is left empty.
     * targetPage is overwritten even with -1.
     */
    public boolean back() {
        boolean b = true;
        targetPage = popFormBackStack();
        if (-1 != targetPage) {
            switchPage(targetPage, true, true, null);
            b = false;
        }
        return b;
    }

    /**
     * Removes the page's entry wherever it sits; the current page is not changed.
     */
    public void clearPage(int page) {
        popFormBackStack(page);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        switch (requestCode) {
            case REQUEST_CODE_FEEDBACK:
                // These calls act on the host activity's own back stack, not on backStack here.
                // Feedback from 257 resets it to just 257, and feedback from 277 removes 277.
                if (currPageStatus == 257) {
                    activity.clearBackStack();
                    activity.addToBackStack(257);
                } else if (currPageStatus == 277) {
                    activity.popFormBackStack(Integer.valueOf(277));
                }
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.textToast(mContext,ViewUtils.getString(R.string.tips_feedback_success),ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                break;

            default:
                // Every other request code goes to mConnectionsFragment, which is assigned only
                // once page 265 has been shown.
                mConnectionsFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The parameter is Integer, so remove picks Stack.remove(Object) rather than remove by index.
     * For example, [257, 262, 263] plus 262 becomes [257, 263, 262].
     */
    private void addToBackStack(Integer targetPage) {
        if (!backStack.empty()) {
            int index = backStack.search(targetPage);
            if (-1 != index) {
                backStack.remove(targetPage);
            }
        }
        backStack.push(targetPage);
    }

    private Integer popFormBackStack() {
        int target = -1;
        if (backStack.empty()) {
            return -1;
        }
        // Drops the current page, then pops and returns the one below, which switchPage pushes
        // back. Returns -1 for a stack of zero or one entries.
        backStack.pop();
        if (!backStack.isEmpty()) {
            target = (Integer) backStack.pop();
        }
        return target;
    }

    private void clearBackStack() {
        backStack.clear();
    }

    /**
     * Integer for the same remove(Object) overload; the result tells whether the page was present.
     */
    private boolean popFormBackStack(Integer page) {
        boolean b = backStack.remove(page);
        return b;
    }



}
