/*
 * Builds one profile info row from an inflated layout and reads its title from a styled attribute.
 * The title is kept in a field, so the Edit click reports whatever title setTitle last stored, not
 * the one read at creation. The page sets content, Edit visibility, gold flag and divider through
 * plain setters. The gold flag can be shown, but this class offers no call that hides it again.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * One row of my profile's basic info: a title (attribute title_text), the value, an "Edit" button
 * that reports the row's title to the EditClickEvent, a gold flag and a divider.
 */
public class MyProfileBasicInfoLayout extends LinearLayout {

    public interface EditClickEvent {
        void onEditClick(View v, String title);
    }

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvEdit;
    private final TextView tvGold;
    private final View divider;
    private String title;
    private EditClickEvent editClickEvent;

    public MyProfileBasicInfoLayout(Context context) {
        this(context, null);
    }

    public MyProfileBasicInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Reads title_text from the beautiful styleable; if the attribute is absent the title is
        // null and the title text shows empty. The TypedArray is recycled at once, since only this
        // one value is needed.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        title = a.getString(R.styleable.beautiful_title_text);
        a.recycle();
        // Inflates into this row itself, so the findViewById calls below search the inflated
        // children; they must come after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_my_profile_basic_info, this);
        tvTitle = (TextView) findViewById(R.id.tvBasicInfoTitle);
        tvTitle.setText(title);
        tvContent = (TextView) findViewById(R.id.tvBasicInfoContent);
        tvGold = (TextView) findViewById(R.id.tvBasicInfoGold);
        tvEdit = (TextView) findViewById(R.id.tvBasicInfoEdit);
        tvEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClickEvent != null) {
                    // Passes the title field as read at click time, so a later setTitle changes
                    // what the listener receives.
                    editClickEvent.onEditClick(v, title);
                }
            }
        });
        divider = findViewById(R.id.vBasicInfoDivider);
    }

    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }

    public String getTitle() {
        return title;
    }

    public void setTvContent(String content) {
        tvContent.setText(content);
    }

    public String getTvContent() {
        return tvContent.getText().toString();
    }

    /** Shows or hides the Edit button. */
    public void setTvEdit(boolean editable) {
        tvEdit.setVisibility(editable ? VISIBLE : GONE);
    }

    public void setGOldFlag() {
        tvGold.setVisibility(VISIBLE);
    }

    public void setDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEditClickEvent(EditClickEvent editClickEvent) {
        this.editClickEvent = editClickEvent;
    }

    /** The Edit button, for the tests and for pages that trigger it. */
    public View getEditView() {
        return tvEdit;
    }
}
