/*
 * Pages through a profile's album as full-screen zoomable photos, optionally preceded by a page
 * asking for public photos and followed by either a private-album placeholder page or an upgrade
 * page. The constructor counts public, private and luxury photos through UserAlbumManager and
 * fetches the combined picture list that backs the photo pages. getCount decides how many pages
 * exist and sets needUpgradeView, which instantiateItem then reads, so the count must be computed
 * before pages are built. instantiateItem maps each position either to one of the caller-supplied
 * views or to a newly inflated photo page. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds all pages.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.album.UserAlbumManager;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class LargeAlbumWithPrivateViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "LargeAlbumWithPrivateVi";
    /**
     * Page counts taken once in the constructor; they are not refreshed afterwards, even if the
     * album changes.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    private int luxuryShowNum = 0;
    /**
     * When true, position 0 is the public-request page and every photo page sits one position
     * later.
     */
    private boolean isShowPublicRequest = false;
    private List<PictureBean> listPictures;
    private Context context;
    private UserProfileBean userProfileBean;
    private View mPublicRequestView;    // 公共部分（未上传公有相册，显示申请公有相册页面）
    private View mPrivateView;  // 私密部分（未授权情况下才显示）
    private View mUpgradeView;  // 升级页面（非会员时显示）
    private boolean isApproved;
    /**
     * Set only inside getCount and never reset to false; instantiateItem uses it to decide whether
     * the page after the last photo is the upgrade page.
     */
    private boolean needUpgradeView;
    private UserAlbumManager userAlbumManager;
    /**
     * Optional action run on a single tap on any photo page.
     */
    private Runnable runnable;

    /**
     * constructor
     *
     * @param mContext
     * @param userProfileBean
     * @param isApprove
     * @param publicRequestView 公共部分页面
     * @param privateView       私密部分（未授权显示）
     * @param upgradeView       升级页面（非会员时显示）
     */
    public LargeAlbumWithPrivateViewPagerAdapter(Context mContext, UserProfileBean userProfileBean,
                                                 boolean isApprove, View publicRequestView,
                                                 View privateView, View upgradeView, @Nullable Runnable runnable) {
        this.context = mContext;
        this.userProfileBean = userProfileBean;
        this.runnable = runnable;
        this.mPublicRequestView = publicRequestView;
        this.mPrivateView = privateView;
        this.mUpgradeView = upgradeView;
        this.isApproved = isApprove;
        this.userAlbumManager = UserAlbumManager.getInstance();
        this.publicPhotoNum = userAlbumManager.getPublicAlbum(userProfileBean).size();
        // On the viewer's own profile the private count stays 0, so neither the private
        // placeholder nor the private-count branches apply.
        if (!isMyProfile()) {
            this.privatePhotoNum = userAlbumManager.getPrivateAlbum(userProfileBean).size();
        }
        this.luxuryShowNum = userAlbumManager.getLuxuryAlbum(userProfileBean).size();
        // The manager receives the approval and own-profile flags, so it decides which pictures
        // this list holds.
        this.listPictures = userAlbumManager.getUserAllPictureList(userProfileBean, isApprove, isMyProfile());
        // The request page appears only when there are no public photos and a view for it was
        // supplied.
        if (publicPhotoNum == 0 && mPublicRequestView != null) {
            isShowPublicRequest = true;
        }
    }

    /**
     * 设置升级页面
     *
     * @param upgradeView
     */
    public void setUpgradeView(View upgradeView) {
        mUpgradeView = upgradeView;
        // Re-evaluates the request-page condition; the new upgrade view affects paging from the
        // next getCount call onward.
        if (publicPhotoNum == 0 && mPublicRequestView != null) {
            isShowPublicRequest = true;
        }
    }

    @Override
    public int getCount() {
        // c is the one extra page taken by the request view.
        int c = isShowPublicRequest ? 1 : 0;
        if (privatePhotoNum > 0 && !isApproved) {   // 当前查看的资料ID未授权
            // Unapproved private album: the public and luxury photos plus one private placeholder
            // page. For example, 3 public, 2 luxury and no request page give 3+0+2+1 = 6 pages,
            // and the last one is the private view.
            return publicPhotoNum + c + luxuryShowNum + 1;
        } else {
            UserBean user = App.getCurrentUser(); // 自己的资料
            // A non-golden current user viewing a profile with no private album and at least one
            // picture gets one extra upgrade page. For example, 2 public and 1 luxury with no
            // request page give 2+0+1+0+1 = 4 pages.
            if (userProfileBean != null && !user.isGolden()             // 申请权限为非会员
                    && privatePhotoNum == 0                             // 当前资料不存在私密相册
                    && listPictures.size() > 0 && mUpgradeView != null) {
                this.needUpgradeView = true;
                return publicPhotoNum + c + luxuryShowNum + privatePhotoNum + 1;
            }
            // Otherwise there is one page per picture plus the request page; a null list gives 0
            // pages.
            return listPictures != null ? listPictures.size() + c : 0;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 返回POSITION_NONE，调用notifyDataSetChanged()时会先destroyItem，
     * 再调用instantiateItem重新生成所有页面
     *
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mPager = null;
        if (position == 0 && isShowPublicRequest) {
            mPager = mPublicRequestView;
            container.addView(mPager);
        } else {
            if (privatePhotoNum > 0 && !isApproved) {
                if (isShowPublicRequest) {
                    // With the request page at position 0, the photos fill positions
                    // 1..public+luxury, so the private view starts strictly after that. For
                    // example, 0 public and 2 luxury put the photos at positions 1 and 2 and the
                    // private view at 3.
                    if (position > (publicPhotoNum + luxuryShowNum)       // 大于公共相册数+豪华会员自拍数
                            && mPrivateView != null) {
                        mPager = mPrivateView;
                        container.addView(mPager);
                        return mPager;
                    }
                } else {
                    // Without a request page, the photos fill positions 0..public+luxury-1, so the
                    // private view starts at public+luxury.
                    if (publicPhotoNum >= 0 && position >= (publicPhotoNum + luxuryShowNum)
                            && mPrivateView != null) {
                        mPager = mPrivateView;
                        container.addView(mPager);
                        return mPager;
                    }
                }
            }
            int listSize = 0;
            if (listPictures != null && listPictures.size() > 0) {
                listSize = listPictures.size();
            }
            // The upgrade page is the position just past the last picture. That is listSize when
            // the request page shifts everything by one, and listSize-1+1 otherwise.
            if (((isShowPublicRequest && position > listSize)
                    || (!isShowPublicRequest
                    && position >= listSize))
                    && needUpgradeView && mUpgradeView != null) {// 付费升级
                mPager = mUpgradeView;
                container.addView(mPager);
            } else {    // 显示照片
                if (listPictures != null && listPictures.size() > 0) {
                    // Inflated without a parent; the page is attached to the container only after
                    // its image has been set up.
                    mPager = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);
                    ZoomableDraweeView imageView = (ZoomableDraweeView) mPager.findViewById(R.id.photo);
                    if (imageView != null) {
                        if (isShowPublicRequest) {
                            // Converts the pager position to a list index by skipping the request
                            // page at 0; the clamp below keeps the index from going negative.
                            position = position - 1;    // 申请公有相册页面
                        }
                        if (position < 0) {
                            position = 0;
                        }
                        String url = listPictures.get(position).getPicture();
                        ImageRequest imageRequest = ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(url))
                                .build();
                        PipelineDraweeController controller = (PipelineDraweeController)
                                Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(imageRequest)
                                        .setTapToRetryEnabled(true)
                                        .setOldController(imageView.getController())
                                        .build();
                        imageView.setController(controller);
                        // The picture URL is stored as the page's tag, so the page can be matched
                        // to its picture later.
                        mPager.setTag(url);
                        if (runnable != null) {
                            imageView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onSingleTapUp(MotionEvent e) {
                                    runnable.run();
                                    // Returning false leaves the tap unconsumed after the runnable
                                    // has run.
                                    return false;
                                }
                            });
                        }
                        container.addView(mPager);
                    }
                }
            }
        }
        // Stays null when there are no pictures or the inflated layout has no photo view.
        return mPager;

    }

    /**
     * Returns true only when both the profile's and the current user's ids are non-empty and
     * equal; any missing account or id yields false.
     */
    private boolean isMyProfile() {
        return userProfileBean != null && userProfileBean.getAccount() != null
                && !TextUtils.isEmpty(userProfileBean.getAccount().getUsr_id())
                && App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id()) ?
                App.getCurrentUser().getUsr_id().equals(userProfileBean.getAccount().getUsr_id()) : false;
    }
}
