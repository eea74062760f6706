/*
 * Hosts AddPhotoFragmentLibra in a FrameLayout built in code and listens on the event bus from
 * initUI until onDestroy; the first PhotoUploadSuccessEvent received closes the page.
 */
package com.norrovel.dating.basic.profile.activity.libra;

import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.libra.AddPhotoFragmentLibra;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.EventUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adds a photo (Libra skin): hosts AddPhotoFragmentLibra for the album in the "photo_type" extra
 * (0 public, 1 private); closes once the upload succeeded.
 */
public class AddPhotoActivityLibra extends ToolbarActivity {
    private static final int CONTAINER_ID = 0x00c0de21;

    @Override
    protected void setContentBefore() {
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
    }

    @Override
    protected void initTopBar() {
        // mToolbar is used here without a null check, so this page must have a toolbar.
        mToolbar.setTitle(R.string.add_photos_mp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initUI() {
        // Registered here and unregistered in onDestroy, so events reach this page for its whole
        // life after setup.
        EventUtils.registerEventBus(this);
        // A missing extra gives 0.
        int photoType = getIntent().getIntExtra("photo_type", 0);
        // Skipped when the fragment manager has restored the fragment, so recreation does not
        // stack a second one.
        if (getSupportFragmentManager().findFragmentById(CONTAINER_ID) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(CONTAINER_ID, AddPhotoFragmentLibra.newInstance(photoType))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Runs on the main thread; any PhotoUploadSuccessEvent posted while this page is registered
     * closes it, whatever sent the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy() stops events from reaching a page that is being
        // destroyed.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
