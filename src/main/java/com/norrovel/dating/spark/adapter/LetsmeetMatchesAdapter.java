/*
 * Binds a list of user profiles to match rows in a RecyclerView, filling each row's avatar, badges
 * and age/location line, and wiring taps for wink, chat and sending a rose. onBindViewHolder does
 * all per-row work and keeps the shared profile beans in step with what the row shows, such as the
 * winked state and the free-gift flag. A time-bucket label goes only on the first row bound in
 * each bucket; showTime tracks this with static flags shared by every instance, and initShowTime
 * resets them. setContentView must be called before a wink tap, because the wink popup is anchored
 * to that view.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.SendRoseCallback;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.SendRoseUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.norrovel.dating.spark.R;

import java.util.List;

public class LetsmeetMatchesAdapter extends BaseAdapter {

    LayoutInflater mLayoutInflater;
    Context mContext;
    BaseFragment fragment;
    private View mContentView;
    private WinkPopWindow mWinkPopWindow;
    /**
     * Separator between age/gender and the address, built once from R.string.dot with a space on
     * each side.
     */
    String DOT;
    // 是否需要显示时间
    public static boolean isTodayShown = false;
    public static boolean isYesterdayShown = false;
    public static boolean isMonShown = false;
    public static boolean isTueShown = false;
    public static boolean isWedShown = false;
    public static boolean isThuShown = false;
    public static boolean isFriShown = false;
    public static boolean isLastweekShown = false;
    public static boolean isFewweeksShown = false;

    private OnRecyclerViewListener onRecyclerViewListener;

    /**
     * The stored view is the anchor passed to WinkPopWindow.showAtLocation, so it must be set
     * before any wink tap reaches that call.
     */
    @Override
    public void setContentView(View contentView) {
        this.mContentView = contentView;
    }

    private List<UserProfileItemBean> mListBean;

    /**
     * The list is kept by reference, not copied, so the caller's later changes to it show up in
     * getItemCount and binding.
     */
    public LetsmeetMatchesAdapter(Context context, List<UserProfileItemBean> mListBean, BaseFragment baseFragment) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mListBean = mListBean;
        this.fragment = baseFragment;
        DOT = " " + mContext.getResources().getString(R.string.dot) + " ";
    }

    @Override
    public LetsmeetMatchesItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = mLayoutInflater.inflate(R.layout.favorite_list_item_view, parent, false);
        LetsmeetMatchesItemViewHolder holder = new LetsmeetMatchesItemViewHolder(rootView);
        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        final LetsmeetMatchesItemViewHolder holder = (LetsmeetMatchesItemViewHolder) viewHolder;
        final UserProfileItemBean data = mListBean.get(position);
        // Tags the avatar with the adapter position at bind time, so the tag changes whenever this
        // holder is recycled for another row.
        holder.mHeadImg.setTag(position);
        PhotoLoader.setUserAvatar(holder.mHeadImg, data.getGender(), data.getProfileHidden(), data.getPicture());
        holder.mLinearLayoutPhoto.setVisibility(View.GONE);

        // Set readpoint
        if (!data.isSeen()) {
            holder.mRedpoint.setVisibility(View.VISIBLE);
        } else {
            holder.mRedpoint.setVisibility(View.GONE);
        }

        // Set Divde line
        if (data.isHasDivideLine()) {
            holder.mDivideLine.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLine.setVisibility(View.GONE);
        }

        // Only the last row gets the full-width line: with 5 items, position 4 shows it and
        // positions 0 to 3 hide it.
        if (position == mListBean.size() - 1) {
            holder.mDivideLineNoMargin.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideLineNoMargin.setVisibility(View.GONE);
        }

        // golden
        holder.mLinearLayoutGolden.setVisibility(View.VISIBLE);

        // income verify
        if (mContext.getResources().getBoolean(R.bool.app_is_mm) && "1".equals(data.getIncome_verify())) {
            holder.iv_diamond.setVisibility(View.VISIBLE);
        } else {
            holder.iv_diamond.setVisibility(View.GONE);
        }

        // golden and not hidden
        if (data.isGolden() && !data.getProfileHidden()) {
            holder.mIconImgGolden.setVisibility(View.VISIBLE);
        } else {
            holder.mIconImgGolden.setVisibility(View.GONE);
        }

        if ("1".equals(data.getPhoto_verify()))
            holder.iv_photo.setVisibility(View.VISIBLE);
        else
            holder.iv_photo.setVisibility(View.GONE);

        holder.mBasicInfoTextGolden.setText(data.getUsername());
        if (mContext.getResources().getBoolean(R.bool.profile_living_with) && !data.getProfileHidden()) {
            holder.mLivingWithText.setVisibility(View.VISIBLE);
            // Abbreviations of the disability values joined with ",", with an empty default; the
            // row is hidden when the result is empty, but the empty text is still set.
            String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(data.getDisability(),
                    ",",
                    "");
            if (TextUtils.isEmpty(livingWith)) {
                holder.mLivingWithText.setVisibility(View.GONE);
            }
            holder.mLivingWithText.setText(livingWith);
        } else {
            holder.mLivingWithText.setVisibility(View.GONE);
        }
        if (data.getProfileHidden()) {
            holder.mImageViewWink.setVisibility(View.GONE);
        } else {
            holder.mImageViewWink.setVisibility(View.VISIBLE);
        }
        StringBuilder stringbuilder_age_livein = new StringBuilder();
        String country = StringUtils.getAddressString(data.getCountry(), data.getState(),
                data.getCity());
        stringbuilder_age_livein.append(country);

        // Hidden profiles show no age/location line at all. Otherwise both age and address must be
        // non-empty, giving for example "28, " + gender + DOT + address, or "28" + DOT + address
        // when the gender lookup returns empty.
        if (data.getProfileHidden()) {
            holder.mBasicInfo2TextGolden.setText("");
            holder.mBasicInfo2TextGolden.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(data.getAge()) && !TextUtils.isEmpty(stringbuilder_age_livein.toString())) {

            String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                holder.mBasicInfo2TextGolden.setText(data.getAge() + ", " + gender + DOT + stringbuilder_age_livein.toString());
            } else
                holder.mBasicInfo2TextGolden.setText(data.getAge() + DOT + stringbuilder_age_livein.toString());
            holder.mBasicInfo2TextGolden.setVisibility(View.VISIBLE);
        } else {
            // This branch clears the text but leaves visibility as the recycled view had it.
            holder.mBasicInfo2TextGolden.setText("");
        }
        holder.mPhotoTextGolden.setText(data.getNumberofpictures());

        if (!mContext.getResources().getBoolean(R.bool.app_show_wink)) {
            holder.mImageViewWink.setVisibility(View.GONE);
        }
        // The selected state mirrors the bean's wink flag, so the drawable reflects a wink made
        // earlier on the same bean even after rebinding.
        if (data.isWinked()) {
            holder.mImageViewWink.setSelected(true);
        } else {
            holder.mImageViewWink.setSelected(false);
        }
        holder.mImageViewWink.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A bean already marked winked only gets a toast; nothing is sent again.
                if (data.isWinked()) {
                    ToastUtils.textToast(mContext,
                            R.string.Wink_once_a_week);
                } else {
                    // The bean and icon are marked winked before the popup opens, and each failure
                    // path below sets them back with setUnWinked and setSelected(false).
                    data.setIsWinked();
                    holder.mImageViewWink.setSelected(true);
                    Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.heartbeat);
                    holder.mImageViewWink.startAnimation(shake);
                    App app = App.getInstance();
                    // With no wink messages loaded nothing is sent, so the mark is rolled back.
                    if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
                        mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, data, new WinkCallback() {
                            @Override
                            public void onError(BaseBean baseBean) {
                                // Code "97" rolls the wink back and offers an open-profile dialog
                                // whose Runnable calls the wink icon's click handler, so the whole
                                // wink flow runs again. Code "99" rolls back and shows the
                                // server's message. Any other error code leaves the wink marked.
                                if (baseBean.getErrcode().equals("97")) {
                                    data.setUnWinked();
                                    holder.mImageViewWink.setSelected(false);
                                    CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.mImageViewWink.callOnClick();
                                        }
                                    }).setMsg(R.string.open_profile_to_use_feature).show();
                                } else if (baseBean.getErrcode().equals("99")) {
                                    data.setUnWinked();
                                    holder.mImageViewWink.setSelected(false);
                                    ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onSuccess() {

                            }

                            // A network failure always rolls back, with no message to the user.
                            @Override
                            public void onNetworkError() {
                                data.setUnWinked();
                                holder.mImageViewWink.setSelected(false);
                            }
                        });
                        mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                    } else {
                        data.setUnWinked();
                        holder.mImageViewWink.setSelected(false);
                    }
                }

            }
        });

        //mImageViewMessage Click
        holder.mImageViewMessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                IntentUtils.toChat(mContext, data);
            }
        });

        // The bucket comes from org_date, but the label is computed only when meet_time is
        // non-empty. The next line then hides the label whatever showTime decided, while showTime
        // has still claimed the bucket flags.
        if (!TextUtils.isEmpty(data.getMeet_time())) {
            String timeString = DateUtils.getWeekDay(data.getOrg_date());
            showTime(holder.mMatchTime, timeString, data);
        }
        holder.mMatchTime.setVisibility(View.GONE);

        // Only an is_chatted value of 1 marks the message icon selected; any other value clears
        // it.
        if (data.getIs_chatted() == 1) {
            holder.mImageViewMessage.setSelected(true);
        } else {
            holder.mImageViewMessage.setSelected(false);
        }
        // Hide wink and message icons
        holder.mImageViewWink.setVisibility(View.GONE);
        holder.mImageViewMessage.setVisibility(View.GONE);

        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            holder.ivSendRose.setVisibility(View.VISIBLE);
            holder.ivSendRose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is cast to ToolbarActivity to get its fragment manager, so a
                    // rose tap throws ClassCastException if the adapter was built with any other
                    // context.
                    SendRoseUtil.showSendRose(mContext,
                            ((ToolbarActivity) mContext).getSupportFragmentManager(),
                            data.getCan_send_free_gift() == 1,
                            data.getUsr_id(), new SendRoseCallback() {
                                @Override
                                public void onSendSuccess(int code) {
                                    // After a success with code 7, a non-golden current user loses
                                    // the free gift on this bean, so the next tap passes false for
                                    // the free-gift argument.
                                    if (code == 7 && !App.getCurrentUser().isGolden()) {
                                        data.setCan_send_free_gift(0);
                                    }
                                }

                                @Override
                                public void onSendFail(int code) {
                                    ToastUtils.textToast(App.getInstance(), "Send Fail");
                                }
                            });
                }
            });
        } else {
            holder.ivSendRose.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so the row count changes as soon as the
        // caller's list does.
        return mListBean.size();
    }

    /**
     * Picks whether this row heads its time bucket. Example with three "Today" rows bound in
     * order: the first finds isTodayShown false, sets it and its own isFirstToday, and shows
     * "Today"; the other two find the flag set and hide the label; when the first row is rebound
     * later, isFirstToday keeps its label. Only the listed English strings are matched, so any
     * other value, such as "Saturday", hides the label.
     */
    private void showTime(TextView mTextViewVisitTime, String timeString, UserProfileItemBean data) {
        // The text is cleared and the label made visible first, since a recycled holder may carry
        // another row's label or hidden state.
        mTextViewVisitTime.setText("");
        mTextViewVisitTime.setVisibility(View.VISIBLE);
        if ("Today".equals(timeString)) {
            if (data.isFirstToday) {
                mTextViewVisitTime.setText(timeString);
            } else if (!isTodayShown) {
                data.isFirstToday = true;
                mTextViewVisitTime.setText(timeString);
                isTodayShown = true;
            } else {
                if (!data.isFirstToday) {
                    mTextViewVisitTime.setVisibility(View.GONE);
                }
            }
        } else if ("Yesterday".equals(timeString)) {
            if (data.isFirstYesterday) {
                mTextViewVisitTime.setText(timeString);
            } else if (!isYesterdayShown) {
                data.isFirstYesterday = true;
                mTextViewVisitTime.setText(timeString);
                isYesterdayShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Last week".equals(timeString)) {
            if (data.isFirstLastweek) {
                mTextViewVisitTime.setText(timeString);
            } else if (!isLastweekShown) {
                data.isFirstLastweek = true;
                mTextViewVisitTime.setText(timeString);
                isLastweekShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("A few weeks ago".equals(timeString)) {
            if (data.isFirstFewweeks) {
                mTextViewVisitTime.setText(timeString);
            } else if (!isFewweeksShown) {
                data.isFirstFewweeks = true;
                mTextViewVisitTime.setText(timeString);
                isFewweeksShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        }
        else if ("Monday".equals(timeString)) {
            if (data.isFirstMon) {
                mTextViewVisitTime.setText(timeString);
            } else if (!isMonShown) {
                data.isFirstMon = true;
                mTextViewVisitTime.setText(timeString);
                isMonShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Tuesday".equals(timeString)) {
            if (data.isFirstTue) {
                mTextViewVisitTime.setText(timeString);
            } else if (!isTueShown) {
                data.isFirstTue = true;
                mTextViewVisitTime.setText(timeString);
                isTueShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Wednesday".equals(timeString)) {
            if (data.isFirstWed) {
                mTextViewVisitTime.setText(timeString);
            } else if (!isWedShown) {
                data.isFirstWed = true;
                mTextViewVisitTime.setText(timeString);
                isWedShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Thursday".equals(timeString)) {
            if (data.isFirstThu) {
                mTextViewVisitTime.setText(timeString);
            } else if (!isThuShown) {
                data.isFirstThu = true;
                mTextViewVisitTime.setText(timeString);
                isThuShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Friday".equals(timeString)) {
            if (data.isFirstFri) {
                mTextViewVisitTime.setText(timeString);
            } else if (!isFriShown) {
                data.isFirstFri = true;
                mTextViewVisitTime.setText(timeString);
                isFriShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else {
            mTextViewVisitTime.setVisibility(View.GONE);
        }
    }

    /**
     * Clears only the static flags; the isFirst fields on beans that already claimed a bucket stay
     * set, so those rows keep showing their label afterwards.
     */
    public static void initShowTime() {
        isTodayShown = false;
        isYesterdayShown = false;
        isMonShown = false;
        isTueShown = false;
        isWedShown = false;
        isThuShown = false;
        isFriShown = false;
        isLastweekShown = false;
        isFewweeksShown = false;
    }
}
