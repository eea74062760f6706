/*
 * Grid adapter that caps how many likers show. getCount limits the cells, and getView draws each
 * cell as a 32dp Fresco avatar; when the list is longer than the cap, the last cell is a default
 * avatar marked "more".
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;

import java.util.List;

/**
 * The faces of those who liked a moment, as grid cells: up to 7 avatars, then one "more" cell
 * (position 7) when there are more likers.
 */
public class LikeAdapter extends BaseAdapter {
    public static final int MAX_FACES = 7;
    private final Context mContext;
    private final List<MomentLikeBean> likes;

    public LikeAdapter(Context context, List<MomentLikeBean> likes) {
        this.mContext = context;
        this.likes = likes;
    }

    @Override
    public int getCount() {
        int size = likes == null ? 0 : likes.size();
        // Examples: 5 likers give 5 cells, 7 give 7, and 12 give 8 (seven faces plus the more
        // cell).
        return size > MAX_FACES ? MAX_FACES + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        return likes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 32dp converted to pixels, for example 96 px at density 3.
        int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
        // A recycled cell is reused only if it is already a SimpleDraweeView. Layout params are
        // reset on every call.
        SimpleDraweeView face = convertView instanceof SimpleDraweeView ? (SimpleDraweeView) convertView
                : new SimpleDraweeView(mContext);
        face.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // Reached only at position 7, when the list holds more than MAX_FACES likers.
        if (position >= MAX_FACES) {
            face.setContentDescription("more");
            PhotoLoader.setDefaultAvatar(face, null);
            return face;
        }
        UserItemBean user = likes.get(position).getUser_item();
        face.setContentDescription(user == null ? "" : user.getUsername());
        // Without a user or a picture, the default avatar shows; the gender passed is null when
        // there is no user.
        if (user != null && user.getPicture() != null) {
            PhotoLoader.setUserAvatar(face, user.getGender(), user.getPicture(), true);
        } else {
            PhotoLoader.setDefaultAvatar(face, user == null ? null : user.getGender());
        }
        return face;
    }
}
