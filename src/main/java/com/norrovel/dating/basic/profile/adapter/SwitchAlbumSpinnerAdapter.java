/*
 * Supplies the rows of a list of album names. Each row is a padded TextView built in code, and the
 * row at selectedIndex is bold and in the selected state. selectedIndex is a public field the
 * caller sets. The adapter never notifies itself, so a change shows only once the caller calls
 * notifyDataSetChanged or the rows are rebuilt.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.List;

/** The album names (public, luxury, private) of the switch-album menu; selectedIndex is shown bold. */
public class SwitchAlbumSpinnerAdapter extends BaseAdapter {
    /**
     * An index into options; a value outside 0..getCount()-1 leaves every row normal.
     */
    public int selectedIndex = 0;
    private final Context context;
    private final List<String> options;

    public SwitchAlbumSpinnerAdapter(Context context, List<String> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. Padding, text, typeface and
        // selection are all reset because it may have shown another row.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp converted to pixels for the screen density.
        int pad = ScreenUtils.dip2px(context, 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(options.get(position));
        tv.setTypeface(null, position == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
        tv.setSelected(position == selectedIndex);
        return tv;
    }
}
