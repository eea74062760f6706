/*
 * Lists, as one row each, the members returned by a single photo-request fetch made when the UI is
 * set up, and keeps the empty label in step with the rows. initUI fills the LinearLayout through
 * addRow. Each row's delete button sends its own request and, only on success, removes that row
 * and checks again whether the list is now empty. The label is shown whenever the list has no
 * children or the fetch fails.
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
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import retrofit2.Call;

/**
 * The members who asked me to add public photos (HttpApiClient.getPhotoRequest): a tap on a name
 * opens the member's profile, Delete removes the request (deletePhotoRequest).
 */
@BindLayoutById(layoutId = "activity_public_photo_request")
public class PublicPhotoRequestActivity extends ToolbarActivity {
    /**
     * Rows are added straight into this layout, not through an adapter, so its child count is the
     * number of requests shown.
     */
    @BindViewById(id = "llPhotoRequests")
    private LinearLayout listView;
    @BindViewById(id = "tvPhotoRequestEmpty")
    private TextView tvEmpty;

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.photo_request_title);
        }
    }

    @Override
    protected void initUI() {
        // Fetched once per initUI with the arguments 0 and 50 as they stand; the result replaces
        // whatever rows are present.
        HttpApiClient.getPhotoRequest(0, 50).enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean bean) {
                // Clearing first keeps rows from doubling if this callback runs again; a null
                // result list leaves the layout empty, so the check below shows the label.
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
                // A failed fetch shows the empty label without removing any rows already added.
                tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addRow(final UserProfileItemBean item) {
        // Inflated with the layout as parent only to get its layout params, not attached; addView
        // at the end attaches it.
        final View row = LayoutInflater.from(this).inflate(R.layout.item_public_photo_request, listView, false);
        TextView name = ViewUtils.findViewById(row, R.id.tvPhotoRequestName);
        name.setText(item.getUsername());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(PublicPhotoRequestActivity.this, item);
            }
        });
        View delete = ViewUtils.findViewById(row, R.id.btnPhotoRequestDelete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is keyed by the member's usr_id, and row is captured so the
                // callback removes exactly the row that was tapped.
                HttpApiClient.deletePhotoRequest(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                        listView.removeView(row);
                        tvEmpty.setVisibility(listView.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    // On failure the row stays and nothing is shown, so the member can tap Delete
                    // again.
                    @Override
                    public void onError(BaseBean errorBean) {
                    }
                });
            }
        });
        listView.addView(row);
    }
}
