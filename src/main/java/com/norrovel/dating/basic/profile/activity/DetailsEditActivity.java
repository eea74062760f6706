/*
 * Builds four spinners in the same order as PARAMS and records, for each one, its option keys and
 * the key first selected, in three parallel lists indexed alike. Save compares each spinner's
 * current key with the recorded one, so only edits reach the server. On success the same changes
 * are copied into the extra's profile and the signed-in user's profile before the event is posted.
 * Nothing is sent, and the page just closes, when no spinner changed.
 */
package com.norrovel.dating.basic.profile.activity;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The "DetailsEditActivity" page my profile's details section opens: height, ethnicity, drinking
 * and smoking of the "user_profile" extra, each a list of the Mustache options after a no-choice
 * entry, showing the member's current values. Save sends only the changed ones (no choice as an
 * empty value) with RestClient.updateProfile (keys height, ethnicity, drinker, smoker, as the
 * profile's inline editor sends them) and posts UpdateMyProfileDetailEvent.
 */
@BindLayoutById(layoutId = "activity_details_edit")
public class DetailsEditActivity extends ToolbarActivity {
    /**
     * Index i is the request key for the i-th spinner added by row(), so the order of the row
     * calls in initUI must match this array.
     */
    private static final String[] PARAMS = {"height", "ethnicity", "drinker", "smoker"};
    @BindViewById
    private Spinner spDetailsHeight;
    @BindViewById
    private Spinner spDetailsEthnicity;
    @BindViewById
    private Spinner spDetailsDrinking;
    @BindViewById
    private Spinner spDetailsSmoking;
    private final List<Spinner> spinners = new ArrayList<>();
    private final List<List<String>> keys = new ArrayList<>();
    /**
     * The key each spinner showed on open; null means the no-choice entry.
     */
    private final List<String> before = new ArrayList<>();
    private UserProfileBean userProfileBean;

    private void row(Spinner spinner, MustacheBase options, String selected) {
        // The first entry stands for no choice (the member's value when it is none of the keys).
        List<String> k = new ArrayList<>();
        List<String> v = new ArrayList<>();
        k.add(null);
        v.add(getString(R.string.mustache_data_default_value));
        for (Map.Entry<String, String> e : options.getCacheDataList()) {
            k.add(e.getKey());
            v.add(e.getValue());
        }
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, v));
        // indexOf(null) hits the no-choice entry at 0; a value not among the keys gives -1, which
        // max turns into 0. Example: keys [null, "1", "2"] and a member value of "2" select
        // position 2.
        int at = Math.max(0, k.indexOf(selected));
        spinner.setSelection(at);
        spinners.add(spinner);
        keys.add(k);
        // Recording k.get(at) rather than selected means an unknown stored value counts as no
        // choice, so leaving the spinner there sends nothing for that field.
        before.add(k.get(at));
    }

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.label_details);
        }
    }

    @Override
    protected void initUI() {
        // The extra must be present and carry detail with basics and lifestyle, or initUI throws a
        // NullPointerException.
        userProfileBean = (UserProfileBean) getIntent().getSerializableExtra("user_profile");
        MustacheManager m = MustacheManager.getInstance();
        row(spDetailsHeight, m.getHeight(), userProfileBean.getDetail().getBasics().getHeight());
        row(spDetailsEthnicity, m.getEthnicity(), userProfileBean.getDetail().getBasics().getEthnicity());
        row(spDetailsDrinking, m.getDrinking(), userProfileBean.getDetail().getLifestyle().getDrinking());
        row(spDetailsSmoking, m.getSmoking(), userProfileBean.getDetail().getLifestyle().getSmoking());
    }

    @OnClickEvent(ids = "btnDetailsSave")
    private void save() {
        final Map<String, Object> changed = new HashMap<>();
        for (int i = 0; i < spinners.size(); i++) {
            int at = spinners.get(i).getSelectedItemPosition();
            // A position outside the list, such as -1 when nothing is selected, is read as no
            // choice.
            String key = at >= 0 && at < keys.get(i).size() ? keys.get(i).get(at) : null;
            if (!android.text.TextUtils.equals(key, before.get(i))) {
                // Clearing a field is sent as an empty string, because the map holds the option
                // key, not the display text.
                changed.put(PARAMS[i], key == null ? "" : key);
            }
        }
        if (changed.isEmpty()) {
            finish();
            return;
        }
        RestClient.updateProfile(changed).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // The server response is not read; the local copies are updated from the sent
                // values instead.
                apply(userProfileBean, changed);
                if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null) {
                    apply(App.getCurrentUser().getComplete_profile_info(), changed);
                }
                EventUtils.post(new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout()));
                finish();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(DetailsEditActivity.this, errorBean == null ? "" : errorBean.getErrmsg());
            }
        });
    }

    private static void apply(UserProfileBean p, Map<String, Object> changed) {
        // A profile without detail is left unchanged; basics and lifestyle are taken to be present
        // whenever detail is.
        if (p.getDetail() == null) {
            return;
        }
        if (changed.containsKey("height")) p.getDetail().getBasics().setHeight((String) changed.get("height"));
        if (changed.containsKey("ethnicity")) p.getDetail().getBasics().setEthnicity((String) changed.get("ethnicity"));
        if (changed.containsKey("drinker")) p.getDetail().getLifestyle().setDrinking((String) changed.get("drinker"));
        if (changed.containsKey("smoker")) p.getDetail().getLifestyle().setSmoking((String) changed.get("smoker"));
    }
}
