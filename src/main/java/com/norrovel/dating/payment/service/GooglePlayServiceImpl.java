/*
 * Wraps a Google Play in-app billing helper as a PaymentService. It binds to the store, queries
 * purchases and prices, launches purchase flows, confirms purchases with the app's server and
 * reports results to one PaymentServiceListener. Setup, inventory queries and release are queued
 * onto one static background thread, which runs them in the order they were added. Every listener
 * report from callBackForInfo is posted to the main looper. mStartUpStatus tracks setup progress,
 * so startSetup either starts setup, refreshes the inventory or retries after a failure. Inventory
 * results sort purchases into the current user's and others' by the username in their developer
 * payload, fill the SKU-to-price map, then resend the user's unconfirmed purchases to the server,
 * after which in-app items are consumed.
 */
package com.norrovel.dating.payment.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.activity.BasePaymentActivity;
import com.norrovel.dating.payment.google.IabException;
import com.norrovel.dating.payment.google.IabHelper;
import com.norrovel.dating.payment.google.IabResult;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.google.SkuDetails;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.IABExtraData;
import com.norrovel.dating.payment.model.PaymentInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as its own listener for setup, inventory, consume and purchase callbacks, so every result
 * flows back into this object's state.
 */
public class GooglePlayServiceImpl extends IabHelper implements IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener, IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener, Runnable, PaymentService {

    /**
     * Values for the type argument of launchPSPurchaseFlow; any other value is treated like
     * GOOGLE_PLAY_TYPE_INAPP.
     */
    public static final int GOOGLE_PLAY_TYPE_INAPP = 1;
    public static final int GOOGLE_PLAY_TYPE_SUBS = 2;

    private String mUpgradeSource;

    /**
     * SKU list indexed by launchPSPurchaseFlow's index argument and queried on each inventory
     * refresh; it stays null only if the array constructor gets an empty array.
     */
    private ArrayList<String> mSkus = null;
    /**
     * Maps a SKU to the numeric price string that findPrice extracts from the store price, e.g.
     * "$4.99" becomes "4.99"; it is rebuilt on each successful query and sent to the server with a
     * purchase.
     */
    private HashMap<String, String> mAmountHashMap = null;
    /**
     * Shared instance for getInstanceBySKU and getInstanceByCoinSKU, cleared by release; it is
     * separate from sGooglePlayService, which getInstance and getInstanceAll use.
     */
    private static GooglePlayServiceImpl mHelper = null;
    private static GooglePlayServiceImpl sGooglePlayService = null;


    private PaymentServiceListener mServiceListener = null;
    /**
     * The current user's in-app purchases not yet consumed; entries are added on purchase or query
     * and removed in onConsumeFinished once consumption succeeds.
     */
    private ArrayList<Purchase> mUnhandlePurchases = new ArrayList<>();
    /**
     * The current user's subscription from the last query or purchase, or null.
     */
    private Purchase mSubPurchase = null;
    /**
     * Purchases on the store account whose payload names a different user or no readable user.
     */
    public Purchase mOtherSubPurchase = null;
    public List<Purchase> mOtherInAppPurchaseList = new ArrayList<>();
    protected Context mContext = null;

    /**
     * Setup progress: it starts at 9996, becomes 9997 while setup is queued, 9998 after a
     * successful setup and 9999 after a failed one; startSetup has no case for 9997, so calls made
     * while setup is pending do nothing.
     */
    private int mStartUpStatus = 9996;

    /**
     * Bound to the main looper so callBackForInfo reaches the listener on the UI thread, even when
     * called from the worker thread or a network callback.
     */
    private Handler mHandler = null;

    private GooglePlayServiceImpl(Context ctx, final String base64PublicKey,
                                  final String[] skus) {
        super(ctx, base64PublicKey);
        mContext = ctx;

        // With an empty array, mSkus and mAmountHashMap stay null; the factories always pass at
        // least one entry, since String.split returns one even for "" (a single empty string).
        final int len = skus.length;
        if (len > 0) {
            mSkus = new ArrayList<>(len);
            mAmountHashMap = new HashMap<>(len);
            for (int i = 0; i < len; i++) {
                mSkus.add(skus[i]);
            }
        }


        mHandler = new Handler(Looper.getMainLooper());
    }

