/*
 * Loads the user's purchase history from the server and shows it as a vertical list, plus a detail
 * fragment for the first item whose price is not "Free". initUI sets up the adapter and starts the
 * request. accessPurchaseHistory shows the loading state and enqueues the call. Its callback
 * either fills the adapter and swaps in the fragment, or switches the progress view to a retry
 * state whose click listener runs the same request again. The pending call is kept in a field so
 * onDestroy can cancel it.
 */
package com.norrovel.dating.payment.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PurchaseListAdapter;
import com.norrovel.dating.payment.fragment.PurchaseInfoFragment;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.PurchaseInfo;
import com.norrovel.dating.payment.model.PurchaseItem;

import java.util.ArrayList;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_purchase_list")
public class PurchaseListActivity extends ToolbarActivity {

    @BindViewById(id = "purchasesListRecyclerView")
    private RecyclerView mRecyclerView;

    @BindViewById(id = "purchasesListProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    private PurchaseListAdapter mPurchaseListAdapter;

    /**
     * The latest history request, replaced on each retry and cancelled in onDestroy.
     */
    Call<PurchaseInfo> call;
    @Override
    protected void initUI() {
        mPurchaseListAdapter = new PurchaseListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPurchaseListAdapter);

        // The layout manager and adapter must be set before the request, because the success
        // callback writes into the adapter.
        accessPurchaseHistory();
    }



    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.payment_purchase_info_title);
    }

    /**
     * Shared retry handler passed to every non-content state of the progress view; a click repeats
     * the whole fetch, including showing the loading state again.
     */
    private View.OnClickListener mProgressCombineViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            accessPurchaseHistory();
        }
    };


    private void accessPurchaseHistory() {
        mProgressCombineView.showLoading();
        call = HttpApiClient.getPurchaseHistory();
        call.enqueue(new CustomCallBack<PurchaseInfo>() {

            @Override
            public void onSuccess(Call<PurchaseInfo> call, PurchaseInfo purchaseInfo) {
                // A null or empty result list is treated as nothing to show rather than as an
                // error, and offers a retry.
                if (purchaseInfo.res == null || purchaseInfo.res.size() <= 0) {
                    mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                } else {
                    mPurchaseListAdapter.setData(purchaseInfo.res);

                    // Skips the fragment transaction once the activity is finishing; the list data
                    // has already been set before this check.
                    if (!isFinished()) {
                        //筛选创建的fragment
                        PurchaseItem purchaseItem = filterPurchaseInfo(purchaseInfo);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if (purchaseItem != null) {
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            Bundle bundle = new Bundle();

                            bundle.putBoolean("purchase_info", true);
                            // The fragment receives the selected item as a Serializable under
                            // "PURCHASE_INFO", together with a "purchase_info" flag set to true.
                            bundle.putSerializable("PURCHASE_INFO", purchaseItem);
                            PurchaseInfoFragment mPrivacyFragment = PurchaseInfoFragment.newInstance(bundle);
                            // commitAllowingStateLoss lets the replace go through even if the
                            // callback arrives after the activity's state was saved.
                            fragmentTransaction.replace(R.id.purchase_info_layout, mPrivacyFragment).commitAllowingStateLoss();

                            mProgressCombineView.showContent();
                        } else {
                            // Reached when every item's price is "Free", so no detail fragment is
                            // shown and the retry state is used instead.
                            mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                        }

                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Server-reported errors show the network-error state, while transport failures
                // below show the custom state; both keep the retry listener.
                mProgressCombineView.showNetworkError(mProgressCombineViewClickListener);
            }

            @Override
            public void onFailure(Call<PurchaseInfo> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showCustom(mProgressCombineViewClickListener);
            }
        });

    }

    /**
     * Returns the first item in list order whose price is not exactly "Free" (a case-sensitive
     * match), or null if all of them are. For example, prices ["Free", "9.99", "19.99"] yield the
     * second item. The caller passes a result whose res list it has already checked is non-null
     * and non-empty.
     */
    private PurchaseItem filterPurchaseInfo(PurchaseInfo purchaseInfo) {
        ArrayList<PurchaseItem> res = purchaseInfo.res;
        PurchaseItem purchaseItem = null;

        for (int i = 0; i < res.size(); i++) {
            if (!"Free".equals(res.get(i).price)) {       //used for remove free item
                purchaseItem = res.get(i);
                break;
            }
        }
        return purchaseItem;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
