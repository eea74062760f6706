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

/** Tabs in the theme's colours (a text view tvSubTab each) over the tabs' fragments. */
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_theme_indicator_tab, container, false);
        }
        TextView tab = (TextView) convertView.findViewById(R.id.tvSubTab);
        tab.setText(tabs.get(position).getTabName());
        tab.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return tabs.get(position).getFragment();
    }
}
