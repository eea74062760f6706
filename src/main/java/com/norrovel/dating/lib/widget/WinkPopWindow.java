/*
 * Popup that lists wink messages for one profile and sends the chosen one to the server. The
 * constructor stores the caller's list, profile and callback. init then builds the window, copies
 * the list without duplicates, and adds or drops types 105, 109 and 108 based on the profile's
 * verification status and unanswered question count. It writes the result back into the caller's
 * list before handing it to the adapter. Picking a row dismisses the window and calls wink; other
 * dismissals and the cancel button report one cancel through CancelListener.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean.WinkResBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;

public class WinkPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context mContext;
    private WinkCallback mWinkCallback;
    /**
     * Either a UserProfileBean or a UserProfileItemBean; any other type skips the verification
     * filters and counts as zero unanswered questions.
     */
    private Object profileBean;
    private List<WinkResBean> winkDataList = new ArrayList<>();
    public WinkAdapter mAdapter;

    @BindViewById private LinearLayout lnlContentView;
    @BindViewById private ListView mListView;
    @BindViewById private TextView tvCancel, tvTip;
    @BindViewById
    private TextView tvTitle;



    @BindViewById
    private View title_divider,v_cancel;

    public CancelListener mCancelListener;
    /**
     * Stays true for dismissals by back key or outside touch, so the dismiss listener reports them
     * as cancels; item clicks and the cancel button clear it first.
     */
    private boolean isCancel = true;
    private boolean jumpToUserProfile = false;

    /**
     * Working list that the filters edit; at the end of init it replaces the contents of
     * winkDataList.
     */
    private List<WinkResBean> winkDataRemoved = new ArrayList<>();

    public WinkPopWindow(Context mContext, List<WinkResBean> winkDataList, Object profileBean, WinkCallback winkCallback) {
        init(mContext, winkDataList, profileBean, winkCallback);
    }

    public void setCancelListener(CancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    private void init(Context mContext, List<WinkResBean> winkDataList, Object profileBean, final WinkCallback winkCallback) {
        this.mContext = mContext;
        // The caller's list object is kept, not copied, so the clear and refill later in init
        // change the caller's list too.
        this.winkDataList = winkDataList;
        this.profileBean = profileBean;
        this.mWinkCallback = winkCallback;
        setAnimationStyle(R.style.popup_dialog);
        init();
    }

    private void init(){
        final View view = LayoutInflater.from(mContext).inflate(R.layout.pop_wink, null);
        setContentView(view);
        MasonViewUtils.getInstance(mContext).inject(this, view);
        setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x66000000);
        setBackgroundDrawable(dw);
        setWidth(ScreenUtils.getScreenWidth(mContext));
        // Clipping is turned off above so the window may extend past the screen bounds, which the
        // extra 50dp of height relies on.
        setHeight(ScreenUtils.getScreenHeight(mContext) + ScreenUtils.dip2px(mContext, 50));
        setFocusable(true);
        setOutsideTouchable(true);

        // contains uses equals, so an entry equal to an earlier one is kept only once, in its
        // first position.
        for (WinkResBean winkResBean : winkDataList) {
            if (!winkDataRemoved.contains(winkResBean)) {
                winkDataRemoved.add(winkResBean);
            }
        }

        String isPhotoVerified = "";
        String is_income_verified = "";
        int unansweredQuestionCnt = 0;
        if (profileBean instanceof UserProfileBean) {
            is_income_verified = ((UserProfileBean) profileBean).getVerify_status().getIncome_verify();
            isPhotoVerified = ((UserProfileBean) profileBean).getVerify_status().getPhoto_verify();
            unansweredQuestionCnt = ((UserProfileBean) profileBean).getUnanswer_question_cnt();
        } else if (profileBean instanceof UserProfileItemBean) {
            is_income_verified = ((UserProfileItemBean) profileBean).getIncome_verify();
            isPhotoVerified = ((UserProfileItemBean) profileBean).getPhoto_verify();
            unansweredQuestionCnt = ((UserProfileItemBean) profileBean).getUnanswered_question_cnt();
        }

        // Income runs before photo; with at least three entries beforehand and both inserting, the
        // photo wink lands at index 3 and pushes the income wink to index 4.
        if (!TextUtils.isEmpty(is_income_verified)) {
            setIncomeVerified(is_income_verified);
        }

        if (!TextUtils.isEmpty(isPhotoVerified)) {
            setPhotoVerified(isPhotoVerified);
        }

        isAllQuestionAnswered(unansweredQuestionCnt);

        // Rewrites the caller's list in place; the adapter and onItemClick both index into this
        // final order.
        winkDataList.clear();
        winkDataList.addAll(winkDataRemoved);
        // Six or more entries cap the list at two fifths of the screen height, e.g. 1920 * 2 / 5 =
        // 768px, so it scrolls instead of growing.
        if (winkDataList.size() > 5) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(mContext) * 2/5);
            mListView.setLayoutParams(params);
        }

        // App.getCurrentUser() is dereferenced without a null check here.
        if (!App.getCurrentUser().isGolden()) {
            // Only non-golden users get the guest tip; golden users keep whatever text tvTip
            // already has.
            tvTip.setText(mContext.getString(R.string.profile_wink_pop_tip_for_guest));
        }

        // lnlContentView gets side padding in setContentWidth, so taps it receives outside the
        // centered content dismiss the popup.
        lnlContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WinkPopWindow.this.dismiss();
            }
        });

        // consume clicks on the title so they do not dismiss the popup
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The adapter takes its own copy, so it must be built after the list is final.
        mAdapter = new WinkAdapter(mContext, winkDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        setContentWidth(0.8f);

        // Runs on every dismissal, including those from onItemClick and the cancel button, which
        // clear isCancel first.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isCancel) {
                    if (mCancelListener != null) {
                        mCancelListener.cancel();
                    }
                }
            }
        });

        // Resource flag that gives the title a white background and primary text colors, shows the
        // divider and hides the cancel button and its view.
        if (ViewUtils.getBoolean(R.bool.app_is_mm)){
            tvTitle.setBackgroundResource(R.drawable.custom_dialog_title_white_bg);
            tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            tvTip.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            title_divider.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            v_cancel.setVisibility(View.GONE);
        }


    }

    /**
     * Pads both sides equally; for 0.8 on a 1080px wide screen, spacing is 1080 * 0.2 / 2 = 108px
     * per side, leaving 864px for content.
     */
    public void setContentWidth(float value) {
        int width = ScreenUtils.getScreenWidth(App.getInstance());
        int spacing = (int) (width * (1 - value) / 2);
        lnlContentView.setPadding(spacing, 0, spacing,0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map into winkDataList, which has the same order as the adapter's copy made in
        // init.
        WinkResBean winkResBean = winkDataList.get(position);
        if (winkResBean != null) {
            isCancel = false;
            WinkPopWindow.this.dismiss();
            wink(profileBean, winkResBean.wink_type);
        }
    }

    /**
     * The template wink comes from App's specialWinkMessageList; without a type 105 entry there,
     * nothing changes.
     */
    private void setPhotoVerified(String isPhotoVerified) {
        if (!TextUtils.isEmpty(isPhotoVerified)) {
            WinkResBean winkResBean = getWinkByType("105");
            if (winkResBean != null) {
                // "1" removes the wink. Any other value inserts it at index 3, or at the end if
                // fewer than three entries exist.
                if (isPhotoVerified.equals("1")) {
                    // Breaking right after the removal keeps the for-each iterator from running on
                    // a modified list; only the first match is removed.
                    for (WinkResBean winkResBean1 : winkDataRemoved) {
                        if (winkResBean1.getWink_type().equals("105")) {
                            winkDataRemoved.remove(winkResBean1);
                            break;
                        }
                    }

                } else {
                    // Checked against winkDataList, which still holds the caller's original
                    // entries, so a 105 wink already supplied is not added twice; with five
                    // entries the new one becomes the fourth row.
                    if (!winkDataList.contains(winkResBean)) {
                        winkDataRemoved.add(Math.min(3, winkDataRemoved.size()), winkResBean);
                    }
                }
            }
        }
    }

    private void setIncomeVerified(String isIncomeVerified) {
        // Same rule as setPhotoVerified for type 109, applied only when the
        // is_my_profile_verify_income resource flag is on.
        if (ViewUtils.getBoolean(R.bool.is_my_profile_verify_income)) {
            if (!TextUtils.isEmpty(isIncomeVerified)) {
                WinkResBean winkResBean = getWinkByType("109");
                if (winkResBean != null) {
                    if (isIncomeVerified.equals("1")) {
                        for (WinkResBean winkResBean1 : winkDataRemoved) {
                            if (winkResBean1.getWink_type().equals("109")) {
                                winkDataRemoved.remove(winkResBean1);
                                break;
                            }
                        }
                    } else {
                        if (!winkDataList.contains(winkResBean)) {
                            winkDataRemoved.add(Math.min(3, winkDataRemoved.size()), winkResBean);
                        }
                    }
                }
            }
        }
    }

    private WinkResBean getWinkByType(String type) {
        App application = App.getInstance();
        for (WinkResBean winkResBean : application.specialWinkMessageList) {
            if (winkResBean.getWink_type().equals(type)) {
                return winkResBean;
            }
        }
        return null;
    }

    private void isAllQuestionAnswered(int unansweredQuestionCnt) {
        // A count of zero, which is also the value used for a profile of neither type, drops the
        // first 108 entry; any other count leaves the list unchanged.
        if (unansweredQuestionCnt == 0) {
            WinkResBean winkResBean = new WinkResBean();
            winkResBean.setWink_type("108");
            for (WinkResBean winkResBean1 : winkDataRemoved) {
                if (winkResBean1.getWink_type().equals("108")) {
                    winkDataRemoved.remove(winkResBean1);
                    break;
                }
            }
        }
    }

    private void wink(final Object bean, String wink_type) {
        String uuid = "";
        if (bean instanceof UserProfileBean) {
            uuid = ((UserProfileBean) bean).getAccount().getUsr_id();
        } else if (bean instanceof UserProfileItemBean) {
            uuid = ((UserProfileItemBean) bean).getUsr_id();
        }

        // The same random id goes to the server request and to the local wink message, tying the
        // two together.
        final String tempMsgId = UUID.randomUUID().toString();
        RestClient.sendWink(tempMsgId, uuid, wink_type).enqueue(new CustomCallBack<WinkBean>() {
            @Override
            public void onSuccess(Call<WinkBean> call, WinkBean winkBean) {
                // The local message and the success callback happen only while App has a current
                // user with a non-empty id; otherwise a successful send produces no callback.
                if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
                    MessageManager messageManager = Utils.getMessageManager();
                    if (messageManager != null) {
                        messageManager.sendWinkMessage(bean, tempMsgId, winkBean.getMail_sent());
                    }

                    if (mWinkCallback != null) {
                        mWinkCallback.onSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<WinkBean> call, Throwable t) {
                // The base class handles the failure first, then the caller is told it was a
                // network error.
                super.onFailure(call, t);
                if (mWinkCallback != null) {
                    mWinkCallback.onNetworkError();
                }
            }

            @Override
            public void onFinish(Call<WinkBean> call) {
                super.onFinish(call);
            }


            @Override
            public void onError(BaseBean response) {
                if ("98".equals(response.getErrcode())) {
                }

                // Codes 97 and 99 go to the caller's callback; every other code, including 98,
                // only shows the server's message as a long toast.
                if (response.getErrcode().equals("97") || response.getErrcode().equals("99")) {
                    if (mWinkCallback != null) {
                        mWinkCallback.onError(response);
                    }
                } else {
                    ToastUtils.textToast(App.getInstance(), response.getErrmsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @OnClickEvent(ids = "tvCancel")
    public void onClickEvent(View v) {
        if (mCancelListener != null) {
            mCancelListener.cancel();
        }
        // The listener is called directly, so isCancel is cleared before dismissing to keep the
        // dismiss listener from calling it again.
        isCancel = false;
        WinkPopWindow.this.dismiss();
    }

    /**
     * Called once per cancel: directly by the cancel button, or by the dismiss listener while
     * isCancel is still true.
     */
    public interface CancelListener{
        void cancel();
    }

    /**
     * Shows each wink's wink_text in a reused item_wink row, working from a copy of the list taken
     * at construction; a null list yields zero rows.
     */
    public class WinkAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<WinkResBean> dataList = new ArrayList<>();

        public WinkAdapter(Context mContext, List<WinkResBean> winkDataList) {
            if (winkDataList != null) {
                dataList.addAll(winkDataList);
            }

            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public WinkResBean getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is passed in; the ViewHolder tag saves
            // a findViewById on reuse.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_wink, null);
                holder = new ViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WinkResBean winkBean = getItem(position);
            holder.tvContent.setText(winkBean.wink_text);
            return convertView;
        }

        class ViewHolder {
            TextView tvContent;
        }
    }
}
