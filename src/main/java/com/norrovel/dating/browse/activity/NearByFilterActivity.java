package com.norrovel.dating.browse.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.List;
import java.util.Map;

/**
 * The NearByFilter page (the Nearby tab's REFINE; no first-commit file holds it): the order of the
 * nearby list (distance, last online, newest; kept by CacheUtils.setNearBySort) and its radius
 * (custom_distance of the saved FilterBean). Save posts NearBySortChangeEvent, on which the Nearby
 * page loads again; getBrowserList sends both with nearby_search. The same-state and
 * same-country distances stay gold-only.
 */
public class NearByFilterActivity extends BaseActivity {
    private static final int[] SORTS = {1, 0, 2};
    private static final int[] SORT_LABELS = {R.string.label_distance, R.string.label_tab_last_online, R.string.label_tab_newest};

    private RadioGroup rgSort, rgDistance;

    @Override
    protected void initUI() {
        int sort = CacheUtils.getInstance().getNearBySort();
        String distance = CacheUtils.getInstance().getFilterBean().getCustom_distance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        label(root, R.string.REFINE).setTextSize(20);

        label(root, R.string.filter_sort_by);
        rgSort = new RadioGroup(this);
        rgSort.setId(R.id.rgNearBySort);
        for (int i = 0; i < SORTS.length; i++) {
            radio(rgSort, getString(SORT_LABELS[i]), SORTS[i]).setChecked(sort == SORTS[i]);
        }
        root.addView(rgSort);

        label(root, R.string.label_distance);
        rgDistance = new RadioGroup(this);
        rgDistance.setId(R.id.rgNearByDistance);
        MustacheManager.MustacheDistanceFilter distances = MustacheManager.getInstance().getDistanceFilter();
        List<String> goldKeys = distances.milesGoldKeys();
        for (Map.Entry<String, String> e : distances.getCacheDataList()) {
            if (goldKeys.contains(e.getKey()) && !getUser_2().isGolden()) {
                continue;
            }
            radio(rgDistance, e.getValue(), e.getKey()).setChecked(e.getKey().equals(distance));
        }
        root.addView(rgDistance);

        Button save = new Button(this);
        save.setId(R.id.btnNearByFilterSave);
        save.setText(R.string.filter_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(save);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    private TextView label(LinearLayout root, int text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        root.addView(tv);
        return tv;
    }

    private RadioButton radio(RadioGroup group, String text, Object tag) {
        RadioButton rb = new RadioButton(this);
        rb.setId(View.generateViewId());
        rb.setText(text);
        rb.setTag(tag);
        group.addView(rb);
        return rb;
    }

    private void save() {
        View sort = rgSort.findViewById(rgSort.getCheckedRadioButtonId());
        View distance = rgDistance.findViewById(rgDistance.getCheckedRadioButtonId());
        int sortBy = sort == null ? CacheUtils.getInstance().getNearBySort() : (Integer) sort.getTag();
        CacheUtils.getInstance().setNearBySort(sortBy);
        if (distance != null) {
            FilterBean filterBean = CacheUtils.getInstance().getFilterBean();
            filterBean.setCustom_distance((String) distance.getTag());
            CacheUtils.getInstance().putFilterBean(filterBean);
        }
        EventUtils.post(new NearBySortChangeEvent(sortBy));
        finish();
    }
}
