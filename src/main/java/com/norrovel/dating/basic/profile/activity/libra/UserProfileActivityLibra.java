/*
 * Shows another member's profile: it reads the profile item passed in the launching intent,
 * fetches the full profile over the network, and then fills the header, the public and private
 * photo tabs, the bio rows, the "looking for" rows and the favorite button. The toolbar menu opens
 * an action sheet for sharing or unsharing private photos, blocking or unblocking, and reporting.
 * Each action sends its own request; on success it updates the "0"/"1" status strings held in
 * userProfileBean and posts EventBus events so other screens can follow. initArguments must fill
 * userProfileItemBean before initTopBar and initUI read it, and onDestroy unregisters from the bus
 * and cancels the pending calls.
 */
package com.norrovel.dating.basic.profile.activity.libra;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.libra.PrivatePhotoFragmentLibra;
import com.norrovel.dating.basic.profile.fragment.libra.PublicPhotoFragmentLibra;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.FollowsEachOtherDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditLayout;
import com.norrovel.dating.lib.widget.MyProfileBasicInfoLayout;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * This activity is used to show a user's profile
 */
@BindLayoutById(layoutId = "activity_user_profile_libra")
public class UserProfileActivityLibra extends ToolbarActivity{

    private static final String TAG = "UserProfileActivityLibra";
    //隐私照片 公开照片
    private int[] tabNames = {R.string.public_photos, R.string.private_photos};
    @BindViewById
    private TextView tvUserName;
    @BindViewById
    private TextView tvUserRegion;
    @BindViewById(id = "vp_photo")
    private ViewPager mPhotoViewPager;
    /**
     * Built in initPhotoViewPager from subTabList, so it only exists after the first successful
     * profile response.
     */
    private ThemeIndicatorAdapter photoPageAdapter;
    /**
     * Holds the public photo fragment at index 0 and the private one at index 1, matching the
     * order of tabNames; initPhotoViewPager relies on this order when it pairs tab titles with
     * fragments.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>(2);
    /**
     * One SubTabBean per tab, each pairing a title resource from tabNames with the fragment at the
     * same index in mFragmentsList.
     */
    private List<SubTabBean> subTabList;
    @BindViewById
    private ImageView imgChat;
    @BindViewById
    private ImageView imgFollowing;
    @BindViewById
    protected BeautyEditLayout betLivingWith;
    /**
     * Shared singleton. Each show*Content method writes a `selected` field on one of its option
     * sets before reading text back, so those fields end up holding the values of the last profile
     * shown.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    @BindViewById
    protected BeautyEditLayout betPositiverFor;
    @BindViewById
    protected BeautyEditLayout betHeight;
    @BindViewById
    private BeautyEditLayout betEthnicity;
    @BindViewById
    private BeautyEditLayout betDrinking;
    @BindViewById
    private BeautyEditLayout betSmoking;
    /**
     * Fallback text for the bio rows. initUI sets it to the same default-value string as
     * dataDefaultStr, so a row with no usable answer shows that default text;
     * showLivingWithContent uses its own local copy instead.
     */
    private String editStr;
    /**
     * Text the mustache lookups return for an unset value; each show*Content method compares
     * against it to decide between real content and the fallback.
     */
    private String dataDefaultStr;
    @BindViewById
    private BeautyEditLayout betLookingForGender;
    @BindViewById
    private BeautyEditLayout betLookingForAgeRange;
    /**
     * Both start at 0 and are only set when the server sends both a minimum and a maximum;
     * showLookForAgeRangeContent clamps them into the picker's range.
     */
    private int mMinAge, mMaxAge;
    /**
     * Set in the profile request's onError when the code is "125"; requestProfileError only swaps
     * in the deleted-profile text and title when this flag is true.
     */
    protected boolean isProfileDelete = false;
    @BindViewById
    private FixedIndicatorView mIndicatorView;
    private IndicatorViewPager mIndicatorViewPager;
    @BindViewById
    private RelativeLayout rlBlockTip;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * These request handles are kept only so onDestroy can cancel them; each is overwritten when
     * its action runs again.
     */
    private Call<UserProfileBean> mUserProfileBeanCall;
    private Call<FaveResultBean> mAddFavorCall;
    private Call<BaseBean> mRemoveFavorCall;
    private Call<ResultBean> mApprovePrivateAlbumRequest;
    private Call<BaseBean> mOpenPrivateAlbumCall;
    /**
     * Set in onDestroy so that a ReportSuccessEvent arriving afterwards does not try to build a
     * dialog on a finished activity.
     */
    private boolean isFinished;
    @BindViewById(id = "mySelfSummary")
    private MyProfileBasicInfoLayout mSelfSummary;

