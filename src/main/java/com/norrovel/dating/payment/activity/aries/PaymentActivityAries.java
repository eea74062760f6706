/*
 * Payment screen variant that shows a count of registered members, a carousel of feature banners
 * and three price tiles, and hands the tapped tile's index to toBuyGooglepay. The wider purchase
 * flow lives in BasePaymentActivity, which this class feeds through its overridden getters for the
 * progress view, page indicator, pager, banner adapter and banner data. The base class also calls
 * back into initPayView with the SKU texts. onCreate hides the toolbar and fires the member-count
 * request, whose call is kept and cancelled in onDestroy. The status bar color is reapplied in
 * each onResume.
 */
package com.norrovel.dating.payment.activity.aries;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;
import com.norrovel.dating.payment.view.aries.BannerPagerAdapterAries;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@BindLayoutById(layoutId = "activity_payment_aries")
public class PaymentActivityAries extends BasePaymentActivity<BannerPagerAdapterAries> implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {
    @BindViewById
    private TextView tvMust;
    @BindViewById
    private ViewPageRoundView redRound;
    @BindViewById
    private PaymentViewPager view_page;
    @BindViewById(id = "payment_year")
    private TextView mYearTextView;


    @BindViewById
    private TextView tvMoNum6;
    @BindViewById
    private TextView tvMoNum3;
    @BindViewById
    private TextView tvMoNum1;
    @BindViewById
    private TextView tvMo6;
    @BindViewById
    private TextView tvMo3;
    @BindViewById
    private TextView tvMo1;
    @BindViewById
    private TextView tvMoPrice6;
    @BindViewById
    private TextView tvMoPrice3;
    @BindViewById
    private TextView tvMoPrice1;
    @BindViewById
    private ImageView ivBlack;

    @BindViewById
    ProgressCombineView mProgressCombineView;

    /**
     * Raw-typed handle for the member-count request, held so onDestroy can cancel it.
     */
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideToolbar();

        // Issued once per creation; a failed request leaves mYearTextView with its layout text,
        // since onFailure does nothing.
        requestRegisterCount();

        ivBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so the color is applied again each time the screen
        // returns to the foreground.
        initStatusBar();
    }

    private void initStatusBar() {
        int statusBarColor = ViewUtils.getColor(R.color.barcolor_ff1e1e1e);
        int statusBarColorBelow23 = ViewUtils.getColor(R.color.status_bar_bg);

        // API level 22 and below use the status_bar_bg resource color, while 23 and up use
        // barcolor_ff1e1e1e; both calls pass false as the last argument.
        if (Build.VERSION.SDK_INT <=  22) {
            StatusBarCompat.setStatusBarColor(this, statusBarColorBelow23, false);
        } else {
            StatusBarCompat.setStatusBarColor(this, statusBarColor, false);
        }
    }

    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Skips the update when mContext is null.
                if(mContext != null) {
                    JSONObject results = response.body();
                    if(results != null) {
                        // Expects a body shaped like {"res": {"members_count": ...}}; a missing
                        // body or a missing "res" object leaves the text unchanged.
                        JSONObject jsonObject = results.getJSONObject("res");
                        if (jsonObject != null) {
                            String count = jsonObject.getString("members_count");
                            // The payment_note_with_count format receives the member count as its
                            // first argument and the payment_business_years string as its second.
                            String strFormat = String.format(
                                    PaymentActivityAries.this.getString(R.string.payment_note_with_count),
                                    count,
                                    PaymentActivityAries.this.getResources().getString(R.string.payment_business_years)
                            );

                            mYearTextView.setText(strFormat);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    @Override
    protected void initTopBar() {
        // No title is set; the toolbar is hidden in onCreate.
        return;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so it continues to the view's own handling.
        return false;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected ViewPageRoundView getRedPoint() {
        return redRound;
    }

    @Override
    protected PaymentViewPager getPageView() {
        return view_page;
    }

    /**
     * A new adapter is built on each call, using the application context rather than the activity.
     */
    @Override
    protected BannerPagerAdapterAries getAdpter() {
        return new BannerPagerAdapterAries(this.getApplicationContext());
    }

    @Override
    protected boolean isPayBanner() {
        return false;
    }

    @Override
    protected boolean isCoin() {
        return false;
    }

    @Override
    protected void paySuccessful() {

    }

    @Override
    protected List<PayBannerBean> getBannerDate() {
        // Fills the inherited list with four fixed banners only when it holds none, so repeated
        // calls return the same list without adding duplicates.
        if (payBannerBeans == null || payBannerBeans.size() == 0) {
            PayBannerBean fullAccess = new PayBannerBean();
            fullAccess.setImageId(R.drawable.p_mm_message_icon);
            fullAccess.setTitleId(R.string.payment_page_message_title);
            fullAccess.setDescId(R.string.payment_page_message_content);
            payBannerBeans.add(fullAccess);

            PayBannerBean message = new PayBannerBean();
            message.setImageId(R.drawable.p_mm_fave_icon);
            message.setTitleId(R.string.payment_page_favedme_title);
            message.setDescId(R.string.payment_page_favedme_content);
            payBannerBeans.add(message);

            PayBannerBean coins = new PayBannerBean();
            coins.setImageId(R.drawable.p_mm_search);
            coins.setTitleId(R.string.payment_page_search_title);
            coins.setDescId(R.string.payment_page_search_content);
            payBannerBeans.add(coins);

            PayBannerBean superPower = new PayBannerBean();
            superPower.setImageId(R.drawable.icon_message);
            superPower.setTitleId(R.string.payment_page_title0);
            superPower.setDescId(R.string.payment_page_most_content);
            payBannerBeans.add(superPower);
        }

        return payBannerBeans;
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> data) {
        // Maps SKU positions onto the tiles: index 0 to tvMoPrice6, 1 to tvMoPrice3 and 2 to
        // tvMoPrice1. Entries past the third are ignored, and if fewer than three arrive, the
        // remaining tiles keep their previous text.
        for (int i = 0; i < data.size(); i++) {
            SkuShowTextBean bean = data.get(i);
            if (i == 0) {
                tvMoPrice6.setText(bean.getPayMoPrice());
            }
            if(i == 1) {
                tvMoPrice3.setText(bean.getPayMoPrice());
            }
            if(i == 2) {
                tvMoPrice1.setText(bean.getPayMoPrice());
            }
        }
        // Content is revealed once the prices are set, including when data is empty.
        mProgressCombineView.showContent();
    }


    /**
     * The mapping must match initPayView's order: rlItem6 buys SKU index 0, llItem3 index 1 and
     * llItem1 index 2. A click from any other id keeps the previous buyIndex.
     */
    @OnClickEvent(ids = {"rlItem6", "llItem3", "llItem1"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.rlItem6) {
            buyIndex = 0;
        } else if (id == R.id.llItem3) {
            buyIndex = 1;
        } else if (id == R.id.llItem1) {
            buyIndex = 2;
        }
        toBuyGooglepay(buyIndex);
    }

    @Override
    protected void initUI() {
        // The base setup runs first, then the month-count and month labels of all three tiles are
        // drawn with a synthetic bold stroke on their current typeface.
        super.initUI();
        tvMoNum1.getPaint().setFakeBoldText(true);
        tvMoNum3.getPaint().setFakeBoldText(true);
        tvMoNum6.getPaint().setFakeBoldText(true);
        tvMo1.getPaint().setFakeBoldText(true);
        tvMo3.getPaint().setFakeBoldText(true);
        tvMo6.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled before super.onDestroy, so its callback does not update this
        // screen's views after it is destroyed.
        if (call != null)
            call.cancel();
        super.onDestroy();
    }
}
