/*
 * Builds its layout in code as a vertical column: the album view takes all the free height and the
 * add-photo page sits below it at its natural height. The photo_type extra picks which album
 * fragment fills the top and which album index (0 public, 1 private) the add page is given; both
 * fragments are attached together in one transaction, only on first creation.
 */
package com.norrovel.dating.basic.profile.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.libra.AddPhotoFragmentLibra;
import com.norrovel.dating.basic.profile.fragment.libra.PrivatePhotoFragmentLibra;
import com.norrovel.dating.basic.profile.fragment.libra.PublicPhotoFragmentLibra;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * Manages the photos of one of my albums: the "photo_type" extra is a PhotoEditLayout type
 * (R.integer.photo_edit_layout_public / _private); shows that album (a long press on a photo
 * offers its delete) above the page that adds another photo to it.
 */
public class AddPhotoActivity extends ToolbarActivity {
    /**
     * Fixed ids are needed because the containers are created in code, not inflated; the fragment
     * manager uses these ids to find and restore its fragments after recreation.
     */
    private static final int CONTAINER_ID = 0x00c0de22;
    private static final int ALBUM_ID = 0x00c0de23;

    @Override
    protected void setContentBefore() {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        FrameLayout album = new FrameLayout(this);
        album.setId(ALBUM_ID);
        // Height 0 with weight 1 lets the album fill whatever space the add page leaves.
        page.addView(album, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        page.addView(container);
        setContentView(page);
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
        // Any type other than the public one, including an unknown value, maps to album 1.
        int album = type == ViewUtils.getInteger(R.integer.photo_edit_layout_public) ? 0 : 1;
        // On recreation the restored fragments are already in the container, so skipping the
        // transaction avoids adding a second pair.
        if (getSupportFragmentManager().findFragmentById(CONTAINER_ID) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(ALBUM_ID, album == 0 ? PublicPhotoFragmentLibra.newInstance(null) : PrivatePhotoFragmentLibra.newInstance(null))
                    .replace(CONTAINER_ID, AddPhotoFragmentLibra.newInstance(album))
                    .commitAllowingStateLoss();
        }
    }
}
