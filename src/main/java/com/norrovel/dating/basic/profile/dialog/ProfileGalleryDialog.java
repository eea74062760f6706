/*
 * Shows a user's photos full screen in a swipeable pager and lets the viewer report the profile,
 * request photos or request private-album access. onAttach reads the arguments. onCreateView then
 * builds the picture list, the page counts, the placeholder pages (empty album, private-album
 * request, upgrade) and the adapter, all before the pager and listeners are set up. Page changes
 * and taps update the shared flags isHideBar and isShowDescription and the counter, report and
 * description views. The EventBus registration made in onCreateView is undone in onDismiss, which
 * also passes the last page to the dismiss listener.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.LargeAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.basic.profile.album.UserAlbumManager;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.event.RequestPublicPhotoEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * All input arrives through the arguments Bundle written by the static factories; the fields below
 * are filled from it in onAttach and onCreateView.
 */
public class ProfileGalleryDialog extends DialogFragment {
    private static final String ARG_KEY_USER_PROFILE = "userProfileBean";
    private static final String ARG_KEY_INDEX = "index";
    private static final String ARG_KEY_IS_PURE = "isPure";
    /**
     * Only the three-argument newInstance writes this flag; it is passed through to
     * ReportUtil.openReport as its last argument.
     */
    private static final String ARG_KEY_REPORT_MARGIN = "reportMarginStatus";

    public static final String TAG = "GalleryDialogFragment";

    /**
     * Holds the pending unblock request started by unBlock.
     */
    private Call callBlock;
    @BindViewById
    private ImageView iv_dismiss_gallery;
    @BindViewById
    private MultipleTouchViewPager mViewPager;
    @BindViewById
    private View ivReport;
    @BindViewById
    private RelativeLayout rlGalleryTop;
    @BindViewById
    private TextView tvDescription;
    @BindViewById
    private FrameLayout flContentView;

    @BindViewById
    private TextView tvIndicator;

    /**
     * Number of public pictures in the profile; in showTopAndDes a value of 0 means pager page 0
     * is the empty-album page.
     */
    private int publicPhotoNum = 0;
    /**
     * Stays 0 on the viewer's own profile, because onCreateView only counts private pictures for
     * other users.
     */
    private int privatePhotoNum = 0;

    private UserProfileBean userProfileBean;

    /**
     * True when the profile status reports the private-album request as approved ("1"); it decides
     * whether private pages show the counter, the report button and descriptions.
     */
    protected boolean isApproved = false;

    private LargeAlbumWithPrivateViewPagerAdapter largeAlbumWithPrivateViewPagerAdapter;

    private Call callRequestAccess;
    private String userId;
    private int index;
    /**
     * X position recorded on ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float lastX = 0;

    private boolean isPure = false;
    private boolean reportMarginStatus = false;
    /**
     * True while the top bar and description are hidden by a tap; flipped by the touch listener
     * and the adapter's Runnable.
     */
    private boolean isHideBar = false;
    /**
     * Records whether the current page has a description, so showing the bar again restores
     * tvDescription only when there is text to show.
     */
    private boolean isShowDescription = false;

    /**
     * Combined picture list from UserAlbumManager; showTopAndDes indexes it by the adjusted page
     * position and checks the bounds first.
     */
    private List<PictureBean> pictureBeans;

    /**
     * These views belong to the private-request page built by addRequestPrivateView; requestAccess
     * and requestPrivateAlbumAccess change them later to show the request state.
     */
    private Button btnRequestAccess;
    private TextView textViewRequestPrivateMessage;
    private TextView requestPrivateIndicator;
    private ImageView mBlurImage;
    private View mBlurLayout;

    /**
     * Last selected page, kept up to date by onPageSelected and handed to mOnDismissListener.
     */
    private int currentPos;

    public ProfileGalleryDialog() {
        // Required empty public constructor
    }

