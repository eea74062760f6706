/*
 * Base for connection list adapters: holds a root view for popups to anchor on, marks a profile
 * item seen and refreshes the list, and sets avatar corner rounding.
 */
package com.norrovel.dating.connection.adapter;

import android.view.View;

import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class ConnectionBaseAdapter<T> extends BaseAdapter<T> {

    protected View mContentView;

    public ConnectionBaseAdapter(List<T> arrayList) {
        super(arrayList);
    }

    public void setContentView(View contentView) {
        // Must be called before a wink popup is shown, because subclasses anchor the popup on this
        // view.
        mContentView = contentView;
    }

    public void hidePoint(int position) {
        // Items of other types are not changed, but the list is still refreshed.
        T item = getData().get(position);
        if (item instanceof UserProfileItemBean) {
            ((UserProfileItemBean)item).setSeen(true);
        }
        notifyDataSetChanged();
    }

    public RoundingParams getRoundingParams(SimpleDraweeView simpleDraweeView) {
        /**
         * 设置圆角半径
         */
        RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();
        // 23dp converted to pixels; the hierarchy's current params are changed in place and
        // returned.
        roundingParams.setCornersRadius(ScreenUtils.dip2px(App.getInstance(), 23));
        return roundingParams;
    }
}
