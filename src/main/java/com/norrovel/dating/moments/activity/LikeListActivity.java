/*
 * Fetches the moment's details once in initUI and lists its likers by name through a plain
 * ArrayAdapter. likes and names are parallel lists: names[i] is the text shown for likes[i], so a
 * tapped position indexes both. The header text shows either the like count or the server's error
 * message.
 */
package com.norrovel.dating.moments.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.http.HttpApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Everyone who liked the moment "activity_id" (loaded from the server); a tap opens the liker's
 * profile.
 */
@BindLayoutById(layoutId = "activity_like_list")
public class LikeListActivity extends BaseActivity {
    private final List<MomentLikeBean> likes = new ArrayList<>();
    /**
     * This is the adapter's backing list. It is refilled in place and then followed by
     * notifyDataSetChanged, which updates the rows.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    @BindViewById(id = "tvLikeListState")
    private TextView tvState;
    @BindViewById(id = "lvLikeList")
    private ListView listView;
    private String activityId;

    @Override
    protected void getExtraData() {
        // This is null when the intent lacks the extra; it is passed to the request unchanged.
        activityId = getIntent().getStringExtra("activity_id");
    }

    @Override
    protected void initUI() {
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A like without user_item can't open a profile, so the tap is ignored.
                UserItemBean user = likes.get(position).getUser_item();
                if (user == null) {
                    return;
                }
                // Only id, name, gender and picture are copied into the bean the profile page
                // receives.
                UserProfileItemBean item = new UserProfileItemBean();
                item.setUsr_id(user.getUsr_id());
                item.setUsername(user.getUsername());
                item.setGender(user.getGender());
                item.setPicture(user.getPicture());
                IntentUtils.toUserProfile(LikeListActivity.this, item, true, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        });
        // Only the first moment in res is read. A null or empty res, or a missing like_list,
        // leaves the list empty.
        HttpApiClient.getActivityDetails(activityId, "1", "").enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                likes.clear();
                // Both lists are cleared first so that a repeated success doesn't duplicate rows.
                names.clear();
                if (response.getRes() != null && response.getRes().size() > 0
                        && response.getRes().get(0).getLike_list() != null) {
                    likes.addAll(response.getRes().get(0).getLike_list());
                }
                for (MomentLikeBean like : likes) {
                    // A row with no user_item falls back to the liker's usr_id.
                    names.add(like.getUser_item() == null ? like.getUsr_id() : like.getUser_item().getUsername());
                }
                // Exactly one like picks the singular string; any other count picks the plural, so
                // 0 likes gives the plural with 0.
                tvState.setText(getString(likes.size() == 1 ? R.string.label_like_cnt : R.string.label_likes_cnt, likes.size()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A null error clears the state text and shows no toast.
                tvState.setText(errorBean == null ? "" : errorBean.getErrmsg());
                if (errorBean != null) {
                    ToastUtils.textToast(LikeListActivity.this, errorBean.getErrmsg());
                }
            }
        });
    }
}
