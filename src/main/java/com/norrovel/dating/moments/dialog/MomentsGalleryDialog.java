/*
 * DialogFragment that pages through a moment's pictures in a ViewPager, with an x/y counter and an
 * action row. Settings arrive through the constructor and the chained setters before show.
 * onCreateView reads them once to build the pager and wire the like, comment and report buttons,
 * which forward to MomentsPictureListener, or to the block listener while blocked. isBlock and
 * hideLikeAndComment can still change after show: the buttons read isBlock at click time, and
 * HideLikeAndComment updates the row once it exists.
 */
package com.norrovel.dating.moments.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;

import java.util.List;

/**
 * Full-screen viewer of a moment's pictures, starting at index, with like, comment and report
 * buttons (report only on others' moments). While the author is blocked, like and comment go to
 * the block listener instead.
 */
@SuppressLint("ValidFragment")
public class MomentsGalleryDialog extends DialogFragment {
    private final int index;
    private final List<PictureBean> pictures;
    private final String usrId;
    private final ActivityItemBean activityItemBean;
    private final int type;
    private final boolean fromProfile;
    /**
     * Not final: setBlock may change it while the dialog is open, and the click handlers read the
     * current value.
     */
    private boolean isBlock;
    private final boolean isShowAllComments;
    private MomentsPictureListener pictureListener;
    private BaseMomentsAdapter.onClickBlockUserListener blockUserListener;
    private boolean hideLikeAndComment;
    /**
     * Null until onCreateView runs; HideLikeAndComment checks for that.
     */
    private LinearLayout actions;
    private TextView tvIndex;

    /**
     * Takes its settings through the constructor, which the ValidFragment suppression permits;
     * nothing is put in an arguments Bundle.
     */
    public MomentsGalleryDialog(int index, List<PictureBean> pictures, String usrId, ActivityItemBean activityItemBean,
                                int type, boolean fromProfile, boolean isBlock, boolean isShowAllComments) {
        this.index = index;
        this.pictures = pictures;
        this.usrId = usrId;
        this.activityItemBean = activityItemBean;
        this.type = type;
        this.fromProfile = fromProfile;
        this.isBlock = isBlock;
        this.isShowAllComments = isShowAllComments;
    }

    public MomentsGalleryDialog setPictureListener(MomentsPictureListener listener) {
        this.pictureListener = listener;
        return this;
    }

    public MomentsGalleryDialog setOnclickBlockUserListener(BaseMomentsAdapter.onClickBlockUserListener listener) {
        this.blockUserListener = listener;
        return this;
    }

    public void setBlock(boolean block) {
        this.isBlock = block;
    }

    /**
     * Works before or after onCreateView: the flag is always stored, and the row is updated only
     * if it has already been built.
     */
    public void HideLikeAndComment(boolean hide) {
        this.hideLikeAndComment = hide;
        if (actions != null) {
            actions.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set in onCreate, before the dialog itself is created, for the style to take
        // effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_moments_gallery, container, false);
        tvIndex = (TextView) root.findViewById(R.id.tvMomentsGalleryIndex);
        ViewPager pager = (ViewPager) root.findViewById(R.id.vpMomentsGallery);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty list gives no pages and a blank counter.
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup c, int position) {
                // Each page inflates a fresh image view, and destroyItem removes it, so off-screen
                // pages are not reused.
                SimpleDraweeView iv = (SimpleDraweeView) LayoutInflater.from(c.getContext())
                        .inflate(R.layout.item_moments_gallery_picture, c, false);
                PhotoLoader.setCropPictureMedium(iv, pictures.get(position), null);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                c.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup c, int position, Object object) {
                c.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // showIndex is also called directly so the counter is filled for the start page. At index
        // 0 there is no page change to trigger the listener.
        pager.setCurrentItem(index);
        showIndex(index);

        actions = (LinearLayout) root.findViewById(R.id.lnlMomentsGalleryActions);
        Button like = (Button) root.findViewById(R.id.btnMomentsGalleryLike);
        // The label starts from the moment's liked flag, where "1" means liked.
        like.setText("1".equals(activityItemBean.getLiked()) ? R.string.moments_gallery_liked : R.string.moments_gallery_like);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing; the label switches to liked only
                // after likePic has been called.
                if (isBlock) {
                    if (blockUserListener != null) blockUserListener.onClickBlockUser();
                } else if (pictureListener != null) {
                    pictureListener.likePic();
                    ((Button) v).setText(R.string.moments_gallery_liked);
                }
            }
        });
        root.findViewById(R.id.btnMomentsGalleryComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlock) {
                    if (blockUserListener != null) blockUserListener.onClickBlockUser();
                } else {
                    // Comment closes the viewer before calling commentPic, while a like leaves it
                    // open.
                    dismiss();
                    if (pictureListener != null) pictureListener.commentPic();
                }
            }
        });
        // The moment counts as mine only when a user is logged in and usrId matches their id. A
        // null usrId counts as someone else's moment, so the report button shows.
        boolean mine = App.getCurrentUser() != null && usrId != null && usrId.equals(App.getCurrentUser().getUsr_id());
        View report = root.findViewById(R.id.btnMomentsGalleryReport);
        report.setVisibility(mine ? View.GONE : View.VISIBLE);
        if (!mine) {
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Report does not route on isBlock; it passes the flag to reportPic instead.
                    if (pictureListener != null) pictureListener.reportPic(isBlock);
                }
            });
        }
        // Applies a hide that was requested before the view existed.
        actions.setVisibility(hideLikeAndComment ? View.GONE : View.VISIBLE);
        return root;
    }

    private void showIndex(int position) {
        // Example: position 2 of 5 pictures shows "3/5". A single picture shows an empty counter.
        tvIndex.setText(pictures.size() > 1 ? (position + 1) + "/" + pictures.size() : "");
    }
}
