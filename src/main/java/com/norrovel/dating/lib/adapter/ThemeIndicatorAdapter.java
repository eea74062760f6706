/*
 * Feeds the indicator pager from one list of SubTabBean. getCount sizes both the tab strip and the
 * pages, and a null list gives zero of each. getViewForTab labels each tab with the bean's title
 * resource. getFragmentForPage returns the fragment that the bean supplies for the same position.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * Pager adapter of the themed sub-tabs: one tab view (a TextView with id tvSubTab, coloured by
 * ViewUtils' page-change listener) and one fragment per SubTabBean.
 */
public class ThemeIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private final Context context;
    private final List<SubTabBean> tabs;

    public ThemeIndicatorAdapter(Context context, FragmentManager fragmentManager, List<SubTabBean> tabs) {
        super(fragmentManager);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view from the indicator is reused; a new one is inflated only when none
        // is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_theme_sub_tab, container, false);
        }
        TextView tvSubTab = (TextView) convertView.findViewById(R.id.tvSubTab);
        tvSubTab.setText(tabs.get(position).getTitleResId());
        // Every bind, reused views included, resets the label to the primary text colour.
        tvSubTab.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // The page's fragment comes from the bean itself and is not built by this adapter.
        return tabs.get(position).getFragment();
    }
}
