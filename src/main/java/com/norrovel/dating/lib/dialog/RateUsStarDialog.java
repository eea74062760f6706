/*
 * Shows a star-rating dialog at 80% of the screen width and moves it through three states, tracked
 * in rate_status. A star tap below four switches to a feedback prompt whose Yes button opens the
 * Feedback page; four or five switches to a thank-you prompt whose Review button opens the app's
 * market page and whose No button opens Feedback. switchStatus sets the texts, visibility and star
 * clickability for each state, while onClick reads the same rate_status to decide what each button
 * does. setContent replaces the body text used in the normal state.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.RateUsStarDialogAdapter;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ViewUtils;

public class RateUsStarDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig {
    /**
     * 1. normal 可切换的默认状态
     * 2. feedback star1 - star3
     * 3. star4 - star5
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_FEEDBACK = 1;
    private static final int STATUS_STAR = 2;
    /**
     * Changed only by the star click callback; onClick reads it, and while it is still the normal
     * state the buttons do nothing.
     */
    private int rate_status = STATUS_NORMAL;

    private Context mContext;
    private RateUsStarDialogAdapter starAdapter;
    private FrameLayout fl_bottom;
    private Button btn_no;
    private Button btn_yes;
    private TextView tv_title;
    private TextView tv_content;
    private String normal_content;
    private RecyclerView rv_stars;


    public RateUsStarDialog(@NonNull Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        // Views are built in the constructor, so setContent can be called right after construction
        // and before show().
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_rate_us_star, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources()
                .getDisplayMetrics();
        // For example, a 1080 px wide display gives a dialog 864 px wide.
        lp.width = (int) (d.widthPixels * 0.80); // 设置宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        fl_bottom = (FrameLayout) findViewById(R.id.fl_bottom);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_no = (Button) findViewById(R.id.btn_no);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        rv_stars = (RecyclerView) findViewById(R.id.rv_stars);

        btn_no.setOnClickListener(this);
        btn_yes.setOnClickListener(this);

        // Kept in a field so both the normal state and setContent use the same body text.
        normal_content = ViewUtils.getString(R.string.you_have_got_a_mutual_match);
        //只需要加粗一个按钮
        btn_yes.getPaint().setFakeBoldText(true);

        initStars();
        // Starts with the stars shown and the button row hidden.
        switchStatus(STATUS_NORMAL);
    }

    private void initStars() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_stars.setLayoutManager(manager);
        starAdapter = new RateUsStarDialogAdapter(mContext);
        starAdapter.setOnItemClickListener(new RateUsStarDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int starNum) {
                // One to three stars leads to the feedback state and four or five to the review
                // state; for example, three stars gives STATUS_FEEDBACK.
                if (starNum < 4) {
                    rate_status = STATUS_FEEDBACK;
                } else {
                    rate_status = STATUS_STAR;
                }
                // Passes the field, which the parameter of switchStatus shadows.
                switchStatus(rate_status);
            }
        });
        rv_stars.setAdapter(starAdapter);
    }

    private void switchStatus(int rate_status) {
        switch (rate_status) {
            case STATUS_NORMAL:
                if (ViewUtils.getBoolean(R.bool.rate_us_dialog_title_need_change)) {
                    // The title is the formatted question with the app name, followed by a literal
                    // "?".
                    tv_title.setText(ViewUtils.getString(R.string.How_would_you_rate, R.string.mason_app_name) + "?");
                    tv_content.setText(normal_content);
                } else {
                    tv_title.setText(R.string.tips_match_rate_us_title);
                    tv_content.setText(R.string.tips_match_rate_us_context);
                }
                tv_content.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                rv_stars.setVisibility(View.VISIBLE);
                fl_bottom.setVisibility(View.GONE);
                // The normal state is the only one that turns star taps on; the other two turn
                // them off after a choice.
                starAdapter.setCanClick(true);
                break;
            case STATUS_FEEDBACK:
                tv_title.setText(R.string.Can_you_tell_us_how_we_could_improve);
                tv_content.setText(ViewUtils.getString(R.string.Your_feedback_is_very_important, R.string.mason_app_name));
                tv_content.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                rv_stars.setVisibility(View.GONE);
                fl_bottom.setVisibility(View.VISIBLE);
                // Set explicitly because the review state relabels the same button as Review.
                btn_yes.setText(R.string.label_yes);
                starAdapter.setCanClick(false);
                break;
            case STATUS_STAR:
                tv_title.setText(R.string.Thanks_we_like_you_too);
                tv_content.setText(ViewUtils.getString(R.string.There_is_no_better_way_to_share_your_love, R.string.mason_app_name));
                tv_content.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                rv_stars.setVisibility(View.VISIBLE);
                fl_bottom.setVisibility(View.VISIBLE);
                btn_yes.setText(R.string.Review);
                starAdapter.setCanClick(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Returns before reading rate_status when ViewUtils.isFastClick() reports true.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int i = v.getId();
        switch (rate_status) {
            case STATUS_FEEDBACK:
                if (i == R.id.btn_no) {
                    dismiss();

                } else if (i == R.id.btn_yes) {
                    Bundle bundle = new Bundle();
                    // Extra passed to the Feedback page along with the page name.
                    bundle.putBoolean("isbelong_advice", true);
                    ActivityUtils.getInstance().openPage(mContext, "Feedback", bundle);
                    dismiss();
                }
                break;
            case STATUS_STAR:
                if (i == R.id.btn_no) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isbelong_advice", true);
                    ActivityUtils.getInstance().openPage(mContext, "Feedback", bundle);
                    dismiss();

                } else if (i == R.id.btn_yes) {
                    try {
                        String url = "market://details?id=" + mContext.getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        // Reached only if startActivity did not throw; on an exception the message
                        // is logged, nothing is recorded, and the dialog stays open.
                        RateUsUtil.setShowAfter30(mContext);
                        dismiss();
                    } catch (Exception e) {
                        Loger.e("rate us google play: " + e.getMessage());
                    }
                }
                break;
            // In the normal state the button row is hidden, so no action is taken.
            case STATUS_NORMAL:
        }
    }

    /**
     * Updates both the stored normal text and the visible text at once, replacing whatever the
     * current state is showing.
     */
    public void setContent(String contentStr) {
        this.normal_content = contentStr;
        tv_content.setText(normal_content);
    }

}
