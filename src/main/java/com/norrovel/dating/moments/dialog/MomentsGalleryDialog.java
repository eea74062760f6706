package com.norrovel.dating.moments.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
    private boolean isBlock;
    private final boolean isShowAllComments;
    private MomentsPictureListener pictureListener;
    private BaseMomentsAdapter.onClickBlockUserListener blockUserListener;
    private boolean hideLikeAndComment;
    private LinearLayout actions;
    private TextView tvIndex;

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

    public void HideLikeAndComment(boolean hide) {
        this.hideLikeAndComment = hide;
        if (actions != null) {
            actions.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        tvIndex = new TextView(getContext());
        tvIndex.setTextColor(Color.WHITE);
        root.addView(tvIndex);
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup c, int position) {
                SimpleDraweeView iv = new SimpleDraweeView(getContext());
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
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pager.setCurrentItem(index);
        showIndex(index);

        actions = new LinearLayout(getContext());
        Button like = new Button(getContext());
        like.setText("1".equals(activityItemBean.getLiked()) ? "Liked" : "Like");
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlock) {
                    if (blockUserListener != null) blockUserListener.onClickBlockUser();
                } else if (pictureListener != null) {
                    pictureListener.likePic();
                    ((Button) v).setText("Liked");
                }
            }
        });
        Button comment = new Button(getContext());
        comment.setText("Comment");
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlock) {
                    if (blockUserListener != null) blockUserListener.onClickBlockUser();
                } else {
                    dismiss();
                    if (pictureListener != null) pictureListener.commentPic();
                }
            }
        });
        actions.addView(like);
        actions.addView(comment);
        boolean mine = App.getUser_2() != null && usrId != null && usrId.equals(App.getUser_2().getUsr_id());
        if (!mine) {
            Button report = new Button(getContext());
            report.setText("Report");
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (pictureListener != null) pictureListener.reportPic(isBlock);
                }
            });
            actions.addView(report);
        }
        actions.setVisibility(hideLikeAndComment ? View.GONE : View.VISIBLE);
        root.addView(actions);
        return root;
    }

    private void showIndex(int position) {
        tvIndex.setText(pictures.size() > 1 ? (position + 1) + "/" + pictures.size() : "");
    }
}
