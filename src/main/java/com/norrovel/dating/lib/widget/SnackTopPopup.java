/*
 * Shows a message in a popup anchored over a view and closes it after five seconds. Each
 * constructor stores the activity and message, then calls init, which inflates the popup_snack_top
 * layout as the content view before handing off to the base class; initUI writes the stored
 * message into the prompt.
 */
package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class SnackTopPopup extends PopupBase{
    @BindViewById
    private TextView tvPrompt;
    private String message;
    @BindViewById(id = "content_layout")
    private View mContentLayout;
    // Dismisses the popup automatically five seconds after it is shown
    private CountDownTimer timer = new CountDownTimer(5 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };
    public SnackTopPopup(Activity act, String message){
        mActivity = act;
        this.message = message;
        init();
    }
    public SnackTopPopup(Activity act, int strId){
        // The activity must be non-null here, because its resources turn the id into the message.
        this(act, act.getResources().getString(strId));
    }
    @Override
    public void init() {
        // With a null activity, no layout is inflated and super.init is skipped.
        if(mActivity != null){
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.popup_snack_top, null);
            contentView.setClickable(true);
            setContentView(contentView);
            super.init();
        }

    }

    @Override
    public void initUI() {
        tvPrompt.setText(message);
    }

    @Override
    public void showAsDropDown(final View anchor){
        if(mActivity != null) {
            // This cast fails if the activity is not a BaseActivity.
            BaseActivity baseActivity = (BaseActivity)mActivity;
            if(!baseActivity.isFinished()){
                // Posting waits until the anchor has its measured height; a y offset of minus that
                // height, say -48 for a 48px anchor, puts the popup over the anchor.
                anchor.post(new Runnable() {
                    @Override
                    public void run() {
                        showAsDropDown(anchor, 0, -anchor.getHeight());
                    }
                });
                // The countdown starts now, not when the posted show runs.
                timer.start();
            }

        }
    }
    public void setReportMessage(String msg){
        tvPrompt.setText(msg);
    }

    @Override
    public void dismiss() {
        timer.cancel();
        super.dismiss();
    }
    public void setContentBackground(int resId){
        mContentLayout.setBackgroundResource(resId);
    }
}