    private GooglePlayServiceImpl(Context ctx, final String base64PublicKey,
                                  final ArrayList skus) {
        super(ctx, base64PublicKey);
        mContext = ctx;
        final int len = skus.size();
        mAmountHashMap = new HashMap<>(len);
        // Stores the caller's list itself rather than a copy; getInstanceAll passes a freshly
        // built list.
        mSkus = skus;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The sku argument only takes effect while mHelper is null; later calls return the existing
     * instance with its original SKU list, which may have been built by getInstanceByCoinSKU
     * instead.
     */
    public static GooglePlayServiceImpl getInstanceBySKU(Context ctx, final String sku) {
        if (mHelper == null) {
            synchronized (GooglePlayServiceImpl.class) {
                if (mHelper == null) {
                    final String base64EncodedPublicKey = ViewUtils.getString(R.string.google_play_key);

                    final String[] skus = {sku};
                    mHelper = new GooglePlayServiceImpl(ctx, base64EncodedPublicKey, skus);
                }
            }
        }

        return mHelper;
    }

    public static GooglePlayServiceImpl getInstanceByCoinSKU(Context ctx) {
        if (mHelper == null) {
            synchronized (GooglePlayServiceImpl.class) {
                if (mHelper == null) {
                    final String base64EncodedPublicKey = ViewUtils.getString(R.string.google_play_key);

                    // The coin SKUs come from one comma-separated resource string, e.g. "a,b"
                    // yields two entries in that order, and launchPSPurchaseFlow's index refers to
                    // this order.
                    final String[] skus = ViewUtils.getString(R.string.google_play_coin_skus).split(",");
                    mHelper = new GooglePlayServiceImpl(ctx, base64EncodedPublicKey, skus);
                }
            }
        }

        return mHelper;
    }

    public static GooglePlayServiceImpl getInstance(Context ctx) {
        return getInstanceAll(ctx);
    }


    /**
     * Builds the shared instance from the comma-separated SKU resource on the first call; later
     * callers get that instance, holding the first Context, whatever Context they pass.
     */
    public static GooglePlayServiceImpl getInstanceAll(Context ctx) {
        if (sGooglePlayService == null) {
            synchronized (GooglePlayServiceImpl.class) {
                if (sGooglePlayService == null) {
                    final String base64EncodedPublicKey = ViewUtils.getString(R.string.google_play_key);

                    final String[] skus = ViewUtils.getString(R.string.google_play_skus).split(",");


                    final int len = skus.length;

                    ArrayList skusArr = new ArrayList(len);
                    for (int i = 0; i < len; i++) {
                        skusArr.add(skus[i]);
                    }

                    sGooglePlayService = new GooglePlayServiceImpl(ctx, base64EncodedPublicKey, skusArr);
                }
            }
        }

        return sGooglePlayService;
    }

    /**
     * Returns the getInstanceAll singleton rather than a new object.
     */
    @Override
    public PaymentService newInstance(Context context) {

        return getInstance(context);
    }

    /**
     * Pending tasks for mThread; enquenuOrDequeue adds at the front and removes from the back, so
     * tasks run oldest first.
     */
    private static LinkedList<Runnable> mPerformedQuene = new LinkedList<Runnable>();

    /**
     * One static worker shared by all instances and started when the class loads; it loops forever
     * and runs one task at a time, so queued setup, queries and release never overlap.
     */
    private static Thread mThread = new Thread() {
        public void run() {

            while (true) {
                Runnable run = enquenuOrDequeue(null);
                if (run != null) {
                    run.run();
                }

            }
        }
    };

    static {
        mThread.start();
    }


    /**
     * With a task, it queues the task, wakes the worker and returns null. With null, it returns
     * the oldest task, or waits on mThread's monitor when the queue is empty and then returns null
     * so the worker loop asks again. All queue access is synchronized on mThread, which wait and
     * notify require.
     */
    public static Runnable enquenuOrDequeue(Runnable run) {

        synchronized (mThread) {

            if (run == null) {
                if (mPerformedQuene.size() > 0) {
                    return mPerformedQuene.removeLast();

                } else {

                    try {
                        mThread.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                mPerformedQuene.addFirst(run);
                mThread.notify();
            }

        }

        return null;
    }


    /**
     * Does nothing; the worker thread runs the anonymous tasks passed to enquenuOrDequeue instead.
     */
    @Override
    public void run() {
    }

    @Override
    public void startSetup() {
        // Example: the first call moves 9996 to 9997 and queues setup; onIabSetupFinished later
        // sets 9998, after which another call only refreshes the inventory.
        switch (mStartUpStatus) {
            case 9996:
                mStartUpStatus = 9997;
                GooglePlayServiceImpl.enquenuOrDequeue(new Runnable() {
                    @Override
                    public void run() {
                        // Runs the base setup on the worker thread with this object as the setup
                        // listener, so onIabSetupFinished continues the flow.
                        GooglePlayServiceImpl.super.startSetup(GooglePlayServiceImpl.this);
                    }
                });
                break;
            case 9998:
                queryInventoryAsync(true, mSkus, this);

                break;
            case 9999: {
                // After a failed setup the status goes back to 9996, and mDisposed is cleared
                // before setup runs again on the same object.
                mStartUpStatus = 9996;
                GooglePlayServiceImpl.enquenuOrDequeue(new Runnable() {
                    @Override
                    public void run() {
                        mDisposed = false;
                        GooglePlayServiceImpl.super.startSetup(GooglePlayServiceImpl.this);
                    }
                });
                break;
            }
            // Shows the install message and reports it through onObtainInfoFinished without
            // starting setup.
            case 9995: {
                String info = ViewUtils.getString(R.string.payment_should_install_google);
                ToastUtils.textToast(mContext, info);
                callBackForInfo(9995, info, 0, "");


                break;
            }
        }

    }


    /**
     * index selects the SKU from mSkus and extraData is handed to the base flow; the outcome
     * arrives in onIabPurchaseFinished.
     */
    @Override
    public void launchPSPurchaseFlow(final Activity act, final int index, final int type, final int requestCode, final String extraData) {

        try {
            switch (type) {
                case GOOGLE_PLAY_TYPE_INAPP://无限次付款
                    super.launchPurchaseFlow(act, mSkus.get(index), requestCode, this, extraData);
                    break;
                case GOOGLE_PLAY_TYPE_SUBS:
                    super.launchSubscriptionPurchaseFlow(act, mSkus.get(index), requestCode, this, extraData);
                    break;
                default:
                    super.launchPurchaseFlow(act, mSkus.get(index), requestCode, this, extraData);
                    break;
            }


        } catch (Exception e) {

            // Any exception, including an index outside mSkus, is reported as 10002 through
            // onPlayFinished instead of propagating.
            callBackForInfo(10002, "Please try again.", 1, "");


        }

    }

    @Override
    public void release() {
        // dispose and clearing the listener are queued, so they run after any task already queued,
        // such as an inventory query.
        GooglePlayServiceImpl.enquenuOrDequeue(new Runnable() {
            @Override
            public void run() {
                dispose();
                mServiceListener = null;

            }
        });

        // Cleared at once so the next getInstanceBySKU or getInstanceByCoinSKU builds a new
        // instance; sGooglePlayService is left as is.
        mHelper = null;
    }


    @Override
    public void dispose() {

        // mAmountHashMap is null when the array constructor got an empty array, hence the check.
        if (mAmountHashMap != null) {
            mAmountHashMap.clear();
        }


        super.dispose();
    }

    @Override
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final boolean isQuerySkuDetails = querySkuDetails;
        final List<String> myMoreSkus = moreSkus;
        final QueryInventoryFinishedListener myListener = listener;
        // Queued on the worker so the blocking query runs off the calling thread; the listener is
        // then called on the worker thread.
        GooglePlayServiceImpl.enquenuOrDequeue(new Runnable() {
            @Override
            public void run() {
                executeInventoryTask(isQuerySkuDetails, myMoreSkus, myListener);
            }
        });
    }

    private void executeInventoryTask(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {

        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inv = null;
        IabResult result;
        try {
            // Without a bound service the query is not attempted; the rebuild below runs on App's
            // handler, and this call passes nothing to the listener.
            if (mServiceConn == null || mService == null) {
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Disposes this object's base helper and clears the shared slot, so
                        // getInstance builds a new instance with a fresh setup.
                        GooglePlayServiceImpl.super.dispose();
                        sGooglePlayService = null;


                        GooglePlayServiceImpl gps = GooglePlayServiceImpl.getInstance(mContext);

                        if (mServiceListener != null && mServiceListener instanceof BasePaymentActivity) {
                            BasePaymentActivity basePaymentActivity = (BasePaymentActivity) mServiceListener;
                            // A listener that is a BasePaymentActivity is pointed at the new
                            // instance, so that activity's later calls reach it instead of this
                            // disposed one.
                            basePaymentActivity.mPaymentService = new WeakReference<PaymentService>(sGooglePlayService);
                        }

                        gps.mServiceListener = mServiceListener;
                        // The new instance starts at 9996, so this queues its setup, and the
                        // inventory query follows from onIabSetupFinished.
                        gps.startSetup();
                    }
                });
                return;
            }

            inv = super.queryInventory(querySkuDetails, moreSkus);
            // Code 0 marks success; an IabException keeps its own result, and any other exception
            // becomes -1000.
            result = new IabResult(0, "Inventory refresh successful.");
        } catch (Exception e) {
            if (e instanceof IabException) {
                IabException iabE = (IabException) e;
                result = iabE.getResult();
            } else {
                result = new IabResult(-1000, "Something wrong.");
            }
        }

        final QueryInventoryFinishedListener myListener = listener;
        final Inventory inv_r = inv;
        final IabResult result_f = result;
        // Skipped after dispose, so a query that finishes after release reports nothing.
        if (!mDisposed && listener != null) {
            myListener.onQueryInventoryFinished(result_f, inv_r);
        }
    }

