/*
 * Backs a grid of square picture cells: the count is capped at maxCount, each cell's side is the
 * screen width split into maxCount parts, and every cell reports its position to the listener.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.List;

/**
 * The grid of a member's latest moment pictures on the profile, at most maxCount cells; a tap on
 * any cell goes to onClickExtend (the moments page).
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    private final List<PictureBean> pictures;
    private final int maxCount;
    private final onClickItemListener listener;

    public AlbumAdapter(Context context, List<PictureBean> pictures, int maxCount, onClickItemListener listener) {
        this.context = context;
        this.pictures = pictures;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives no cells; otherwise, for example, 7 pictures with maxCount 4 give 4
        // cells.
        return pictures == null ? 0 : Math.min(pictures.size(), maxCount);
    }

    @Override
    public Object getItem(int position) {
        // No range check; positions come from getCount, so they stay inside the list.
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is already a SimpleDraweeView.
        SimpleDraweeView view = convertView instanceof SimpleDraweeView ? (SimpleDraweeView) convertView
                : new SimpleDraweeView(context);
        // Math.max guards against dividing by zero; with a 1080-pixel screen and maxCount 4, each
        // cell is 270 pixels square.
        int size = ScreenUtils.getScreenWidth(context) / Math.max(1, maxCount);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        String url = pictures.get(position).getPicture();
        // An empty url sets a null Uri, so a reused cell does not keep its old picture.
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
        // The listener is set again on each bind, so a reused cell reports its new position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickExtend(position);
                }
            }
        });
        return view;
    }

    public interface onClickItemListener {
        void onClickExtend(int pos);
    }
}
