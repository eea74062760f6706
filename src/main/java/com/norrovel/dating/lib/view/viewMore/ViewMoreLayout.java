/*
 * A frame layout that inflates view_more_layout, injects a ReadMoreTextView and a "view more"
 * TextView, and shows text taken from the contentValue attribute or from setText. After each
 * global layout pass it shows the "view more" link only while the text view reports
 * getHasReadMore() as true. Clicking the link forwards to the text view's onSpanTextClick().
 */
package com.norrovel.dating.lib.view.viewMore;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * main component view more layout
 */
public class ViewMoreLayout extends FrameLayout {

    /**
     * Both fields are filled by MasonViewUtils.inject in the constructor, before initView uses
     * them.
     */
    @BindViewById
    private ReadMoreTextView tvContent;
    @BindViewById
    private TextView tvViewMore;

    private String content;

    private View contentView;

    public ViewMoreLayout(@NonNull Context context) {
        this(context, null);
    }

    public ViewMoreLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMoreLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children, so contentView is this layout
        // itself.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_more_layout, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewMoreLayout);
        // The value is null when the attribute is not set in XML.
        content = ta.getString(R.styleable.ViewMoreLayout_contentValue);
        MasonViewUtils.getInstance(context).inject(this, contentView);
        initView();
        ta.recycle();
    }

    private void initView() {
        tvViewMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tvContent.onSpanTextClick();
            }
        });
        tvContent.setText(content);
        // The listener is never removed, so visibility is checked again after every layout pass.
        ViewTreeObserver vto = tvContent.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvContent.getHasReadMore()) {
                    tvViewMore.setVisibility(VISIBLE);
                } else {
                    tvViewMore.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * The link's visibility follows on the next layout pass, through the listener set in initView.
     */
    public void setText(String text) {
        this.content = text;
        tvContent.setText(text);
    }
}
