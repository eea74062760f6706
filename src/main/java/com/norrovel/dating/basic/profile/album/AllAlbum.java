/*
 * Builds a swipeable photo album for a user profile inside a ViewPager, or a preview of the
 * viewer's own profile. The pages shown depend on the profile's public, luxury and private picture
 * lists and on whether the viewer is a gold user. createView counts the pictures, then initParams
 * and initPictureViews fill listView in this order: an optional placeholder page, one page per
 * viewable photo, a private-album request page when private photos are not approved, and an
 * upgrade page for non-gold viewers when the profile has no private photos. A PageChangeListener
 * keeps the "n/total" label, the online badge and the host's switch in step with the selected
 * page, and it reloads only that page's image. EventBus subscriptions and Retrofit callbacks
 * update the request and upgrade pages when access requests, blocks, likes or gold status change,
 * and OnDestroy unregisters and cancels the pending calls.
 */
package com.norrovel.dating.basic.profile.album;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.UserProfileAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePrivacyBean;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.event.RequestPublicPhotoEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Owns one inflated album layout. Callers assign userProfileBean and userProfileItemBean first,
 * then call createView once, and call OnDestroy when finished. The counts, flags and view
 * references set during createView are the shared state that the page listener, event handlers and
 * network callbacks all read.
 */
public class AllAlbum {
    public UserProfileBean userProfileBean;
    public UserProfileItemBean userProfileItemBean;
    public ViewPager vpAlbum;
    private ImageView albumBottomIcon;
    //底部显示的线
    private View albumBottomLine;
    private Button btnRequestAccess;
    //error 显示的信息
    private TextView tvError;
    private TextView mSwipeTv;
    /**
     * Pending private-album request, kept so OnDestroy can cancel it.
     */
    private Call call1;
    /**
     * Pending unblock request. Both unblock paths store their call here, so it holds whichever
     * request started last.
     */
    private Call call2;
    /**
     * True when the profile status reports the private-album request as approved. Private photos
     * then become ordinary photo pages instead of a single request page.
     */
    private boolean isApproved = false;
    /**
     * Public picture count. It decides whether a placeholder page is shown and whether the index
     * label appears on the first page.
     */
    private int publicPhotoNum = 0;
    //这是锁的个数
    private int privatePhotoNum = 0;
    private int luxuryPhotoNum = 0;
    /**
     * Pager position of the most recently selected page.
     */
    private int index = 0;
    /**
     * True when the profile's privacy flag is the string "1". The placeholder then shows a
     * disabled "photo is hidden" button.
     */
    protected boolean isHiddenPhoto;
    protected boolean isNoPhoto;
    protected Context mContext;

    public ViewGroup rootView;
    private TextView tvIndex;
    //在线
    protected LinearLayout lnProfileOnlineStatus;
    protected TextView tvProfileOnlineStatus;
    protected View vOnlineRecent;
    protected View vOnline;
    private ImageView mBlurImage;
    private View mBlurLayout;
    private ImageView mUpgradeBlurImage;
    private View mUpgradeBlurLayout;
    private LinearLayout llAlbumBottom;
    private TextView tvAlbumBottom;
    private UserProfileAlbumWithPrivateViewPagerAdapter mUserProfileAlbumWithPrivateViewPagerAdapter;
    /**
     * Pager pages in display order. The adapter, the page listener (by position) and
     * removeUpGradeView all work on this same list.
     */
    protected List<View> listView = new ArrayList<>();
    private TextView tvVerify;
    private View mUpgradView;
    /**
     * Names the ACache store and is also the prefix of the per-user key that records whether the
     * swipe hint has already been dismissed.
     */
    private final String SWIPE_TO_MORE = "swipe_to_more_cache";
    private View mSwipeLayout;
    private String onlineStatus;
    private String recentOnlineStatus;
    private boolean mIsGold;
    /**
     * Set when the upgrade page is appended. The page listener then treats positions past the
     * photos as the upgrade page.
     */
    private boolean isShowUpgrade = false;
    /**
     * Position of the previously selected page, whose image is released on the next selection to
     * save memory.
     */
    private int reId = 0;
    private ThemeImageView iv_quality;
    private boolean isLoading_quality = false;
    private TextView requestPublicPhoto;
    protected GridView gvContent;
    /**
     * Pictures backing the photo pages, in page order: public first, then luxury, then approved
     * private ones.
     */
    public List<PictureBean> listPictures = new ArrayList<>();
    private boolean isneedShowQuality = false;
    private ThemeImageView imageViewAlbumLockIcon;
    /**
     * Set by getEmptyView. When true, the placeholder sits at pager position 0, so picture index =
     * position - 1 everywhere the code converts between the two.
     */
    private boolean isShowEmpty = false;//是否需要指示起点为1

    private AlbumListener albumListener;
    private boolean isPreviewMySelf = false;

