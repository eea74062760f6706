/*
 * Shows queued title and content entries one at a time as a view laid over the activity's decor
 * view, with a ribbon image that slides into place and fades out. Callers queue entries with the
 * setContent overloads or a builder, then call show(). That posts SHOW_DIALOG to the handler,
 * which takes the next entry, fills the text views, attaches the view and starts the ribbon
 * animation. Tapping the button or the background calls dismiss(). It reports the current entry's
 * type to the listener and posts HIDE_DIALOG, which removes the view and schedules the next queued
 * entry after 500 ms.
 */
package com.norrovel.dating.lib.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class FloatRibbonDialog implements View.OnClickListener {

    /**
     * Pause, in milliseconds, between removing one entry's view and showing the next queued entry.
     */
    private static final long DELAY_SHOW_DIALOG_TIME = 500;
    /**
     * Length of one ribbon run in milliseconds; with a repeat count of 0 it plays once per shown
     * entry.
     */
    private static final long RIBBON_ANIMATION_TIME = 1500;
    /**
     * Message codes for the handler; HIDE_DIALOG is SHOW_DIALOG + 1, so the two never collide.
     */
    private static final int SHOW_DIALOG = 111111;
    private static final int HIDE_DIALOG = SHOW_DIALOG + 1;

    /**
     * The activity's decor view cast to FrameLayout; the dialog view is added to it as a child so
     * it draws over the activity content.
     */
    private FrameLayout mParentView;
    private View mDialogView;

    private View mBtnConfirm;
    private View mBg;
    private ValueAnimator mValueAnimator;
    private ImageView mIvRibbon;
    private TextView mTvTitle;
    private TextView mTvContent;
    private WeakReference<Activity> mActivity;

    /**
     * FIFO queue filled by the setContent overloads; each SHOW_DIALOG message takes one entry from
     * its head.
     */
    private LinkedList<FloatDialogEntry> mEntrys = new LinkedList<>();

    /**
     * The entry currently shown by this dialog; dismiss() reports its type.
     */
    private FloatDialogEntry mFloatDialogEntry = null;

    /**
     * dismiss listener for animation dialog.
     */
    private FloatDialogDismissListener mOnFloatDialogDismissListener;
    /**
     * Built in initDialog with no looper argument, so it handles messages on the looper of the
     * thread that constructs the dialog.
     */
    private MessageHandler mMessageHandler = null;

    /**
     * @param activity activity
     */
    public FloatRibbonDialog(Activity activity) {
        mActivity = new WeakReference<>(activity);
        initDialog();
    }

    private void initDialog() {
        Activity temp = mActivity.get();
        // If the activity has already been collected, no views or handler are created and these
        // fields stay null.
        if (temp != null) {
            mParentView = (FrameLayout) temp.getWindow().getDecorView();
            // Inflated without a parent; it is attached to the decor view only in addContent.
            mDialogView = LayoutInflater.from(temp)
                    .inflate(R.layout.layout_award_animation_dialog, null, false);
            mBtnConfirm = mDialogView.findViewById(R.id.mBtnDialogConfirm);
            mBtnConfirm.setOnClickListener(this);
            mBg = mDialogView.findViewById(R.id.mBg);
            mBg.setOnClickListener(this);
            mIvRibbon = (ImageView) mDialogView.findViewById(R.id.mIvRibbon);
            mTvTitle = (TextView) mDialogView.findViewById(R.id.mTvTitle);
            mTvContent = (TextView) mDialogView.findViewById(R.id.mTvContent);
            mMessageHandler = new MessageHandler(this);
        }
    }

    /**
     * show dialog.
     */
    public void show() {
        // indexOfChild gives -1 when the view is absent. The hasMessages check means two quick
        // calls post only one SHOW_DIALOG, so only one entry is taken from the queue.
        int index = mParentView.indexOfChild(mDialogView);
        if (index <= 0 && !mMessageHandler.hasMessages(SHOW_DIALOG)) {
            mMessageHandler.sendEmptyMessage(SHOW_DIALOG);
        }
    }

    private void addContent() {
        if (mFloatDialogEntry != null) {
            if (!TextUtils.isEmpty(mFloatDialogEntry.getContent())) {
                // Content with exactly one comma is split into two parts, e.g. "You won,100 coins"
                // becomes "You won. " followed by "100 coins" in red italics through HTML. Any
                // other number of parts shows the raw text. Empty title or content leaves the
                // previous entry's text in place.
                String[] contentForRibbon = mFloatDialogEntry.getContent().split(",");
                if (contentForRibbon.length == 2) {
                    String tempContent = contentForRibbon[0] + ". <font color=\"#DB4A56\"><i>" +
                            contentForRibbon[1] + "</i></font>";
                    mTvContent.setText(Html.fromHtml(tempContent));
                } else {
                    mTvContent.setText(mFloatDialogEntry.getContent());
                }
            }
            if (!TextUtils.isEmpty(mFloatDialogEntry.getTitle())) {
                mTvTitle.setText(mFloatDialogEntry.getTitle());
            }
        }
        // Added as the decor view's last child, so it sits above the activity content; the ribbon
        // animation then restarts for this entry.
        mParentView.addView(mDialogView);
        updateRibbonAnimation();
    }

    /**
     * mDialogView dismiss.
     */
    public void dismiss() {
        // The listener gets the type of the entry on screen: -1 by default from
        // FloatRibbonDialogEntryBuilder, and 0 for entries made by setContent or
        // FloatRibbonDialogBuilder.
        if (mOnFloatDialogDismissListener != null) {
            mOnFloatDialogDismissListener.OnFloatDialogDismiss(mFloatDialogEntry.getType());
        }
        // Removal runs through the handler, after any messages already queued on it.
        mMessageHandler.sendEmptyMessage(HIDE_DIALOG);
    }

    private void removeContent() {
        // Uses the same index test as show(); the view is removed only when it is found at an
        // index above 0.
        int index = mParentView.indexOfChild(mDialogView);
        if (index > 0) {
            mParentView.removeView(mDialogView);
        }
    }

    private void updateRibbonAnimation() {
        // The animator is built once and reused for every entry. If it is still running from the
        // previous entry, cancel() first fires onAnimationCancel, which hides the ribbon, and then
        // start() plays it again.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(1f, 0f);
            mValueAnimator.setDuration(RIBBON_ANIMATION_TIME);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.setRepeatCount(0);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value falls linearly from 1 to 0 over 1500 ms. translationY is -height ×
                    // value, so the ribbon starts one full height above its rest spot and slides
                    // down into place; with a height of 200 px it sits at -100 px at value 0.5.
                    float value = (float) animation.getAnimatedValue();
                    int height = mIvRibbon.getHeight();
                    // The drawable is set only in the first frames, while the value is between
                    // 0.95 and 1, which is about the first 75 ms.
                    if (value > 0.95 && value < 1) {
                        mIvRibbon.setImageResource(R.drawable.icon_award_animation);
                    }
                    mIvRibbon.setTranslationY(height * value * -1);
                    // Opacity stays 1 until the value drops below 0.2, then equals the value, so
                    // 0.1 draws the ribbon at 10%.
                    if (value < 0.2) {
                        mIvRibbon.setAlpha(value);
                    }
                }
            });

            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Resets visibility and opacity that the previous run's fade and end listener
                    // left at 0 and GONE.
                    mIvRibbon.setVisibility(View.VISIBLE);
                    mIvRibbon.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIvRibbon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIvRibbon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else if (mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator.start();
    }

    /**
     * @param title   title
     * @param content content
     */
    public void setContent(String title, String content) {
        // Each overload only appends to the queue; nothing appears until show() is called.
        FloatDialogEntry floatDialogEntry = new FloatDialogEntry();
        floatDialogEntry.setTitle(title);
        floatDialogEntry.setContent(content);
        mEntrys.offer(floatDialogEntry);
    }

    /**
     * @param content content
     */
    public void setContent(String content) {
        FloatDialogEntry floatDialogEntry = new FloatDialogEntry();
        floatDialogEntry.setContent(content);
        mEntrys.offer(floatDialogEntry);
    }

    /**
     * @param floatDialogEntry float dialog entry
     */
    public void setContent(FloatDialogEntry floatDialogEntry) {
        mEntrys.offer(floatDialogEntry);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the confirm button and the full background dismiss the dialog.
        if (id == R.id.mBtnDialogConfirm || id == R.id.mBg) {
            dismiss();
        }
    }

    /**
     * @param onDismissListener dismiss listener
     */
    public void setOnDismissListener(FloatDialogDismissListener onDismissListener) {
        mOnFloatDialogDismissListener = onDismissListener;
    }

    /**
     * dismiss callback.
     */
    public interface FloatDialogDismissListener {
        /**
         * Receives the type of the entry that was on screen when dismiss() ran.
         */
        void OnFloatDialogDismiss(int type);
    }

    /**
     * Holds the dialog weakly; messages that arrive after the dialog has been collected are
     * ignored.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<FloatRibbonDialog> mTempDialog;

        MessageHandler(FloatRibbonDialog floatRibbonDialog) {
            mTempDialog = new WeakReference<>(floatRibbonDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatRibbonDialog temp = mTempDialog.get();
            if (temp != null) {
                switch (msg.what) {
                    case SHOW_DIALOG:
                        // poll() returns null on an empty queue, and then nothing is added to the
                        // screen.
                        temp.mFloatDialogEntry = temp.mEntrys.poll();
                        if (temp.mFloatDialogEntry != null) {
                            temp.addContent();
                        }
                        break;
                    case HIDE_DIALOG:
                        temp.removeContent();
                        // Chains the queued entries: each hide schedules the next show 500 ms
                        // later, so no further show() call is needed while entries remain.
                        if (temp.mEntrys.peek() != null) {
                            sendEmptyMessageDelayed(SHOW_DIALOG, DELAY_SHOW_DIALOG_TIME);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * builder class for FloatRibbonDialog
     */
    public static class FloatRibbonDialogBuilder {
        private String mTitle;
        private String mContent;
        private Activity mActivity;

        public FloatRibbonDialogBuilder(Activity activity) {
            mActivity = activity;
        }

        public FloatRibbonDialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public FloatRibbonDialogBuilder setContent(String content) {
            mContent = content;
            return this;
        }

        /**
         * Creates the dialog and queues one entry whose type stays at 0; show() must still be
         * called to display it.
         */
        public FloatRibbonDialog build() {
            FloatRibbonDialog dialog = new FloatRibbonDialog(mActivity);
            FloatDialogEntry entry = new FloatDialogEntry();
            entry.setTitle(mTitle);
            entry.setContent(mContent);
            dialog.setContent(entry);
            return dialog;
        }
    }

    /**
     * builder class for FloatDialogEntry
     */
    public static class FloatRibbonDialogEntryBuilder {
        private String mTitle;
        private String mContent;
        /**
         * Entries built without setType carry -1, which dismiss() passes to the listener.
         */
        private int mType = -1;

        public FloatRibbonDialogEntryBuilder setType(int type) {
            mType = type;
            return this;
        }

        public FloatRibbonDialogEntryBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public FloatRibbonDialogEntryBuilder setContent(String content) {
            mContent = content;
            return this;
        }

        public FloatDialogEntry build() {
            FloatDialogEntry entry = new FloatDialogEntry();
            entry.setTitle(mTitle);
            entry.setContent(mContent);
            entry.setType(mType);
            return entry;
        }
    }

    /**
     * entry to hold data
     */
    public static class FloatDialogEntry {
        private int type;
        private String mTitle;
        private String mContent;

        /**
         * A private constructor, so entries can only be created by code inside FloatRibbonDialog,
         * through its builders or setContent overloads.
         */
        private FloatDialogEntry() {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            mContent = content;
        }
    }
}