    @Override
    public void consumeAsync(Purchase purchase,
                             OnConsumeFinishedListener listener) {
        // Subscriptions are not consumable, so they return here with no consume and no listener
        // call.
        if ("subs".equals(purchase.getItemType())) {//不是消费型
            return;
        }
        checkNotDisposed();
        checkSetupDone("consume");
        final Purchase myPurchase = purchase;
        final OnConsumeFinishedListener myListener = listener;
        consumeMyAsync(myPurchase, myListener);
    }

    /**
     * Calls consume directly on the calling thread rather than queuing it on the worker. Unless
     * the helper was disposed, the listener gets code 0 on success or the IabException's result.
     */
    private void consumeMyAsync(Purchase purchase,
                                OnConsumeFinishedListener listener) {


        IabResult result;

        try {
            consume(purchase);
            result = new IabResult(0, "Successful consume of sku " + purchase.getSku());
        } catch (IabException ex) {
            result = ex.getResult();


        }

        final OnConsumeFinishedListener myListener = listener;
        final IabResult result_f = result;
        final Purchase myPurchase = purchase;
        if (!mDisposed && myListener != null) {
            myListener.onConsumeFinished(myPurchase, result_f);
        }
    }


    /**
     * Posts to the main looper. Type 0 sends the info to onObtainInfoFinished and any other type
     * to onPlayFinished, after msg, obj and resultStatus are set on the given PaymentInfo or a new
     * one. A listener cleared before the post runs gets nothing.
     */
    private void callBackForInfo(final int code, final String msg, final int type, final Object obj, final PaymentInfo info) {
        Log.e("google service", "callBackForInfo");
        final int mycode = code;
        final String myMsg = msg;
        final int myType = type;
        final Object myObj = obj;
        final PaymentInfo pInfo = info;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PaymentInfo info = pInfo;
                if (info == null) {
                    info = new PaymentInfo();
                }

                if (myType == 0) {
                    Log.e("google service", "callBackForInfo: " + myType);
                    info.msg = myMsg;
                    info.obj = myObj;
                    info.resultStatus = mycode;
                    if (mServiceListener != null) {
                        mServiceListener.onObtainInfoFinished(info);
                    }

                } else {
                    Log.e("google service", "callBackForInfo: " + myType + mServiceListener);
                    info.msg = myMsg;
                    info.resultStatus = mycode;
                    info.obj = myObj;
                    if (mServiceListener != null) {
                        mServiceListener.onPlayFinished(info);
                    }
                }

            }
        });

    }

    /**
     * Sets itemType only when it is non-empty; otherwise a null info lets the other overload
     * create a blank one.
     */
    private void callBackForInfo(int code, String msg, int type, String itemType) {
        PaymentInfo info = null;
        if (!TextUtils.isEmpty(itemType)) {
            info = new PaymentInfo();
            info.itemType = itemType;
        }

        callBackForInfo(code, msg, type, null, info);
    }


    public ArrayList<String> getSkus() {
        return mSkus;
    }

    public ArrayList<Purchase> getUnhandlePurchases() {
        return mUnhandlePurchases;
    }

    public boolean isUnhandPurchases() {
        return mUnhandlePurchases.size() > 0;
    }

    public Purchase getSubPurchase() {
        return mSubPurchase;
    }

    /**
     * True only when the subscription payload parses as IABExtraData whose username exactly equals
     * the current user's; this match is case-sensitive, unlike the one in
     * onQueryInventoryFinished.
     */
    public boolean isOwnSubPurchase() {
        boolean isOwnSubPurchase = false;
        if (mSubPurchase != null) {
            String extraDataStr = mSubPurchase.getDeveloperPayload();
            if (!TextUtils.isEmpty(extraDataStr)) {
                IABExtraData extraData = JSON.parseObject(extraDataStr, IABExtraData.class);
                if (App.getCurrentUser().getUsername().equals(extraData.username)) {
                    isOwnSubPurchase = true;
                }
            }
        }
        return isOwnSubPurchase;
    }



    @Override
    public void setServiceListener(PaymentServiceListener serviceListener) {
        mServiceListener = serviceListener;

    }

    /**
     * Only in-app purchases are consumed; subscriptions stay owned.
     */
    private void check2Consume(Purchase purchase) {
        if ("inapp".equals(purchase.getItemType())) {
            consumeAsync(purchase, this);
        }
    }


    /**
     * Sends the purchase, its store price from mAmountHashMap and the upgrade source from
     * setUpgradeSource to the server, and turns the reply into a listener report.
     */
    public void confirmFromMasonServer(final Purchase purchase) {
        /**
         * 如果有自己的订阅信息，则不再绑定服务端
         * */
        boolean isGold = App.getCurrentUser().isGolden();
        // Confirmation is skipped only when the user is already golden and the purchase is a
        // subscription with a non-empty SKU that does not contain "coin"; e.g. a golden user
        // buying a coin SKU is still confirmed.
        if (!isGold || !"subs".equals(purchase.getItemType()) || TextUtils.isEmpty(purchase.getSku()) || purchase.getSku().toLowerCase().contains("coin")) {

            HttpApiClient.googlePlaystore(purchase, mAmountHashMap.get(purchase.getSku()), mUpgradeSource).enqueue(new CustomCallBack<GooglePlayResult>() {


                @Override
                public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
                    PaymentInfo info = new PaymentInfo();
                    info.itemType = purchase.getItemType();
                    try {
                        // The payload's price field is reduced by findPrice, e.g. "US$4.99" gives
                        // 4.99f; a payload that is not JSON leaves price unset.
                        float price = Float.valueOf(findPrice(new JSONObject(purchase.getDeveloperPayload()).optString("price")));
                        info.price = price;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The store price replaces it only if it parses as an integer: "5" gives
                        // 5, while "4.99" throws, the exception is ignored, and the payload price
                        // stays.
                        String priceStr = mAmountHashMap.get(purchase.getSku());
                        if (!TextUtils.isEmpty(priceStr)) {
                            info.price = Integer.parseInt(priceStr);
                        }
                    } catch (Exception e) {

                    }

                    info.sku = purchase.getSku();

                    // Posted on every successful reply, before the pid check, with true for SKUs
                    // containing "coin" in any case.
                    EventBus.getDefault().post(new PaySuccessEvent(purchase.getSku().toLowerCase().contains("coin")));
                    String pid = response.getPid();
                    // An empty or null pid is reported as 10003 and the purchase is not consumed,
                    // so it stays in mUnhandlePurchases.
                    if (pid == null || "".equals(pid)) {
                        callBackForInfo(10003, "No pid.", 1, purchase.getItemType());
                    } else {
                        // Consumption is started before the 10006 report; its result only updates
                        // mUnhandlePurchases through onConsumeFinished.
                        check2Consume(purchase);
                        callBackForInfo(10006, "OK.", 1, null, info);
                    }

                }


                @Override
                public void onFinish(Call<GooglePlayResult> call) {
                    super.onFinish(call);
                }

                @Override
                public void onFailure(Call<GooglePlayResult> call, Throwable t) {
                    super.onFailure(call, t);
                    // Network failures report 10004 with no message.
                    callBackForInfo(10004, null, 1, purchase.getItemType());
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Codes 903 and 907 consume the purchase and report 11007, 911 reports
                    // nothing, and any other code reports 10003 with the server's message; codes
                    // are trimmed before comparing.
                    if ("903".equals(errorBean.getErrcode().trim()) || "907".equals(errorBean.getErrcode().trim())) {
                        check2Consume(purchase);
                        callBackForInfo(11007, null, 1, purchase.getItemType());

                    } else if ("911".equals(errorBean.getErrcode().trim())) {

                    } else {
                        callBackForInfo(10003, errorBean.getErrmsg(), 1, purchase.getItemType());
                    }
                }

            });
        }
    }

    /**
     * Used only to pick the message shown when setup fails with response 3.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(mContext);

        return resultCode == ConnectionResult.SUCCESS;
    }


    //IabHelper.OnIabSetupFinishedListener
    @Override
    public void onIabSetupFinished(IabResult result) {
        // On success the status becomes 9998 and the inventory query is queued at once, so a
        // successful setup always leads to onQueryInventoryFinished.
        if (result.isSuccess()) {//初始化成功
            mStartUpStatus = 9998;
            queryInventoryAsync(true, mSkus, this);

        } else {//失败
            // Both failure branches set 9999 so the next startSetup retries. Response 3 reports
            // 9995, with the login message when Play services are available and the install
            // message otherwise; other responses report 9999.
            if (result.getResponse() == 3) {
                mStartUpStatus = 9999;
                String errorMsg = ViewUtils.getString(R.string.payment_should_install_google);
                if(checkPlayServices()){
                    errorMsg=ViewUtils.getString(R.string.payment_login_your_googleplay);
                }
                callBackForInfo(9995, errorMsg, 0, "");
            } else {//其他错误

                mStartUpStatus = 9999;
                callBackForInfo(9999, "Faid to start google play.", 0, "");

            }

        }

    }


    /**
     * Takes the first run of digits with at most one comma and one dot, then drops commas:
     * "$1,299.99" matches "1,299.99" and returns "1299.99". A source with no digit returns null.
     */
    public static String findPrice(String source) {

        String PRICE_FORMAT = "\\d+,?\\d*\\.?\\d*";

        Pattern pattern = Pattern.compile(PRICE_FORMAT);
        Matcher matcher = pattern.matcher(source);
        String priceStr = null;
        if (matcher.find()) {
            priceStr = matcher.group();
            if (priceStr != null) {
                if (priceStr.contains(",")) {
                    priceStr = priceStr.replaceAll(",", "");
                }
            }
        }
        return priceStr;
    }

    /**
     * Same match as findPrice but keeps the comma, so "$1,299.99" returns "1,299.99".
     */
    public static String findPrice2(String source) {

        String PRICE_FORMAT = "\\d+,?\\d*\\.?\\d*";

        Pattern pattern = Pattern.compile(PRICE_FORMAT);
        Matcher matcher = pattern.matcher(source);
        String priceStr = null;
        if (matcher.find()) {
            priceStr = matcher.group();
        }
        return priceStr;
    }

    //IabHelper.QueryInventoryFinishedListener
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        // Each successful query rebuilds the ownership state from scratch, so the lists reflect
        // only this inventory.
        if (inv != null && result.isSuccess()) {



            mOtherSubPurchase=null;
            if(mOtherInAppPurchaseList!=null){
            mOtherInAppPurchaseList.clear();
            }
            mSubPurchase = null;
            mUnhandlePurchases.clear();
            List<Purchase> purchases = inv.getAllPurchases();

            mSubPurchase = null;
            // Without a current user the method returns here, which also skips the listener report
            // at the end.
            if (App.getCurrentUser() == null) {
                return;
            }
            String username = App.getCurrentUser().getUsername();
            if (purchases != null) {
                for (Purchase p : purchases) {
                    if (p == null) {
                        continue;
                    }

                    String extraDataStr = p.getDeveloperPayload();

                    // The payload is either JSON, or a plain string with the username after "@"
                    String tempUsername = null;
                    try {
                        // A payload that fails to parse falls back to the text after the first
                        // "@", e.g. "x@alice" gives "alice". With no "@" the owner stays null, and
                        // the purchase counts as another user's.
                        IABExtraData extraData = JSON.parseObject(extraDataStr, IABExtraData.class);
                        tempUsername = extraData.username;
                    } catch (Exception e) {

                        if (extraDataStr != null) {

                            int index = extraDataStr.indexOf("@");
                            if (index > -1) {
                                tempUsername = extraDataStr.substring(index + 1);
                            }
                        }
                    }
                    // The owner match ignores case. The current user's in-app items go to
                    // mUnhandlePurchases and the subscription to mSubPurchase, where the last one
                    // seen wins.
                    if (!TextUtils.isEmpty(username) && username.equalsIgnoreCase(tempUsername)) {
                        if (!mUnhandlePurchases.contains(p) && "inapp".equals(p.getItemType())) {
                            mUnhandlePurchases.add(p);
                        } else if ("subs".equals(p.getItemType())) {
                            mSubPurchase = p;
                        }
                        continue;
                    }

                    // For other users only the last subscription seen is kept, while all their
                    // in-app purchases are listed.
                    if ("subs".equals(p.getItemType())) {
                        mOtherSubPurchase = p;

                    }else if("inapp".equals(p.getItemType())){
                        mOtherInAppPurchaseList.add(p);
                    }
                }
            }
            int len = mSkus.size();

            // The price map is cleared and refilled only for SKUs in mSkus that the inventory has
            // details for.
            if (mAmountHashMap.size() > 0) {
                mAmountHashMap.clear();
            }
            for (int i = 0; i < len; i++) {
                SkuDetails skuDetails = inv.getSkuDetails(mSkus.get(i));

                if (skuDetails != null) {


                    String price = findPrice(skuDetails.getPrice());
                    mAmountHashMap.put(skuDetails.getSku(), price);


                }
            }
            // Each unconsumed in-app purchase of the user is resent to the server; the
            // subscription is resent only while the user is not golden.
            for (Purchase p : mUnhandlePurchases) {
                confirmFromMasonServer(p);
            }
            if (mSubPurchase != null && !(App.getCurrentUser().isGolden())) {
                confirmFromMasonServer(mSubPurchase);
            }
        }

        if (mServiceListener != null) {
            // Reports through onObtainInfoFinished with the Inventory as obj: 11005 for a
            // successful query with an inventory, 11006 otherwise.
            callBackForInfo((result.isSuccess() && inv != null) ? 11005 : 11006, null, 0, inv, null);
        }


    }


    //IabHelper.OnConsumeFinishedListener
    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // A successful consume removes the purchase, so isUnhandPurchases turns false once all are
        // consumed.
        if (result.isSuccess()) {
            mUnhandlePurchases.remove(purchase);
        }
    }

    //IabHelper.OnIabPurchaseFinishedListener
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.e("google service", "onIabPurchaseFinished");
        if (result.isSuccess()) {


            if (purchase != null) {

                if ("inapp".equals(purchase.getItemType())) {//单次付款
                    mUnhandlePurchases.add(purchase);
                } else if ("subs".equals(purchase.getItemType())) {
                    mSubPurchase = purchase;

                }
            }

            // 10000 is reported through onPlayFinished before server confirmation, whose outcome
            // arrives as a second report.
            callBackForInfo(10000, result.getMessage(), 1, purchase != null ? purchase.getItemType() : "");

            confirmFromMasonServer(purchase);


        } else {

            // -1005 is passed through as the status; every other failure becomes 10002.
            switch (result.getResponse()) {

                case -1005: //中途取消
                    callBackForInfo(-1005, null, 1, purchase != null ? purchase.getItemType() : "");
                    break;

                default://其他失败
                    callBackForInfo(10002, null, 1, purchase != null ? purchase.getItemType() : "");
                    break;
            }

        }

    }

    @Override
    public boolean isUnhandPayment() {
        // True when own in-app purchases await confirmation, or when the user's own subscription
        // is auto-renewing but the user is not golden.
        return isUnhandPurchases() || (isOwnSubPurchase() && getSubPurchase().isAutoRenewing() && App.getCurrentUser() != null && !App.getCurrentUser().isGolden());
    }

    @Override
    public void setUpgradeSource(String upgradeSource) {
        // Sent with each later server confirmation from confirmFromMasonServer.
        mUpgradeSource = upgradeSource;
    }
}
