/*
 * Builds the bottom part of a profile page: the latest text moment, a grid of the latest pictures,
 * and, on the user's own profile, a verification panel. Taps on the moment label, description,
 * grid or blank grid area all lead to openMomentPage. The picture list is shared with the grid's
 * AlbumAdapter, so event handlers change that list in place and then notify the adapter. Only the
 * own profile registers with EventBus, in initUI, and cancelEdit unregisters it. Gender, upload,
 * gold and verify events then update the moments or pass through to the verification panel.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.AlbumAdapter;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UpdateGenderEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ClickableGridView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Displays Bottom of Profile Page
 */

public class BottomLayout extends BaseLayout implements IntentExtraDataKeyConfig {

  @BindViewById
  private View lineMomentsTop;

  @BindViewById
  private LinearLayout lnMomentDesc;

  @BindViewById
  private ClickableGridView gvMoments;

  @BindViewById
  private TextView tvMomentsLabel;

  @BindViewById
  private TextView tvMomentsDesc;

  @BindViewById
  private LinearLayout flMomentsGrid;

  @BindViewById
  private LinearLayout lnViewPersonalBlog;

  @BindViewById
  private LinearLayout lnlVerify;

  @BindViewById
  private RelativeLayout rlVerifyContainer;

  /**
   * Created only by initMyProfileData, so it stays null on other profiles; most handlers check for
   * null before using it.
   */
  private VerifyLayout mVerifyLayout;
  /**
   * This same list instance is handed to AlbumAdapter, so it is refilled or prepended in place and
   * never reassigned.
   */
  private LinkedList<PictureBean> momentsPublicBean = new LinkedList<>();
  /**
   * The text moment whose description tvMomentsDesc shows; set from the profile or from the first
   * text-moment upload event.
   */
  private ActivityItemBean wordMomentBean;
  private AlbumAdapter mAlbumAdapter;

  public BottomLayout(@NonNull Context context) {
    this(context, null, 0);
  }

