/*
 * Collects a new lock pattern in two rounds from LockPatternGrid. Each submit copies the drawn
 * cells and clears the grid, then rejects too-short drawings, keeps the first valid drawing in
 * mFirst, and compares the second with it. A match saves through LockPatternUtils and finishes
 * with RESULT_OK; a mismatch resets to the first round.
 */
package com.norrovel.dating.basic.settings.activity;

import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.List;

/**
 * Page "SetLockPattern": draw the app-lock pattern (at least 4 cells), then draw it again to
 * confirm; the confirmed pattern is saved for this account (LockPatternUtils) and the page
 * closes. A help line shows when SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP is true.
 */
@BindLayoutById(layoutId = "activity_set_lock_pattern")
public class SetLockPatternActivity extends ToolbarActivity {

    public static final int MIN_CELLS = 4;

    @BindViewById(id = "tvSetLockPatternHelp")
    private TextView tvHelp;
    @BindViewById(id = "tvSetLockPatternTips")
    TextView tvTips;
    @BindViewById(id = "lpgSetLockPattern")
    LockPatternGrid grid;
    /**
     * Holds the first valid drawing while waiting for confirmation; null means the next valid
     * submit counts as a first drawing.
     */
    private List<Integer> mFirst;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.lock_set_title);
    }

    @Override
    protected void initUI() {
        if (getIntent().getBooleanExtra("SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP", false)) {
            tvHelp.setVisibility(View.VISIBLE);
        }
    }

    @OnClickEvent(ids = "btnSetLockPatternContinue")
    void submit() {
        List<Integer> pattern = grid.getPattern();
        // getPattern returns a copy, so clearing the grid leaves the pattern checked below intact.
        grid.clear();
        // A too-short drawing leaves mFirst unchanged; a 3-cell confirmation after a 5-cell first
        // drawing still waits for a confirmation.
        if (pattern.size() < MIN_CELLS) {
            tvTips.setText(R.string.lock_too_short);
        } else if (mFirst == null) {
            mFirst = pattern;
            tvTips.setText(R.string.lock_draw_again);
        } else if (!mFirst.equals(pattern)) {
            mFirst = null;
            tvTips.setText(R.string.lock_not_match);
        } else {
            new LockPatternUtils(this).saveLockPattern(pattern);
            setResult(RESULT_OK);
            finish();
        }
    }
}
