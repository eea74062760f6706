/*
 * Feeds a ViewPager from the caller's list of prebuilt page views, attaching each to the pager
 * when it is instantiated and detaching it when destroyed. A page that contains the album picture
 * view gets a click handler. That handler first runs the optional onPageClick, then shows
 * ProfileGalleryDialog. It turns the pager position into a picture index by counting the picture
 * pages before it. mOnDismissListener is read when the dialog opens, so it must be set before the
 * tap.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

import java.util.List;

/**
 * The profile header's album pager over pages the album built (an optional empty/request page,
 * the pictures, the private lock or upgrade page). A tap on a picture page opens the full-screen
 * ProfileGalleryDialog at that picture; its dismissal reports the picture shown last to
 * mOnDismissListener.
 */
public class UserProfileAlbumWithPrivateViewPagerAdapter extends PagerAdapter {
    /**
     * Public and may stay null; it is copied onto each new gallery dialog.
     */
    public ProfileGalleryDialog.OnDismissListener mOnDismissListener;
    /**
     * The caller builds these views, and the same objects are reattached on every
     * instantiate/destroy cycle.
     */
    private final List<View> pages;
    private final FragmentManager fragmentManager;
    private final UserProfileBean userProfileBean;
    private final Runnable onPageClick;

    public UserProfileAlbumWithPrivateViewPagerAdapter(Context context, List<View> pages, FragmentManager fragmentManager,
                                                       UserProfileBean userProfileBean, @Nullable Runnable onPageClick) {
        this.pages = pages;
        this.fragmentManager = fragmentManager;
        this.userProfileBean = userProfileBean;
        this.onPageClick = onPageClick;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View page = pages.get(position);
        // A child that still has a parent makes addView throw, so a page kept by an earlier
        // container is detached first.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        final View photo = page.findViewById(R.id.simpleDraweeViewAlbumItem);
        if (photo != null) {
            // Set again on each instantiation, capturing this page's position.
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery(position);
                }
            });
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    /** The index of the picture on page position: the picture pages before it. */
    private int pictureIndex(int position) {
        // Example: pages [request, picture, picture, lock] and position 2 count only page 1 as a
        // picture, giving index 1, the second picture. The size bound keeps a position past the
        // end inside the list.
        int index = 0;
        for (int i = 0; i < position && i < pages.size(); i++) {
            if (pages.get(i).findViewById(R.id.simpleDraweeViewAlbumItem) != null) {
                index++;
            }
        }
        return index;
    }

    private void openGallery(int position) {
        // onPageClick runs even when the dialog then cannot open because fragmentManager or
        // userProfileBean is null.
        if (onPageClick != null) {
            onPageClick.run();
        }
        if (fragmentManager == null || userProfileBean == null) {
            return;
        }
        ProfileGalleryDialog dialog = ProfileGalleryDialog.newInstance(pictureIndex(position), userProfileBean);
        dialog.mOnDismissListener = mOnDismissListener;
        dialog.show(fragmentManager, ProfileGalleryDialog.TAG);
    }
}
