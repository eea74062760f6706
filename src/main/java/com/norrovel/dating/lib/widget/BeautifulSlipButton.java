package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Settings row with a title and an on/off switch, styled from the "beautiful" attributes
 * (title_text, title_text_color, title_text_size, beautiful_background_type).
 * Only the user's own toggles reach the OnSwitchExtendListener; updateSwichState sets the state
 * silently. While the row is not slip-able the switch ignores touches and the row gets plain
 * clicks instead.
 */
public class BeautifulSlipButton extends LinearLayout {

    public interface OnSwitchExtendListener {
        void onSwitchExtend(boolean isSwitchOn);
    }

    @BindViewById(id = "llBeautifulSlipContent")
    private LinearLayout mContentView;
    @BindViewById(id = "tvBeautifulSlipTitle")
    private TextView mTitleView;
    @BindViewById(id = "swBeautifulSlip")
    private Switch mSwitch;
    private OnSwitchExtendListener mListener;
    private boolean mSlipAble = true;
    private boolean mEnableAnimation = true;
    /**
     * True only while updateSwichState sets the switch, so the listener hears only the user's own
     * toggles.
     */
    private boolean mSilentUpdate;

    public BeautifulSlipButton(Context context) {
        this(context, null);
    }

    public BeautifulSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout has to be inflated before inject, which fills the @BindViewById fields from
        // it; mSwitch and mTitleView are used right below.
        LayoutInflater.from(context).inflate(R.layout.beautiful_slip_button, this);
        MasonViewUtils.getInstance(context).inject(this, this);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A row click toggles through performClick with this flag false, so it counts as a
                // user toggle.
                if (!mSilentUpdate && mListener != null) {
                    mListener.onSwitchExtend(isChecked);
                }
            }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        mTitleView.setText(typedArray.getString(R.styleable.beautiful_title_text));
        mTitleView.setTextColor(typedArray.getColor(R.styleable.beautiful_title_text_color,
                ContextCompat.getColor(context, R.color.theme_primary_text_color)));
        // 0 means the attribute is absent, and the title then keeps the size from the layout.
        float textSize = typedArray.getDimensionPixelSize(R.styleable.beautiful_title_text_size, 0);
        if (textSize > 0) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // Without the attribute the row gets 3, the standalone box, as setBackgroundDefault gives.
        int backgroundType = typedArray.getInt(R.styleable.beautiful_beautiful_background_type, 3);
        typedArray.recycle();
        setBackgroundType(backgroundType);
        // Needed for the plain row clicks while the row is not slip-able, and for performClick to
        // toggle the switch.
        setClickable(true);
    }

    public void setOnSwitchExtentListener(OnSwitchExtendListener listener) {
        mListener = listener;
    }

    /** Sets the switch without calling the listener, animated unless turned off. */
    public void updateSwichState(boolean isSwitchOn) {
        // setChecked calls the change listener before it returns, so the flag has to be set around
        // it.
        mSilentUpdate = true;
        mSwitch.setChecked(isSwitchOn);
        if (!mEnableAnimation) {
            // Skips the thumb animation and shows the new state at once.
            mSwitch.jumpDrawablesToCurrentState();
        }
        mSilentUpdate = false;
    }

    public void setSwichStateEnableAnimation(boolean enableAnimation) {
        mEnableAnimation = enableAnimation;
    }

    /** Whether the user may toggle the switch; when not, touches go to the row as clicks. */
    public void setSlipAble(boolean slipAble) {
        mSlipAble = slipAble;
    }

    /** Greys the row out (or back); it stays clickable, so a click handler can still explain why. */
    public void setEnableClick(boolean enable) {
        mTitleView.setTextColor(ContextCompat.getColor(getContext(),
                enable ? R.color.theme_primary_text_color : R.color.colorDisable));
        // A disabled switch also stops performClick from toggling it.
        mSwitch.setEnabled(enable);
    }

    public void setTitleText(int titleRes) {
        mTitleView.setText(titleRes);
    }

    /** The standalone box background. */
    public void setBackgroundDefault() {
        setBackgroundType(3);
    }

    /** The top segment of a group, for a row with more rows right below it. */
    public void setBackgroundTop() {
        setBackgroundType(0);
    }

    /**
     * Types 0 to 2 are top, middle and bottom segments of a grouped list, 3 a standalone box, 4 and
     * 5 a row with a bottom selector (5 with an inset separator), 6 the taurus separator, and 7
     * leaves the background alone. Other values give the light item background.
     */
    public void setBackgroundType(int backgroundType) {
        switch (backgroundType) {
            case 0:
                setBackgroundResource(R.drawable.textbox_top);
                break;
            case 1:
                setBackgroundResource(R.drawable.textbox_middle);
                break;
            case 2:
                setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case 3:
                setBackgroundResource(R.drawable.textbox_background);
                break;
            case 4:
                // Only types 4 and 5 set the inner content's background. Other types leave
                // whatever it already has.
                mContentView.setBackgroundResource(R.drawable.bg_null);
                setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case 5:
                mContentView.setBackgroundResource(R.drawable.public_hsep_with_margin);
                setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case 6:
                setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                break;
            case 7:
                // Keeps the current background, for example one given by android:background in the
                // layout.
                break;
            default:
                setBackgroundResource(R.drawable.item_background_light);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not slip-able: the switch never sees the touch, the row handles it as a click.
        return !mSlipAble || super.onInterceptTouchEvent(ev);
    }

    /** A tap on the row toggles the switch too, when the switch may be toggled. */
    @Override
    public boolean performClick() {
        // Toggling here calls the listener, because mSilentUpdate is false.
        if (mSlipAble && mSwitch.isEnabled()) {
            mSwitch.toggle();
        }
        return super.performClick();
    }
}
