/*
 * Draws the Spark cover in one of three states and moves between them. setCoolingType picks the
 * title and which of Start and Upgrade show, and for type 1 runs a one-second countdown that
 * returns to the ready state when it ends. Taps go out as LeetsmeetCoolingEvent codes or open the
 * Upgrade page. The host calls setMaxTime before type 1 and recycleResource when done.
 */
package com.norrovel.dating.spark.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;

import java.util.Locale;

/**
 * The Spark cover. Type 0: ready, a Start button begins a round. Type 1: a gold member's timed
 * rest, counting down from setMaxTime. Type 2: a standard member's rest until tomorrow, with the
 * way to upgrade. The matches button is always there.
 */
public class LetsMeetCoolingView extends LinearLayout {

    /** The type shown now (0 ready, 1 gold wait, 2 standard wait). */
    public int nowType = -1;
    /**
     * Read only when type 1 is set, so a later setMaxTime does not change a countdown already
     * running.
     */
    private long maxTime;
    /**
     * The running countdown, or null; at most one runs, since setCoolingType and recycleResource
     * cancel it first.
     */
    private CountDownTimer timer;
    @BindViewById(id = "spark_cover_title")
    private TextView title;
    @BindViewById(id = "spark_cover_countdown")
    private TextView countdown;
    @BindViewById(id = "spark_cover_start")
    private Button start;
    @BindViewById(id = "spark_cover_upgrade")
    private Button upgrade;

    public LetsMeetCoolingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflating before inject lets the annotated fields and click methods find their ids.
        LayoutInflater.from(context).inflate(R.layout.layout_lets_meet_cooling, this);
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    @OnClickEvent(ids = "spark_cover_start")
    private void startRound() {
        // Code 1 asks the host to begin a round; the matches button posts code 4.
        EventUtils.post(new LeetsmeetCoolingEvent(1));
    }

    @OnClickEvent(ids = "spark_cover_upgrade")
    private void upgrade() {
        AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_COOLING");
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_COOLING");
        ActivityUtils.getInstance().openPage(getContext(), "Upgrade", bundle);
    }

    @OnClickEvent(ids = "spark_cover_matches")
    private void matches() {
        EventUtils.post(new LeetsmeetCoolingEvent(4));
    }

    /** The rest left for a gold member, in milliseconds (type 1). */
    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setCoolingType(int type) {
        nowType = type;
        // Cancelling first keeps an old countdown from overwriting the text or switching the type
        // after this change.
        stopTimer();
        countdown.setText("");
        if (type == 1) {
            title.setText(R.string.spark_cooling_gold);
            start.setVisibility(GONE);
            upgrade.setVisibility(GONE);
            // A negative time is clamped to 0, so the countdown ends at once and the cover turns
            // ready.
            timer = new CountDownTimer(Math.max(0, maxTime), 1000) {
                @Override
                public void onTick(long left) {
                    // Whole seconds are split into minutes and seconds, with minutes not capped:
                    // 125000 ms shows 02:05 and 3700000 ms shows 61:40.
                    long s = left / 1000;
                    countdown.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
                }

                @Override
                public void onFinish() {
                    // Re-enters setCoolingType, which drops the finished timer and shows Start.
                    setCoolingType(0);
                }
            }.start();
        } else if (type == 2) {
            title.setText(R.string.spark_cooling_standard);
            start.setVisibility(GONE);
            upgrade.setVisibility(VISIBLE);
        } else {
            title.setText(R.string.spark_ready);
            start.setVisibility(VISIBLE);
            upgrade.setVisibility(GONE);
        }
    }

    /** The member became gold: the standard rest no longer applies. */
    public void beGold() {
        setCoolingType(0);
    }

    public void recycleResource() {
        // Stops the countdown so it no longer updates this view once the host drops it.
        stopTimer();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
