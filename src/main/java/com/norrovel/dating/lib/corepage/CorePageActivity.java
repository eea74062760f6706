package com.norrovel.dating.lib.corepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;

/**
 * Host for a Fragment page opened as a screen through CorePageManager.openPage (e.g. "Login" or
 * "Settings"). The page alias travels in {@link #EXTRA_PAGE_NAME}; the other extras become the
 * fragment's arguments. Back presses go to the page first, as in the main screens.
 */
public class CorePageActivity extends ToolbarActivity {

    public static final String EXTRA_PAGE_NAME = "core_page_name";
    /** Fixed, so a page restored after recreation finds its container again. */
    private static final int CONTAINER_ID = 0x00c0de01;

    private FrameLayout mContainer;
    private Fragment mPage;

    @Override
    protected void setContentBefore() {
        mContainer = new FrameLayout(this);
        mContainer.setId(CONTAINER_ID);
        setContentView(mContainer);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initUI() {
        String pageName = getIntent().getStringExtra(EXTRA_PAGE_NAME);
        // After recreation the FragmentManager has already restored the page under its alias tag.
        // Reusing it avoids adding a second copy.
        if (mSavedInstanceState != null) {
            mPage = getSupportFragmentManager().findFragmentByTag(pageName);
        }
        if (mPage == null) {
            // A copy of the extras without the alias, so the page's arguments hold only its own
            // keys.
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            args.remove(EXTRA_PAGE_NAME);
            mPage = CorePageManager.getInstance().getPage(pageName, args, true);
            // An unknown alias, or a class that cannot be created, closes the screen instead of
            // leaving it empty.
            if (mPage == null) {
                Log.e("CorePageActivity", "no fragment page " + pageName);
                finish();
                return;
            }
            // Tagged with the alias so that the lookup above finds the page after recreation.
            getSupportFragmentManager().beginTransaction()
                    .replace(mContainer.getId(), mPage, pageName)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // BaseFragment.back() returns false when the page handled the press itself.
        if (mPage instanceof BaseFragment && !((BaseFragment) mPage).back()) {
            return;
        }
        super.onBackPressed();
    }
}
