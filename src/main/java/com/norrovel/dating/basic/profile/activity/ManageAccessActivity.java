package com.norrovel.dating.basic.profile.activity;

import android.view.View;
import android.widget.Button;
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

import retrofit2.Call;

/**
 * The "ManageAccess" page: who asked to see my private album (HttpApiClient.whoRequestPrivatePhoto),
 * each with Approve (RestClient.approvePrivateAlbumRequest) and Deny (deletePrivateAlbumRequest),
 * and who can see it (whoAccessPrivatePhoto), each with Remove (approve 0). A name opens the profile.
 */
public class ManageAccessActivity extends ToolbarActivity {
    private LinearLayout requests;
    private LinearLayout access;

    @Override
    protected void setContentBefore() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        requests = section(root, R.string.manage_access_requests);
        access = section(root, R.string.manage_access_granted);
        setContentView(root);
    }

    private LinearLayout section(LinearLayout root, int title) {
        TextView label = new TextView(this);
        label.setText(title);
        root.addView(label);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        return list;
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.manage_access_title);
    }

    @Override
    protected void initUI() {
        load(HttpApiClient.whoRequestPrivatePhoto(0, 50), requests, true);
        load(HttpApiClient.whoAccessPrivatePhoto(0, 50), access, false);
    }

    private void load(Call<PhotoRequestResBean> call, final LinearLayout list, final boolean pending) {
        call.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean bean) {
                list.removeAllViews();
                if (bean.getRes() != null) {
                    for (UserProfileItemBean item : bean.getRes()) {
                        addRow(list, item, pending);
                    }
                }
                if (list.getChildCount() == 0) {
                    TextView empty = new TextView(ManageAccessActivity.this);
                    empty.setText(pending ? R.string.photo_request_empty : R.string.manage_access_nobody);
                    list.addView(empty);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    private void addRow(final LinearLayout list, final UserProfileItemBean item, boolean pending) {
        final LinearLayout row = new LinearLayout(this);
        TextView name = new TextView(this);
        name.setText(item.getUsername());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(ManageAccessActivity.this, item);
            }
        });
        row.addView(name);
        if (pending) {
            row.addView(button(R.string.manage_access_approve, RestClient.approvePrivateAlbumRequest(item.getUsr_id()), true));
            row.addView(button(R.string.manage_access_deny, RestClient.deletePrivateAlbumRequest(item.getUsr_id(), 1), false));
        } else {
            row.addView(button(R.string.manage_access_remove, RestClient.approvePrivateAlbumRequest(item.getUsr_id(), 0), false));
        }
        list.addView(row);
    }

    /** A button that sends call once, then reloads both lists (an approved member moves to access). */
    private Button button(int text, final Call<ResultBean> call, final boolean approve) {
        final Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.setEnabled(false);
                call.clone().enqueue(new CustomCallBack<ResultBean>() {
                    @Override
                    public void onSuccess(Call<ResultBean> c, ResultBean bean) {
                        initUI();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        b.setEnabled(true);
                    }
                });
            }
        });
        return b;
    }
}
