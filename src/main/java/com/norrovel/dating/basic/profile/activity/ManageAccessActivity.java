/*
 * Fills two lists from the same kind of call through load(), which rebuilds a list from scratch
 * and toggles its empty label; the pending flag decides whether a row gets Approve and Deny or
 * only Remove. Each button holds a prepared call, and once that call succeeds initUI runs again so
 * both lists reload from the server; a failure leaves the lists as they are.
 */
package com.norrovel.dating.basic.profile.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import retrofit2.Call;

/**
 * The "ManageAccess" page: who asked to see my private album (HttpApiClient.whoRequestPrivatePhoto),
 * each with Approve (RestClient.approvePrivateAlbumRequest) and Deny (deletePrivateAlbumRequest),
 * and who can see it (whoAccessPrivatePhoto), each with Remove (approve 0). A name opens the profile.
 */
@BindLayoutById(layoutId = "activity_manage_access")
public class ManageAccessActivity extends ToolbarActivity {
    @BindViewById(id = "llManageAccessRequests")
    private LinearLayout requests;
    @BindViewById(id = "tvManageAccessRequestsEmpty")
    private TextView requestsEmpty;
    @BindViewById(id = "llManageAccessGranted")
    private LinearLayout access;
    @BindViewById(id = "tvManageAccessGrantedEmpty")
    private TextView accessEmpty;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.manage_access_title);
    }

    @Override
    protected void initUI() {
        // Each list asks for the first 50 entries only; more are not fetched.
        load(HttpApiClient.whoRequestPrivatePhoto(0, 50), requests, requestsEmpty, true);
        load(HttpApiClient.whoAccessPrivatePhoto(0, 50), access, accessEmpty, false);
    }

    private void load(Call<PhotoRequestResBean> call, final LinearLayout list, final TextView empty, final boolean pending) {
        call.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean bean) {
                // Clearing first keeps a reload after a button press from adding duplicate rows.
                list.removeAllViews();
                if (bean.getRes() != null) {
                    for (UserProfileItemBean item : bean.getRes()) {
                        addRow(list, item, pending);
                    }
                }
                // The label follows the row count, so a null or empty result shows it.
                empty.setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }

            // A failed load leaves the list and its label unchanged.
            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    private void addRow(final LinearLayout list, final UserProfileItemBean item, boolean pending) {
        final View row = LayoutInflater.from(this).inflate(R.layout.item_manage_access, list, false);
        TextView name = ViewUtils.findViewById(row, R.id.tvManageAccessName);
        name.setText(item.getUsername());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(ManageAccessActivity.this, item);
            }
        });
        if (pending) {
            // The calls are built now but sent only on a click; only the buttons passed to
            // button() are made visible.
            button(row, R.id.btnManageAccessApprove, RestClient.approvePrivateAlbumRequest(item.getUsr_id()));
            button(row, R.id.btnManageAccessDeny, RestClient.deletePrivateAlbumRequest(item.getUsr_id(), 1));
        } else {
            button(row, R.id.btnManageAccessRemove, RestClient.approvePrivateAlbumRequest(item.getUsr_id(), 0));
        }
        list.addView(row);
    }

    /** Shows the row's button id, which sends call once, then reloads both lists (an approved member moves to access). */
    private void button(View row, int id, final Call<ResultBean> call) {
        final View b = ViewUtils.findViewById(row, id);
        b.setVisibility(View.VISIBLE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second tap from sending the call again while it
                // runs; an error enables it again for a retry.
                b.setEnabled(false);
                // A Retrofit Call can be executed only once, so each tap sends a clone of the
                // prepared call, and a retry after an error still works.
                call.clone().enqueue(new CustomCallBack<ResultBean>() {
                    @Override
                    public void onSuccess(Call<ResultBean> c, ResultBean bean) {
                        // Reloading rebuilds every row, so the pressed button is replaced rather
                        // than enabled again.
                        initUI();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        b.setEnabled(true);
                    }
                });
            }
        });
    }
}
