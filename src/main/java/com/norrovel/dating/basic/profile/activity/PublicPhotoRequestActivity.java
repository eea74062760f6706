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
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.IntentUtils;

import retrofit2.Call;

/**
 * The members who asked me to add public photos (HttpApiClient.getPhotoRequest): a tap on a name
 * opens the member's profile, Delete removes the request (deletePhotoRequest).
 */
public class PublicPhotoRequestActivity extends ToolbarActivity {
    private LinearLayout listView;
    private TextView tvEmpty;

    @Override
    protected void setContentBefore() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tvEmpty = new TextView(this);
        tvEmpty.setText(R.string.photo_request_empty);
        tvEmpty.setVisibility(View.GONE);
        root.addView(tvEmpty);
        listView = new LinearLayout(this);
        listView.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView);
        setContentView(root);
    }

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.photo_request_title);
        }
    }

    @Override
    protected void initUI() {
        HttpApiClient.getPhotoRequest(0, 50).enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean bean) {
                listView.removeAllViews();
                if (bean.getRes() != null) {
                    for (UserProfileItemBean item : bean.getRes()) {
                        addRow(item);
                    }
                }
                tvEmpty.setVisibility(listView.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(BaseBean errorBean) {
                tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addRow(final UserProfileItemBean item) {
        final LinearLayout row = new LinearLayout(this);
        TextView name = new TextView(this);
        name.setText(item.getUsername());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(PublicPhotoRequestActivity.this, item);
            }
        });
        Button delete = new Button(this);
        delete.setText(R.string.photo_request_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpApiClient.deletePhotoRequest(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                        listView.removeView(row);
                        tvEmpty.setVisibility(listView.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                    }
                });
            }
        });
        row.addView(name);
        row.addView(delete);
        listView.addView(row);
    }
}
