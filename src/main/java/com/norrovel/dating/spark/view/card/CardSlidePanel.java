package com.norrovel.dating.spark.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.spark.model.LetsMeetStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of Spark cards. The top card is dragged left (pass, type 0) or right (like, type 1),
 * or sent off with the pass and like buttons; a tap opens it. Only the top card and the next one
 * are built; a card view is refilled for the card after them when the top one leaves.
 * <p>
 * setCanNotSlide(true) stops dragging and setTrueAction(false) stops the buttons (used for the
 * upload-photo and upgrade cards). A like while the member's profile is hidden is held back and
 * the member is asked to open the profile first.
 */
public class CardSlidePanel extends FrameLayout {

    public interface CardSwitchListener {
        /** Card {@code index} of the data list is now on top. */
        void onShow(int index);

        /** Card {@code index} left the stack: type 0 passed (left), 1 liked (right). */
        void onCardVanish(int index, int type);

        void onItemClick(View cardImageView, int index);
    }

    /**
     * At most two card views exist at once; fillData builds them and vanishOnBtnClick reuses the
     * one that leaves, keeping the count.
     */
    private static final int VISIBLE_CARDS = 2;

    private final List<LetsMeetGameBean> data = new ArrayList<>();
    /** Card views on screen; the last one is the top card. */
    private final List<CardItemView> viewList = new ArrayList<>();
    /**
     * Data index of the top card; the view beneath it holds topIndex + 1.
     */
    private int topIndex;
    private CardSwitchListener cardSwitchListener;

    private ImageView leftBtn;
    private ImageView rightBtn;
    private ViewGroup bottomLayout;

    private boolean trueAction = true;
    private boolean canNotSlide = false;
    private boolean newComer = false;
    private boolean needOpenProfile;
    private boolean centerImgVisible = true;
    private boolean canSlideVertical = true;
    private CustomAlertDialog dialog;

