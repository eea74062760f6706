/*
 * Shows one user profile as a card in a browse list. bindView fills the avatar, badges, online
 * dot, name, address, age and living-with text from a UserProfileItemBean, and wires single and
 * double taps on the root layout. Each card may be paired with a sibling BrowseItemView. The
 * favorite heart is coordinated between the two, so when one shows it the other keeps the space
 * with INVISIBLE. startAnimation springs a status banner in, a posted runnable pushes it out after
 * 1500 ms, and the end of that exit animation clears isActualAni.
 */
package com.norrovel.dating.browse.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;

/**
 * Implements AnimationListener only for the banner's exit animation, which is registered in
 * disappearContainer.
 */
public class BrowseItemView extends FrameLayout implements Animation.AnimationListener{

    @BindViewById
    public ThemeImageView ivFavorite;
    @BindViewById
    private View vDot;
    @BindViewById
    private TextView tvAge;
    @BindViewById
    private TextView tvAddress;
    @BindViewById
    private TextView tvUserName;
    @BindViewById
    private TextView tvLivingWith;
    @BindViewById
    private ImageView ivVerify;
    @BindViewById
    private ImageView ivPhoto;
    @BindViewById
    private ImageView ivGold;
    @BindViewById
    private ThemeImageView ivLove;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private View vOnline;
    @BindViewById
    private View vOnlineRecent;
    @BindViewById
    private LinearLayout ll_like_each_other;
    @BindViewById
    private LinearLayout lnlAgeAndRegion;
    @BindViewById
    private LinearLayout lnlRootView;

    /**
     * These four fields name their layout id in the annotation because the field names differ from
     * the ids.
     */
    @BindViewById(id = "brown_icon")
    public ImageView brownIcon;
    @BindViewById(id = "brown_ani_text")
    public TextView brownTextView;
    @BindViewById(id = "brown_ani_container")
    public View brownAniContainer;
    @BindViewById(id = "brown_bottom_line")
    public View brownBottomLine;
    
    private Context mContext;

    /**
     * Profile currently bound; while it is null, startAnimation does nothing.
     */
    private UserProfileItemBean mUserProfileItemBeann = null;
    /**
     * Sibling card whose favorite icon is kept in step with this one; may be null.
     */
    private BrowseItemView otherView;
    /**
     * Set once the banner has started and reset only in onAttachedToWindow, so the banner plays at
     * most once per attach.
     */
    private boolean isAnimation = false;
    /**
     * True from the banner's start until its exit animation ends, so a second start cannot overlap
     * a running one.
     */
    private boolean isActualAni = false;

    public BrowseItemView(@NonNull Context context) {
        this(context, null);
    }