    public static ProfileGalleryDialog newInstance(int index, UserProfileBean userProfileBean, boolean isReportMarginStatuas) {
        // Each factory stores the start index and the profile; a flag that is not stored reads as
        // false in onAttach.
        ProfileGalleryDialog fragment = new ProfileGalleryDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INDEX, index);
        args.putSerializable(ARG_KEY_USER_PROFILE, userProfileBean);
        args.putBoolean(ARG_KEY_REPORT_MARGIN, isReportMarginStatuas);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProfileGalleryDialog newInstance(int index, UserProfileBean userProfileBean) {
        // Same as the three-argument factory but without the report margin flag, so it reads as
        // false.
        ProfileGalleryDialog fragment = new ProfileGalleryDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INDEX, index);
        args.putSerializable(ARG_KEY_USER_PROFILE, userProfileBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 只显示大图，不显示空相册视图和升级视图
     *
     * @param index
     * @param userProfileBean
     * @return
     */
    public static ProfileGalleryDialog newPureInstance(int index, UserProfileBean userProfileBean) {
        ProfileGalleryDialog fragment = new ProfileGalleryDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INDEX, index);
        args.putSerializable(ARG_KEY_USER_PROFILE, userProfileBean);
        // With isPure set, onCreateView passes null for the empty and upgrade views to the
        // adapter.
        args.putBoolean(ARG_KEY_IS_PURE, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen black theme without a title bar makes the gallery cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Arguments are read here so they are ready when onCreateView runs; all three factories
        // call setArguments, so getArguments is non-null for instances made through them.
        userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_KEY_USER_PROFILE);
        index = getArguments().getInt(ARG_KEY_INDEX, 0);
        if (userProfileBean != null) {
            // userId stays null if no profile was passed.
            userId = userProfileBean.getAccount().getUsr_id();
        }
        isPure = getArguments().getBoolean(ARG_KEY_IS_PURE, false);
        reportMarginStatus = getArguments().getBoolean(ARG_KEY_REPORT_MARGIN, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.dialog_gallery, container, false);
        // Fills the @BindViewById fields from the inflated layout; every use of those views below
        // depends on this running first.
        MasonViewUtils.getInstance(getContext()).inject(this, contentView);
        pictureBeans = UserAlbumManager.getInstance().getUserAllPictureList(userProfileBean);
        publicPhotoNum = userProfileBean.getPictures().size();
        // Private pictures are only counted when the profile is someone else's; on the viewer's
        // own profile privatePhotoNum keeps its default 0.
        if (!isMyProfile()) {
            privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        }
        if (index >= pictureBeans.size() - 1) {
            currentPos = pictureBeans.size() - 1;
        }
        // currentPos starts as the requested index, the same page the pager is opened on below.
        currentPos = index;

        // Only the exact string "1" counts as approved; null or any other value leaves isApproved
        // false.
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());

        tvDescription.setVisibility(View.GONE);

        // Sets an initial report-button state; showTopAndDes, called after the adapter is set,
        // works it out again for the same position.
        if (currentPos >= pictureBeans.size()) {
            ivReport.setVisibility(View.GONE);
        } else {
            if (userId.equals(App.getCurrentUser().getUsr_id())) {
                ivReport.setVisibility(View.GONE);
            } else if (isApproved || !pictureBeans.get(currentPos).isPrivate()) {
                ivReport.setVisibility(View.VISIBLE);
            } else {
                ivReport.setVisibility(View.GONE);
            }
        }
        // True only when the privacy field is exactly "1"; getEmptyView then turns its request
        // button into a disabled "hidden" label.
        boolean isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && "1".equals(userProfileBean.getPrivacy().getIsPhotoHidden());
        // Pure mode gives the adapter only the private-request view and the tap Runnable, which
        // toggles the top bar and description the same way the touch listener does.
        if (isPure) {
            largeAlbumWithPrivateViewPagerAdapter = new LargeAlbumWithPrivateViewPagerAdapter(getActivity(), userProfileBean, isApproved, null, addRequestPrivateView(), null, new Runnable() {
                @Override
                public void run() {
                    if (!isHideBar) {
                        rlGalleryTop.setVisibility(View.GONE);
                        tvDescription.setVisibility(View.GONE);
                        isHideBar = true;
                    } else {
                        rlGalleryTop.setVisibility(View.VISIBLE);
                        if (isShowDescription) {
                            tvDescription.setVisibility(View.VISIBLE);
                        }
                        isHideBar = false;
                    }
                }
            });
        } else {
            // The full mode also supplies the empty-album view and, for other users' profiles
            // only, the upgrade view; onUserGoldServiceEvent can remove the upgrade view later.
            largeAlbumWithPrivateViewPagerAdapter = new LargeAlbumWithPrivateViewPagerAdapter(getActivity(), userProfileBean, isApproved,
                    getEmptyView(isHiddenPhoto),
                    addRequestPrivateView(),
                    isMyProfile() ? null : getUpgradeView()
                    , new Runnable() {
                @Override
                public void run() {
                    if (!isHideBar) {
                        rlGalleryTop.setVisibility(View.GONE);
                        tvDescription.setVisibility(View.GONE);
                        isHideBar = true;
                    } else {
                        rlGalleryTop.setVisibility(View.VISIBLE);
                        if (isShowDescription) {
                            tvDescription.setVisibility(View.VISIBLE);
                        }

                        isHideBar = false;
                    }
                }
            });
        }
        mViewPager.setAdapter(largeAlbumWithPrivateViewPagerAdapter);
        mViewPager.setPageMargin(0);
        // The OnPageChangeListener is added after this call, so the first page's counter and
        // buttons are set by the explicit showTopAndDes call below.
        mViewPager.setCurrentItem(index);
        // Keeps two pages on each side of the current one alive, so placeholder pages are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);