    private float downX, downY;
    private boolean dragging;
    private final int touchSlop;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLeftBtn0(ImageView view) {
        leftBtn = view;
        if (view != null) {
            view.setContentDescription(getContext().getString(R.string.spark_pass));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trueAction) {
                        vanishOnBtnClick(0);
                    }
                }
            });
        }
    }

    public void setRightBtn0(ImageView view) {
        rightBtn = view;
        if (view != null) {
            view.setContentDescription(getContext().getString(R.string.spark_like));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trueAction) {
                        vanishOnBtnClick(1);
                    }
                }
            });
        }
    }

    public void setBottomLayout(ViewGroup bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.cardSwitchListener = listener;
        // A listener set after fillData still learns which card is on top.
        if (listener != null && !viewList.isEmpty()) {
            listener.onShow(topIndex);
        }
    }

    /** Whether the buttons send the top card off. */
    public void setTrueAction(boolean trueAction) {
        this.trueAction = trueAction;
    }

    /** Whether dragging is stopped. */
    public void setCanNotSlide(boolean canNotSlide) {
        this.canNotSlide = canNotSlide;
    }

    /** A newcomer is told, on the first pass by dragging, what passing means. */
    public void setNewComer(Boolean newComer) {
        // Null counts as false.
        this.newComer = newComer != null && newComer;
    }

    public void setNeedOpenProfile(boolean needOpenProfile) {
        this.needOpenProfile = needOpenProfile;
    }

    public void setButtonVisiable(boolean visible) {
        int v = visible ? VISIBLE : GONE;
        if (leftBtn != null) {
            leftBtn.setVisibility(v);
        }
        if (rightBtn != null) {
            rightBtn.setVisibility(v);
        }
    }

    public void setBottomViewVisible(boolean visible) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Whether the like/pass marks show on the card while it is dragged. */
    public void setCardCenterImgVisible(boolean visible) {
        centerImgVisible = visible;
        if (!visible) {
            for (CardItemView v : viewList) {
                hideMarks(v);
            }
        }
    }

    public void setCardCanSlideVertical(boolean canSlideVertical) {
        this.canSlideVertical = canSlideVertical;
    }

    /** Shows the like mark on the top card (a fave is about to send it right). */
    public void setRightBtnVisible() {
        CardItemView top = topView();
        if (top != null && top.rightPassView != null) {
            top.rightPassView.setVisibility(VISIBLE);
        }
    }

    public void fillData(List<LetsMeetGameBean> list) {
        // Replaces the whole round: old views and data are dropped, and the top goes back to
        // data[0].
        removeAllViews();
        viewList.clear();
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        topIndex = 0;
        LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getContext());
        // Re-read from the stored status on every fill, overriding setNeedOpenProfile; a missing
        // status means false.
        needOpenProfile = status != null && status.isNeedOpenProfile;
        // Each next card goes underneath the ones before it; data[0] stays on top.
        int count = Math.min(VISIBLE_CARDS, data.size());
        for (int i = 0; i < count; i++) {
            CardItemView v = new CardItemView(getContext());
            v.fillData(data.get(i));
            addCardUnderneath(v);
        }
        if (cardSwitchListener != null && !viewList.isEmpty()) {
            cardSwitchListener.onShow(topIndex);
        }
    }

    private void addCardUnderneath(CardItemView v) {
        // A reused view may still carry the old drag offset, tilt and marks; all are reset before
        // it goes under the others.
        hideMarks(v);
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setRotation(0);
        addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewList.add(0, v);
    }

    /** The number of cards still on screen; 0 when the round is over. */
    public int getViewListSize() {
        return viewList.size();
    }

    /** The member on the top card, or null when none is left. */
    public LetsMeetGameBean getCurrentCardUserProfileItemBean() {
        CardItemView top = topView();
        return top == null ? null : top.getLetsMeetGameBean();
    }

    private CardItemView topView() {
        return viewList.isEmpty() ? null : viewList.get(viewList.size() - 1);
    }

    /** Sends the top card off: 0 to the left (pass), 1 to the right (like). */
    public void vanishOnBtnClick(int type) {
        CardItemView top = topView();
        if (top == null) {
            return;
        }
        // A like, by button or by drag, keeps the card while the profile is hidden: the dialog
        // asks to open it and the card springs back. Passing is still allowed.
        if (type == 1 && needOpenProfile) {
            askOpenProfile();
            resetCardStatus();
            return;
        }
        // Taken before the move so onCardVanish reports the card that left.
        int index = topIndex;
        viewList.remove(top);
        removeView(top);
        topIndex++;
        // The card after those on screen reuses the view that just left.
        int next = topIndex + viewList.size();
        if (next < data.size()) {
            top.fillData(data.get(next));
            addCardUnderneath(top);
        }
        // onCardVanish comes first. When the last card leaves, only onCardVanish fires and
        // getViewListSize is then 0.
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(index, type);
            if (!viewList.isEmpty()) {
                cardSwitchListener.onShow(topIndex);
            }
        }
    }

    private void askOpenProfile() {
        dialog = CustomAlertDialogUtil.getOpenProfileDialog(getContext(), new Runnable() {
            @Override
            public void run() {
                // Only the dialog's confirm lifts the hold; the held card is not sent, so the
                // member has to like it again.
                needOpenProfile = false;
                EventUtils.post(new LetsMeetOpenProfileEvent(true));
            }
        });
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Puts the top card back in place, without marks. */
    public void resetCardStatus() {
        CardItemView top = topView();
        if (top != null) {
            // The card slides back over 150 ms; the marks hide at once.
            top.animate().translationX(0).translationY(0).rotation(0).setDuration(150).start();
            hideMarks(top);
        }
    }

    private void hideMarks(CardItemView v) {
        if (v.leftPassView != null) {
            // INVISIBLE rather than GONE keeps the marks' space, so the card layout does not
            // shift.
            v.leftPassView.setVisibility(INVISIBLE);
        }
        if (v.rightPassView != null) {
            v.rightPassView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no card left, touches fall through to the views below.
        if (topView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well as in onTouchEvent: once a move is intercepted,
                // onTouchEvent gets no DOWN, so the drag is measured from these.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // DOWN is never intercepted, so taps and the photo pager still reach the card.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Horizontal moves are the panel's; the photo pager inside the card keeps the rest
                // until a clear swipe.
                if (!canNotSlide && Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > Math.abs(dy)) {
                    // Marked as a drag so the lift counts as a swipe, not a tap.
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        CardItemView top = topView();
        if (top == null) {
            return false;
        }
        // On DOWN these hold values from the previous gesture; they are not used there.
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (canNotSlide) {
                    // With sliding off, moves are swallowed and dragging stays false, so the lift
                    // counts as a tap and opens the card.
                    return true;
                }
                if (Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                top.setTranslationX(dx);
                top.setTranslationY(canSlideVertical ? dy : 0);
                // The tilt is 15 degrees at a full panel width, e.g. 270 px on a 1080 px panel
                // tilts 3.75. max(1, …) avoids dividing by zero before layout.
                top.setRotation(dx / Math.max(1, getWidth()) * 15);
                if (centerImgVisible) {
                    if (top.leftPassView != null) {
                        top.leftPassView.setVisibility(dx < 0 ? VISIBLE : INVISIBLE);
                    }
                    if (top.rightPassView != null) {
                        top.rightPassView.setVisibility(dx > 0 ? VISIBLE : INVISIBLE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (cardSwitchListener != null) {
                        cardSwitchListener.onItemClick(top, topIndex);
                    }
                } else if (!canNotSlide && Math.abs(dx) > getWidth() / 4f) {
                    // The first-pass tip shows once per panel and only for passes by dragging; the
                    // card is passed anyway while the dialog is open.
                    if (dx < 0 && newComer) {
                        newComer = false;
                        EventUtils.post(new LetsmeetIsfirstlikeEvent(false));
                        dialog = new CustomAlertDialog(getContext()).builder()
                                .setMsg(R.string.spark_first_pass_tip)
                                .setPositiveButton(R.string.spark_pass, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        dialog.show();
                    }
                    // trueAction is not checked here; only canNotSlide stops swipes. A right swipe
                    // still meets the hidden-profile hold.
                    vanishOnBtnClick(dx < 0 ? 0 : 1);
                } else {
                    resetCardStatus();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away, e.g. by a parent, so the card goes back.
                resetCardStatus();
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
