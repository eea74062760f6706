/*
 * Abstract FrameLayout base for profile sections. The constructor inflates the subclass's layout,
 * injects its views, reads a profileType attribute to decide whether the profile is the viewer's
 * own, and then calls initUI. Data arrives through setUserProfileBean, which triggers initData.
 * Subclasses use the shared helpers to show or hide labelled edit items according to that
 * own-profile flag and to draw numeric badges. The hooks run from this constructor, before the
 * subclass's own field initializers.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.virgo.BeautifulEditItemVirgo;

public abstract class BaseLayout extends FrameLayout {

    protected Context mContext;
    protected View contentView;
    protected ToolbarActivity mActivity;
    protected final static int PROFILE_TYPE_OWN = ViewUtils.getInteger(R.integer.profile_type_own);
    protected final static int PROFILE_TYPE_OWN_ARIES = ViewUtils.getInteger(R.integer.profile_type_own_aries);
    protected final static int PROFILE_TYPE_OTHER_ARIES = ViewUtils.getInteger(R.integer.profile_type_other_aries);
    protected final static int PROFILE_TYPE_OTHER_GEMINI = ViewUtils.getInteger(R.integer.profile_type_other_gemini);

    protected UserProfileBean userProfileBean;
    // 自己的档案
    protected boolean isOwnProfile=true;
    protected int profileType;

    public BaseLayout(@NonNull Context context) {
        this(context, null);
    }

    public BaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: mContext and mActivity are set before getLayoutView runs, the inflated
     * view is injected before it is added, and initUI runs last so it sees profileType and
     * isOwnProfile.
     */
    public BaseLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        convertActivity();
        contentView = getLayoutView();
        MasonViewUtils.getInstance(context).inject(this, contentView);
        addView(contentView);
        final TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.ProfileLayout);
        // Without the attribute the type defaults to PROFILE_TYPE_OWN, and the layout treats the
        // profile as the viewer's own.
        profileType=typedArray.getInt(R.styleable.ProfileLayout_profileType,PROFILE_TYPE_OWN);

        isOwnProfile=profileType==PROFILE_TYPE_OWN||profileType==PROFILE_TYPE_OWN_ARIES;
        typedArray.recycle();
        initUI();
    }

    /**
     * The cast exception is swallowed, so mActivity stays null for any context that is not a
     * ToolbarActivity, and subclasses must null-check it.
     */
    private void convertActivity() {
        try {
            if (mContext != null) {
                mActivity = (ToolbarActivity) mContext;
            }
        } catch (Exception e) {
        }
    }

    protected abstract View getLayoutView();

    protected abstract void initUI();

    /**
     * Each call replaces the stored bean and reruns initData, so initData must cope with refilling
     * views many times.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean){
        this.userProfileBean=userProfileBean;
        initData();
    }
    protected abstract void initData();

    /**
     * On one's own profile the item is always shown with its title. On another user's profile it
     * appears only when the trimmed text is not blank, and it is hidden otherwise. Blank content
     * is cleared only when app_is_mm is set.
     */
    protected void showBasicItem(final BeautifulEditItem itemView, final int id, final String str) {
        // 显示基础itemView 大家都需要看到自己填写的数据
        if(isOwnProfile) {
            itemView.setVisibility(VISIBLE);
            itemView.setTitle(id);
        }
        if (str != null && !TextUtils.isEmpty(str.trim())) {
            if (!isOwnProfile) {
                itemView.setVisibility(VISIBLE);
                itemView.setTitle(id);
            }
            itemView.setContent(str.trim());
        } else {
            if (!isOwnProfile) {
                itemView.setVisibility(GONE);
            }
            if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
               itemView.setContent();
            }
        }
    }

    /**
     * Follows the same rules as the BeautifulEditItem version, except that blank content is always
     * cleared.
     */
    protected void showBasicItem(final BeautifulEditItemVirgo itemView, final int id, final String str) {
        // 显示基础itemView 大家都需要看到自己填写的数据
        if(isOwnProfile) {
            itemView.setVisibility(VISIBLE);
            itemView.setTitle(id);
        }
        if (str != null && !TextUtils.isEmpty(str.trim())) {
            if (!isOwnProfile) {
                itemView.setVisibility(VISIBLE);
                itemView.setTitle(id);
            }
            itemView.setContent(str.trim());
        } else {
            if (!isOwnProfile) {
                itemView.setVisibility(GONE);
            }
            itemView.setContent();
        }
    }

    /**
     * Shows count on a BadgeView kept in the target's tag, creating one on first use. Counts from
     * 1 to 9 get a 16dp square badge. When a badge showing fewer than ten grows to ten or more, it
     * is replaced by a new badge on the same target. Text containing "+" counts as 99. For
     * example, showing "5" and then 12 rebuilds the badge and shows "12"; 150 shows
     * message_number_max; 0 hides the badge but still sets its text to "0".
     */
    protected void showRedPointNum(View targetView, int count) {
        if (targetView != null) {
            boolean isShow = false;
            if (count > 0) {
                isShow = true;
            }
            BadgeView badgeView = (BadgeView) targetView.getTag();
            if (badgeView == null) {
                badgeView = createNumBadgeView2(getContext(), targetView);
            }
            if (isShow) {
                int oldNum = 0;
                if (!TextUtils.isEmpty(badgeView.getText())) {
                    if (badgeView.getText().toString().contains("+")) {
                        oldNum = 99;
                    } else {
                        oldNum = Integer.parseInt(badgeView.getText().toString());
                    }
                }

                if (count >= 10 || count <= 0) {
                } else {
                    int width = ScreenUtils.dip2px(getContext(), 16);
                    badgeView.setWidth(width);
                    badgeView.setHeight(width);
                }

                // growing to two digits needs a freshly sized badge
                if (oldNum < 10 && count >= 10) {
                    badgeView.hide();
                    badgeView = createNumBadgeView2(getContext(), badgeView.getTarget());
                }
                badgeView.show();
            } else {
                badgeView.hide();
            }

            if (count > 99) {
                badgeView.setText(R.string.message_number_max);
            } else {
                badgeView.setText(count + "");
            }
        }
    }

    /**
     * Stores the new badge as the target's tag so later calls reuse it. The empty text makes the
     * first showRedPointNum call read the old count as 0.
     */
    private BadgeView createNumBadgeView2(Context context, View target) {
        BadgeView badgeView = new BadgeView(context, target);
        target.setTag(badgeView);
        badgeView.setBadgePosition(5);
        int width = ScreenUtils.dip2px(context, 14);
        badgeView.setHeight(width);
        badgeView.setBadgeMargin((width / 2), 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    /**
     * True only when the bean's account id is not empty and equals the signed-in user's id. Unlike
     * isOwnProfile, which comes from the layout attribute, this compares real ids, and it is false
     * whenever the bean or account is missing.
     */
    protected boolean isMyProfile() {
        boolean isMyprofile = false;
        if (userProfileBean != null && userProfileBean.getAccount() != null && !TextUtils.isEmpty(userProfileBean.getAccount().getUsr_id())) {
            isMyprofile = App.getCurrentUser().getUsr_id().equals(userProfileBean.getAccount().getUsr_id());
        }
        return isMyprofile;
    }

}