        showTopAndDes(currentPos);
        // Lets a long description scroll inside its TextView.
        tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the page for the dismiss listener, then refreshes the counter, report
                // button and description for it.
                currentPos = position;
                showTopAndDes(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] reportArray = getResources().getStringArray(R.array.reportOption);
                String reportType = "profile";
                // Opens the report flow with type "profile" and the option labels from
                // R.array.reportOption; on success a confirmation dialog appears whose OK button
                // only closes it.
                ReportUtil.openReport(reportType, userProfileBean, getActivity(), reportArray, userId, null, new OnReportListener() {
                    @Override
                    public void onReportSuccess() {
                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity())
                                .builder()
                                .setTitle(ViewUtils.getString(com.norrovel.dating.lib.R.string.Reported_common_words))

                                .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        customAlertDialog.show();
                    }
                }, reportMarginStatus);
            }
        });

        // Tap detection: a horizontal move of under 10 px between down and up toggles the bars,
        // e.g. down at x 100 and up at 105 toggles, while up at 140 is treated as a swipe.
        // Returning false leaves the event to the pager, so swiping still works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            if (!isHideBar) {
                                rlGalleryTop.setVisibility(View.GONE);
                                tvDescription.setVisibility(View.GONE);
                                isHideBar = true;
                            } else {
                                rlGalleryTop.setVisibility(View.VISIBLE);
                                if (isShowDescription) {
                                    tvDescription.setVisibility(View.VISIBLE);
                                }
                                isHideBar = false;
                            }
                        }
                        break;
                }
                return false;
            }
        });

        iv_dismiss_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Registration is needed for onUserGoldServiceEvent; onDismiss unregisters.
        EventBus.getDefault().register(this);

        return contentView;
    }

    /**
     * Public hook the caller sets; it receives the page that was showing when the dialog closed.
     */
    public OnDismissListener mOnDismissListener;


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(currentPos);
        }
        // Unregistration is wrapped so any exception from EventUtils is only printed and the
        // dismiss still finishes.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates a new copy of the request layout each time, so the private-request page and the
     * upgrade page get separate view trees.
     */
    private View getRequestPrivateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_private_photo_request, null);
    }

    /**
     * Builds the placeholder page for an album with no public pictures: a gender-based default
     * image plus, for other users, a request-photos button.
     */
    private View getEmptyView(boolean isHiddenPhoto) {

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.album_empty_view, null);
        ImageView mAvatarImageViewPublicBg = (ImageView) ViewUtils.findViewById(emptyView, R.id.user_profile_pub_default_avatar);
        TextView requestPhoto = (TextView) ViewUtils.findViewById(emptyView, R.id.bt_request_photo);
        View blurView = (View) ViewUtils.findViewById(emptyView, R.id.blur_view);
        int emptyViewRes;
        MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
        // Male and female get their own drawables; any other gender value falls back to the couple
        // drawable.
        if (gender.isMale(userProfileBean.getAccount().getGender())) {
            emptyViewRes = R.drawable.man_profile;
        } else if (gender.isFemale(userProfileBean.getAccount().getGender())) {
            emptyViewRes = R.drawable.woman_profile;
        } else {
            emptyViewRes = R.drawable.couple_profile;
        }
        // On the viewer's own profile the image is shown unblurred, and the request button and
        // blur overlay are hidden.
        if (isMyProfile()) {
            mAvatarImageViewPublicBg.setImageResource(emptyViewRes);
            if (requestPhoto != null) {
                requestPhoto.setVisibility(View.GONE);
                blurView.setVisibility(View.GONE);
            }

        } else {
            // For other users the default image is loaded blurred (radius 25) through Glide with
            // the application context.
            Glide.with(App.getInstance())
                    .load(emptyViewRes)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                    .into(mAvatarImageViewPublicBg);
            // The disabled state set here stays in force for the click listener added below,
            // because a disabled view does not receive clicks.
            if (isHiddenPhoto && requestPhoto != null) {
                requestPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
                requestPhoto.setEnabled(false);
                requestPhoto.setBackground(null);
                requestPhoto.setTextColor(ViewUtils.getColor(R.color.white));
            }
            if (requestPhoto != null) {
                // Once a photo request for this user is recorded in CacheUtils, the button shows
                // the sent text and stays disabled, so it cannot be sent twice from here.
                if (CacheUtils.getInstance().getIsRequested(userId)) {
                    requestPhoto.setText(ViewUtils.getString(R.string.request_send));
                    requestPhoto.setEnabled(false);
                } else {
                    requestPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in order: a profile hidden from everyone, then
                            // favourites-only visibility when the target is not a favourite (both
                            // show the open-profile dialog), then a block (offers unblock), and
                            // only then is the request sent.
                            if (LockSharedpreferences.getHideToAll(getActivity())) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                            } else if (LockSharedpreferences.getShowtofavoriteonly(
                                    getActivity()) && !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                            } else {
                                if (isBlocked()) {
                                    CustomAlertDialogUtil.getUnblockedDialog(getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unBlock(userProfileBean.getAccount().getUsr_id());
                                        }
                                    }).show();
                                } else {
                                    RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // On success the request is recorded in the cache, so
                                            // later empty views start disabled, and
                                            // RequestPublicPhotoEvent tells other screens. Errors
                                            // are ignored and the button stays enabled.
                                            CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                            if (requestPhoto != null) {
                                                requestPhoto.setEnabled(false);
                                                requestPhoto.setText("Request sent");
                                            }
                                            EventUtils.post(new RequestPublicPhotoEvent(userId));
                                        }

                                        @Override
                                        public void onError(BaseBean errorBean) {

                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }

        }

        return emptyView;
    }

    /**
     * Builds the page shown in place of private pictures. It stores its views in fields for
     * requestAccess, sets the counter text, and chooses between a clickable request button and the
     * sent state.
     */
    private View addRequestPrivateView() {
        View view = getRequestPrivateView();
        btnRequestAccess = (Button) view.findViewById(R.id.btnRequestAccess);
        textViewRequestPrivateMessage = (TextView) view.findViewById(R.id.tvError);
        requestPrivateIndicator = (TextView) view.findViewById(R.id.tv_indicator);
        requestPrivateIndicator.setCompoundDrawables(null, null, null, null);
        requestPrivateIndicator.setVisibility(View.VISIBLE);
        mBlurImage = (ImageView) view.findViewById(R.id.user_profile_blur_image);
        mBlurLayout = (View) ViewUtils.findViewById(view, R.id.blur_layout);
        // Counter example: 3 public, 2 private and 1 extra picture give allNum 6 and the text
        // "5/6", which puts this page right after the public and extra pictures.
        int allNum = publicPhotoNum;
        if (privatePhotoNum > 0) {
            allNum += privatePhotoNum;
        }
        int luxuryShowNum = 0;
        // Extra pictures under key "9" are counted only when the app_support_luxury_show boolean
        // resource is true.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            luxuryShowNum = userProfileBean.getExtra_pictures().get("9")
                    .size();
        }
        allNum += luxuryShowNum;
        if (allNum > 1) {
            requestPrivateIndicator.setText(publicPhotoNum + luxuryShowNum + 1 + "/" + allNum);
            requestPrivateIndicator.setVisibility(View.VISIBLE);
        } else {
            requestPrivateIndicator.setVisibility(View.GONE);
        }
        ImageView imageViewPrivate = (ImageView) view.findViewById(R.id.user_profile_default_avatar);
        imageViewPrivate.setTag(true);
        String requestedPrivate = userProfileBean.getStatus().getRequsted_private_album();
        // Only "0" means no request has been made yet and makes the button clickable; null, empty
        // or any other value shows the request-sent state.
        if (!TextUtils.isEmpty(requestedPrivate) && "0".equals(requestedPrivate)) {
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAccess();
                }
            });
            if (privatePhotoNum > 0) {
                String privatePhotoCount, privatePhotoShow;
                // The plural and singular strings are chosen by count, e.g. 2 private pictures use
                // tips_private_count with tips_no_access.
                if (privatePhotoNum > 1) {
                    privatePhotoCount = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                    privatePhotoShow = privatePhotoCount + ViewUtils.getString(R.string.tips_no_access);
                } else {
                    privatePhotoCount = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                    privatePhotoShow = privatePhotoCount + ViewUtils.getString(R.string.tips_no_access_single);
                }

                // boldEnd covers only the count part, so the typeface and the 22dp size apply to
                // the count, while the white colour spans the whole message.
                int boldEnd = privatePhotoCount.length();

                SpannableString spannableInfo = new SpannableString(privatePhotoShow);
                //LOLLIPOP版本以上调用会有英文字体加粗
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    spannableInfo.setSpan(new TypefaceSpan("sans-serif-medium"), 0, boldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableInfo.setSpan(new TypefaceSpan("sans-serif"), 0, boldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableInfo.setSpan(new AbsoluteSizeSpan(22, true), 0, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, privatePhotoShow.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                textViewRequestPrivateMessage.setLineSpacing(0, 1.5f);
                textViewRequestPrivateMessage.setText(spannableInfo);
                // Puts the blurred first private picture behind the page text.
                showBlurImage();
            } else {
                textViewRequestPrivateMessage.setText("");
            }
            btnRequestAccess.setVisibility(View.VISIBLE);
        } else {
            // Sent state: the button is disabled, relabelled and greyed, and the notification
            // message is shown.
            btnRequestAccess.setEnabled(false);
            String requestSentSrc = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannableInfo = new SpannableString(requestSentSrc);
            spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, requestSentSrc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textViewRequestPrivateMessage.setText(spannableInfo);
            textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.request_access_unable));
            showBlurImage();
        }
        return view;
    }

    /**
     * Blurs the first private picture (radius 60) into the request page background; with no
     * private pictures the blur layout keeps its layout default.
     */
    private void showBlurImage() {
        List<PictureBean> list = userProfileBean.getPrivate_pictures();
        if (null != list && list.size() > 0) {
            PictureBean pictureBean = list.get(0);
            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance())
                    .load(pictureBean.getPicture())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(60)))
                    .into(mBlurImage);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Callback type for mOnDismissListener; position is currentPos at dismiss time.
     */
    public interface OnDismissListener {
        void onDismiss(int position);
    }

    /**
     * When the viewer becomes gold, the upgrade page is removed from the adapter and the pager is
     * refreshed; an event with isGold false changes nothing.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event != null) {
            if (event.isGold) {
                largeAlbumWithPrivateViewPagerAdapter.setUpgradeView(null);
                largeAlbumWithPrivateViewPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs the same checks as the empty-view button, but the open-profile dialogs get a Runnable
     * that calls requestAccess again, so all checks repeat after the user acts. The button
     * switches to the sent state before the server answers, and requestPrivateAlbumAccess puts it
     * back on error.
     */
    private void requestAccess() {
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else {
            if (LockSharedpreferences.getHideToAll(
                    getActivity())) {
                showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess();
                    }
                });
            } else {
                if (LockSharedpreferences.getShowtofavoriteonly(
                        getActivity())) {
                    if (!"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                        showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                            @Override
                            public void run() {
                                requestAccess();
                            }
                        });
                    } else {
                        requestPrivateAlbumAccess(userId);
                        btnRequestAccess.setEnabled(false);
                        btnRequestAccess.setText(ViewUtils.getString(R.string.Request_sent));
                        textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
                        String requestSentSrc = ViewUtils.getString(R.string.You_will_be_notified);
                        SpannableString spannableInfo = new SpannableString(requestSentSrc);
                        spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, requestSentSrc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.request_access_unable));
                        textViewRequestPrivateMessage.setText(spannableInfo);
                    }
                } else {
                    requestPrivateAlbumAccess(userId);
                    btnRequestAccess.setEnabled(false);
                    btnRequestAccess.setText(ViewUtils.getString(R.string.Request_sent));
                    textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
                    String requestSentSrc = ViewUtils.getString(R.string.You_will_be_notified);
                    SpannableString spannableInfo = new SpannableString(requestSentSrc);
                    spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, requestSentSrc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.request_access_unable));
                    textViewRequestPrivateMessage.setText(spannableInfo);
                }
            }
        }
    }

    /**
     * True only for the exact value "1"; a missing profile, status or value counts as not blocked.
     */
    private boolean isBlocked() {
        return userProfileBean != null && userProfileBean.getStatus() != null &&
                !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked()) &&
                "1".equals(userProfileBean.getStatus().getIsBlocked());
    }

    private void unBlock(String userId) {
        // Acts only while the cached status is still blocked, so a repeated tap after success
        // sends no second request.
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            callBlock = RestClient.block("un_block", userId);
            final String userID = userId;
            callBlock.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The UI and status are updated only while the fragment is still attached to
                    // an activity.
                    if (getActivity() != null) {
                        ToastUtils.textToast(getActivity(), ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                        // The local status is set to "0" so later isBlocked checks pass, and
                        // ProfileRequestPrivateAlbumEvent tells listeners that this user was
                        // unblocked.
                        userProfileBean.getStatus().setIsBlocked("0");
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(userID, true));
                        Utils.upBlockStatus(Integer.parseInt(userID), 0);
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
     * Sends the private-album request. On success the status is set to "1", so a rebuilt request
     * page shows the sent state, and RequestPrivatePhotoEvent is posted.
     */
    private void requestPrivateAlbumAccess(String userId) {
        callRequestAccess = RestClient.requestPrivateAlbum(userId);
        callRequestAccess.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                userProfileBean.getStatus().setRequsted_private_album("1");
                EventUtils.post(new RequestPrivatePhotoEvent());
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Error handling is skipped once the fragment has no context. An error code of
                // "200" opens the open-profile dialog, which retries requestAccess; any other code
                // shows a failure toast. Both paths put the request button back into its clickable
                // state.
                if (getContext() != null) {
                    if ("200".equals(errorBean.getErrcode())) {
                        CustomAlertDialogUtil.getOpenProfileDialog(getActivity(), new Runnable() {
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
                    btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
                    textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
                    textViewRequestPrivateMessage.setText(getResources().getString(R.string.tips_no_access));
                }
            }
        });
    }

    /**
     * The Runnable, if given, is handed to the open-profile dialog; the empty-view button passes
     * null.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(getActivity(), runnable)
                .setMsg(content).show();
    }

    /**
     * Reuses the request-private layout as an upgrade prompt: it shows the title, replaces the
     * message, hides the lock icon and turns the button into an upgrade link.
     */
    private View getUpgradeView() {
        View view = getRequestPrivateView();
        view.findViewById(R.id.__tvTitle).setVisibility(View.VISIBLE);
        TextView tvError = ((TextView) view.findViewById(R.id.tvError));
        String upgradeSendMessage = ViewUtils.getString(R.string.upgrade_msg);
        SpannableString spannableInfo = new SpannableString(upgradeSendMessage);
        spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, upgradeSendMessage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvError.setText(spannableInfo);
        view.findViewById(R.id.imageViewAlbumLockIcon).setVisibility(View.GONE);
        Button btnUpgrade = ((Button) view.findViewById(R.id.btnRequestAccess));
        RelativeLayout.LayoutParams lpBtn = (RelativeLayout.LayoutParams) btnUpgrade.getLayoutParams();
        // The layout params are changed in place before the view is attached, so the 20dp and 10dp
        // margins apply at the first layout.
        lpBtn.topMargin = ScreenUtils.dip2px(getActivity(), 20);

        RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) tvError.getLayoutParams();

        lpTitle.topMargin = ScreenUtils.dip2px(getActivity(), 10);

        btnUpgrade.setVisibility(View.VISIBLE);
        btnUpgrade.setTextColor(ViewUtils.getColor(R.color.white));
        btnUpgrade.setText(R.string.upgrade_now);

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event, then opens the "Upgrade" page with the same event name
                // as its source under "masonPayItFrom".
                AnalyticsHelper.logEvent("EVENT_UPGRADE_PROFILEGALLERY_DIALOG");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_PROFILEGALLERY_DIALOG");
                ActivityUtils.getInstance().openPage(getActivity(), "Upgrade", bundle);
            }
        });

        ImageView blurImage = (ImageView) view.findViewById(R.id.user_profile_blur_image);
        View blurLayout = (View) ViewUtils.findViewById(view, R.id.blur_layout);

        // The background is the last entry of pictureBeans, blurred with radius 60; with an empty
        // list the blur layout is left unchanged.
        if (null != pictureBeans && pictureBeans.size() > 0) {
            PictureBean lastBean = pictureBeans.get(pictureBeans.size() - 1);
            blurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance())
                    .load(lastBean.getPicture())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(60)))
                    .into(blurImage);
        }
        return view;
    }

    /**
     * Refreshes the counter, report button and description for a pager position, using the same
     * allNum total as the private-request page.
     */
    private void showTopAndDes(int position) {
        int allNum = publicPhotoNum;
        if (privatePhotoNum > 0) {
            allNum += privatePhotoNum;
        }
        int luxuryShowNum = 0;
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            luxuryShowNum = userProfileBean.getExtra_pictures().get("9")
                    .size();
        }
        allNum += luxuryShowNum;

        // With no public pictures, page 0 is the empty-album page, so every overlay is hidden
        // there.
        if (position == 0 && publicPhotoNum == 0) {
            tvIndicator.setVisibility(View.GONE);
            ivReport.setVisibility(View.GONE);
            tvDescription.setVisibility(View.GONE);
            isShowDescription = false;
        } else {
            // With no public pictures, pager positions are shifted down by one to index
            // pictureBeans, e.g. page 1 maps to picture 0.
            if (publicPhotoNum == 0 && --position < 0) {
                position = 0;
            }
            // Private pages stay bare until the album request has been approved
            if (position >= publicPhotoNum + luxuryShowNum && !isApproved) {

                tvIndicator.setVisibility(View.GONE);
                ivReport.setVisibility(View.GONE);
                tvDescription.setVisibility(View.GONE);
                isShowDescription = false;
            } else {
                // The counter shows position+1 of allNum only when there is more than one picture
                // and the position is within the count, e.g. position 2 of 5 shows "3/5", while
                // position 5 (a placeholder after the pictures) hides it.
                if (allNum > 1 && (position + 1) <= allNum) {
                    tvIndicator.setVisibility(View.VISIBLE);
                    tvIndicator.setText((position + 1) + "/" + allNum);
                } else {
                    tvIndicator.setVisibility(View.GONE);
                }
                // The viewer can never report their own profile; for others the button needs a
                // real picture that is public or in an approved album.
                if (userId.equals(App.getCurrentUser().getUsr_id())) {
                    ivReport.setVisibility(View.GONE);
                } else if (position < pictureBeans.size() && (isApproved || !pictureBeans.get(position).isPrivate())) {
                    ivReport.setVisibility(View.VISIBLE);
                } else {
                    ivReport.setVisibility(View.GONE);
                }
                // Shows the picture's description only when it is non-empty, and records the
                // result in isShowDescription for the tap toggle.
                if (position < pictureBeans.size() && !TextUtils.isEmpty(pictureBeans.get(position).getDesc())) {
                    tvDescription.setText(pictureBeans.get(position).getDesc());
                    tvDescription.setVisibility(View.VISIBLE);
                    isShowDescription = true;
                } else {
                    tvDescription.setVisibility(View.GONE);
                    isShowDescription = false;
                }
            }
        }
    }

    /**
     * Returns false when either id is empty or there is no current user; only then is the equality
     * check made.
     */
    private boolean isMyProfile() {
        if (!TextUtils.isEmpty(userId) && App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())) {
            return App.getCurrentUser().getUsr_id().equals(userId);
        }
        return false;
    }
}
