package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.model.IMUser;

import io.realm.RealmResults;

/**
 * The conversation list: shows the first allPageSize conversations (the pages loaded so far) of
 * the live, newest-first list.
 */
public abstract class ConversationBaseAdapter<VH extends RecyclerView.ViewHolder> extends BaseRealmAdapter<IMUser, VH> {
    /** How many conversations the loaded pages cover (page * page size). */
    public int allPageSize;

    public ConversationBaseAdapter(Context context, RealmResults<IMUser> data) {
        super(context, data);
    }

    @Override
    protected int dataCount() {
        // Shows at most allPageSize rows even when the live results hold more; a negative size
        // counts as 0. Example: with 57 stored, allPageSize 40 shows 40 and allPageSize 60 shows
        // 57.
        return Math.min(super.dataCount(), Math.max(allPageSize, 0));
    }
}
