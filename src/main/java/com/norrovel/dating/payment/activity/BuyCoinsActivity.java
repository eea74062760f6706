/*
 * Fills the coin screen that BasePaymentActivity drives: given the product texts, it builds one
 * tappable row per product and then shows the content. It reports itself as a coin page without
 * banners, so the pager and indicator it returns are null and its banner data is empty. A tap
 * hands the row's index to toBuyGooglepay, and a successful purchase only shows a toast.
 */
package com.norrovel.dating.payment.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;
import com.norrovel.dating.payment.view.aries.BannerPagerAdapterAries;

import java.util.Collections;
import java.util.List;

/**
 * Buy coins (page ActivityBuyCoins): the coin products from Google Play, one row each with its
 * price and saving; a tap buys it, and the coins are added once the server confirms.
 */
@BindLayoutById(layoutId = "activity_buy_coins")
public class BuyCoinsActivity extends BasePaymentActivity<BannerPagerAdapterAries> {

    @BindViewById
    private LinearLayout llCoinItems;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.payment_buy_coins_title);
    }

    @Override
    protected void initPayView(List<SkuShowTextBean> beans) {
        // Clearing first lets a repeated call replace the rows instead of adding to them.
        llCoinItems.removeAllViews();
        // beans come in reverse SKU order (see onAddSku); the index passed on is the bean's.
        for (int i = 0; i < beans.size(); i++) {
            SkuShowTextBean bean = beans.get(i);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_buy_coins, llCoinItems, false);
            // The coin count is the part of the SKU after its first underscore, so coins_500 shows
            // 500; with no underscore, indexOf gives -1 and the whole SKU is shown.
            String coins = bean.getSku().substring(bean.getSku().indexOf('_') + 1);
            row.setText(getString(R.string.payment_coins_row, coins, bean.getPaySumPrice(), bean.getPaySave()));
            // The loop index is copied into a final local so that each click listener keeps its
            // own row's value.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBuyGooglepay(index);
                }
            });
            llCoinItems.addView(row);
        }
        // Switches the progress view to its content only after every row has been added.
        mProgressCombineView.showContent();
    }

    @Override
    protected void paySuccessful() {
        ToastUtils.textToast(this, R.string.payment_coins_bought);
    }

    @Override
    protected boolean isCoin() {
        return true;
    }

    @Override
    protected boolean isPayBanner() {
        return false;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected PaymentViewPager getPageView() {
        // This screen has no banner pager or indicator, which fits isPayBanner returning false.
        return null;
    }

    @Override
    protected ViewPageRoundView getRedPoint() {
        return null;
    }

    @Override
    protected BannerPagerAdapterAries getAdpter() {
        // An adapter is still built, and it uses the application context rather than the activity.
        return new BannerPagerAdapterAries(getApplicationContext());
    }

    @Override
    protected List<PayBannerBean> getBannerDate() {
        return Collections.emptyList();
    }
}
