/*
 * Builds its content as a bare FrameLayout and fills it with the page CorePageManager returns for
 * "MyProfile"; the toolbar's navigation button closes the activity.
 */
package com.norrovel.dating.basic.profile.activity.aries;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.corepage.CorePageManager;

/** My profile as a page of its own (opened when I open my own profile from a list): hosts the MyProfile page. */
public class MyProfileActivityAries extends ToolbarActivity {
    /**
     * Id given to the container; initUI looks up the hosted fragment by it.
     */
    private static final int CONTAINER_ID = 0x00c0de23;

    @Override
    protected void setContentBefore() {
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
    }

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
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
        // After recreation the fragment manager already holds the page in the container, so a
        // second one is not added.
        if (getSupportFragmentManager().findFragmentById(CONTAINER_ID) == null) {
            Fragment page = CorePageManager.getInstance().getPage("MyProfile", null, true);
            // If no page is returned, the container stays empty.
            if (page != null) {
                // commitAllowingStateLoss lets the commit go through even after state was saved,
                // at the cost that the saved state may not include this page.
                getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, page).commitAllowingStateLoss();
            }
        }
    }
}
