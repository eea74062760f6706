/*
 * Filters the album's pictures down to those not deleted on every count and bind, shows them as
 * square cells a quarter of the screen wide, and appends one add cell after them. Each holder
 * remembers whether it was last bound as the add cell, and its click reports that flag to the
 * listener. photoType is kept only for getPhotoType, so a caller can tell which album a tap came
 * from.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * My photos of one album (public, private or luxury) on my profile, in a four-column grid: the
 * photos not deleted, then an "add" cell. A tap on a photo opens the album's edit page
 * (onClick(false)); on the add cell adds a photo (onClick(true)).
 */
public class MyProfilePhotoAdapter extends RecyclerView.Adapter<MyProfilePhotoAdapter.PhotoHolder> {
    private final Context context;
    private final int photoType;
    private final List<PictureBean> pictures;
    private final OnItemClickListener listener;

    public MyProfilePhotoAdapter(Context context, int photoType, List<PictureBean> pictures, OnItemClickListener listener) {
        this.context = context;
        this.photoType = photoType;
        this.pictures = pictures;
        this.listener = listener;
    }

    /**
     * Built fresh from pictures on each call, so marking a picture deleted changes the count and
     * the positions the next time the adapter is asked.
     */
    private List<PictureBean> shown() {
        List<PictureBean> list = new ArrayList<>();
        if (pictures != null) {
            for (PictureBean p : pictures) {
                if (!p.isDeleted()) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    public int getPhotoType() {
        return photoType;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_my_profile_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        List<PictureBean> list = shown();
        // Example: 3 pictures with one deleted give 2 shown; positions 0 and 1 are photos, and
        // position 2 is the add cell.
        holder.isAdd = position >= list.size();
        if (holder.isAdd) {
            // The cast to Uri picks that overload of setImageURI for a null argument and clears
            // any picture a reused cell still shows.
            holder.photo.setImageURI((Uri) null);
            holder.label.setText(R.string.label_add_photo);
            holder.label.setVisibility(View.VISIBLE);
        } else {
            String url = list.get(position).getPicture();
            holder.photo.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
            holder.label.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the add cell, so an album with no shown photos still has one cell.
        return shown().size() + 1;
    }

    class PhotoHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "sdvMyProfilePhoto")
        SimpleDraweeView photo;
        @BindViewById(id = "tvMyProfilePhotoLabel")
        TextView label;
        /**
         * Set on every bind and read on tap, so a reused holder reports what it currently shows.
         */
        boolean isAdd;

        PhotoHolder(View itemView) {
            super(itemView);
            // Four equal columns: a 1080-pixel screen gives 270-pixel square cells.
            int size = ScreenUtils.getScreenWidth(itemView.getContext()) / 4;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(isAdd);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(boolean isAdd);
    }
}