    /**
     * Taken from the intent's profile item. When it is null or empty, requestUserProfile sends
     * nothing and the loading view stays as it is.
     */
    public String userId;
    /**
     * Null until the first successful profile response. Menu clicks, isBlocked and removeFave
     * check for null, while the show* methods run only after the response is stored.
     */
    private UserProfileBean userProfileBean;
    /**
     * Draws the block tip inside rlBlockTip and sends the block and unblock requests; results come
     * back through blockLegoListener.
     */
    ProfileBlockTip blockTipLego;
    /**
     * Lighter profile record from the intent. It is kept in step with userProfileBean (blocked,
     * favorited, mutually liked) and passed to chat, favorite events and the share message.
     */
    protected UserProfileItemBean userProfileItemBean;

    /**
     * Rebuilt on every showReportDialog call. The click handler maps a row back to its action by
     * comparing the row's text with string resources, so the labels double as action keys.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * Called by ProfileBlockTip after it blocks or unblocks, so this screen's local status matches
     * the server.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener =  new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            updateBlockStatus(isBlock);
        }
    };
    /**
     * Holds at most one dialog reference; openLoadingDialog replaces it and closeLoadingDialog
     * clears it after cancelling.
     */
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Handle for the unblock request sent by unBlockRequestPhoto.
     */
    private Call<BaseBean> callUnblock;

    @Override
    protected void getExtraData() {
        initArguments();
    }

