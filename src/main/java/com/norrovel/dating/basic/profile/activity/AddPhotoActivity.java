package com.norrovel.dating.basic.profile.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.libra.AddPhotoFragmentLibra;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * Manages the photos of one of my albums: the "photo_type" extra is a PhotoEditLayout type
 * (R.integer.photo_edit_layout_public / _private); hosts the photo page of that album.
 */
public class AddPhotoActivity extends ToolbarActivity {
    private static final int CONTAINER_ID = 0x00c0de22;

    @Override
    protected void setContentBefore() {
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
    }

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.add_photos_mp);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void initUI() {
        int type = getIntent().getIntExtra("photo_type", ViewUtils.getInteger(R.integer.photo_edit_layout_public));
        int album = type == ViewUtils.getInteger(R.integer.photo_edit_layout_public) ? 0 : 1;
        if (getSupportFragmentManager().findFragmentById(CONTAINER_ID) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(CONTAINER_ID, AddPhotoFragmentLibra.newInstance(album))
                    .commitAllowingStateLoss();
        }
    }
}
