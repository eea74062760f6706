/*
 * Loads the received gifts once when the page opens and shows them through the adapter, which
 * reads the same list object the activity refills. An empty-state label is shown when the call
 * fails or returns no gifts.
 */
package com.norrovel.dating.basic.profile.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.MyGiftListAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftListBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/** The gifts I received (HttpApiClient.getGiftList): who sent which roses and when. */
@BindLayoutById(layoutId = "activity_gift_list")
public class GiftListActivity extends ToolbarActivity {
    /**
     * Only offset 0 with this size is requested, so only the first page is loaded and no later
     * page is fetched.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Shared with the adapter, so it is changed in place and never replaced.
     */
    private final List<ReceivedGiftBean> gifts = new ArrayList<>();
    private MyGiftListAdapter adapter;
    @BindViewById(id = "tvGiftListEmpty")
    private TextView tvEmpty;
    @BindViewById
    private RecyclerView rvGiftList;

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.my_received_gift);
        }
    }

    @Override
    protected void initUI() {
        rvGiftList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyGiftListAdapter(this, gifts);
        rvGiftList.setAdapter(adapter);
        // Requires a signed-in user, since App.getCurrentUser() is dereferenced without a null
        // check.
        HttpApiClient.getGiftList(App.getCurrentUser().getUsr_id(), 0, PAGE_SIZE).enqueue(new CustomCallBack<ReceivedGiftListBean>() {
            @Override
            public void onSuccess(Call<ReceivedGiftListBean> call, ReceivedGiftListBean bean) {
                gifts.clear();
                // A null result list is treated as no gifts, and the list stays cleared.
                if (bean.getRes() != null) {
                    gifts.addAll(bean.getRes());
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // On failure the list is left as it was and the empty label is shown.
                tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }
}