    /**
     * get arguments which passed as activity params
     */
    protected void initArguments() {
        // Expects the profile item under the key "user_profile". Without extras or that key,
        // userProfileItemBean and userId stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
            if (userProfileItemBean != null) {
                // Posts the item to EventBus subscribers before this screen has loaded anything,
                // so they receive the same bean this activity keeps.
                EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
                userId = userProfileItemBean.getUsr_id();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initUI.
        EventUtils.unregisterEventBus(this); //解注册
        // Cancelling the outstanding calls stops their callbacks from touching views or dialogs
        // after the activity is gone; callUnblock is not in this list.
        isFinished = true;
        if (mUserProfileBeanCall != null) {
            mUserProfileBeanCall.cancel();
        }
        if (mRemoveFavorCall != null) {
            mRemoveFavorCall.cancel();
        }
        if (mAddFavorCall != null) {
            mAddFavorCall.cancel();
        }
        if (mOpenPrivateAlbumCall != null) {
            mOpenPrivateAlbumCall.cancel();
        }
        if (mApprovePrivateAlbumRequest != null) {
            mApprovePrivateAlbumRequest.cancel();
        }
    }

    @Override
    protected void initTopBar() {

        // Tints the toolbar's first child, the navigation icon, grey while it is pressed and
        // restores the normal colour on release. Returning false leaves the touch to the view's
        // own handling, so the back action still fires.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mToolbar!=null && mToolbar.getNavigationIcon()!=null)
                {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 改变为灰色
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            // 去掉灰色
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }

                return false;
            }
        });

        // Reads userProfileItemBean without a null check, so it depends on initArguments having
        // found the profile extra.
        setCenterTitle(userProfileItemBean.getUsername());
    }

    /**
     * initialize basic data and components
     */
    @Override
    protected void initUI() {
        // Registers for the @Subscribe methods, such as onReportSuccessEvent, before any request
        // is sent.
        EventUtils.registerEventBus(this);

        // Both fields are filled from the same resource, so a row whose lookup returns the default
        // value shows that same default text.
        editStr = ViewUtils.getString(R.string.mustache_data_default_value);
        dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        // Binds the block tip to rlBlockTip and to the profile item; the listener must be set
        // before any block action so updateBlockStatus runs afterwards.
        blockTipLego = ProfileBlockTip.getInstance(mContext,userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);
        // Living-with text can hold several values joined together, so this row may wrap over more
        // than one line.
        betLivingWith.setSingleLine(false);
        if (betLookingForGender != null) {
            betLookingForGender.setTvContentMaxLines(3);
        }

        requestUserProfile();
    }

    /**
     * update block status immediately when user to block or unblock an user to make be consistent with backend data
     * @param isBlock
     */
    private void updateBlockStatus(boolean isBlock) {
        // Mirrors the new state into both beans: the "1"/"0" string in the profile status and the
        // boolean on the item. If the profile has not loaded yet, only the item is updated.
        if(isBlock){
            if(userProfileBean!=null){
                userProfileBean.getStatus().setIsBlocked("1");
            }
            userProfileItemBean.setBlocked(true);
        }else {
            if(userProfileBean!=null){
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        showBlockOrBottom(isBlock);
    }

    /**
     * show block tips when user is blocked by current login user and show nothing otherwise
     * @param isShowBlock
     */
    private void showBlockOrBottom(boolean isShowBlock) {
        // The show path is posted to the main looper so the visibility change and the view
        // insertion run after the current pass. The parent check stops the tip view from being
        // added twice when blocking is shown again.
        if (isShowBlock) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                    if (blockTipLego != null && blockTipLego.getBlockTip() != null &&  blockTipLego.getBlockTip().getParent() == null) {
                        blockTipLego.addBlockTip();
                    }
                }
            });
        } else {
            // Hiding only changes visibility; the tip view stays attached, so a later show skips
            // re-adding it.
            rlBlockTip.setVisibility(View.GONE);
        }
    }

    /**
     * init options menu for ActionBar/Toolbar
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_libra, menu);
       // The "more" item uses a custom action view, so its click goes to the listener below rather
       // than to onOptionsItemSelected.
       final MenuItem menuItemReport= menu.findItem(R.id.action_more_libra);
        View actionView = MenuItemCompat.getActionView(menuItemReport);
        // Clickability reflects whether the profile had loaded when the menu was built;
        // showReportDialog also returns without action while userProfileBean is null.
        if (actionView != null) {
            //数据没有返回的时候，点不了
            if (userProfileBean == null) {
                actionView.setClickable(false);
            } else {
                actionView.setClickable(true);
            }
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReportDialog();
                }
            });
        }
        return true;
    }

    /**
     * show dialog for user to report/block or unblock an user
     */
    private void showReportDialog() {
        if (userProfileBean != null) {
            reportTypeList.clear();
            // The share or unshare row is offered only when the signed-in user has at least one
            // private picture, the viewed user has not blocked them ("block_by_user" not "1"), and
            // they have not blocked the viewed user ("isBlocked" is "0").
            UserProfileBean mProfileInfo =getCurrentUser().getComplete_profile_info();
            if (mProfileInfo != null) {
                LinkedList<PictureBean> private_pictures = mProfileInfo.getPrivate_pictures();
                if (private_pictures != null && private_pictures.size() > 0) {
                    if (userProfileBean != null && userProfileBean.getStatus() != null && !"1".equals(userProfileBean.getStatus().getBlock_by_user()) && "0".equals(userProfileBean.getStatus().getIsBlocked())) {
                        // Access "0" offers sharing; any other value offers unsharing. For
                        // example, with 3 own private pictures, both block flags clear and access
                        // "0", the sheet lists share, block, report in that order.
                        if ("0".equals(userProfileBean.getStatus().getUser_can_access_my_private_ablum())) {
                            reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                        } else {
                            reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
                        }
                    }
                }
            }

            // Any isBlocked value other than "1", including null, shows the block label.
            reportTypeList.add(!"1".equals(userProfileBean.getStatus().getIsBlocked())
                    ? ViewUtils.getString(R.string.BLOCK_USER) : ViewUtils.getString(R.string.Unblock_user));

            reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                    .setCancelableOnTouchMenuOutside(true)
                    .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                    .setNeedTitle(false)
                    .addItems(reportTypeList.toArray(new String[0]))
                    .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            // Ignores taps that come too fast after the previous one, so a double
                            // tap cannot send two requests.
                            if (!ViewUtils.isFastClick()) {
                                String item = reportTypeList.get(itemPosition);
                                if (item.equals(ViewUtils.getString(R.string.share_private_photos)) || item.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                                    shareOrUnsharePhoto();
                                }

                                if (item.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                                    // While this shared flag is set, the report row does nothing.
                                    if (com.norrovel.dating.lib.utils.Utils.isReportingConcern) {
                                        return;
                                    }
                                    openReport();
                                }

                                if (item.equals(ViewUtils.getString(R.string.BLOCK_USER)) || item.equals(ViewUtils.getString(R.string.Unblock_user))) {
                                    // Chooses block or unblock from the item's boolean rather than
                                    // from the status string; updateBlockStatus keeps the two
                                    // aligned after each change.
                                    if (!userProfileItemBean.isBlocked()) {
                                        if (blockTipLego != null)
                                            blockTipLego.blockUser(userProfileBean);
                                    } else {
                                        if (blockTipLego != null)
                                            blockTipLego.unBlock(userProfileBean);
                                    }
                                }

                            }
                        }
                    });
            actionSheetDialog.showMenu();
        }

    }

    /**
     * open report activity to report current viewed user who is reported
     */
    private void openReport() {
        // Passes the viewed user's id, the list of report reasons from resources and the type
        // "profile" to ReportActivity.
        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
        Intent intentReport = new Intent(mActivity, ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
        bundle.putStringArray("reportList", reportArray);
        bundle.putString("reportType", "profile");
        intentReport.putExtras(bundle);
        startActivity(intentReport);
    }

    /**
     * Delivered on the main thread, so the dialog can be built directly; the OK button has an
     * empty handler and only dismisses the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSuccessEvent(ReportSuccessEvent reportSuccessEvent) {
        if (reportSuccessEvent != null && !isFinished) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity).builder()
                    .setCanceledOnTouchOutside(true)
                    .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                    .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            customAlertDialog.show();
        }
    }

    /**
     * share private photo to current viewed user/cancel shaing private photo to current viewed user
     */
    private void shareOrUnsharePhoto() {
        //share
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
            //如果不被拦截，则直接share。
            boolean showedOpenProfile = false;

            // When the hide-to-all preference is on, the flag is set without any dialog, so
            // neither the favorites-only branch nor the direct share below runs and no request is
            // sent.
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showedOpenProfile = true;
            }

            // With show-to-favorites-only on, a target whose isFavorite is not "1" gets the
            // open-profile dialog instead, with sharePrivatePhoto handed to it as the runnable.
            // The flag then stops a second, direct share.
            if (!showedOpenProfile && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                boolean isFavorite = false;
                if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())&&userProfileBean.getStatus().getIsFavorite().equals("1")) {
                    isFavorite = true;
                }

                if(!isFavorite){
                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature),
                            new Runnable() {
                                @Override
                                public void run() {
                                    sharePrivatePhoto();
                                }
                            });
                    showedOpenProfile = true;
                }
            }

            // Reached with the flag false when both preferences are off, or when favorites-only is
            // on and the target is a favorite (isFavorite "1"); both cases share at once.
            if(!showedOpenProfile){
                sharePrivatePhoto();
            }
        } else { //un share
            // Unsharing from the menu always passes false, so the posted event never carries the
            // block flag from here.
            unSharePrivatePhoto(false);
        }
    }

    /**
     * show  dialog tip for user to open profile to use some funciton
     * @param content
     * @param runnable
     */
    private void showOpenProfile(String content, @Nullable final Runnable runnable){
        // The runnable goes to the dialog helper together with the message text; what triggers it
        // is decided inside CustomAlertDialogUtil.
        CustomAlertDialogUtil.getOpenProfileDialog(mContext,runnable)
                .setMsg(content)
                .show();
    }

    /**
     * un share private photo to a user
     * @param isBlock
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        // Revokes access through the approve-private-album endpoint. On success it sets access to
        // "0", so the next menu offers sharing again, and posts a RefuseApproveEvent(0) carrying
        // the user id and the block flag.
        openLoadingDialog();

        mApprovePrivateAlbumRequest = RestClient.approvePrivateAlbumRequest(userId);
        mApprovePrivateAlbumRequest.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(0);
                refuseApproveEvent.userId = userId;
                refuseApproveEvent.setBlock(isBlock);
                EventUtils.post(refuseApproveEvent);

            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                // Chooses between the offline toasts based on the current network state.
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                // Closes the dialog opened at the start of this method.
                closeLoadingDialog();

            }
        });

    }

    /**
     * share private photo to a user
     */
    private void sharePrivatePhoto() {
        // On success it sets access to "1", posts a RefuseApproveEvent(1) for this user, and, when
        // a MessageManager is available, sends the target a chat message built from their
        // username.
        openLoadingDialog();
        mOpenPrivateAlbumCall = RestClient.openPrivateAlbumToUser(userId);
        mOpenPrivateAlbumCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(1);
                refuseApproveEvent.userId = userId;
                EventUtils.post(refuseApproveEvent);
                MessageManager messageManager = Utils.getMessageManager();
                if (messageManager != null) {
                    messageManager.sendShareMessage(userProfileItemBean,
                            ViewUtils.getString(R.string.private_photos_access_message_body,userProfileItemBean.getUsername()));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * 访问UserProfile接口
     */
    private void requestUserProfile() {
        // An empty id skips the request entirely, including the loading state.
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();

            mUserProfileBeanCall = RestClient.getUserProfile(userId);

            mUserProfileBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    // A missing context or an empty body leaves the loading view up and the stored
                    // profile unchanged.
                    if (mContext == null || response == null) {
                        return;
                    }
                    userProfileBean = response;

                    // Copies mutually_like into the item bean only when it is present;
                    // Integer.parseInt throws NumberFormatException if the text is not a whole
                    // number.
                    if (!TextUtils.isEmpty(userProfileBean.getStatus().getMutually_like())) {
                        userProfileItemBean.setMutually_like(Integer.parseInt(userProfileBean.getStatus().getMutually_like()));
                    }

                    mProgressCombineView.showContent();
                    // The profile must be stored before this call, since every show* method reads
                    // userProfileBean.
                    showUserInfo();

                }

                @Override
                public void onError(BaseBean errorBean) {
                    //profile has been deleted
                    if ("125".equals(errorBean.getErrcode())) {
                        isProfileDelete = true;
                    }

                    requestProfileError(errorBean.getErrcode(), errorBean);
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);

                    // The retry button calls requestUserProfile again, which replaces
                    // mUserProfileBeanCall with a fresh call.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestUserProfile();
                        }
                    });
                }

            });
        }
    }

    /**
     * show user info
     */
    private void showUserInfo() {
        // initPhotoViewPager appends two fragments to mFragmentsList on each call, so this
        // sequence is built to run once per loaded profile.
        initPhotoViewPager();
        initUserAndRegion();
        initAboutMe();
        initMyBio();
        initLookingFor();
        showFavorite();

    }

    /**
     * update about me info UI in user profile
     */
    private void initAboutMe() {
        // Puts the about-me text into the summary layout as read-only, with no edit affordance and
        // no divider.
        String about_me= userProfileBean.getAbout().getAbout_me();
        mSelfSummary.setTvEdit(false);
        mSelfSummary.setTvContent(about_me);
        mSelfSummary.setDividerVisibility(false);

    }

    /**
     * update looking for info UI int user profile
     */
    private void initLookingFor() {
        showLookForGenderContent();
        showLookForAgeRangeContent();

    }

    /**
     * update my bio info UI in user profile
     */
    private void initMyBio() {
        showLivingWithContent();
        showPositiverForContent();
        showHeightContent();
        showEthnicityContent();
        showSmokingContent();
        showDrinkingContent();

    }

    /**
     * update user name , gender, age address and guest status UI in user profile
     */
    private void initUserAndRegion() {
        // Builds the header as "name, age" and adds ", gender" only when the gender code maps to
        // non-empty text. For example, age "30" with a gender that has a label gives name, 30,
        // label; an unmapped gender gives just name, 30.
        UserProfileAccountBean account = userProfileBean.getAccount();
        if (account != null) {
            String genderText = mMustacheManager.getGender().getSourceData(account.getGender(), "");
            StringBuilder stringBuilder = new StringBuilder();
            String userName = account.getUsername();
            String userAge = account.getAge();
            stringBuilder.append(userName).append(", ").append(userAge);
            if (!TextUtils.isEmpty(genderText)) {
                stringBuilder.append(", ").append(genderText);
            }
            tvUserName.setText(stringBuilder.toString());

            String country = account.getCountry_name();
            String state = account.getState_name();
            String city = account.getCity();
            // StringUtils.getAddressString joins country, state and city into the one region line.
            String regionText = StringUtils.getAddressString(country, state, city);
            tvUserRegion.setText(regionText);

        }
        UserProfileStatusBean status = userProfileBean.getStatus();
        if (status != null) {
            String isGuest = status.getIsGuest();
            // Only an isGuest value of exactly "0" adds the badge drawable at the end of the name;
            // any other value leaves the compound drawables untouched.
            if (TextUtils.equals("0", isGuest)) {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, ViewUtils.getDrawable(R.drawable.icon_gold_leo), null);
            }
        }


    }

    private void requestProfileError(String code, BaseBean errorBean) {
        // Switches the progress view to its custom state for every error code before the
        // code-specific text is applied.
        mProgressCombineView.showCustom();
        // Code "125" changes the text and the toolbar title only when onError has also set
        // isProfileDelete, which it does for the same code.
        if ("125".equals(code)) {
            if (isProfileDelete) {
                mEmptyContent.setText(R.string.profile_delete_tips);
                ToolbarActivity activity = (ToolbarActivity) mActivity;
                activity.setCenterTitle(R.string.Oops);
            }

        } else if ("121".equals(code)) {
            if (errorBean != null) {
                UserProfileBean profileBean = (UserProfileBean) errorBean;
            }

        } else if ("137".equals(code)) {
            // Code "137" shows the pending-profile text, and other codes keep whatever text the
            // custom view already holds.
            mEmptyContent.setText(R.string.profile_pending_tips);

        }
    }

    /**
     * init photo view pager to show private  and public photos
     */
    private void initPhotoViewPager() {
        // Both fragments receive the same full profile bean.
        PublicPhotoFragmentLibra publicPhotoFragmentLibra = PublicPhotoFragmentLibra.newInstance(userProfileBean);
        PrivatePhotoFragmentLibra privatePhotoFragmentLibra = PrivatePhotoFragmentLibra.newInstance(userProfileBean);
        mFragmentsList.add(publicPhotoFragmentLibra);
        mFragmentsList.add(privatePhotoFragmentLibra);

        // Indicator underline in the theme colour, 1.5 dp tall and 100 dp wide.
        ColorBar colorBar = new ColorBar(mContext, ViewUtils.getColor(R.color.text_theme), ScreenUtils.dip2px(mContext, 1.5f));
        colorBar.setWidth(ScreenUtils.dip2px(mContext, 100));
        mIndicatorView.setScrollBar(colorBar);

        subTabList = new ArrayList<>();
        subTabList.add(new SubTabBean(tabNames[0], mFragmentsList.get(0)));
        subTabList.add(new SubTabBean(tabNames[1], mFragmentsList.get(1)));

        photoPageAdapter = new ThemeIndicatorAdapter(mContext,getSupportFragmentManager(), subTabList);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mPhotoViewPager);

        // A limit of 2 keeps both photo pages alive, so switching tabs does not rebuild either
        // fragment.
        mIndicatorViewPager.setPageOffscreenLimit(2);
        mIndicatorViewPager.setAdapter(photoPageAdapter);
        // On each page change the previous tab's title goes back to the primary text colour, the
        // new one takes the theme colour, and any open soft keyboard is hidden.
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Indicator indicator = mIndicatorViewPager.getIndicatorView();
                if (indicator != null && indicator.getItemView(preItem) != null) {
                    TextView tvSubTab = (TextView) ViewUtils.findViewById(indicator.getItemView(preItem), R.id.tvSubTab);
                    tvSubTab.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                }
                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    TextView tvSubTab = (TextView) ViewUtils.findViewById(indicator.getItemView(currentItem), R.id.tvSubTab);
                    tvSubTab.setTextColor(ViewUtils.getColor(R.color.text_theme));
                }

                ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            }
        });

        // Selects the public tab first and then refreshes the indicator so the title styling and
        // the tab text "1" show.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        mIndicatorViewPager.setCurrentItem(0, true);
        ViewUtils.setTabText(mIndicatorViewPager, 0, "1");
        mIndicatorViewPager.notifyDataSetChanged();
    }


    /**
     * initiate living with info UI in user profile
     */
    private void showLivingWithContent() {
        // These locals shadow the fields, so this row's fallback text is the "edit" label, not the
        // default-value string the other rows use.
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_edit);
        mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
        // The stored selection is parsed as an int and used to build one line of all chosen values
        // joined with ";". The parentheses are then removed, and the result is shown only if it
        // differs from the default value.
        if (!TextUtils.isEmpty(mMustacheManager.getDisability().selected)) {
            String tempLivingWith = mMustacheManager.getDisability()
                    .getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            String livingWithContent = StringUtils.liveWithNoParenthese(tempLivingWith);
            if (!TextUtils.isEmpty(livingWithContent) && !livingWithContent.equals(dataDefaultStr)) {
                betLivingWith.showContent(livingWithContent, true);
            } else {
                betLivingWith.showContent(editStr, true);
            }
        } else {
            betLivingWith.showContent(editStr, true);
        }
    }

    /**
     * initiate been positive for info UI in user profile
     */
    private void showPositiverForContent() {
        mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
        // A positive_for of "0" goes straight to the fallback without a lookup; other values are
        // looked up and fall back when the result is empty or the default.
        if ("0".equals(userProfileBean.getAbout().getPositive_for())) {
            betPositiverFor.showContent(editStr, true);
        } else {
            String positiveForContent = mMustacheManager.getBeenPositiveFor()
                    .getData(userProfileBean.getAbout().getPositive_for());
            if (!TextUtils.isEmpty(positiveForContent) && !positiveForContent.equals(dataDefaultStr)) {
                betPositiverFor.showContent(positiveForContent, true);
            }  else {
                betPositiverFor.showContent(editStr, true);
            }
        }

    }

    /**
     * initiate height info UI in user profile
     */
    private void showHeightContent() {
        // Sets the selection first, because the no-argument getData reads the current `selected`
        // value.
        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
        String heightContent = mMustacheManager.getHeight().getData();
        if (!TextUtils.isEmpty(heightContent) && !heightContent.equals(dataDefaultStr)) {
            betHeight.showContent(heightContent, true);
        } else {
            betHeight.showContent(editStr, true);
        }

    }

    /**
     * initiate ethnicity info UI in user profile
     */
    private void showEthnicityContent() {
        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        String ethnicityContent = mMustacheManager.getEthnicity().getData();
        // Besides the empty and default-text checks, the option set's isBlank check on the raw
        // value also sends the row to the fallback.
        if (!TextUtils.isEmpty(ethnicityContent) && !ethnicityContent.equals(dataDefaultStr) 
                && !mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
            betEthnicity.showContent(ethnicityContent, true);
        } else {
            betEthnicity.showContent(editStr, true);
        }

    }

    /**
     * initiate drinking info UI in user profile
     */
    private void showDrinkingContent() {
        mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
        String drinkingContent = mMustacheManager.getDrinking().getData();
        // Same three-part test as ethnicity: non-empty text, not the default value, and a raw
        // value the option set does not treat as blank.
        if (!TextUtils.isEmpty(drinkingContent) && !drinkingContent.equals(dataDefaultStr) 
                && !mMustacheManager.getDrinking().isBlank(userProfileBean.getDetail().getLifestyle().getDrinking())) {
            betDrinking.showContent(drinkingContent, true);
        } else {
            betDrinking.showContent(editStr, true);
        }

    }

    /**
     * initiate smoking info UI in user profile
     */
    private void showSmokingContent() {
        mMustacheManager.getSmoking().selected = userProfileBean.getDetail().getLifestyle().getSmoking();
        String smokingContent = mMustacheManager.getSmoking().getData();
        // Same three-part test as ethnicity and drinking, using the smoking option set.
        if (!TextUtils.isEmpty(smokingContent) && !smokingContent.equals(dataDefaultStr) 
                && !mMustacheManager.getSmoking().isBlank(userProfileBean.getDetail().getLifestyle().getSmoking())) {
            betSmoking.showContent(smokingContent, true);
        } else {
            betSmoking.showContent(editStr, true);
        }

    }

    /**
     * initiate match gender info UI in user profile
     */
    public void showLookForGenderContent() {
        String matchGender = userProfileBean.getAbout().getMatch_gender();
        // No stored preference clears the selection and shows the "No preference" text rather than
        // the fallback used by the bio rows.
        if (TextUtils.isEmpty(matchGender)) {
            mMustacheManager.getMatchGender().selected = "";
            betLookingForGender.showContent(ViewUtils.getString(R.string.No_preference), true);

        } else {
            mMustacheManager.getMatchGender().selected = matchGender;
            String matchGenderContent = mMustacheManager.getMatchGender().getData(1);
            betLookingForGender.showContent(matchGenderContent, true);
        }

    }

    /**
     * initiate match age range info UI in user profile
     */
    public void showLookForAgeRangeContent() {
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        if (aboutBean != null) {
            // The age fields are used only when both bounds are present. For example, if the
            // picker range were 18 to 80 and the server sent 16 and 99, the row would read
            // "18-80".
            if (!TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {
                mMinAge = Integer.parseInt(aboutBean.getMatch_age_min());
                mMaxAge = Integer.parseInt(aboutBean.getMatch_age_max());
                int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
                int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
                if (mMinAge < defaultMinAge) {
                    mMinAge = defaultMinAge;
                }
                if (mMaxAge > defaultMaxAge) {
                    mMaxAge = defaultMaxAge;
                }
            }
            // If either bound is missing, the fields keep earlier values; on a first load both are
            // 0, giving "0-0".
            String age = mMinAge + "-" + mMaxAge;
            betLookingForAgeRange.showContent(age, true);
        }

    }

    private void showFavorite() {
        if (userProfileBean != null && userProfileBean.getStatus() != null) {
            // Only an isFavorite of exactly "1" selects the follow button; anything else,
            // including null, clears it.
            boolean dang_an = TextUtils.equals("1", userProfileBean.getStatus().getIsFavorite());
            if (dang_an) {
                imgFollowing.setSelected(true);
            } else {
                imgFollowing.setSelected(false);
            }
        }
    }

    /**
     * judge a user can be chated or favorited and show tip otherwise
     * @return
     */
    private boolean isBlocked() {
        // A profile that has not loaded yet counts as blocked, so a tap on the follow button opens
        // the unblock dialog instead of sending a favorite request.
        if (userProfileBean == null || "1".equals(userProfileBean.getStatus().getIsBlocked())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * unblock current viewed user
     * @param userId
     */
    private void unBlockRequestPhoto(final String userId) {
        // Sends the request only while the status says blocked. On success it clears the local
        // flag, posts a ProfileRequestPrivateAlbumEvent and records status 0 for the numeric user
        // id through Utils.upBlockStatus.
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            callUnblock = RestClient.block("un_block", userId);
            callUnblock.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext != null) {
                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                        userProfileBean.getStatus().setIsBlocked("0");
                        EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                        // Integer.parseInt throws NumberFormatException if the id is not a whole
                        // number.
                        com.norrovel.dating.lib.utils.Utils.upBlockStatus(Integer.parseInt(userId), 0);
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {

                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }
    /**
     * handle click events
     * @param view
     */
    @OnClickEvent(ids = {"imgChat", "imgFollowing"})
    public void onClickEvent(View view) {
        // The fast-click guard applies to both buttons, so rapid taps cannot open chat twice or
        // send two favorite requests.
        if (!ViewUtils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.imgChat) {
                IntentUtils.toChat(mContext, userProfileItemBean);
            } else if (id == R.id.imgFollowing) {
                if (isBlocked()) {
                    showUnBlockDialog();
                } else {
                    // The loading dialog opened here is closed in the onFinish of addFave or
                    // removeFave.
                    openLoadingDialog();
                    // The current status decides the direction: "1" removes the favorite and
                    // anything else adds it.
                    boolean isFaved = TextUtils.equals("1", userProfileBean.getStatus().getIsFavorite());
                    if (isFaved) {
                        removeFave();
                    } else {
                        addFave();
                    }
                }
            }
        }
    }

    /**
     * show tip for a user when current login user unblock current viewed user
     */
    private void showUnBlockDialog() {
        // Prefers the block tip's unblock, which also reports back through blockLegoListener; the
        // direct request is used only when no block tip exists.
        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blockTipLego != null) {
                    blockTipLego.unBlock(userProfileBean);
                } else {
                    unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                }
            }
        }).show();
    }

    /**
     * On success it marks both beans as favorited and posts a FavoriteEvent. It then shows the
     * mutual-follow dialog when is_favorite_each_other is 1, or a plain toast otherwise.
     */
    private void addFave() {
        mAddFavorCall = RestClient.addFavor(userProfileItemBean.getUsr_id());
        mAddFavorCall.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                imgFollowing.setSelected(true);
                userProfileBean.getStatus().setIsFavorite("1");
                userProfileItemBean.setIsFavorited();
                FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                event.itemBean=userProfileItemBean;
                EventBus.getDefault().post(event);

                 if (response!=null&&response.is_favorite_each_other==1){
                     FollowsEachOtherDialog dialog=new FollowsEachOtherDialog(mContext);
                     dialog.builder(userProfileItemBean).show();
                 } else {
                     ToastUtils.textToast(ViewUtils.getString(R.string.label_following_libra), ToastUtils.TOAST_LEVEL_SUCCESS);
                 }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * remove a favorite to a user
     */
    private void removeFave() {
        // On success it clears the favorite in both beans, with a null check on the profile, and
        // posts a FavoriteEvent so other screens drop the mark.
        mRemoveFavorCall = RestClient.removeFavor(userProfileItemBean.getUsr_id());
        mRemoveFavorCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                imgFollowing.setSelected(false);
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("0");
                }
                userProfileItemBean.setIsUnFavorited();
                FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                event.itemBean=userProfileItemBean;
                EventBus.getDefault().post(event);
                ToastUtils.textToast(ViewUtils.getString(R.string.label_unfollow), ToastUtils.TOAST_LEVEL_SUCCESS);

            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * show loading dialog
     */
    private void openLoadingDialog() {
        // Creates a new dialog on each call and keeps only the latest reference, so
        // closeLoadingDialog can only dismiss the most recent one.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * close loading dialog
     */
    private void closeLoadingDialog() {
        // Does nothing if the dialog is already gone or hidden; the field is cleared only after an
        // actual cancel.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * show network tip depending on the network state
     */
    private void showNetWorkTip(){
        // Picks the toast text by network state: with a connection it shows network_offline using
        // the activity context, and without one it shows network_offline_msg using the application
        // context. textToastOnce is used in both cases.
        if(NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(mContext, R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
}
