/*
 * Wraps a ListView of albums in a PopupWindow. The constructor inflates the content, binds the
 * list, sets the adapter and optional dividers, and makes the window wrap its content, close on
 * outside touches and optionally take focus. Each item tap closes the pop-up and then goes to the
 * optional listener.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * The drop-down under the profile's switch-album menu item: a list of albums; a tap goes to the
 * item listener and closes the pop-up.
 */
public class SwitchAlbumPopWindow extends PopupWindow {
    private final LinearLayout contentView;
    @BindViewById(id = "lvSwitchAlbum")
    private ListView listView;
    /**
     * This is optional; while it is null, a tap only closes the pop-up.
     */
    private AdapterView.OnItemClickListener itemListener;

    /**
     * @param showDivider whether the list draws dividers between the albums
     * @param focusable   whether the pop-up takes the focus (and the back key)
     */
    public SwitchAlbumPopWindow(Context context, ListAdapter adapter, boolean showDivider, boolean focusable) {
        super(context);
        // Inflated with no parent, so the root's own layout size attributes are not applied; the
        // WRAP_CONTENT sizes below decide the window size.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_switch_album, null);
        // Binds listView from the inflated content; it must run before the adapter is set.
        MasonViewUtils.getInstance(context).inject(this, contentView);
        listView.setAdapter(adapter);
        if (!showDivider) {
            // A null divider drawable removes the lines between rows.
            listView.setDivider(null);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pop-up closes first; the listener then gets the same parent, view, position
                // and id.
                dismiss();
                if (itemListener != null) {
                    itemListener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(focusable);
        setOutsideTouchable(true);
        // A transparent (color 0) background is set because outside-touch dismissal depends on the
        // window having a background on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setItemListener(AdapterView.OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Applies to the whole pop-up content, while setListViewBackground applies only to the list
     * inside it.
     */
    public void setContentViewBackground(int resId) {
        contentView.setBackgroundResource(resId);
    }

    public void setListViewBackground(int resId) {
        listView.setBackgroundResource(resId);
    }
}