    /**
     * Inflates the album layout without attaching it to a parent. createView adds it to a parent
     * later, after the profile beans are set.
     */
    public AllAlbum(Context mContext, boolean isPreviewMySelf, AlbumListener albumListener) {
        this.mContext = mContext;
        this.isPreviewMySelf = isPreviewMySelf;
        rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.fragment_user_profile_public_aries, null, false);
        this.albumListener = albumListener;
    }

    /**
     * Looks up the views used by the index label, online badge, bottom bar and verify tag.
     * isNoPhoto is true only for the exact string "0"; an empty or missing count leaves it false.
     */
    protected void initUI() {
        vpAlbum = (ViewPager) rootView.findViewById(R.id.vpAlbum);
        tvIndex = (TextView) rootView.findViewById(R.id.tvIndex);
        isNoPhoto = !TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) && userProfileItemBean.getNumberofpictures().equals("0");
        lnProfileOnlineStatus = (LinearLayout) rootView.findViewById(R.id.lnProfileOnlineStatus);
        tvProfileOnlineStatus = (TextView) rootView.findViewById(R.id.tvProfileOnlineStatus);
        vOnline = rootView.findViewById(R.id.vOnline);
        vOnlineRecent = rootView.findViewById(R.id.vOnlineRecent);
        llAlbumBottom = (LinearLayout) rootView.findViewById(R.id.llAlbumBottom);
        albumBottomIcon = (ImageView) rootView.findViewById(R.id.albumBottomIcon);
        tvAlbumBottom = (TextView) rootView.findViewById(R.id.tvAlbumBottom);
        albumBottomLine = rootView.findViewById(R.id.albumBottomLine);
        tvVerify = (TextView) rootView.findViewById(R.id.tvVerify);
    }

    /**
     * Checks registration and each call for null first, so calling it before createView, or a
     * second time, does not throw.
     */
    public void OnDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (call1 != null) {
            call1.cancel();
        }

        if (call2 != null) {
            call2.cancel();
        }
    }

    public void createView(ViewGroup view) {
        // Registration happens before the null check, so even the early return leaves this object
        // subscribed until OnDestroy runs.
        EventBus.getDefault().register(this);
        if (userProfileBean == null || userProfileItemBean == null) {
            return;
        }
        view.addView(rootView);

        mSwipeTv = (TextView) rootView.findViewById(R.id.swipe_text);
        mSwipeLayout = rootView.findViewById(R.id.swipe_layout);
        iv_quality = (ThemeImageView) rootView.findViewById(R.id.iv_quality);
        // Counts are reset before recounting, so a second call starts from zero instead of adding
        // to stale totals.
        publicPhotoNum = 0;
        privatePhotoNum = 0;
        luxuryPhotoNum = 0;
        initUI();
        // getPrivacy must return non-null here. Photos count as hidden only for the string "1".
        isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && userProfileBean.getPrivacy().getIsPhotoHidden().equals("1");
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            publicPhotoNum = userProfileBean.getPictures().size();
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            // When previewing one's own profile, private pictures count as zero. No request page
            // is built, and the upgrade-page rule in initParams treats the profile as having no
            // private photos.
            if (isPreviewMySelf) {
                privatePhotoNum = 0;
            } else {
                privatePhotoNum = userProfileBean.getPrivate_pictures().size();
            }
        }
        // Luxury pictures count only when the app's resource flag enables them. They come from the
        // extra-picture map entry stored under key "9".
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            if (userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null) {
                luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
            }
        }


        // The verify tag is shown only for the string "1"; any other value, null included, hides
        // it.
        if (tvVerify != null) {
            //是否是 verify
            if ("1".equals(userProfileItemBean.getPhoto_verify())) {
                tvVerify.setVisibility(View.VISIBLE);
            } else {
                tvVerify.setVisibility(View.GONE);
            }
        }
        //这里是初始化 进行数据的填充
        initHiddenPhoto();
        // Once a marker exists under this user's key, the swipe hint layout is hidden right away.
        // The page listener writes that marker on the first page selection.
        ACache cache = ACache.get(App.getInstance(), SWIPE_TO_MORE);
        String key = SWIPE_TO_MORE + "_" + App.getCurrentUser().getUsername();
        if (cache.getAsString(key) == null) {
            if (!isHiddenPhoto) {
                if (publicPhotoNum == 0) {
                    //没有公共图片
                    if (luxuryPhotoNum + privatePhotoNum > 0) {
                    }
                } else if (publicPhotoNum + luxuryPhotoNum + privatePhotoNum > 1) {
                }
            }
        } else {
            mSwipeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the placeholder. Hidden photos get one with a disabled "photo is hidden" button, and
     * a profile with no public photos gets one with a request button. Otherwise there is no
     * placeholder, and the pager starts directly on the first photo.
     */
    private void initHiddenPhoto() {
        ///我是怎嘛个情况 没有图片 和有图片 以及是不是隐藏图片的情况进行显示 让用户请求图片
        if (isHiddenPhoto) {
            initParams(getEmptyView(true));
        } else if (publicPhotoNum == 0) {
            initParams(getEmptyView(false));
        } else {
            initParams(null);
        }
    }

    /**
     * Shows "online now" when onlineStatus is "1", or else "recently online" when
     * recentOnlineStatus is "1". When neither is set, the badge's visibility is left as it was.
     * Both values are stored so onPageSelected can restore the badge after leaving the upgrade
     * page, which hides it.
     */
    public void showOnlineStatus(String onlineStatus, String recentOnlineStatus) {
        this.onlineStatus = onlineStatus;
        this.recentOnlineStatus = recentOnlineStatus;
        if (!TextUtils.isEmpty(onlineStatus) && onlineStatus.equals("1")) {
            lnProfileOnlineStatus.setVisibility(View.VISIBLE);
            tvProfileOnlineStatus.setText(R.string.profile_online_now);
            vOnline.setVisibility(View.VISIBLE);
            vOnlineRecent.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(recentOnlineStatus) && recentOnlineStatus.equals("1")) {
            lnProfileOnlineStatus.setVisibility(View.VISIBLE);
            tvProfileOnlineStatus.setText(R.string.profile_online_recently);
            vOnline.setVisibility(View.GONE);
            vOnlineRecent.setVisibility(View.VISIBLE);
        }
    }

    public void HideAlbumBottom() {
        llAlbumBottom.setVisibility(View.GONE);
    }

    /**
     * Picks one bottom-bar state in priority order: messaged me, then mutual like, then likes me.
     * An own preview or a missing item bean shows nothing. If messaged_me is neither 0 nor 1 and
     * no like flag is 1, the bar keeps its current visibility.
     */
    public void showAlbumBottom() {
        if (userProfileItemBean == null || isPreviewMySelf) {
            return;
        }

        if (userProfileItemBean.getMessaged_me() == 1) {
            albumBottomIcon.setImageResource(R.drawable.message_icon);

            int color = ViewUtils.getColor(R.color.text_theme);
            // Only the message icon is tinted with the theme colour. The like branches clear the
            // filter, because the same ImageView is reused across all states.
            albumBottomIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            albumBottomLine.setBackgroundColor(color);
            tvAlbumBottom.setText(R.string.brown_ani_msg);
            llAlbumBottom.setVisibility(View.VISIBLE);
        } else if (userProfileItemBean.getMutually_like() == 1) {
            albumBottomIcon.clearColorFilter();
            albumBottomIcon.setImageResource(R.drawable.lik_icon);

            int color = ViewUtils.getColor(R.color.brown_ani_red_color);
            albumBottomLine.setBackgroundColor(color);
            tvAlbumBottom.setText(R.string.brown_ani_like_eo);
            llAlbumBottom.setVisibility(View.VISIBLE);
        } else if (userProfileItemBean.like_me == 1) {
            albumBottomIcon.clearColorFilter();
            albumBottomIcon.setImageResource(R.drawable.favorite_selected);
            int color = ViewUtils.getColor(R.color.brown_ani_red_color);
            albumBottomLine.setBackgroundColor(color);
            tvAlbumBottom.setText(R.string.brown_ani_like_ly);
            llAlbumBottom.setVisibility(View.VISIBLE);
        } else if (userProfileItemBean.getMessaged_me() == 0) {
            llAlbumBottom.setVisibility(View.GONE);
        }
    }

    /**
     * A match event marks the pair as mutually liked and redraws the bottom bar. The mutual-like
     * state then shows unless messaged_me is 1, which ranks higher.
     */
    @Subscribe
    public void showLetsMeetMatch(final LetsMeetMatchEvent letsMeetMatchEvent) {
        if (letsMeetMatchEvent != null && userProfileItemBean != null) {
            userProfileItemBean.setMutually_like(1);
            showAlbumBottom();
        }
    }

    /**
     * Clearing the mutual like lets the bar fall back to the likes-me state or hide it.
     */
    @Subscribe
    public void showLetMeetRemovet(final LetMeetRemoveEvent letMeetRemoveEvent) {
        if (letMeetRemoveEvent != null && userProfileItemBean != null) {
            userProfileItemBean.setMutually_like(0);
            showAlbumBottom();
        }
    }

    /**
     * Builds the placeholder page and sets isShowEmpty, which shifts every later
     * position-to-picture conversion by one. It also stores requestPublicPhoto so the
     * public-request event handler can update the same button.
     */
    public View getEmptyView(boolean isHiddenPhoto) {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.album_empty_view, null);
        ImageView mAvatarImageViewPublicBg = (ImageView) ViewUtils.findViewById(emptyView, R.id.user_profile_pub_default_avatar);
        requestPublicPhoto = (TextView) ViewUtils.findViewById(emptyView, R.id.bt_request_photo);
        final View blurView = (View) ViewUtils.findViewById(emptyView, R.id.blur_view);
        MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
        final int defaultDrawable;
        // The default artwork follows the item bean's gender. Anything neither male nor female
        // falls back to the couple drawable.
        if (gender.isMale(userProfileItemBean.getGender())) {
            defaultDrawable = R.drawable.man_profile;
        } else if (gender.isFemale(userProfileItemBean.getGender())) {
            defaultDrawable = R.drawable.woman_profile;
        } else {
            defaultDrawable = R.drawable.couple_profile;
        }

        if (isPreviewMySelf) {
            // The bundled drawable is loaded through an android.resource URI built from the
            // package name and the resource id. An own preview shows it unblurred and hides the
            // request button and blur overlay.
            Glide.with(App.getInstance()).load("android.resource://" + App.getInstance().getPackageName() + "/drawable/" + defaultDrawable).into(mAvatarImageViewPublicBg);
            if (requestPublicPhoto != null) {
                requestPublicPhoto.setVisibility(View.GONE);
                blurView.setVisibility(View.GONE);
            }


        } else {
            // Other viewers see the default artwork blurred with radius 25.
            Glide.with(App.getInstance()).load("android.resource://" + App.getInstance().getPackageName() + "/drawable/" + defaultDrawable)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(mAvatarImageViewPublicBg);

            // For hidden photos, the button becomes plain white text with no background and is
            // disabled. The requested-state check below still runs afterwards.
            if (isHiddenPhoto && requestPublicPhoto != null) {
                requestPublicPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
                requestPublicPhoto.setEnabled(false);
                requestPublicPhoto.setBackground(null);
                requestPublicPhoto.setTextColor(ViewUtils.getColor(R.color.white));
            }
            if (requestPublicPhoto != null) {
                // CacheUtils remembers which user ids were already asked. A rebuilt placeholder
                // therefore shows "request sent" instead of a live button.
                if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                    requestPublicPhoto.setText(ViewUtils.getString(R.string.request_send));
                    requestPublicPhoto.setEnabled(false);
                } else {
                    requestPublicPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            App.getCurrentUser().getComplete_profile_info().getPictures();

                            // Privacy checks run in order. A profile hidden from everyone, or
                            // shown to favourites only when this user is not a favourite, gets the
                            // open-profile dialog. A blocked user gets the unblock dialog. Only
                            // when all three pass is the request sent.
                            if (LockSharedpreferences.getHideToAll(mContext)) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                            } else if (isBlocked()) {
                                CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                                    }
                                }).show();
                            } else {
                                RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {

                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                        if (mContext != null) {
                                            // On success, the id is cached so later placeholders
                                            // start in the sent state, and the button is disabled.
                                            CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                            if (requestPublicPhoto != null) {
                                                requestPublicPhoto.setEnabled(false);
                                                requestPublicPhoto.setText("Request sent");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseBean> call, Throwable t) {
                                        super.onFailure(call, t);
                                        // Network failures only show a toast. The button stays
                                        // enabled, so the user can tap it again.
                                        showNetWorkTip();
                                    }

                                    @Override
                                    public void onError(BaseBean errorBean) {
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
        isShowEmpty = true;
        return emptyView;
    }

    public View getRequestPrivateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
    }

    /**
     * Inflates one photo page; addViewList fills its drawee view.
     */
    public View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Becoming gold removes the upgrade page. Losing gold status does not add it back.
        mIsGold = event.isGold;
        if (mIsGold) {
            removeUpGradeView();
        }
    }

    /**
     * Removes the upgrade page from both listView and the ViewPager and then notifies the adapter
     * so the page count shrinks. It does nothing before initParams has built the page or when no
     * upgrade view exists.
     */
    public void removeUpGradeView() {
        if (vpAlbum != null && mUpgradView != null) {
            if (listView != null) {
                listView.remove(mUpgradView);
            }
            vpAlbum.removeView(mUpgradView);
            PagerAdapter adapter = vpAlbum.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Subscribe
    public void uploadPhotoCallBack(RequestPrivatePhotoEvent event) {
        if (btnRequestAccess != null && tvError != null) {
            btnRequestAccess.setEnabled(false);
            String you_will_be_notified = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannable_info = new SpannableString(you_will_be_notified);
            spannable_info.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, you_will_be_notified.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spannable_info);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onPublicRequestEvent(RequestPublicPhotoEvent event) {
        // Only events carrying a non-empty user id change the placeholder button, and only if a
        // placeholder was built.
        if (event != null && !TextUtils.isEmpty(event.userId) && requestPublicPhoto != null) {
            requestPublicPhoto.setEnabled(false);
            requestPublicPhoto.setText("Request sent");
        }
    }

    /**
     * A null runnable gives the dialog no follow-up action. requestAccess passes itself, so the
     * checks repeat after the profile is opened.
     */
    private void showOpenProfile(String content, @Nullable final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    private void unBlockRequestPhoto(final String userId) {
        // Acts only when the profile status says "1" (blocked). On success it posts
        // ProfileRequestPrivateAlbumEvent and updates the stored block status. Integer.parseInt
        // requires the id to be numeric.
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            call2 = RestClient.block("un_block", userId);
            call2.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                        userProfileBean.getStatus().setIsBlocked("0");

                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                        Utils.upBlockStatus(Integer.parseInt(userId), 0);
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
    }

    /**
     * The order matters. The placeholder must go in before initPictureViews so it sits at position
     * 0, and the upgrade page is appended last. Example: 2 public, 0 private, non-gold viewer
     * gives pages [photo, photo, upgrade] and the label "1/2".
     */
    protected void initParams(View emptyView) {
        if (emptyView != null) {
            listView.add(emptyView);
        }
        initPictureViews();

        UserBean user = App.getCurrentUser();

        // There is no upgrade page for an own preview, a gold viewer, a profile without viewable
        // pictures, or any profile with private photos, since those already end in a request or
        // private page.
        if (isPreviewMySelf || user.isGolden() || listPictures.size() <= 0 || privatePhotoNum != 0) {
            mUpgradView = null;
        } else {
            // mUpgradView was created earlier, during initPictureViews, by
            // addRequestPrivateView(1).
            listView.add(mUpgradView);
            isShowUpgrade = true;
            if (listPictures != null && listPictures.size() > 0) {
                // The upgrade page's background is the last listed picture, with the w=720 query
                // appended and blurred with radius 50.
                PictureBean lastBean = listPictures.get(listPictures.size() - 1);
                if (mUpgradeBlurLayout != null && mUpgradeBlurImage != null) {
                    mUpgradeBlurLayout.setVisibility(View.VISIBLE);
                    Glide.with(App.getInstance()).load(lastBean.getPicture() + "?w=720")
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(50))).into(mUpgradeBlurImage);
                }
            }
        }

        // The context must be a BaseActivity, because its fragment manager feeds the adapter; any
        // other Context fails this cast.
        final BaseActivity ba = (BaseActivity) mContext;
        mUserProfileAlbumWithPrivateViewPagerAdapter = new UserProfileAlbumWithPrivateViewPagerAdapter(mContext, listView, ba.getSupportFragmentManager(), userProfileBean, null);
        mUserProfileAlbumWithPrivateViewPagerAdapter.mOnDismissListener = new ProfileGalleryDialog.OnDismissListener() {

            // The gallery dialog reports a picture index. Adding one when a placeholder exists
            // turns it back into a pager position, so closing the gallery returns to the photo
            // last viewed.
            @Override
            public void onDismiss(int index) {
                if (isShowEmpty) {
                    index += 1;
                }
                vpAlbum.setCurrentItem(index, false);
            }
        };
        vpAlbum.setAdapter(mUserProfileAlbumWithPrivateViewPagerAdapter);
        vpAlbum.setPageMargin(0);
        vpAlbum.addOnPageChangeListener(new PageChangeListener());
        // One page hides the label. Otherwise "1/total" shows only when the total is above 1 and
        // public photos exist. Example: 3 public and 2 unapproved private photos give pages
        // [photo×3, request page] with allCount 5, so the label reads "1/5".
        if (listView.size() > 0) {
            if (listView.size() == 1) {
                tvIndex.setVisibility(View.GONE);
            } else {
                int allCount = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
                if (allCount > 1 && publicPhotoNum > 0) {
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText("1/" + allCount);
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }
            setAlbumDrawable(-1);
        }
        mUserProfileAlbumWithPrivateViewPagerAdapter.notifyDataSetChanged();
        // Without public photos, page 0 is the placeholder. The pager jumps to position 1 when
        // that is a luxury or approved private photo. An unapproved request page there does not
        // trigger the jump.
        if (publicPhotoNum == 0 && (luxuryPhotoNum > 0 || (privatePhotoNum > 0 && isApproved))) {
            vpAlbum.setCurrentItem(1);
        }
        showAlbumBottom();
    }

    /**
     * Fills listPictures and appends photo and request pages to listView, in page order. Clearing
     * first keeps a rebuild from duplicating pictures.
     */
    private void initPictureViews() {
        //初始化加载数据为了显示
        if (listPictures.size() > 0) {
            listPictures.clear();
        }
        boolean showedPicList = false;
        // getRequested_private_album_approved must be non-null; only "1" counts as approved.
        isApproved = userProfileBean.getStatus().getRequested_private_album_approved().equals("1");
        // Builds the upgrade view first without adding it to listView; initParams decides later
        // whether to append it. This call also sets the shared button and text fields, which
        // addRequestPrivateView(0) overwrites if it runs.
        addRequestPrivateView(1);//1代表升级界面
        if (publicPhotoNum > 0) {
            listPictures.addAll(userProfileBean.getPictures());
        }
        if (luxuryPhotoNum > 0) {
            List<PictureBean> luxuries = userProfileBean.getExtra_pictures().get("9");
            if (luxuries != null && luxuries.size() > 0) {
                listPictures.addAll(luxuries);
            }
        }
        if (privatePhotoNum > 0) {
            if (isApproved) {
                List<PictureBean> list = userProfileBean.getPrivate_pictures();
                // Approved private pictures are flagged private before being appended, so they
                // follow the public and luxury pictures.
                for (PictureBean bean : list) {
                    bean.setPrivate(true);
                }
                listPictures.addAll(list);
            } else {
                // Public and luxury photo pages are added before the request page so it comes
                // after them. showedPicList prevents adding them a second time below.
                if (listPictures.size() > 0) {
                    addViewList(listPictures);
                    showedPicList = true;
                }
                addRequestPrivateView(0);
            }
        }
        if (!showedPicList && listPictures.size() > 0) {
            addViewList(listPictures);
        }
    }

    /**
     * Type 1 builds the upgrade view and keeps it in mUpgradView. Any other type builds the
     * private request page and appends it to listView. Each call reassigns btnRequestAccess,
     * tvError, the lock icon and the blur fields to the new view.
     */
    private void addRequestPrivateView(int type) {
        View view = getRequestPrivateView();
        btnRequestAccess = (Button) ViewUtils.findViewById(view, R.id.btnRequestAccess);
        tvError = (TextView) ViewUtils.findViewById(view, R.id.tvError);
        imageViewAlbumLockIcon = (ThemeImageView) ViewUtils.findViewById(view, R.id.imageViewAlbumLockIcon);
        mBlurImage = (ImageView) ViewUtils.findViewById(view, R.id.user_profile_blur_image);
        mBlurLayout = (View) ViewUtils.findViewById(view, R.id.blur_layout);
        final View title = (View) ViewUtils.findViewById(view, R.id.__tvTitle);
        final View maskView = (View) ViewUtils.findViewById(view, R.id.album_mask);

        if (type == 1) {//升级界面
            mUpgradView = view;
            mUpgradeBlurImage = (ImageView) ViewUtils.findViewById(mUpgradView, R.id.user_profile_blur_image);
            mUpgradeBlurLayout = (View) ViewUtils.findViewById(mUpgradView, R.id.blur_layout);
            maskView.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            String upgrade_send_message = ViewUtils.getString(R.string.upgrade_msg);
            SpannableString spannable_info = new SpannableString(upgrade_send_message);
            spannable_info.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, upgrade_send_message.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spannable_info);
            RelativeLayout.LayoutParams lpBtn = (RelativeLayout.LayoutParams) btnRequestAccess.getLayoutParams();
            // Margins are converted from dp to pixels (20 above the button, 10 above the text) to
            // match the upgrade layout.
            lpBtn.topMargin = ScreenUtils.dip2px(mContext, 20);
            RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) tvError.getLayoutParams();
            lpTitle.topMargin = ScreenUtils.dip2px(mContext, 10);

            imageViewAlbumLockIcon.setVisibility(View.GONE);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
            btnRequestAccess.setText(R.string.upgrade_now);
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS");
                    Bundle bundle = new Bundle();
                    // The Bundle records where the upgrade flow was opened from, using the same
                    // string as the analytics event.
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_USERPROFILE_REQUEST_ACCESS");
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                }
            });

            // Both page types set a Boolean true tag on their request container, which marks it as
            // a request page rather than a photo.
            view.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
        } else {
            imageViewAlbumLockIcon.setVisibility(View.VISIBLE);
            String requestedPrivate = userProfileBean.getStatus().getRequsted_private_album();

            //0 request 1 = send

            if (!TextUtils.isEmpty(requestedPrivate) && "0".equals(requestedPrivate)) {
                btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestAccess();
                    }
                });
                btnRequestAccess.setVisibility(View.VISIBLE);

                if (privatePhotoNum > 0) {
                    String privateInfo;
                    String privateInfoShow;
                    // Example: 3 private photos use the plural count string formatted with 3 plus
                    // the plural no-access text; exactly 1 uses the single-photo strings.
                    if (privatePhotoNum > 1) {
                        privateInfo = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                        privateInfoShow = privateInfo + ViewUtils.getString(R.string.tips_no_access);
                    } else {
                        privateInfo = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                        privateInfoShow = privateInfo + ViewUtils.getString(R.string.tips_no_access_single);
                    }

                    int pStart = 0;
                    int pEnd = privateInfo.length();
                    SpannableString spannable_info = new SpannableString(privateInfoShow);
                    // The 22 dip size (the true flag means dip units) covers only the count
                    // prefix, from 0 to privateInfo.length(). The white colour span covers the
                    // whole message.
                    spannable_info.setSpan(new AbsoluteSizeSpan(22, true), pStart, pEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannable_info.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, privateInfoShow.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    //这个是设置 行间距
                    tvError.setLineSpacing(0f, 1.5f);
                    tvError.setText(spannable_info);

                    showBlurImage();
                } else {
                    tvError.setText("");
                }
            } else {
                btnRequestAccess.setEnabled(false);
                String you_will_be_notified = ViewUtils.getString(R.string.You_will_be_notified);
                SpannableString spannable_info = new SpannableString(you_will_be_notified);
                spannable_info.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, you_will_be_notified.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvError.setText(spannable_info);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setVisibility(View.VISIBLE);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
                // The sent state also gets the blurred preview, so both request states show a
                // background when private pictures exist.
                showBlurImage();
            }
            view.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
            listView.add(view);
        }

    }

    /**
     * Blurs the first private picture with radius 50 into mBlurImage. At this point mBlurImage
     * belongs to the request page being built. Nothing changes when there are no private pictures.
     */
    private void showBlurImage() {
        List<PictureBean> list = userProfileBean.getPrivate_pictures();
        if (list != null && list.size() > 0) {
            PictureBean pictureBean = list.get(0);
            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance()).load(pictureBean.getPicture() + "?w=720")
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(50))).into(mBlurImage);
        }
    }

    /**
     * The loop count comes from the argument, but the URLs are read from listPictures. Both
     * callers pass listPictures itself, so the indices line up.
     */
    private void addViewList(List list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            View view = getAlbumItemView();
            LoadingDraweeView photoView = (LoadingDraweeView) view.findViewById(R.id.simpleDraweeViewAlbumItem);

            //如果是第一张并且是 黑白滤镜
            if (i == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                Uri uri = Uri.parse(listPictures.get(i).getPicture());
                PipelineDraweeController controller = BitmapUtil.getBlackWhiteDrawee(photoView, uri);
                photoView.setController(controller);
            } else {
                photoView.loadImageUri(listPictures.get(i).getPicture());
            }
            listView.add(view);
        }
    }

    /**
     * Checks run in this order: blocked, hidden from everyone, favourites-only without favourite
     * status. The two privacy dialogs rerun requestAccess after the profile is opened. Only when
     * all checks pass does the request go out.
     */
    private void requestAccess() {
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else if (LockSharedpreferences.getHideToAll(mContext)) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {

                @Override
                public void run() {
                    requestAccess();
                }
            });
        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {

                @Override
                public void run() {
                    requestAccess();
                }
            });
        } else {
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
            // The button switches to the sent state before the server answers. The failure and
            // error callbacks restore "Request Access" if the call does not succeed.
            btnRequestAccess.setEnabled(false);
            tvError.setVisibility(View.VISIBLE);
            String you_will_be_notified = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannable_info = new SpannableString(you_will_be_notified);
            spannable_info.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, you_will_be_notified.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spannable_info);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
            btnRequestAccess.setText(R.string.Request_sent);
        }
    }

    private void requestPrivateAlbumAccess(final String userId) {
        call1 = RestClient.requestPrivateAlbum(userId);
        call1.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                if (mContext != null) {
                    // Marks the request as sent locally, so a rebuilt request page shows the sent
                    // state.
                    userProfileBean.getStatus().setRequsted_private_album("1");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                if (mContext != null) {
                    ToastUtils.textToast(R.string.user_profile_fail_request);//如果申请请求失败 需要把button的颜色设置回白色
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    if (privatePhotoNum > 0) {
                        // On failure, the message is rebuilt from the no-access string formatted
                        // with the private photo count, and the button becomes white and enabled
                        // again.
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), "" + privatePhotoNum));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mContext != null) {
                    // Error code "200" opens the open-profile dialog, which retries requestAccess;
                    // any other code only shows a toast. In both cases the button is reset.
                    if ("200".equals(errorBean.getErrcode())) {
                        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {

                            @Override
                            public void run() {
                                requestAccess();
                            }
                        }).show();
                    } else {
                        ToastUtils.textToast(R.string.user_profile_fail_request);
                    }
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    if (privatePhotoNum > 0) {
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), "" + privatePhotoNum));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Same as unBlockRequestPhoto, but it also posts UserBlockEvent with status "0" so other
     * listeners can refresh. It acts only when the status is "1".
     */
    private void unBlock(final String userId) {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            call2 = RestClient.block("un_block", userId);
            call2.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                        userProfileBean.getStatus().setIsBlocked("0");
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                        EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                        Utils.upBlockStatus(Integer.parseInt(userId), 0);
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
    }

    /**
     * Chooses which toast text to show from the current connectivity. textToastOnce shows it
     * through the application context.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }


    /**
     * Lets the host show or hide its switch as pages change. It is hidden on the upgrade page and
     * otherwise shown only when private or enabled luxury photos exist.
     */
    public interface AlbumListener {
        void showOrHideSwitch(boolean isShow);
    }

    /**
     * -1 clears the label's drawable. Any other value is a drawable resource id, and its bounds
     * are set explicitly because setCompoundDrawables draws using the drawable's own bounds.
     */
    public void setAlbumDrawable(int drawableRes) {
        if (drawableRes == -1) {
            tvIndex.setCompoundDrawables(null,
                    null,
                    null,
                    null);
            return;
        }
        Drawable drawable = ViewUtils.getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvIndex.setCompoundDrawables(drawable,
                null,
                null,
                null);
    }

    private boolean isBlocked() {
        // A missing profile counts as blocked. Otherwise only the status string "1" does.
        return userProfileBean != null ? userProfileBean.getStatus().getIsBlocked().equals("1") : true;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        //这个就是当page被偏移的时候被调用了
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Runs on every selection. It converts the position to a picture index, reloads that
         * page's image, releases the previous page, updates the badge, switch and label, dismisses
         * the swipe hint, and clears Fresco's memory cache.
         */
        @Override
        public void onPageSelected(int position) {
            index = position;
            int realIndex = index;
            // With a placeholder at position 0, position 3 maps to realIndex 2, the third picture.
            if (isShowEmpty) {
                realIndex = index - 1;
            }
            int count = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
            setAlbumDrawable(-1);

            // Pages without the drawee id, such as the placeholder or request pages, return null
            // and skip the reloading.
            LoadingDraweeView photoView = (LoadingDraweeView) listView.get(position).findViewById(R.id.simpleDraweeViewAlbumItem);

            if (photoView != null) {
                //如果是第一张并且是 黑白滤镜
                if (index == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                    Uri uri = Uri.parse(listPictures.get(index).getPicture());
                    PipelineDraweeController controller = BitmapUtil.getBlackWhiteDrawee(photoView, uri);
                    photoView.setController(controller);
                } else
                    if (userProfileBean != null) {
                        UserProfilePrivacyBean privacyBean = userProfileBean.getPrivacy();
                        if (privacyBean != null) {
                            String isHiddenPhoto = privacyBean.getIsPhotoHidden();
                            // With hidden photos, the picture at realIndex - 1 is loaded, and only
                            // when realIndex is at least 1 and not past the list size.
                            if ("1".equals(isHiddenPhoto)) {//隐私
                                if (listPictures.size() >= realIndex && realIndex - 1 >= 0) {
                                    photoView.loadImageUri(listPictures.get(realIndex - 1).getPicture());
                                }
                            } else {//很开放
                                if (listPictures.size() > realIndex) {
                                    photoView.loadImageUri(listPictures.get(realIndex).getPicture());
                                }
                            }
                        } else {
                            if (listPictures.size() > realIndex) {
                                photoView.loadImageUri(listPictures.get(realIndex).getPicture());
                            }
                        }
                    } else {
                        if (listPictures.size() > realIndex) {
                            photoView.loadImageUri(listPictures.get(realIndex).getPicture());
                        }
                    }

                // Releases the image of the page selected last. Page 0 and positions at or beyond
                // the photo count are never released this way.
                if (reId > 0 && reId < count && position != reId) {
                    LoadingDraweeView photoViewR = (LoadingDraweeView) listView.get(reId).findViewById(R.id.simpleDraweeViewAlbumItem);
                    if (photoViewR != null) {
                        photoViewR.setImageDrawable(null);
                    }
                }
            }

            // With an upgrade page and no private photos, any realIndex at or past the public plus
            // luxury count is the upgrade page. There the switch and online badge are hidden.
            if (isShowUpgrade && realIndex >= publicPhotoNum + luxuryPhotoNum && privatePhotoNum == 0) {
                if (albumListener != null) {
                    albumListener.showOrHideSwitch(false);
                }
                lnProfileOnlineStatus.setVisibility(View.GONE);
            } else {
                //在线图标
                showOnlineStatus(onlineStatus, recentOnlineStatus);
                if (!isPreviewMySelf) {
                    boolean isShow = privatePhotoNum > 0 || (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && luxuryPhotoNum > 0);
                    albumListener.showOrHideSwitch(isShow);
                }
            }
            // The label is hidden on the upgrade page and the placeholder. Example with a
            // placeholder and count 3: position 2 shows "2/3". Without a placeholder, position 2
            // shows "3/3".
            if ((isShowUpgrade && realIndex >= publicPhotoNum + luxuryPhotoNum) ||
                    (isShowEmpty && index == 0)) {
                tvIndex.setVisibility(View.GONE);
            } else if (count > 1) {
                if (index == 0) {
                    if (count > 1 && publicPhotoNum > 0) {
                        tvIndex.setVisibility(View.VISIBLE);
                        tvIndex.setText(realIndex + 1 + "/" + count);
                    } else {
                        tvIndex.setVisibility(View.GONE);
                    }

                } else {
                    tvIndex.setVisibility(View.VISIBLE);
                    if (isShowEmpty) {
                        tvIndex.setText(index + "/" + count);
                    } else {
                        tvIndex.setText(index + 1 + "/" + count);
                    }

                }
            } else {
                tvIndex.setVisibility(View.GONE);
            }
            // The first selection for this user hides the swipe hint and stores a marker, so
            // createView keeps the hint hidden from then on.
            ACache cache = ACache.get(mContext, SWIPE_TO_MORE);
            String key = SWIPE_TO_MORE + "_" + App.getCurrentUser().getUsername();
            String showed = cache.getAsString(key);
            if (showed == null) {
                mSwipeLayout.setVisibility(View.GONE);
                cache.put(key, "swipe_tip_showed");
            }
            reId = position;
            // Fresco's memory caches are cleared on every selection. The selected page was
            // reloaded above, so only pages already off screen lose their cached images.
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.clearMemoryCaches();

            System.gc();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
