/*
 * Runs a Google Play in-app billing screen that sells either subscriptions or coin packs, and
 * leaves layout and the choice between the two to subclasses through abstract hooks. initUI reads
 * the SKU list and starts IabHelper setup. On success, a background HandlerThread fetches SKU
 * details, turns each one into a SkuShowTextBean in suks, and posts to mHandler. mHandler then
 * builds the pay view and any banner on the main thread and asks asynchronously for owned
 * purchases. Owned purchases and new ones from toBuyGooglepay both pass through
 * verifyDeveloperPayload. It checks the payload user, reports the purchase to the server, credits
 * coins or gold status locally, and consumes one-time items. onCreate here only calls super, so a
 * subclass starts the flow by calling initUI.
 */
package com.norrovel.dating.payment.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.PayExtraData;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.google.IabHelper;
import com.norrovel.dating.payment.google.IabResult;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.google.SkuDetails;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.utils.GooglePayUtils;
import com.norrovel.dating.payment.view.BannerPagerAdapter;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * PA is the banner adapter type that getAdpter returns; both the pager setup in initUI and the one
 * in mHandler feed it getBannerDate. onTouch returns false, so touches are never consumed here.
 */
public abstract class BasePaymentActivity<PA extends BannerPagerAdapter> extends ToolbarActivity implements
        View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {
    /**
     * Display beans for SKUs whose details were found. onAddSku inserts each one at index 0, so
     * mSku [a, b, c] gives suks [c, b, a]. toBuyGooglepay indexes this reversed list, and
     * verifyDeveloperPayload searches it by SKU. An empty list after the query makes mHandler show
     * the retry screen.
     */
    List<SkuShowTextBean> suks = new ArrayList<SkuShowTextBean>();

     protected List<PayBannerBean> payBannerBeans = new ArrayList<>();
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 1001;
    /**
     * Created in initUI; shown while a purchase is launched or verified and dismissed on each
     * result path of the server call.
     */
    CustomProgressDialog mLoadingDialog = null;
    // The helper object

    private IabHelper mHelper;

    public int buyIndex = 0;

    private String TAG = "PaymentActivityTaurus";

    /**
     * Becomes true only when IabHelper setup reports success.
     */
    boolean iap_is_ok = false;

    /**
     * SKU ids in resource order; position i here is the index that onAddSku uses into moth or
     * ncoins.
     */
    private List<String> mSku = new ArrayList<>();
    /**
     * Read from the "masonPayItFrom" intent extra in initUI and sent with every purchase to the
     * server.
     */
    private String mUpgradeSource; // 升级来源

    // 商品详情加载后刷新支付界面
    Handler mHandler = new Handler() {
        // The message carries no data; the state of suks alone decides between the retry screen
        // and building the pay view. After building the view, it starts queryInventoryAsync with
        // mGotInventoryListener to replay owned purchases.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (suks == null || suks.size() == 0) {
                getProgressCombineView().showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reruns initPlay on a new background thread because queryInventory
                        // blocks; initPlay posts back here when done.
                        getProgressCombineView().showLoading();
                        HandlerThread mBackThread = new HandlerThread("mybackthread");
                        mBackThread.start();
                        Handler mBackHandler = new Handler(mBackThread.getLooper());
                        mBackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initPlay();
                            }
                        });
                    }
                });
            } else {
                initPayView(suks); // 初始化支付view
                // Only subscription pages that use the banner build it here, once prices are
                // known; the non-banner pager was already set up in initUI.
                if (!isCoin() && isPayBanner()) {
                    PaymentViewPager pvp = getPageView();
                    PA pa = getAdpter();
                    pa.addSkuList(getBannerDate());
                    // Padding is derived from screen width, e.g. width 1080 gives maxFactor 43 and
                    // boun 135; with offsetPx 9, needTop = 114.75 - (64.5 + 9 - 44.2) = 85.45,
                    // truncated to 85.
                    int mWidth = getWindowManager().getDefaultDisplay().getWidth();
                    int maxFactor = mWidth / 25;
                    pa.setMaxElevationFactor(maxFactor);
                    int boun = mWidth / 8;
                    int offsetPx = ScreenUtils.dip2px(mContext, 3f);
                    int needTop = (int) (0.85f * boun - (1.5f * maxFactor + offsetPx - (maxFactor + offsetPx) * 0.85f));
                    pvp.setPadding(boun, needTop, boun, needTop);
                    // Not clipping to padding lets the neighbouring pages show inside the 135 px
                    // side padding.
                    pvp.setClipToPadding(false);
                    pvp.setAdapter(pa);
                    pvp.showTransformer(0.2f);
                    getRedPoint().attach2ViewPage(pvp);
                }
                // 开始queryinventory，
                mHelper.queryInventoryAsync(true, mGotInventoryListener);
            }
        }
    };
    /**
     * Format template filled with the raw store price string in onAddSku.
     */
    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
    /**
     * Format template filled with a float percentage and a literal "%" argument.
     */
    String baseSave = ViewUtils.getString(R.string.paymenm_item_save);
    /**
     * moth gives the months covered by subscription SKU i, and ncoins gives the coin multiple of
     * coin SKU i; both are read by SKU position. A longer SKU list raises an index exception in
     * onAddSku, which initPlay catches.
     */
    int[] moth = new int[]{1, 3, 6};
    int[] ncoins = new int[]{1, 10, 50, 250};
    /**
     * Price of the SKU at position 0, used as the per-unit baseline for every savings percentage.
     */
    private float minPrice = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    };

    // 初始化页面
    protected void initUI() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.setCancelable(true);

        // Stored before any purchase can start, because verifyDeveloperPayload sends it to the
        // server.
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");

        String[] skus;
        if (!isCoin()) {
            // The resource is comma-separated; its order fixes the indexes used for months, coins
            // and minPrice.
            skus = getString(R.string.google_play_skus).split(",");
        } else {
            skus = getString(R.string.google_play_coin_skus).split(",");
        }
        for (int i = 0; i < skus.length; i++) {
            mSku.add(skus[i]);
        }
        // Subscription pages without the banner get their pager immediately, starting at page 0;
        // coin pages get no pager here.
        if (!isCoin() && !isPayBanner()) {
            PA pa = getAdpter();
            PaymentViewPager pvp = getPageView();
            pa.addSkuList(getBannerDate());
            pvp.setAdapter(pa);
            pvp.setCurrentItem(0);
            getRedPoint().attach2ViewPage(pvp);
        }
        // 初始化google
        initBasePay();
    }

    /**
     * 初始化google支付init
     */
    private void initBasePay() {
        // Each call, including every retry, builds a fresh IabHelper with the key from resources
        // and shows loading until setup answers.
        getProgressCombineView().showLoading();
        mHelper = new IabHelper(this, getString(R.string.google_play_key));
        mHelper.enableDebugLogging(false);
        // 开始安装过程
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "初始化完成.");
                // Setup failure shows the network error view, whose button restarts the whole
                // setup.
                if (!result.isSuccess()) {
                    Log.i(TAG, "Problem setting up in-app billing:初始化失败 " + result);
                    getProgressCombineView().showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initBasePay();
                        }
                    });
                } else {
                    iap_is_ok = true;
                    // 有一个可用的服务，并在这里你可以向Google
                    // 查询你的库存
                    if (mHelper != null) {
                        Log.i(TAG, "Google初始化成功.");
                        if (iap_is_ok) {
                            // queryInventory is synchronous, so SKU details are fetched on a new
                            // HandlerThread, and the result reaches the UI through mHandler.
                            HandlerThread mBackThread = new HandlerThread("mybackthread");
                            mBackThread.start();
                            Handler mBackHandler = new Handler(mBackThread.getLooper());
                            mBackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initPlay();
                                }
                            });
                        } else {
                            Log.i(TAG, "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付！");
                            getProgressCombineView().showNetworkError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initBasePay();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    // 获取商品信息
    private void initPlay() {
        // Any exception from the query or from building beans is caught, and the message is still
        // sent. The screen therefore always leaves loading, showing either the pay view or the
        // retry error.
        try {
            Log.i(TAG, "开始获取商品详情");
            mInventory = mHelper.queryInventory(true, mSku);
            Log.i(TAG, "获取商品详情结束");

            for (int i = 0; i < mSku.size(); i++) {
                // getSkuDetails returns null for an SKU the store did not return; onAddSku skips
                // null, so i still matches the SKU's position in mSku.
                onAddSku(mInventory.getSkuDetails(mSku.get(i)), i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 给UI设置数据
        mHandler.sendMessage(new Message());

    }

    // 处理listing过程的结果
    public Inventory mInventory;

    // 获取商品信息结束回调
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Called after the async query started in mHandler. Every purchase the inventory lists
        // goes through verifyDeveloperPayload, so purchases still owned are reported to the server
        // again each time this screen loads.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.i(TAG, "查询库存完成.");
            if (mHelper == null)
                return;
            if (result.isFailure()) {
                Log.e(TAG, "查询库存失败: " + result);
            } else {
                Log.i(TAG, "查询库存成功.");
                List<Purchase> gasPurchases = inventory.getAllPurchases();
                // 数据查询完后的回调，通过这个回调就可以判断用户是否买了该商品
                if (gasPurchases == null || gasPurchases.size() <= 0) {
                    Log.i(TAG, "初始库存查询完成.");
                    // 用户未购买商品，或取消购买/支付失败，可以在此做后续处理
                    return;
                }
                boolean debuger = false;
                for (int i = 0; i < gasPurchases.size(); i++) {
                    verifyDeveloperPayload(gasPurchases.get(i));
                    if (debuger) {
                        mHelper.consumeAsync(gasPurchases.get(i),
                                mConsumeFinishedListener);
                    }
                }
            }
        }
    };

    /**
     * Verifies the developer payload of a purchase.
     */
    private void verifyDeveloperPayload(Purchase purchase) {
        // Skips all work once the activity is closing, since the dialog and toasts would target a
        // dead window.
        if (isFinished() || isFinishing()) return;

        // For a golden user, a subscription purchase whose SKU lacks "coin" is not reported. For
        // example, an SKU "x_month" of type "subs" returns here, while "x_coin" continues.
        boolean isGold = App.getCurrentUser().isGolden();
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // 订阅用户 只允许买金币支付
        if (isGold) {
            if ("subs".equals(purchase.getItemType())) {
                if (!TextUtils.isEmpty(purchase.getSku())
                        && !purchase.getSku().toLowerCase().contains("coin")) {
                    return;
                }
            }
        }

        // The payload is the JSON written by toBuyGooglepay. An empty payload is treated as a
        // failed purchase.
        String extraDataStr = purchase.getDeveloperPayload();
        if (TextUtils.isEmpty(extraDataStr)) {
            mLoadingDialog.dismiss();
            ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            return;
        }
        PayExtraData extraData = JSON.parseObject(extraDataStr, PayExtraData.class);
        // A purchase made under a different username is ignored without a message.
        if (!extraData.username.equals(App.getCurrentUser().getUsername())) {
            mLoadingDialog.dismiss();
            return;
        }

        // Sends the purchase with an empty second argument and the stored upgrade source; the
        // callbacks below run when the server answers.
        HttpApiClient.googlePlaystore(purchase, "", mUpgradeSource).enqueue(
                new CustomCallBack<GooglePlayResult>() {

                    @Override
                    public void onSuccess(Call<GooglePlayResult> call,
                                          GooglePlayResult response) {
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        SkuShowTextBean newSku = null;
                        // Looks up the display bean for revenue tracking; if the SKU is not in
                        // suks, newSku stays null and no analytics event is sent.
                        for (SkuShowTextBean sku : suks) {
                            if (sku.getSku().equals(purchase.getSku())) {
                                newSku = sku;
                                break;
                            }
                        }
                        if (isCoin()) {
                            // The coin count is the second underscore-separated part of the SKU,
                            // so "x_50" adds 50 to the saved total. An SKU with no underscore
                            // throws here, and a non-numeric part throws in parseInt.
                            String coins = purchase.getSku().split("_")[1];
                            int oldCoins = App.getCurrentUser().getComplete_profile_info().getCoins();
                            oldCoins += TextUtils.isEmpty(coins) ? 0 : Integer.parseInt(coins);
                            App.getCurrentUser().getComplete_profile_info().setCoins(oldCoins);
                            App.saveUser();
                        } else {
                            updateGold();
                        }

                        if (newSku != null) {
                            // af_revenue receives the formatted price text from onAddSku, not a
                            // number, and the currency is always reported as "USD".
                            eventValue.put("af_revenue", newSku.getPaySumPrice());
                            eventValue.put("af_content_type", purchase.getItemType());
                            eventValue.put("af_content_id", purchase.getSku());
                            eventValue.put("af_currency", "USD");
                            AppsFlyerLib.getInstance().trackEvent(
                                    getApplicationContext(),
                                    "af_purchase", eventValue);
                        }
                        // Success is broadcast before consumption; one-time items are consumed so
                        // they can be bought again, and the consume listener then decides whether
                        // to finish. Subscriptions close the screen at once.
                        EventBus.getDefault().post(new PaySuccessEvent(isCoin()));
                        if (purchase.getItemType().equals("inapp")) {
                            // 消耗该商品
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        } else {
                            finish();
                        }
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFinish(Call<GooglePlayResult> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onFailure(Call<GooglePlayResult> call, Throwable t) {
                        super.onFailure(call, t);
                        mLoadingDialog.dismiss();
                        // The toast text depends on whether the device reports a network
                        // connection.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
                            ToastUtils.textToastOnce(R.string.network_offline);
                        else
                            ToastUtils.textToastOnce(R.string.network_offline_msg);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        mLoadingDialog.dismiss();
                        // Error codes 903, 907 and 911 produce no toast; any other code shows the
                        // generic payment failure. trim tolerates surrounding whitespace in the
                        // code.
                        if (!"903".equals(errorBean.getErrcode().trim())
                                && !"907".equals(errorBean.getErrcode().trim())
                                && !"911".equals(errorBean.getErrcode().trim())) {
                            ToastUtils.textToastOnce(R.string.payment_fail_2_pay);
                        }
                    }
                });
    }

    //消费

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Runs after consumeAsync. On success, coin pages stay open and call paySuccessful, while
        // subscription pages finish. A failed consume is only logged.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);

            // 如果我们被处置，我们不喜欢来管
            if (mHelper == null) return;

            if (result.isSuccess()) {
                Log.i(TAG, "消费成功。Provisioning.");
                if (isCoin()) {
                    paySuccessful();
                } else {
                    finish();
                }
            } else {
                Log.i(TAG, "Error while consuming: " + result);
            }
        }
    };
    // 购买结束回调
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Receives the result of the flow launched in toBuyGooglepay. On failure it only dismisses
        // the dialog and shows a message chosen by the response code; on success the purchase goes
        // to server verification.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);
            if (mHelper == null)
                return;
            if (result.isFailure()) {
                Log.i(TAG, "Error purchasing: " + result);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                    ToastUtils.textToast(mContext, R.string.error_sub);
                } else if (result.getResponse() == -1005) {
                    // 用户取消，不提示
                } else {
                    ToastUtils.textToast(mContext, result.getMessage());
                }
                return;
            }

            verifyDeveloperPayload(purchase);

            Log.i(TAG, "购买完成.");
            Log.i(TAG, "购买的是" + purchase.getSku());

        }
    };

    //平台返回的  sku  详情
    private void onAddSku(SkuDetails skuDetails, int i) {
        // Builds one display bean from store details. For subscriptions, with minPrice 10 and SKU
        // 1 at 24 for 3 months, the monthly price is 24 / 3 = 8 and the saving is (30 - 24) / 30 *
        // 100 = 20.
        if (skuDetails != null) {
            SkuShowTextBean skuShowTextBean = new SkuShowTextBean();

            String priceInfo = skuDetails.getPrice();
            GooglePayUtils.findPriceShow(priceInfo);
            String priceInt = GooglePayUtils.findPriceInt(priceInfo);

            // priceInt must parse as a float, or the exception ends initPlay's loop early.
            float sumPrice = Float.parseFloat(priceInt);
            String detailStr = String.format(baseDetailStr, priceInfo);
            // minPrice is taken only from position 0. If that SKU has no details, minPrice stays
            // 0, and the saving percentages divide by zero and come out non-finite.
            if (i == 0) {
                minPrice = sumPrice;
            }
            skuShowTextBean.setSku(skuDetails.getSku());
            skuShowTextBean.setSub(skuDetails.getType().equalsIgnoreCase("subs"));

            if (!isCoin()) {
                skuShowTextBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), moth[i]));
                skuShowTextBean.setPayMoPrice(String.format(ViewUtils.getString(R.string.payment_item_taurs_mo), skuDetails.getPriceCurrencyCode() + GooglePayUtils.findUnit(priceInfo), sumPrice / moth[i]));
                float saveVal = ((minPrice * moth[i]) - sumPrice) / (minPrice * moth[i]) * 100f;
                skuShowTextBean.setPaySave(String.format(baseSave, saveVal, "%"));
            } else {
                detailStr = String.format(getString(R.string.payment_item_unit_sum_price), skuDetails.getPriceCurrencyCode() + GooglePayUtils.findUnit(priceInfo), sumPrice);
                float saveVal = ((minPrice * ncoins[i]) - sumPrice) / (minPrice * ncoins[i]) * 100f;
                skuShowTextBean.setPaySave(String.format(getString(R.string.paymenm_item_save), saveVal, "%"));
            }

            skuShowTextBean.setPaySumPrice(detailStr);

            // Inserting at the front gives suks the reverse order of mSku, as described on the
            // field.
            suks.add(0, skuShowTextBean);

        }
    }

    @Override
    @OnClickEvent(ids = {"tvAutoRenewing", "tvResotre"})
    public void onClick(View v) {
        // Ignores clicks when there is no activity reference.
        if (mActivity == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tvAutoRenewing) {
            // Auto-renew opens the "Settings" page through openPage, with the target page and tab
            // passed as bundle extras.
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 1025);//定位过去
            openPage("Settings", bundle);
        } else if (id == R.id.tvResotre) {
        }
    }

    /**
     * 调用googlepay消费项目
     *
     * @param index
     */
    public void toBuyGooglepay(int index) {
        // index refers to suks, which is in reverse SKU order. The payload records the username
        // and index so that verifyDeveloperPayload can reject purchases made by another account.
        Log.i(TAG, "开始购买");
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        PayExtraData extraData = new PayExtraData();
        extraData.username = getCurrentUser().getUsername();
        extraData.index = index;
        String extraDataStr = JSON.toJSONString(extraData);

        // The bean's sub flag, taken from the store type "subs", chooses between the subscription
        // flow and the one-time purchase flow. Both use RC_REQUEST and the same finish listener.
        if (suks.get(index).isSub()) {
            try {
                // 订阅
                mHelper.launchSubscriptionPurchaseFlow(this, suks.get(index).getSku(), RC_REQUEST, mPurchaseFinishedListener, extraDataStr);
            } catch (Exception e) {
                // If the flow fails to launch, the dialog is dismissed and a generic failure toast
                // is shown, so the screen does not stay blocked.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtils.textToast(mContext, R.string.payment_fail_2_pay);
            }
        } else {
            try {
                // 购买
                mHelper.launchPurchaseFlow(this, suks.get(index).getSku(), RC_REQUEST, mPurchaseFinishedListener, extraDataStr);
            } catch (Exception e) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtils.textToast(mContext, R.string.payment_fail_2_pay);
            }
        }
    }

    /**
     * 将购买结果交给google支付helper处理
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results are handed to the helper; when it handles them, the loading dialog is
        // dismissed, and the purchase listener continues the flow.
        super.onActivityResult(requestCode, resultCode, data);
        if (mHelper != null || requestCode == RC_REQUEST) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.i(TAG, "onActivityResult handled by IABUtil.");
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Pager that holds the banner adapter in both setup paths.
     */
    protected abstract PaymentViewPager getPageView();

    /**
     * Receives suks in its reversed order on the main thread, after SKU details load and before
     * the async inventory replay starts.
     */
    protected abstract void initPayView(List<SkuShowTextBean> beans);

    /**
     * Applies to subscription pages only. True builds the banner with padding after prices load;
     * false sets it up plainly in initUI.
     */
    protected abstract boolean isPayBanner();

    protected abstract PA getAdpter();

    /**
     * Chooses the coin SKU resource, savings based on coin count, coin crediting from the SKU
     * name, and consume-then-paySuccessful in place of finish.
     */
    protected abstract boolean isCoin();

    /**
     * Shows loading, and the retry error for setup or empty SKU results.
     */
    protected abstract ProgressCombineView getProgressCombineView();

    /**
     * Page indicator attached to the pager after the adapter is set.
     */
    protected abstract ViewPageRoundView getRedPoint();

    /**
     * Banner items passed to the adapter's addSkuList.
     */
    protected abstract List<PayBannerBean> getBannerDate();

    /**
     * Called after the server accepts a non-coin purchase; it updates the current user and
     * persists it before posting a UserGoldServiceEvent with isGold set.
     */
    public void updateGold() {
        // 升级成功后不再是guest，通知金币服务状态
        getCurrentUser().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    /**
     * Called only on coin pages, after a purchased item has been consumed successfully.
     */
    protected abstract void paySuccessful();

}
