/*
 * Alternative moments list that swaps in the Pisces adapter and shows a plain centred title
 * instead of tabs. One click handler serves both the filter button and the publish button. The
 * adapter created in getAdapter is kept so block events can be forwarded to it. setToolBar is
 * applied again whenever onHiddenChanged finds the fragment visible.
 */
package com.norrovel.dating.moments.fragment.pisces;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.pisces.ActivityAdapterPisces;
import com.norrovel.dating.moments.fragment.AllFragment;

public class MomentsFragmentPisces extends AllFragment {

    /**
     * Reference to the adapter returned by getAdapter; it stays null until the superclass asks for
     * an adapter, and onBlockEvent checks for that.
     */
    private ActivityAdapterPisces activityAdapterPisces;

    @Override
    protected ActivityAdapter getAdapter() {
        activityAdapterPisces = new ActivityAdapterPisces(mActivity, true, MOMENTTAG, activityList, profileId, true, needFooter, false, false, mToolbar);
        return activityAdapterPisces;
    }

    protected void changeVisible() {
        // Publish button visibility follows isShowPublishButton; GONE also frees the button's
        // layout space.
        if (isShowPublishButton) {

            tvPublishMoments.setVisibility(View.VISIBLE);
        } else {
            tvPublishMoments.setVisibility(View.GONE);
        }
    }

    @Override
    public void setToolBar() {
        // Does nothing while mToolbar is null; otherwise it removes any tabs and shows the moments
        // label as a white centred title.
        if (mToolbar != null) {
            ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
            mActivity.removeTab();
            mActivity.setCenterTitle(R.string.label_moments);
            mActivity.setCenterTitleColor(R.color.white);
        }

    }

    /**
     * The clicked view's id picks the action: the filter button opens FilterActivity with request
     * code 32, the publish button opens the image selector for a new moment, and any other id does
     * nothing.
     */
    @Override
    public void publishMoments(View view) {
        if (mActivity == null) {
            return;
        }
        // Rapid repeat taps are dropped before any activity is started.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btnChangeFilter) {
            startActivityForResult(new Intent(mContext, FilterActivity.class), 32);
        } else if (id == R.id.tvPublishMoments) {
            // These extras tell ImageSelectorActivity that it was opened to publish a moment, with
            // MOMENTTAG as the origin; the key strings have to match what that activity reads.
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_can_edit_photo",
                    true);
            bundle.putBoolean("is_publish_moments_status", true);
            bundle.putInt("ImageSelectorCallFrom",
                    25);
            bundle.putString("UploadPhotoFrom",
                    "moment");

            bundle.putBoolean(
                    "EXTRA_IMPORT_PHOTO_MOMENTSPISCES", true);
            bundle.putInt(
                    "EXTRA_FROM_ME",
                    MOMENTTAG);
            bundle.putBoolean(
                    "EXTRA_IMPORT_PHOTO_RETURNURL", true);
            ActivityUtils.getInstance().switchActivity(mContext,
                    ImageSelectorActivity.class, bundle,
                    131072);
        }
    }


    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            setToolBar();
        }
    }

    @Override
    public void onBlockEvent(UserProfileBlockEvent blockEvent) {
        // Superclass handling runs only while the publish button is shown. The adapter, if it
        // exists, gets true for a block-user action and false for any other action.
        if (isShowPublishButton) {
            super.onBlockEvent(blockEvent);
        }
        if (activityAdapterPisces != null) {
            activityAdapterPisces.setBlock("action_block_user".equals(blockEvent.action));
        }
    }


}
