package com.norrovel.dating.lib.mustache.adapter.leo;

import android.content.Context;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.MustacheDataAdapter;

import java.util.List;

/**
 * Leo skin of the option list: the shared option adapter (selection, exclusion, mutual exclusion,
 * gold-only options) drawing its rows with the Leo row layout.
 */
public class MustacheDataAdapterLeo extends MustacheDataAdapter {

    /**
     * All arguments go to MustacheDataAdapter unchanged; only the row layout differs.
     */
    public MustacheDataAdapterLeo(Context context, MustacheBase mustacheBase, boolean hasMultiState,
                                  boolean isMultiSelect, String selectedKeys, String keys,
                                  boolean afterNeedGold, List<String> needGoldKeys) {
        super(context, mustacheBase, hasMultiState, isMultiSelect, selectedKeys, keys, afterNeedGold, needGoldKeys);
        // Set after the base constructor, so the Leo layout must hold the views the base adapter
        // binds.
        setLayoutResource(R.layout.item_mustache_pick_dialog_leo);
    }
}