    public BrowseItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowseItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflation must come before injection, because the injector looks the annotated fields up
        // by id in the inflated hierarchy.
        LayoutInflater.from(context).inflate(R.layout.layout_user_profile, this, true);
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets a card that is detached and attached again show its banner once more.
        isAnimation = false;
    }

    public void startAnimation() {
        if (isAnimation || mUserProfileItemBeann == null || isActualAni) {
            return;
        }
        UserBean userBean = App.getCurrentUser();
        // Branch order sets priority: an unread message beats mutual like, which beats like-me.
        // For example, messaged_me 1 with latest_message_status 1 and mutually_like 1 takes the
        // mutual-like branch. like_me 1 for a non-golden viewer falls to the final return, and no
        // banner is shown.
        if (mUserProfileItemBeann.getMessaged_me() == 0 &&
                mUserProfileItemBeann.getMutually_like() == 0 &&
                mUserProfileItemBeann.like_me == 0) {
            return;
        } else if (mUserProfileItemBeann.getMessaged_me() == 1 && mUserProfileItemBeann.getLatest_message_status() == 0) {
            //message
            brownIcon.setImageResource(R.drawable.message_icon);
            int color = ViewUtils.getColor(R.color.text_theme);
            // Only the message icon is tinted; the other branches clear the filter because the
            // same ImageView is reused across binds.
            brownIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            brownBottomLine.setBackgroundColor(color);
            brownTextView.setText(R.string.brown_ani_msg);
        } else if (mUserProfileItemBeann.getMutually_like() == 1) {
            //likes each other
            brownIcon.clearColorFilter();
            brownIcon.setImageResource(R.drawable.lik_icon);
            int color = ViewUtils.getColor(R.color.brown_ani_red_color);
            brownBottomLine.setBackgroundColor(color);
            brownTextView.setText(R.string.brown_ani_like_eo);
        } else if (mUserProfileItemBeann.like_me == 1 && userBean != null && userBean.isGolden()) {
            //likes you (only shown to golden users)
            brownIcon.clearColorFilter();
            brownIcon.setImageResource(R.drawable.favorite_selected);
            int color = ViewUtils.getColor(R.color.brown_ani_red_color);
            brownBottomLine.setBackgroundColor(color);
            brownTextView.setText(R.string.brown_ani_like_ly);
        } else {
            return;
        }
        // Both flags are set only after a branch has chosen content, so profiles that return early
        // can still animate on a later bind.
        isAnimation = true;
        isActualAni = true;
        brownAniContainer.setVisibility(View.VISIBLE);
        //SpringAnimation可以直接完成下面的动画,方式如下：
        //1. 基于底部的位移
        int pixelToAnimation = brownAniContainer.getHeight();
        brownAniContainer.setTranslationY(pixelToAnimation);
        SpringAnimation springAnim = new SpringAnimation(brownAniContainer, DynamicAnimation.TRANSLATION_Y, 0.0f);
        // A damping ratio below 1 lets the spring overshoot slightly before settling at 0.
        // Stiffness 1500 matches SpringForce.STIFFNESS_MEDIUM, and a start velocity of 0.002 px/s
        // is effectively zero.
        springAnim.getSpring().setDampingRatio(0.75f);
        springAnim.getSpring().setStiffness(1500);
        springAnim.setStartVelocity(2 / 1000f);

        springAnim.start();

        // The delay is counted from the spring's start, so the banner stays up for about 1.5 s
        // including its slide-in.
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                disappearContainer();
            }
        }, 1500);
    }

    private void disappearContainer() {
        //2.  回退
        Animation slide_out = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
        // The container is hidden right after the view animation starts. The parent still draws a
        // disappearing child while its animation runs, so the slide-out remains visible. Resetting
        // translation leaves the next spring with a known start state.
        brownAniContainer.startAnimation(slide_out);
        brownAniContainer.setTranslationY(0);
        brownAniContainer.setVisibility(View.GONE);
        // The listener's onAnimationEnd clears isActualAni.
        slide_out.setAnimationListener(this);
    }

    public void bindView(final UserProfileItemBean userProfileItemBean, BrowseItemView otherView) {
        // Clearing the bean disables the banner, but the widgets keep whatever the previous bind
        // put in them.
        if (null == userProfileItemBean) {
            mUserProfileItemBeann = null;
            return;
        }
        mUserProfileItemBeann = userProfileItemBean;
        UserBean userBean = App.getCurrentUser();
        // Bottom line colors follow the same priority as startAnimation. The line is made visible
        // first and hidden only when no branch matches.
        brownBottomLine.setVisibility(View.VISIBLE);
        if (mUserProfileItemBeann.getMessaged_me() == 1 && mUserProfileItemBeann.getLatest_message_status() == 0) {
            int color = ViewUtils.getColor(R.color.text_theme);
            brownBottomLine.setBackgroundColor(color);
        } else if (mUserProfileItemBeann.getMutually_like() == 1) {
            int color = ViewUtils.getColor(R.color.brown_ani_red_color);
            brownBottomLine.setBackgroundColor(color);
        } else if (mUserProfileItemBeann.like_me == 1 && userBean != null && userBean.isGolden()) {
            int color = ViewUtils.getColor(R.color.brown_ani_red_color);
            brownBottomLine.setBackgroundColor(color);
        } else {
            brownBottomLine.setVisibility(View.GONE);
        }
        // Must be stored before dealBottomFav, which reads otherView.
        this.otherView = otherView;
        PhotoLoader.setUserAvatar(sdvPhoto,
                userProfileItemBean.getGender(),
                userProfileItemBean.getPicture(),
                300, false,
                ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo));

        // The income badge needs both the "1" flag and the app_is_mm setting.
        if ("1".equals(userProfileItemBean.getIncome_verify()) && ViewUtils.getBoolean(R.bool.app_is_mm)) {
            ivVerify.setVisibility(View.VISIBLE);
        } else {
            ivVerify.setVisibility(View.GONE);
        }

        if ("1".equals(userProfileItemBean.getPhoto_verify())) {
            ivPhoto.setVisibility(VISIBLE);
        } else {
            ivPhoto.setVisibility(GONE);
        }

        if (userProfileItemBean.isGolden()) {
            ivGold.setVisibility(VISIBLE);
        } else {
            ivGold.setVisibility(GONE);
        }

        // Both dots are reset first so that at most one shows, with online taking precedence over
        // recently online.
        vOnline.setVisibility(GONE);
        vOnlineRecent.setVisibility(GONE);
        if ("1".equals(userProfileItemBean.getOnline())) {
            vOnline.setVisibility(VISIBLE);
        } else if (ViewUtils.getBoolean(R.bool.show_online_recent) && !TextUtils.isEmpty(userProfileItemBean.getOnline_recently()) && "1".equals(userProfileItemBean.getOnline_recently())) {
            vOnlineRecent.setVisibility(VISIBLE);
        }

        tvUserName.setText(userProfileItemBean.getUsername());
        String temp = StringUtils.getAddressString(userProfileItemBean.getCountry(),userProfileItemBean.getState(),userProfileItemBean.getCity());
        // An empty address clears the text, so a recycled view does not keep the previous
        // profile's address.
        if(!TextUtils.isEmpty(temp))
            tvAddress.setText(" · " + temp);
        else
            tvAddress.setText("");
        // The age may be followed by a gender label. For example, age "29" and a mapped gender
        // "Woman" give "29, Woman". With an empty mapping (default ""), the age is shown alone.
        temp = userProfileItemBean.getAge();
        String genderStr=MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(),"");
        if(!TextUtils.isEmpty(genderStr)&&ViewUtils.getBoolean(R.bool.can_click_seek))
            temp+=", "+genderStr;
        tvAge.setText(temp);

        if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
            // When can_hide_living is false and the joined abbreviations equal the
            // label_disability string (the value also passed as the last argument), the text is
            // emptied.
            String disability = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(userProfileItemBean.getDisability(), "," , ViewUtils.getString(R.string.label_disability));
            if(!ViewUtils.getBoolean(R.bool.can_hide_living)){
                if(disability.equals(ViewUtils.getString(R.string.label_disability))){
                    disability="";
                }
            }
            tvLivingWith.setText(disability);
            tvLivingWith.setVisibility(VISIBLE);
        } else {
            tvLivingWith.setVisibility(GONE);
        }

        dealBottomFav(userProfileItemBean);

        // The heart overlay and the mutual-like row are hidden on every bind; showFavAnim shows
        // the overlay only while it animates.
        ivLove.setVisibility(GONE);
        ll_like_each_other.setVisibility(View.GONE);

        // The listener is registered again on each bind so that taps act on the profile bound now,
        // not a recycled one.
        ViewUtils.registerDoubleClickListener(lnlRootView, new ViewUtils.OnDoubleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                onSingleClick(userProfileItemBean);
            }

            @Override
            public void OnDoubleClick(View v) {
                // With is_friend set, a double tap does nothing.
                if (ViewUtils.getBoolean(R.bool.is_friend)) {
                    return;
                }
                onDoubleClick(userProfileItemBean);
            }
        });

    }

    /**
     * 处理喜欢逻辑
     */
    private void dealBottomFav(UserProfileItemBean itemBean) {
        // A favorited profile shows a selected heart. An unfavorited one stays INVISIBLE when the
        // sibling shows its heart, keeping both cards aligned; otherwise it is GONE. For example,
        // A favorited and B not: A is VISIBLE and B is INVISIBLE.
        if (itemBean.isFavorited()) {
            if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                ivFavorite.setVisibility(VISIBLE);
            }
            ivFavorite.setSelected(true);
        } else {
            ivFavorite.setSelected(false);
            if (null != otherView) {
                if (otherView.ivFavorite.getVisibility() == VISIBLE) {
                    if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                        ivFavorite.setVisibility(INVISIBLE);
                    }
                } else {
                    // This GONE is applied even with is_friend set, unlike the INVISIBLE branch
                    // above.
                    ivFavorite.setVisibility(GONE);
                }
            } else {
                ivFavorite.setVisibility(GONE);
            }
        }
        if (null != otherView) {
            // Pushes this card's state to the sibling, which only adjusts its own visibility and
            // does not call back, so there is no recursion.
            otherView.dealBottomFavWithOtherView(itemBean.isFavorited());
        }
    }

    /**
     * 处理另一个itemIView的Fav逻辑
     */
    private void dealBottomFavWithOtherView(boolean isOtherViewLike) {
        // Liked here: a sibling heart that is GONE becomes INVISIBLE so it takes space. Not liked
        // here: an INVISIBLE sibling collapses to GONE, while a VISIBLE one (the sibling's own
        // favorite) stays.
        if (isOtherViewLike) {
            if (ivFavorite.getVisibility() == GONE && !ViewUtils.getBoolean(R.bool.is_friend)) {
                ivFavorite.setVisibility(INVISIBLE);
            }
        } else {
            if (ivFavorite.getVisibility() == INVISIBLE) {
                ivFavorite.setVisibility(GONE);
            }
        }
    }

    private void onSingleClick(UserProfileItemBean userProfileItemBean) {
        IntentUtils.toUserProfile(mContext, userProfileItemBean);
    }

    private void onDoubleClick(final UserProfileItemBean userProfileItemBean) {
        // Removing a favorite is not blocked by the hide-profile switch; only adding is.
        if (userProfileItemBean.isFavorited()) {
            //取消喜欢
            //撤销喜欢
            RestClient.removeFavor(userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The bean changes only after the server confirms. On error nothing changes,
                    // and no toast is shown.
                    userProfileItemBean.setIsUnFavorited();
                    dealBottomFav(userProfileItemBean);
                    EventUtils.post(new FavoriteEvent(userProfileItemBean));
                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });
        } else {
            //喜欢操作
            //需要判断隐藏资料开关
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), null);
                return;
            }
            RestClient.addFavor(userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<FaveResultBean>() {

                @Override
                public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                    // The icon refresh and FavoriteEvent are deferred until the heartbeat
                    // animation ends in showFavAnim.
                    userProfileItemBean.setIsFavorited();
                    showFavAnim(userProfileItemBean);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            });
        }
    }


    private void showOpenProfile(String text, @Nullable Runnable cancelAction) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext,cancelAction)
                .setMsg(text)
                .show();
    }

    private void showFavAnim(final UserProfileItemBean userProfileItemBean) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.heartbeat);
        // Forces the heartbeat to 300 ms, whatever duration the resource sets.
        anim.setDuration(300);
        anim.setAnimationListener(new com.androidadvance.topsnackbar.AnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is hidden before the icons are refreshed, so the bottom heart takes
                // over from the animated one.
                ivLove.setVisibility(GONE);
                dealBottomFav(userProfileItemBean);
                EventUtils.post(new FavoriteEvent(userProfileItemBean));
            }
        });

        ivLove.setVisibility(VISIBLE);
        ivLove.startAnimation(anim);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing this alone does not allow a replay; isAnimation also has to be reset, which
        // happens only in onAttachedToWindow.
        isActualAni = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
