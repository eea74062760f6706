// Stand-in for com.shizhefei.view.indicator's Indicator (library not served): tab-strip contract written for this project.
package com.shizhefei.view.indicator;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** A row of tab item views with one selected item and an optional scroll bar under it. */
public interface Indicator {
    View getItemView(int item);

    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getIndicatorAdapter();

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    int getPreSelectItem();

    void setScrollBar(ScrollBar scrollBar);

    /** Called when an item view is tapped; without a listener the tap selects the item. */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    OnItemSelectedListener getOnItemSelectListener();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    abstract class IndicatorAdapter {
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public void registerDataSetObserver(DataSetObserver o) {
            observable.registerObserver(o);
        }

        public void unregisterDataSetObserver(DataSetObserver o) {
            try { observable.unregisterObserver(o); } catch (IllegalStateException ignored) { }
        }
    }
}