  public BottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected View getLayoutView() {
    // Inflated with no parent, so no root layout params are applied at this point.
    return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_bottom, null, false);
  }

  @Override
  protected void initUI() {
    // Only the own profile subscribes, so layouts for other users never receive the event handlers
    // below.
    if (isOwnProfile) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void initData() {
    // Moments are shown for every profile; the verification panel is added only on the own
    // profile.
    initMoments();
    if (isOwnProfile) {
      initMyProfileData();
    }
  }

  private void initMoments() {
    //cache activity & pictures
    getWordMoment();
    // Clearing before refilling keeps the adapter's list instance and stops repeated init calls
    // from duplicating pictures.
    momentsPublicBean.clear();
    momentsPublicBean.addAll(userProfileBean.getLatest_pictures());
    // The item callback opens the moments page.
    mAlbumAdapter = new AlbumAdapter(mContext, momentsPublicBean, 4, new AlbumAdapter.onClickItemListener() {
      @Override
      public void onClickExtend(int pos) {
        openMomentPage();
      }
    });
    gvMoments.setAdapter(mAlbumAdapter);
    // Touches on the grid's empty area also open the moments page.
    gvMoments.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
      @Override
      public void onTouchBlank(MotionEvent event) {
        openMomentPage();
      }
    });
    updateMoments();
  }

  private void openMomentPage() {
    Bundle bundle = new Bundle();
    bundle.putSerializable("activity_profile_id", userProfileBean.getAccount().getUsr_id());
    // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity; the bundle carries the
    // profile owner's user id.
    ActivityUtils.getInstance()
            .openPage(mContext, "MomentsActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  /*
    ======================
    Moments
    ======================
   */
  private void updateMoments() {
  }

  /**
   * init verify data
   */
  private void initMyProfileData() {
    // Created once and reused, so repeated init calls add only one child to the container.
    if (mVerifyLayout == null) {
      mVerifyLayout = new VerifyLayout(mContext);
      rlVerifyContainer.addView(mVerifyLayout);
    }
    mVerifyLayout.showVerify(1, userProfileBean);
    // When the can_click_seek resource flag is false, the certified part of the panel is hidden.
    if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
      mVerifyLayout.HideCertified_Verify();
    }
  }

  public void refreshVerify() {
    // Requires initMyProfileData to have run first, since mVerifyLayout is created only there.
    mVerifyLayout.showVerify(1, userProfileBean);
  }

  @OnClickEvent(ids = {"tvMomentsLabel", "tvMomentsDesc", "flMomentsGrid"})
  public void onMomentsClick(View v) {
    if (mContext == null) {
      return;
    }
    // Rapid repeated taps are dropped so that only one moments page is opened.
    if (ViewUtils.isFastClick()) {
      return;
    }
    int id = v.getId();
    if (id == R.id.tvMomentsLabel || id == R.id.tvMomentsDesc || id == R.id.flMomentsGrid) {
      openMomentPage();
    }
  }

  @Subscribe
  public void onUpdateGender(UpdateGenderEvent event) {
    if (event == null) {
      return;
    }
    // The handler does nothing unless the is_show_verify_income_in_sugar resource flag is set.
    if (!ViewUtils.getBoolean(R.bool.is_show_verify_income_in_sugar)) {
      return;
    }
    String selectKeys = event.getSelectKeys();
    boolean female = MustacheManager.getInstance().getGender().isFemale(selectKeys);
    boolean male = MustacheManager.getInstance().getGender().isMale(selectKeys);
    // Female hides the certified part and male shows it; keys matching neither leave it as it is.
    if (female) {
      mVerifyLayout.HideCertified_Verify();
    } else if (male) {
      mVerifyLayout.showCertified_Verify();
    }
  }

  @Subscribe
  public void onPhotoUploadSuccess(@NonNull PhotoUploadSuccessEvent event) {
    if (!isOwnProfile) {
      return;
    }
    if (event == null) {
      return;
    }
    boolean needNotify = false;
    // Only uploads tagged "moment" change this section; other uploads go only to the verification
    // panel.
    if (!TextUtils.isEmpty(event.uploadPhotoFrom) && "moment".equals(event.uploadPhotoFrom)) {
      // Text moment branch: both the content and the activityId must be non-empty. An existing
      // wordMomentBean is kept, so if one is already stored, its earlier description stays on
      // screen rather than the new content.
      if (!TextUtils.isEmpty(event.content) && !TextUtils.isEmpty(event.activityId)) {
        if (wordMomentBean == null) {
          wordMomentBean = new ActivityItemBean();
          wordMomentBean.setActivity_id(event.activityId);
          wordMomentBean.setActivity_desc(event.content);
        }
        String desc = wordMomentBean.getActivity_desc();
        StringBuffer content = new StringBuffer();
        if (!TextUtils.isEmpty(desc)) {
          content.append(desc);
        }
        if (!TextUtils.isEmpty(content)) {
          tvMomentsDesc.setText(content);
        }
      } else if (event.picturesBean != null && event.picturesBean.getPicture() != null) {
        // Picture branch: the new picture goes to the front, so it shows first in the grid.
        if (momentsPublicBean.size() == 0) {
          momentsPublicBean.clear();
        }
        momentsPublicBean.addFirst(event.picturesBean.getPicture());
        needNotify = true;
      }
    }
    updateMoments();
    if (needNotify) {
      // The adapter is refreshed only when the picture list changed.
      mAlbumAdapter.notifyDataSetChanged();
    }
    if (mVerifyLayout != null) {
      // Every upload event that passes the guards above is forwarded to the verification panel.
      mVerifyLayout.onPhotoUploadSuccess(event);
    }
  }

  /**
   * Delivered on the main thread; the other handlers use EventBus's default mode and run on the
   * posting thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
    if (isOwnProfile) {
      updateMoments();
    }
  }

  /**
   * init word moments
   */
  private void getWordMoment() {
    ActivityBean aListBean = userProfileBean.getLatest_activity();
    if (aListBean != null && aListBean.getRes() != null && aListBean.getRes().size() > 0) {
      // Only the first entry of the latest activity list is shown.
      ActivityItemBean activityUserProfileBean = userProfileBean.getLatest_activity().getRes().get(0);
      String desc = activityUserProfileBean.getActivity_desc();
      StringBuffer content = new StringBuffer();
      if (!TextUtils.isEmpty(desc)) {
        content.append(desc);
      }
      // wordMomentBean is set only when the description is non-empty; otherwise it keeps its
      // previous value.
      if (!TextUtils.isEmpty(content)) {
        tvMomentsDesc.setText(content);
        wordMomentBean = activityUserProfileBean;
      }
    }
  }

  @Subscribe
  public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
    // Only a gold value of true updates the panel; false is ignored.
    if (event.isGold) {
      // 立即刷新当前页面
      if (mVerifyLayout != null) {
        mVerifyLayout.showGoldState();
      }
    }
  }

  @Subscribe
  public void onVerifyEvent(VerifyEvent verifyEvent) {
    if (mVerifyLayout != null) {
      mVerifyLayout.onVerifyEvent(verifyEvent);
    }
  }

  public void cancelEdit() {
    // The check matters because other profiles never register, and cancelEdit may still be called
    // on them.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (mVerifyLayout != null) {
      mVerifyLayout.cancelEdit();
    }
  }
}
