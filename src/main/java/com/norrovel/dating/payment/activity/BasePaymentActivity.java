/*
 * Base activity for the upgrade screen: subclasses supply the views, and this class drives the
 * Google Play purchase service held in mPaymentService and reacts to its callbacks. initUI binds
 * the service and listener, then init starts setup and the request view's loading animation.
 * onObtainInfoFinished turns the returned inventory into ItemInfo rows through setGoogleInfo and
 * hands them to setItemData. pay2Gold checks pending purchases and the server profile before it
 * launches a purchase flow. onPlayFinished handles the outcome and, on success, upgrades the local
 * user and closes the screen.
 */
package com.norrovel.dating.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.google.SkuDetails;
import com.norrovel.dating.payment.model.IABExtraData;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PaymentInfo;
import com.norrovel.dating.payment.service.GooglePlayServiceImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 付费的抽象类，视图部分由子类实现，
 * 支付逻辑部分在此统一处理。
 */
public abstract class BasePaymentActivity extends ToolbarActivity implements PaymentServiceListener, NetworkRequestView.ReloadOnClickListener, ActivityIntentConfig {

    /**
     * Request code passed to every purchase flow launched here; onActivityResult forwards every
     * result to the service whatever its code.
     */
    protected static final int ACITIVY_REQUEST_CODE = 0x326;
    protected CustomProgressDialog mLoadingDialog = null;
    /**
     * 数字的正则表达式
     */
    private final String mMarkNum = "\\d+,?\\d*\\.?\\d*";
    /**
     * SKU bought when pay2Gold is called with a negative index.
     */
    protected String __mSKU = null;
    /**
     * Rows built by setGoogleInfo. Each found SKU is inserted at position 0, so the list is in
     * reverse SKU order, and payJsonInfo relies on that order.
     */
    private List<ItemInfo> skuDetailsItems;
    /**
     * Read by initTopBar, init, setToolbarContent and setGoogleInfo to pick the alternative title,
     * background, layout and button text.
     */
    public boolean isSpecialToolBar = false;
    public boolean isprocess = false;
    /**
     * Weak reference to the service singleton; this activity registers itself as the service's
     * listener and clears that in finish.
     */
    public WeakReference<PaymentService> mPaymentService;

    public BasePaymentActivity() {
        skuDetailsItems = new LinkedList<ItemInfo>();
    }

    @Override
    protected void initTopBar() {
        // Special mode uses a single space as the title, so the centred title shows nothing.
        if (!isSpecialToolBar) {
            setCenterTitle(R.string.payment_title);
        } else {
            setCenterTitle(" ");
        }
    }

    @Override
    protected void initUI() {
        // init and every later method use mPaymentService, so initUI has to run first; the upgrade
        // source comes from the launching intent and may be null.
        mPaymentService = new WeakReference<PaymentService>(GooglePlayServiceImpl.getInstance(App.getInstance()));
        mPaymentService.get().setServiceListener(this);
        String upgradeSource = getIntent().getStringExtra("masonPayItFrom");
        mPaymentService.get().setUpgradeSource(upgradeSource);

    }

    protected void init() {
        // Special mode recolours the request view with the payment background and white failure
        // text.
        if (isSpecialToolBar && getRequestView() != null) {
            getRequestView().setBackgroundResource(R.drawable.mm_pay_bg);
            getRequestView().loadingFailedTextView.setTextColor(ViewUtils.getColor(R.color.white));
        }

        if (getRequestView() != null) {
            getRequestView().setReloadOnClickListener(this);
            getRequestView().startAnimation();
        }
        // Starts service setup; onClickListener repeats this call when the user taps reload.
        mPaymentService.get().startSetup();
    }


