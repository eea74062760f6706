/*
 * Lists MustacheBean options in a dialog's list view and marks the chosen one with a check image
 * and theme-coloured text. The chosen row is matched by key when a key is set, and by value
 * otherwise. A tap stores the bean's key, hands the bean to ChooseItem, cancels the dialog when
 * isAutoCancel is set, and redraws the list so the mark moves. getSelectBean returns the last bean
 * that getView drew as chosen, so it stays null until the chosen row has been drawn.
 */
package com.norrovel.dating.lib.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ViewUtils;

public class SelectPickerItemAdapter extends BaseAdapter {

    private Context mContext;
    private String key = null;
    private String value = null;
    private MustacheBean[] mListBean;

    private Dialog mDialog;
    private boolean isAutoCancel;
    private ChooseItem chooseItem;

    public SelectPickerItemAdapter(Context context, MustacheBean[] list, ChooseItem chooseItem, String key, String value, Dialog dialog, boolean isAutoCancel) {
        this.mContext = context;
        mListBean = list;
        this.chooseItem = chooseItem;
        this.key = key;
        this.value = value;
        this.mDialog = dialog;
        this.isAutoCancel = isAutoCancel;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list.
        return mListBean == null ? 0 : mListBean.length;
    }

    @Override
    public Object getItem(int position) {
        return mListBean[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the data and the match keys without notifying, so the caller must call
     * notifyDataSetChanged before the list shows the change.
     */
    public void reSetDate(MustacheBean[] list, String key, String value) {
        mListBean = list;

        this.key = key;
        this.value = value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_picker_choose_item_view, null);
            holder = new ViewHolder();
            holder.mItemText = (TextView) convertView.findViewById(R.id.select_picker_choose_item_text);
            holder.mSelectImg = (ImageView) convertView.findViewById(R.id.select_picker_choose_item_selected_img);
            holder.mIvlevel = (ImageView) convertView.findViewById(R.id.ivLevel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MustacheBean mData = mListBean[position];
        holder.mItemText.setText(mListBean[position].getValue());
        // The text colour is reset on every bind because a recycled row may still carry the theme
        // colour from an earlier chosen row.
        holder.mItemText.setTextColor(ViewUtils.getColor(R.color.location_item_normal));
        // Key matching takes priority, and value matching is used only when no key is set.
        if (!TextUtils.isEmpty(key)) {
            if (mListBean[position].getKey() != null && mListBean[position].getKey().equals(key)) {
                holder.mSelectImg.setVisibility(View.VISIBLE);
                holder.mSelectImg.setSelected(true);
                mSelectBean = mData;
                holder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
            } else {
                // INVISIBLE keeps the check image's space, so text stays aligned across rows.
                holder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(value)) {
                if (mListBean[position].getValue() != null && mListBean[position].getValue().equals(value)) {
                    holder.mSelectImg.setVisibility(View.VISIBLE);
                    holder.mSelectImg.setSelected(true);
                    mSelectBean = mData;
                    holder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
                } else {
                    holder.mSelectImg.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        }
        // The level icon appears only on the option whose value is exactly "Invisible"; each
        // bean's value must be non-null here or equals throws.
        if (mListBean[position].getValue().equals("Invisible")) {
            holder.mIvlevel.setVisibility(View.VISIBLE);
        } else {
            holder.mIvlevel.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectItem(mData);
            }
        });
        return convertView;
    }

    /**
     * 选中某一项
     *
     * @param data
     */
    public void setSelectItem(MustacheBean data) {
        // Once a key is stored, later draws match by key even if the adapter was matching by value
        // before.
        key = data.getKey();
        // The dialog is cancelled only when a ChooseItem is set and isAutoCancel is true, and
        // mDialog must be non-null in that case.
        if (chooseItem != null) {
            chooseItem.chooseItem(data);
            if (isAutoCancel) {
                mDialog.cancel();
            }
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView mItemText;
        ImageView mSelectImg, mIvlevel;
    }

    private MustacheBean mSelectBean;

    /**
     * 选中某一项的回调接口
     */
    public interface ChooseItem {
        void chooseItem(MustacheBean bean);
    }

    /**
     * Unlike reSetDate, this notifies the list, but it leaves the key and value used for matching
     * unchanged.
     */
    public void setListBean(MustacheBean[] list) {
        mListBean = list;
        notifyDataSetChanged();
    }

    /**
     * Sets the key used to mark the chosen row without redrawing, so it takes effect on the next
     * draw.
     */
    public void setDefaultValue(String key) {
        this.key = key;
    }

    public String getDefaultValue() {
        return key;
    }

    public MustacheBean getSelectBean() {
        return mSelectBean;
    }
}
