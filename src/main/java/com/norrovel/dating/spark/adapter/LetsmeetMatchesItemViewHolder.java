/*
 * Holds references to one match row's child views, looked up once by id when the holder is
 * created, so binding does not search the view tree again for each row. The fields are
 * package-private so the adapter in the same package can read them directly.
 */
package com.norrovel.dating.spark.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.spark.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Built by LetsmeetMatchesAdapter.onCreateViewHolder from favorite_list_item_view, so every id
 * looked up here must exist in that layout.
 */
public class LetsmeetMatchesItemViewHolder extends RecyclerView.ViewHolder {

    SimpleDraweeView mHeadImg;
    LinearLayout mLinearLayoutGolden;
    TextView mBasicInfoTextGolden;
    TextView mBasicInfo2TextGolden;
    ImageView mIconImgGolden;
    TextView mPhotoTextGolden;
    LinearLayout mLinearLayoutPhoto;
    TextView mLivingWithText;
    TextView mRedpoint;
    ImageView mImageViewWink;
    /**
     * Typed as ThemeImageView, not a plain ImageView, and cast to that type in the constructor.
     */
    ThemeImageView mImageViewMessage;
    TextView mMatchTime;
    LinearLayout mLinearLayoutSeeWhoLikesYou;
    View mDivideLine;
    View mDivideLineNoMargin;
    ImageView iv_each_other;
    ImageView iv_diamond;
    ImageView iv_photo;
    ImageView ivSendRose;

    /**
     * Each cast must match the widget type the layout declares for that id, or creating the holder
     * throws ClassCastException. The lookups happen once per holder, and the same references are
     * reused each time the row is recycled and bound to another profile.
     */
    public LetsmeetMatchesItemViewHolder(View itemView) {
        super(itemView);
        mHeadImg = (SimpleDraweeView) itemView.findViewById(R.id.favorite_item_head_img);
        mLinearLayoutGolden = (LinearLayout) itemView.findViewById(R.id.linearlayout_golden);
        mBasicInfoTextGolden = (TextView) itemView.findViewById(R.id.favorite_item_basicinfo_text_golden);
        mBasicInfo2TextGolden = (TextView) itemView.findViewById(R.id.favorite_item_basicinfo2_text_golden);
        mIconImgGolden = (ImageView) itemView.findViewById(R.id.favorite_item_icon_img_golden);
        mPhotoTextGolden = (TextView) itemView.findViewById(R.id.favorite_item_photonum_text);
        mLinearLayoutPhoto = (LinearLayout) itemView.findViewById(R.id.linearlayout_photo);
        mLivingWithText = (TextView) itemView.findViewById(R.id.live_with_textview);
        mRedpoint = (TextView) itemView.findViewById(R.id.redpoint_matches_list);
        mImageViewWink = (ImageView) itemView.findViewById(R.id.iv_wink);
        mImageViewMessage = (ThemeImageView) itemView.findViewById(R.id.iv_message);
        mMatchTime = (TextView) itemView.findViewById(R.id.textview_visit_time);
        mLinearLayoutSeeWhoLikesYou = (LinearLayout) itemView.findViewById(R.id.see_who_likes_you_card_LL);
        // The two divider views are separate: the adapter shows mDivideLine based on the bean's
        // flag and mDivideLineNoMargin only on the last row.
        mDivideLine = (View) itemView.findViewById(R.id.divide_line);
        mDivideLineNoMargin = (View) itemView.findViewById(R.id.divide_line_no_margin);
        iv_each_other = (ImageView) itemView.findViewById(R.id.iv_each_other);
        iv_diamond = (ImageView) itemView.findViewById(R.id.iv_diamond);
        iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
        ivSendRose = (ImageView) itemView.findViewById(R.id.ivSendRose);
    }
}