    @Override
    protected View setToolbarContent(View contentView) {
        View mContentView;
        // Special mode wraps the subclass content in activity_payment_tool_bar, filling its
        // container, and loads the toolbar from that layout. The field this.mContentView is
        // assigned here, while the local variable of the same name carries the return value in
        // both branches.
        if (isSpecialToolBar) {
            this.mContentView = (ViewGroup) LayoutInflater.from(this)
                    .inflate(R.layout.activity_payment_tool_bar, null, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(lp);
            FrameLayout container =
                    (FrameLayout) this.mContentView.findViewById(R.id.payment_toolbar_container);
            container.addView(contentView);
            loadToolBar(this.mContentView);

            // This cast requires the toolbar's parent in that layout to be a RelativeLayout; 10dp
            // is converted to pixels for the top margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            params.topMargin = ScreenUtils.dip2px(this, 10);
            mToolbar.setLayoutParams(params);
            mContentView = this.mContentView;
        } else {
            mContentView = super.setToolbarContent(contentView);
        }
        return mContentView;
    }

    protected void update2Gold() {
        // Marks the cached user as non-guest and saves it, then posts an event telling listeners
        // the user is gold and the gold day count needs refreshing.
        getCurrentUser().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
        userGoldServiceEvent.isGold = true;
        userGoldServiceEvent.isNeedRefreshGoldDay = true;
        EventUtils.post(userGoldServiceEvent);

    }

    /**
     * Builds one ItemInfo per SKU that the inventory has details for. i counts only the SKUs
     * found, so the n-th found SKU is paired with moth[n] months. If none are found, the request
     * view shows failure instead of setItemData being called.
     */
    private void setGoogleInfo(Object o) {
        Inventory inv = (Inventory) o;
        GooglePlayServiceImpl mPaymentService = (GooglePlayServiceImpl) this.mPaymentService.get();

        ArrayList<String> skus = mPaymentService.getSkus();
        // Month counts for the first, second, third and fourth found SKU in order.
        int[] moth = new int[]{1, 3, 6, 12};
        String basesBtnStr;
        if (isSpecialToolBar) {
            basesBtnStr = ViewUtils.getString(R.string.payment_item_content_mms);
        } else {
            basesBtnStr = ViewUtils.getString(R.string.payment_item_contents);
        }
        String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
        String baseSave = ViewUtils.getString(R.string.paymenm_item_save);
        int i = 0;
        skuDetailsItems = new LinkedList<>();
        // Stays -1 until the first found SKU sets it; that first price is the monthly baseline for
        // later savings.
        float __monthPrice = -1;
        for (String sku : skus) {
            if (inv.hasDetails(sku)) {
                SkuDetails skuDetails = inv.getSkuDetails(sku);

                String priceInfo = skuDetails.getPrice();
                String _priceStr = GooglePlayServiceImpl.findPrice2(priceInfo);
                float sumPrice;
                // sumPrice is parsed from findPrice's text, or set to 0 when that text is empty.
                String priceInt = GooglePlayServiceImpl.findPrice(priceInfo);
                if (!TextUtils.isEmpty(priceInt)) {
                    sumPrice = Float.parseFloat(priceInt);
                } else {
                    sumPrice = 0;
                }
                // Removes the numeric part and keeps the currency text, e.g. "$24.00" becomes "$"
                // for use as a prefix.
                priceInfo = priceInfo.replaceAll(mMarkNum, "");
                String mBtnStr;
                if (isSpecialToolBar) {
                    // Special layout shows the total price; the normal layout shows the monthly
                    // average, e.g. 24 over 3 months gives 8.
                    mBtnStr = String.format(basesBtnStr, moth[i], priceInfo, sumPrice);
                } else {
                    mBtnStr = String.format(basesBtnStr, moth[i], priceInfo, sumPrice / moth[i]);
                }
                String detailStr = String.format(baseDetailStr, skuDetails.getPrice());

                String saveStr = "";
                if (__monthPrice > 0) {
                    // Percentage saved against buying the baseline month repeatedly: with a
                    // baseline of 10, 3 months at 24 gives (30 - 24) / 30 * 100 = 20.
                    float saveVal = (moth[i] * __monthPrice - sumPrice) / (moth[i] * __monthPrice) * 100;
                    if (ViewUtils.getBoolean(R.bool.payment_page_has_save)) {
                        // The percent sign is passed as an argument so the format string prints it
                        // literally; without the flag the raw float text is stored. The first row
                        // keeps an empty string.
                        saveStr = String.format(baseSave, saveVal, "%");
                    } else {
                        saveStr = saveVal + "";
                    }
                }
                if (__monthPrice < 0) {
                    __monthPrice = sumPrice;
                }

                ItemInfo itemInfo = new ItemInfo(mBtnStr, detailStr, saveStr);
                itemInfo.index = i;
                // A type of "subs", in any letter case, marks a subscription.
                itemInfo.isSub = skuDetails.getType().equalsIgnoreCase("subs") ? true : false;


                itemInfo.price = skuDetails.getPrice();
                itemInfo.num = _priceStr;
                itemInfo.month = moth[i];
                // Monthly average with the currency prefix, e.g. "$" and 24 over 3 months gives
                // "$8.00".
                itemInfo.avgStr = String.format("%s%.2f", priceInfo, sumPrice / moth[i]);

                // Inserting at the front reverses the order: three found SKUs end up third,
                // second, first.
                skuDetailsItems.add(0, itemInfo);
                i++;
            }


        }

        if (skuDetailsItems.size() > 0) {
            setItemData(skuDetailsItems);
        } else if (getRequestView() != null) {
            getRequestView().loadFailed();
        }
    }


    protected abstract void setItemData(List<ItemInfo> mSkuDetailsItems);


    protected abstract void hideContent();

    protected abstract void showContent();

    /**
     * May return null; every use in this class checks for that.
     */
    protected abstract NetworkRequestView getRequestView();

    @Override
    public void onClickListener() {
        mPaymentService.get().startSetup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the payment service, which receives the request code to match
        // against its own flows.
        mPaymentService.get().handleActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onObtainInfoFinished(Object o) {
        PaymentInfo info = (PaymentInfo) o;
        // Only paymentStyle 0 is handled. Status 11005 passes info.obj, which setGoogleInfo casts
        // to Inventory, before the content is shown. Any other status shows info.msg, or a generic
        // failure text when that is null.
        switch (info.paymentStyle) {
            case 0:
                if (info.resultStatus == 11005) {
                    setGoogleInfo(info.obj);
                    if (getRequestView() != null) {
                        getRequestView().loadFailed();
                    }
                    showContent();
                } else {
                    if (info.msg != null) {
                        if (getRequestView() != null) {
                            getRequestView().setLoadingFailedTextView(info.msg);
                        }

                    } else if (getRequestView() != null) {
                        getRequestView().setLoadingFailedTextView(ViewUtils.getString(R.string.request_failed));
                    }
                    if (getRequestView() != null) {
                        getRequestView().loadFailed();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void show1BtnDialog(final String content) {
        // Skipped while the activity is finishing, so no dialog is attached to a closing activity.
        if (!isFinishing()) {
            CustomAlertDialog dialog = new CustomAlertDialog(this).builder();
            dialog.setMsg(content)
                    .setPositiveButton(R.string.payment_button_ok, this)
                    .show();
        }
    }


    /**
     * Serialises the username, the index and the chosen row's price as JSON for the purchase's
     * extra data. Because skuDetailsItems is stored in reverse, 2 - index maps a row index back:
     * with three rows, index 0 reads position 2, which is the first SKU found.
     */
    protected String payJsonInfo(int index) {
        GooglePlayServiceImpl mPaymentService = (GooglePlayServiceImpl) this.mPaymentService.get();
        IABExtraData mIABExtraData = new IABExtraData();
        mIABExtraData.username = getCurrentUser().getUsername();
        mIABExtraData.index = index;
        mIABExtraData.price = skuDetailsItems.get(2 - index).price;
        String extraDataStr = JSON.toJSONString(mIABExtraData);
        return extraDataStr;
    }

    protected void pay2Gold(int index, boolean isSub) {
        // Only the Google Play implementation is handled; with any other service this method does
        // nothing.
        if (mPaymentService.get() instanceof GooglePlayServiceImpl) {
            final GooglePlayServiceImpl mPaymentService = (GooglePlayServiceImpl) this.mPaymentService.get();
            // Three outcomes. A subscription request while another subscription is owned shows a
            // dialog. If there are no unhandled purchases and no auto-renewing owned subscription,
            // the purchase proceeds after a profile check. Otherwise, pending purchases are
            // re-confirmed with the server.
            if (isSub && mPaymentService.mOtherSubPurchase != null) {
                show1BtnDialog(ViewUtils.getString(R.string.payment_own_this_item));
            } else
                if (!mPaymentService.isUnhandPurchases() && !(mPaymentService.isOwnSubPurchase() && mPaymentService.getSubPurchase().isAutoRenewing())) {

                    final int myindex = index;
                    final boolean myISSubscribe = isSub;
                    // The progress dialog is shown only for index-based purchases; a negative
                    // index buys __mSKU without it.
                    if (index > -1) {
                        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                        mLoadingDialog.show();
                    }
                    // The profile is fetched first, so a user who is already gold on the server is
                    // upgraded locally and the screen closes without a second charge.
                    RestClient.getUserProfile(getCurrentUser().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean mUserProfileBean) {
                            getCurrentUser().setComplete_profile_info(mUserProfileBean);
                            UserGoldServiceEvent event = new UserGoldServiceEvent();
                            // isGold is true when the status reports the guest value "0".
                            event.isGold = "0".equals(mUserProfileBean.getStatus().getIsGuest());
                            EventUtils.post(event);

                            Utils.cancelDialog(mLoadingDialog);
                            mLoadingDialog = null;
                            // Already gold: show a toast, upgrade locally and close without
                            // starting a purchase.
                            if (mUserProfileBean.getStatus().isGolden()) {
                                ToastUtils.textToast(App.getInstance(), R.string.payment_own_this_item);
                                update2Gold();

                                finish();
                            } else {
                                String extraDataStr = payJsonInfo(myindex);
                                // A negative index buys __mSKU directly. Otherwise the row index
                                // is used, with type 2 for subscriptions and 1 for one-off items.
                                if (myindex < 0) {
                                    mPaymentService.launchPurchaseFlow(BasePaymentActivity.this, __mSKU, ACITIVY_REQUEST_CODE, mPaymentService, extraDataStr);
                                } else {
                                    if (myISSubscribe) {
                                        mPaymentService.launchPSPurchaseFlow(BasePaymentActivity.this, myindex, 2, ACITIVY_REQUEST_CODE, extraDataStr);
                                    } else {
                                        mPaymentService.launchPSPurchaseFlow(BasePaymentActivity.this, myindex, 1, ACITIVY_REQUEST_CODE, extraDataStr);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                            if (getRequestView() != null) {
                                getRequestView().loadFailed();
                            }
                            Utils.cancelDialog(mLoadingDialog);
                            mLoadingDialog = null;
                            // Chooses between two offline toast texts according to NetworkUtil's
                            // availability check.
                            if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                                ToastUtils.textToastOnce(R.string.network_offline);
                            } else {
                                ToastUtils.textToastOnce(R.string.network_offline_msg);
                            }
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean o) {
                            if (getRequestView() != null) {
                                getRequestView().loadFailed();
                            }
                            Utils.cancelDialog(mLoadingDialog);
                            mLoadingDialog = null;
                        }
                    });

                } else {
                    // Tells the user a charge is still being processed, and sends each unhandled
                    // purchase and any owned subscription to the server for confirmation.
                    show1BtnDialog(ViewUtils.getString(R.string.payment_has_charged_wait_all_ok));
                    if (mPaymentService.isUnhandPurchases()) {
                        for (Purchase p : mPaymentService.getUnhandlePurchases()) {
                            mPaymentService.confirmFromMasonServer(p);
                        }
                    }
                    if (mPaymentService.isOwnSubPurchase()) {
                        mPaymentService.confirmFromMasonServer(mPaymentService.getSubPurchase());
                    }
                }


        }


    }

    @Override
    public void finish() {
        super.finish();
        // Clears the service listener and drops the reference; the null check means a second
        // finish call skips this step.
        if (mPaymentService != null) {
            mPaymentService.get().setServiceListener(null);
            mPaymentService = null;
        }
    }

    @Override
    public void onPlayFinished(Object o) {
        final PaymentInfo payMentInfo = (PaymentInfo) o;
        // Any open progress dialog is dismissed before the result is handled.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
        switch (payMentInfo.resultStatus) {
            // Both statuses count as a completed purchase: the user is upgraded locally, an
            // af_purchase event with price, item type, SKU and USD currency goes to AppsFlyer, and
            // the screen closes.
            case 10006:
            case 11007:
                update2Gold();
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_revenue", payMentInfo.price);
                // 支付类型：inapp 表示内购，subs 表示订阅
                eventValue.put("af_content_type", payMentInfo.itemType);
                eventValue.put("af_content_id", payMentInfo.sku);
                eventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);

                finish();
                break;
            // Status 10002 is ignored and shows no message.
            case 10002:
                break;
            // Shows a cancellable dialog offering the feedback page with topic 0.
            case -1005:
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
                customAlertDialog.builder().setCancelable(true)
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.dismiss();
                            }
                        })
                        .setMsg(R.string.payment_alert_content)
                        .setCanceledOnTouchOutside(true).setPositiveButton(R.string.payment_alert_btn_send_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("feedback_topic", 0);
                        openPage("Feedback", bundle);
                    }
                }).show();
                break;

            // Shows the service's own message with a single dismiss button.
            case 10007:
                final CustomAlertDialog customAlertDialog1 = new CustomAlertDialog(this);
                customAlertDialog1.builder().setCancelable(true)
                        .setNegativeButton(R.string.OK, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog1.dismiss();
                            }
                        })
                        .setMsg(payMentInfo.msg)
                        .setCanceledOnTouchOutside(true)
                        .show();
                break;

            // Shows a progress dialog; the next onPlayFinished call dismisses it.
            case 10000:
                mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                mLoadingDialog.show();
                break;

            // Any other status shows a generic payment failure toast.
            default:
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                break;

        }
    }


}
