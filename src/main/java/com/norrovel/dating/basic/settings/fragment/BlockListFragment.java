/*
 * Loads the blocked members when the view is created and adds one inflated row per member to a
 * LinearLayout. Each row's button sends an unblock request for that member and removes the row
 * only after the server succeeds. updateEmpty runs after the load and after each removal, so the
 * empty text follows the number of children in the list.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import retrofit2.Call;

/**
 * Settings page 259: the members the user blocked (getBlockList), each with an Unblock button
 * (block "un_block") that removes the row once the server confirms.
 */
public class BlockListFragment extends BaseFragment {

    @BindViewById(id = "llBlockList")
    private LinearLayout mList;
    @BindViewById(id = "tvBlockListEmpty")
    private TextView mEmpty;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_block_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Only page 1 of the block list is requested, and nothing loads further pages.
        HttpApiClient.getBlockList(1).enqueue(new CustomCallBack<BlockBean>() {
            @Override
            public void onSuccess(Call<BlockBean> call, BlockBean response) {
                // A null list adds no rows, and updateEmpty then shows the empty text.
                if (response.getRes() != null) {
                    for (BlockBean.BlockedUser u : response.getRes()) {
                        addRow(u);
                    }
                }
                updateEmpty();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
            }
        });
    }

    /**
     * Each listener keeps its own row and user, so an unblock removes exactly the row that was
     * tapped.
     */
    private void addRow(final BlockBean.BlockedUser u) {
        // Inflated against mList without attaching, so the row gets mList's layout params; it is
        // added at the end of this method.
        final View row = LayoutInflater.from(mContext).inflate(R.layout.item_block_list, mList, false);
        TextView name = ViewUtils.findViewById(row, R.id.tvBlockedName);
        name.setText(u.getUsername());
        View unblock = ViewUtils.findViewById(row, R.id.btnUnblock);
        unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestClient.block("un_block", u.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        // The row stays when the request fails; only a confirmed unblock removes
                        // it.
                        mList.removeView(row);
                        updateEmpty();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }
                });
            }
        });
        mList.addView(row);
    }

    private void updateEmpty() {
        // The empty text shows while mList has at most one child and hides from two up; with two
        // rows it is hidden, and removing one shows it.
        mEmpty.setVisibility(mList.getChildCount() > 1 ? View.GONE : View.VISIBLE);
    }
}
