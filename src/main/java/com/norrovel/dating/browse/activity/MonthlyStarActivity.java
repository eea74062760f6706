package com.norrovel.dating.browse.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.MonthlyStarAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MonthlyStarBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.http.CustomCallBack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Monthly stars (the contest ranking): the members who gained the most followers this month,
 * loaded from getStarList, first place first; a row opens that member's profile.
 */
public class MonthlyStarActivity extends BaseActivity {
    private static final int PAGE_SIZE = 50;

    private final List<MonthlyStarBean> stars = new ArrayList<>();
    private MonthlyStarAdapter adapter;
    private TextView tvState;

    @Override
    protected void setContentBefore() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.label_monthly_stars);
        title.setTextSize(20);
        root.addView(title);
        tvState = new TextView(this);
        tvState.setId(R.id.tvMonthlyStarState);
        tvState.setText(R.string.label_loading_stars);
        root.addView(tvState);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.rvMonthlyStars);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MonthlyStarAdapter(this, stars, false);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void initUI() {
        HttpApiClient.getStarList(0, PAGE_SIZE).enqueue(new CustomCallBack<MonthlyStartListBean>() {
            @Override
            public void onSuccess(Call<MonthlyStartListBean> call, MonthlyStartListBean response) {
                stars.clear();
                if (response.getRes() != null) {
                    stars.addAll(response.getRes());
                }
                tvState.setText(stars.isEmpty() ? getString(R.string.label_no_stars) : "");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {
                tvState.setText(errorBean == null || errorBean.getErrmsg() == null
                        ? getString(R.string.network_failed_title) : errorBean.getErrmsg());
            }
        });
    }
}
