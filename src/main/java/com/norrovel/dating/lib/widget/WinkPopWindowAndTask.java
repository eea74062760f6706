/*
 * Shows a full-screen dimmed popup that lists wink options for another user's profile, and sends
 * the chosen wink through RestClient. The constructor builds the option list: the given list is
 * deduplicated into winkDataRemoved, then photo, income and question options are added or dropped
 * by the profile's verify state, and the result is written back into the caller's list before the
 * adapter copies it. Tapping an option dismisses the popup and sends the wink. On success the code
 * may show a task ribbon dialog, passes the wink to MessageManager and notifies the WinkCallback.
 * isCancel decides whether a dismissal counts as a cancel.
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
import com.norrovel.dating.lib.bean.task.WinkAndTaskBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.event.UpdateUpgradeDateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.FloatRibbonDialog;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class WinkPopWindowAndTask extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    public WinkAdapter mAdapter;
    @BindViewById
    private ListView  mListView;
    @BindViewById
    private TextView  tvTitle;
    @BindViewById
    private TextView  tvTip;

    private List<WinkResBean> winkDataList = new ArrayList<WinkResBean>();

    @BindViewById
    private LinearLayout lnlContentView;

    /**
     * Starts true, so dismissals by tapping the content area or an outside touch make the dismiss
     * listener report a cancel. Only an item tap or the cancel button clear it.
     */
    private boolean isCancel = true;
    
    public CancelListener mCancelListener;

    private boolean jumpToUserProfile = false;

    /**
     * Expected to be a UserProfileBean or UserProfileItemBean. Any other type leaves the verify
     * strings and the user id empty.
     */
    private Object            profileBean;

    private WinkCallback      mWinkCallback;

    public interface CancelListener {
        public void cancel();
    }

    public void setCancelListener(CancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }
    
    public WinkPopWindowAndTask(Context context, List<WinkResBean> winkDataList, Object profileBean, WinkCallback mWinkCallback) {
        init(context, winkDataList, profileBean, mWinkCallback);
    }

    /**
     * Arguments are stored before init() runs because init() reads winkDataList and profileBean.
     */
    private void init(Context context, List<WinkResBean> winkDataList, Object profileBean, WinkCallback mWinkCallback) {
        this.mContext = context;
        this.winkDataList = winkDataList;
        this.profileBean = profileBean;
        this.mWinkCallback = mWinkCallback;
        setAnimationStyle(R.style.popup_dialog);
        init();
    }

   

    /**
     * Working copy of the options that the verify and question rules edit. The field initializer
     * runs before the constructor body, so the list already exists when init() fills it.
     */
    private List<WinkResBean> winkDataRemoved = new ArrayList<WinkResBean>();

    private void init() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_wink, null);
        setContentView(view);
        MasonViewUtils.getInstance(mContext).inject(this, view);
        setClippingEnabled(false);
        // Translucent black, alpha 0x66 (102 of 255), which dims everything behind the popup.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        setBackgroundDrawable(dw);
        setWidth(ScreenUtils.getScreenWidth(mContext));
        // Height exceeds the screen by 50 dp. Clipping is turned off above, so the window can
        // reach past the screen edges.
        setHeight(ScreenUtils.getScreenHeight(mContext) + ScreenUtils.dip2px(mContext, 50));

        setFocusable(true);
        setOutsideTouchable(true);

        // Keeps the first occurrence of each entry in its original order, using WinkResBean.equals
        // to spot duplicates.
        for (WinkResBean winkDataModel : winkDataList) {
            if (!winkDataRemoved.contains(winkDataModel)) {
                winkDataRemoved.add(winkDataModel);
            }
        }

        // These defaults apply to unrecognised profile types. The empty strings skip the income
        // and photo steps, while a count of 0 still drops the question option.
        String INCOME_VERIFY = "";
        String PHOTO_VERIFY = "";
        int UNANSWERED_QUESTION_COUNT = 0;
        if(profileBean instanceof UserProfileBean) {
            INCOME_VERIFY = ((UserProfileBean)profileBean).getVerify_status().getIncome_verify();
            PHOTO_VERIFY = ((UserProfileBean)profileBean).getVerify_status().getPhoto_verify();
            UNANSWERED_QUESTION_COUNT = ((UserProfileBean)profileBean).getUnanswer_question_cnt();
        } else if(profileBean instanceof UserProfileItemBean) {
            INCOME_VERIFY = ((UserProfileItemBean)profileBean).getIncome_verify();
            PHOTO_VERIFY = ((UserProfileItemBean)profileBean).getPhoto_verify();
            UNANSWERED_QUESTION_COUNT = ((UserProfileItemBean)profileBean).getUnanswered_question_cnt();
        }
        // Income runs before photo, and both insert at index min(3, size). With five entries,
        // income goes to index 3 and photo then takes index 3, so photo ends up just above income.
        if (!TextUtils.isEmpty(INCOME_VERIFY)) {
            setIncomeVerified(INCOME_VERIFY);
        }
        if (!TextUtils.isEmpty(PHOTO_VERIFY)) {
            setPhotoVerified(PHOTO_VERIFY);
        }
        isAllQuestionAnswered(UNANSWERED_QUESTION_COUNT);
        // The caller's own list is cleared and refilled in place. The caller therefore sees the
        // filtered order, and onItemClick indexes the same order the adapter shows.
        winkDataList.clear();
        winkDataList.addAll(winkDataRemoved);
        // More than five options caps the list at two fifths of the screen height, for example 800
        // px on a 2000 px screen. Five or fewer keep the layout's own height.
        if (winkDataList.size() > 5) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(mContext) * 2 / 5);
            mListView.setLayoutParams(params);
        }

        if (!App.getCurrentUser().isGolden()) {
            tvTip.setText(mContext.getString(R.string.profile_wink_pop_tip_for_guest));
        }

        // A tap on the padded container dismisses the popup with isCancel still true, so the
        // cancel listener fires.
        lnlContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Setting a listener makes the title clickable, so taps on it are taken by the title
        // itself.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mAdapter = new WinkAdapter(mContext, winkDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // 设置布局宽度
        setContentWidth(0.8f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(isCancel && mCancelListener != null){
                    mCancelListener.cancel();
                }
            }
        });
        if (!App.getCurrentUser().isGolden()) {
            tvTip.setText(R.string.profile_wink_pop_tip_for_guest);
        }
    }

    /**
     * 设置弹出布局占屏幕宽度的比例（左右居中）
     * 
     * @param padding
     *            [0.0-1.0]
     */
    public void setContentWidth(float padding) {

        // Example: on a 1080 px wide screen, 0.8 gives (1080 × 0.2) / 2 = 108 px of padding on
        // each side, leaving 864 px for the content.
        int width = ScreenUtils.getScreenWidth(App.getInstance());
        int horizontal_padding = (int) (width * (1f - padding) / 2f);
        lnlContentView.setPadding(horizontal_padding, 0, horizontal_padding, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into winkDataList, because the adapter was filled from this
        // list and it is not changed afterwards.
        WinkResBean model = winkDataList.get(position);
        if (model != null) {
            // Cleared before dismiss() so the dismiss listener does not report a cancel for a real
            // choice.
            isCancel = false;
            dismiss();
            wink(profileBean, model.wink_type);
        }
    }

    /**
     * "1" removes the photo-verify option. Any other non-empty value inserts it at index 3, or at
     * the end if fewer than three entries exist, unless it is already listed or is missing from
     * the special wink list.
     */
    private void setPhotoVerified(String IS_PHOTO_VERIFIED) {
        if (!TextUtils.isEmpty(IS_PHOTO_VERIFIED)) {
            // Looks up type "105" in the app-wide special wink list. The result is null if that
            // type is absent, and then nothing is inserted.
            WinkResBean model = getWinkByType("105");
            if (IS_PHOTO_VERIFIED.equals("1")) {
                winkDataRemoved.remove(model);
            } else {
                // The contains check looks at winkDataList, which at this point holds the same
                // entries as winkDataRemoved.
                if (model != null && !winkDataList.contains(model)) {
                    winkDataRemoved.add(Math.min(3, winkDataRemoved.size()), model);
                }
            }
        }
    }

    /**
     * Does anything only when the is_my_profile_verify_income flag is set. "1" removes the income
     * option. Other values insert it at index 3, or at the end as in the photo case.
     */
    private void setIncomeVerified(String IS_INCOME_VERIFIED) {
        if (ViewUtils.getBoolean(R.bool.is_my_profile_verify_income)) {
            if (!TextUtils.isEmpty(IS_INCOME_VERIFIED)) {
                WinkResBean model = getWinkByType("109");
                // If type "109" is missing from the special wink list, income status has no
                // effect.
                if (model != null) {
                    if (IS_INCOME_VERIFIED.equals("1")) {
                        winkDataRemoved.remove(model);
                        return;
                    }
                    if (!winkDataList.contains(model)) {
                        winkDataRemoved.add(Math.min(3, winkDataRemoved.size()), model);
                    }
                }
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose wink type equals mType, or null if none
     * matches.
     */
    private WinkResBean getWinkByType(String mType) {
        App mApp = App.getInstance();
        List<WinkResBean> WinkList = mApp.specialWinkMessageList;
        for (WinkResBean winkBean : WinkList) {
            if (winkBean.getWink_type().equals(mType)) {
                return winkBean;
            }
        }
        return null;
    }

    /**
     * List.remove matches by equals. This fresh bean, which has only its type set, removes the
     * listed "108" entry only when WinkResBean equality compares by wink type.
     */
    private void isAllQuestionAnswered(int UNANSWERED_QUESTION_COUNT) {
        if (UNANSWERED_QUESTION_COUNT == 0) {
            WinkResBean model = new WinkResBean();
            model.setWink_type("108");
            winkDataRemoved.remove(model);
        }
    }

    /**
     * Does nothing for a null response or a popup flag of 0. Otherwise it shows one ribbon dialog
     * on the current activity for each daily task with type id 3 (3 + 10000 = 10003), and posts
     * UpdateUpgradeDateEvent(false) each time.
     */
    private void showTaskCongratulationsDialog(WinkAndTaskBean winkBean) {
        if (winkBean != null) {
            int popUpWindow = winkBean.getPopup_task_window();
            if (popUpWindow == 0) {
                return;
            }
            WinkAndTaskBean.TaskStatusBean taskStatus = winkBean.getTask_status();
            if (taskStatus != null) {
                List<WinkAndTaskBean.TaskStatusBean.DailyTasksBean> taskList = taskStatus.getDaily_tasks();
                if (taskList != null) {
                    for (WinkAndTaskBean.TaskStatusBean.DailyTasksBean task : taskList) {
                        switch (task.getType_id() + 10000) {
                            case 10003:
                                final FloatRibbonDialog.FloatRibbonDialogBuilder floatRibbonDialogBuilder = new FloatRibbonDialog.FloatRibbonDialogBuilder(App.getInstance()
                                        .currentActivity());
                                // The plural string is used for more than one free day. Both
                                // strings are formatted with the finished count and the free days,
                                // in that order.
                                if (task.getFree_days()>1) {
                                    floatRibbonDialogBuilder.setContent(String.format(ViewUtils.getString(R.string.task_wink_tips), task.getFinished(), task.getFree_days()));
                                } else {
                                    floatRibbonDialogBuilder.setContent(String.format(ViewUtils.getString(R.string.task_wink_tips_one), task.getFinished(), task.getFree_days()));
                                }
                                FloatRibbonDialog floatRibbonDialog = floatRibbonDialogBuilder.build();
                                floatRibbonDialog.show();
                                EventBus.getDefault().post(new UpdateUpgradeDateEvent(false));
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The user id comes from the account for a UserProfileBean, or directly for a
     * UserProfileItemBean. Otherwise it is sent empty.
     */
    private void wink(final Object profileBean, String type) {
        String userId = "";
        if(profileBean instanceof UserProfileBean) {
            userId = ((UserProfileBean)profileBean).getAccount().getUsr_id();
        }else if(profileBean instanceof UserProfileItemBean) {
            userId = ((UserProfileItemBean)profileBean).getUsr_id();
        }
        // The same random id goes to the server request and to sendWinkMessage, linking the local
        // message to this send.
        final String tempMsgId = UUID.randomUUID().toString();
        RestClient.sendWinkAndTask(tempMsgId, userId, type).enqueue(new CustomCallBack<WinkAndTaskBean>() {

            @Override
            public void onSuccess(Call<WinkAndTaskBean> call, WinkAndTaskBean winkBean) {
                // The ribbon dialog is shown first. The message hand-off and
                // WinkCallback.onSuccess happen only when a current user with a non-empty id
                // exists, so without one the callback is not told of success.
                showTaskCongratulationsDialog(winkBean);
                if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
                    MessageManager messageManager = Utils.getMessageManager();
                    if (messageManager != null) {
                        // mail_sent is passed on as its string form.
                        messageManager.sendWinkMessage(profileBean, tempMsgId, winkBean.getMail_sent() + "");
                    }
                    if (mWinkCallback != null) {
                        mWinkCallback.onSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<WinkAndTaskBean> call, Throwable t) {
                super.onFailure(call, t);
                // Runs after the base failure handling and reports a network error to the
                // callback, if one is set.
                if (mWinkCallback != null) {
                    mWinkCallback.onNetworkError();
                }
            }

            @Override
            public void onFinish(Call<WinkAndTaskBean> call) {
                super.onFinish(call);

            }

            @Override
            public void onError(BaseBean errorBean) {
                if ("98".equals(errorBean.getErrcode())) {
                }
                // Codes "97" and "99" go to the callback. Every other code, including "98", is
                // shown as a long toast of the server message.
                if (errorBean.getErrcode().equals("97") || errorBean.getErrcode().equals("99")) {
                    if (mWinkCallback != null) {
                        mWinkCallback.onError(errorBean);
                    }
                } else {
                    ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Reports the cancel directly, then clears isCancel so the dismiss listener does not report it
     * a second time.
     */
    @OnClickEvent(ids = "tvCancel")
    public void onClickEvent(View view) {
        if(mCancelListener !=null){
        	mCancelListener.cancel();	
        }
        isCancel = false;
        dismiss();
    }

    /**
     * Copies the given list at construction, so later changes to winkDataList are not shown unless
     * a new adapter is set.
     */
    public class WinkAdapter extends BaseAdapter {

        private List<WinkResBean> dataList = new ArrayList<WinkResBean>();
        private LayoutInflater mLayoutInflater;

        public WinkAdapter(Context context, List<WinkResBean> dataList) {
            if (dataList != null) {
                this.dataList.addAll(dataList);
            }
            mLayoutInflater = LayoutInflater.from(context);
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
            // The id is simply the row position, since entries carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no view to recycle, and caches the text view in a
            // ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_wink, null);
                holder = new ViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WinkResBean model = getItem(position);
            holder.tvContent.setText(model.wink_text);
            return convertView;
        }

        class ViewHolder {
            TextView tvContent;
        }

    }
}
