/*
 * Loads a single page of up to 50 star members and shows them. initUI sets up a vertical
 * RecyclerView over the stars list and then sends the request once. The success callback refills
 * that same list and notifies the adapter. The state text shows the empty-list label or an error
 * message. There is no paging or retry.
 */
package com.norrovel.dating.browse.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.MonthlyStarAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MonthlyStarBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Monthly stars (the contest ranking): the members who gained the most followers this month,
 * loaded from getStarList, first place first; a row opens that member's profile.
 */
@BindLayoutById(layoutId = "activity_monthly_star")
public class MonthlyStarActivity extends BaseActivity {
    private static final int PAGE_SIZE = 50;

    /**
     * Final and changed only in place: the callback clears and refills it, then calls
     * notifyDataSetChanged on the adapter that was built over it.
     */
    private final List<MonthlyStarBean> stars = new ArrayList<>();
    private MonthlyStarAdapter adapter;
    @BindViewById(id = "tvMonthlyStarState")
    private TextView tvState;
    @BindViewById
    private RecyclerView rvMonthlyStars;

    @Override
    protected void initUI() {
        rvMonthlyStars.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MonthlyStarAdapter(this, stars, false);
        rvMonthlyStars.setAdapter(adapter);
        HttpApiClient.getStarList(0, PAGE_SIZE).enqueue(new CustomCallBack<MonthlyStartListBean>() {
            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean response) {
                // Clearing first means a null res leaves the list empty, and the next step turns
                // that into the no-stars label.
                stars.clear();
                if (response.getRes() != null) {
                    stars.addAll(response.getRes());
                }
                // The empty string clears any earlier message once rows exist.
                tvState.setText(stars.isEmpty() ? getString(R.string.label_no_stars) : "");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Falls back to the generic network-failure text when there is no error bean or it
                // has no message; the rows already shown stay as they were.
                tvState.setText(errorBean == null || errorBean.getErrmsg() == null
                        ? getString(R.string.network_failed_title) : errorBean.getErrmsg());
            }
        });
    }
}
