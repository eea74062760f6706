/*
 * Lists one cell per Bitmap in pictures, then one add cell while fewer than maxCount pictures
 * exist. Tapping a picture removes it, and the File at the same index, from the caller's own
 * lists, so both shrink in step. Tapping the add cell only calls onClickExtend, and adding
 * pictures is left to the listener.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Screenshots attached to a report or feedback: the pictures (tap one to remove it) and, while
 * fewer than maxCount, an "add" cell that calls onClickExtend. pictures and files share indexes.
 */
public class ScreenshotAdapter extends BaseAdapter {

    public interface onClickItemListener {
        void onClickExtend();
    }

    private final Context mContext;
    private final ArrayList<Bitmap> pictures;
    private final ArrayList<File> files;
    private final int maxCount;
    private final onClickItemListener listener;

    public ScreenshotAdapter(Context context, ArrayList<Bitmap> pictures, ArrayList<File> files, int maxCount, onClickItemListener listener) {
        this.mContext = context;
        this.pictures = pictures;
        this.files = files;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Example with maxCount 3: two pictures give three cells, the last being the add cell.
        // Three pictures give three cells and no add cell.
        return pictures.size() < maxCount ? pictures.size() + 1 : pictures.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < pictures.size() ? pictures.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and each call inflates a fresh view, so a recycled add cell is
        // never reused as a picture or the other way round.
        if (position < pictures.size()) {
            ImageView iv = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_screenshot, parent, false);
            iv.setImageBitmap(pictures.get(position));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a picture shifts later ones down by one. notifyDataSetChanged then
                    // rebuilds the views, so later taps capture the new indexes.
                    pictures.remove(position);
                    // files may be shorter than pictures; a file is removed only if one exists at
                    // that index.
                    if (position < files.size()) {
                        files.remove(position);
                    }
                    notifyDataSetChanged();
                }
            });
            return iv;
        }
        View add = LayoutInflater.from(mContext).inflate(R.layout.item_screenshot_add, parent, false);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickExtend();
                }
            }
        });
        return add;
    }
}
