/*
 * Builds the banner in code (vertical layout, background colour, padding) around an inflated title
 * and content layout whose two text views are bound by annotation injection. It keeps the last
 * BannerBean given to setItem and hands that same object to the listener on a tap. Nothing is
 * loaded from imgUrl in this class. A tap does nothing until both a listener and an item are set.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * A one-line in-app banner (title and text) shown over the top of a page; a tap hands the shown
 * BannerBean to the listener. The banner's type says what it announces (see BannerBean).
 */
public class SimpleImageBanner extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(BannerBean item);
    }

    /**
     * One banner: type 0 new matches, 1 new favourites, 2 new visitors, 3 new connections; imgUrl
     * the picture of the member it is about, if any.
     */
    public static class BannerBean {
        private int type;
        private String title;
        private String content;
        private String imgUrl;

        /**
         * The no-argument constructor and the setters let a bean be filled field by field; fields
         * left unset stay 0 or null.
         */
        public BannerBean() {
        }

        public BannerBean(int type, String title, String content, String imgUrl) {
            this.type = type;
            this.title = title;
            this.content = content;
            this.imgUrl = imgUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    @BindViewById(id = "tvBannerTitle")
    private TextView tvTitle;
    @BindViewById(id = "tvBannerContent")
    private TextView tvContent;
    private BannerBean item;
    private OnItemClickListener listener;

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.banner_background));
        int pad = getResources().getDimensionPixelSize(R.dimen.banner_padding);
        // Vertical padding is half the horizontal: a 16 px dimension gives 16 left and right and 8
        // top and bottom, and integer division turns 15 into 7.
        setPadding(pad, pad / 2, pad, pad / 2);
        LayoutInflater.from(context).inflate(R.layout.layout_simple_image_banner, this);
        // Injection must follow inflation, since it looks up tvBannerTitle and tvBannerContent
        // among the inflated children. Until it runs both fields are null, and setItem depends on
        // them.
        MasonViewUtils.getInstance(context).inject(this, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks item as well, because setItem(null) clears it and the listener would
                // otherwise receive null.
                if (listener != null && item != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the given banner's texts; an empty text hides its line. */
    public void setItem(BannerBean item) {
        // A null item hides both lines and clears their texts, and later taps go nowhere.
        this.item = item;
        tvTitle.setText(item == null ? null : item.getTitle());
        tvTitle.setVisibility(item == null || TextUtils.isEmpty(item.getTitle()) ? GONE : VISIBLE);
        tvContent.setText(item == null ? null : item.getContent());
        tvContent.setVisibility(item == null || TextUtils.isEmpty(item.getContent()) ? GONE : VISIBLE);
    }

    public BannerBean getItem() {
        return item;
    }
}
