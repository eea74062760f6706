package com.norrovel.dating.basic.settings.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.LockPatternUtils;

import java.util.List;

/**
 * Page "SetLockPattern": draw the app-lock pattern (at least 4 cells), then draw it again to
 * confirm; the confirmed pattern is saved for this account (LockPatternUtils) and the page
 * closes. A help line shows when SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP is true.
 */
public class SetLockPatternActivity extends ToolbarActivity {

    public static final int MIN_CELLS = 4;

    TextView tvTips;
    LockPatternGrid grid;
    private List<Integer> mFirst;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.lock_set_title);
    }

    @Override
    protected void initUI() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (getIntent().getBooleanExtra("SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP", false)) {
            TextView help = new TextView(this);
            help.setText(R.string.lock_set_help);
            root.addView(help);
        }
        tvTips = new TextView(this);
        tvTips.setText(R.string.lock_draw_pattern);
        root.addView(tvTips);
        grid = new LockPatternGrid(this);
        root.addView(grid);
        Button done = new Button(this);
        done.setText(R.string.lock_continue);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    void submit() {
        List<Integer> pattern = grid.getPattern();
        grid.clear();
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
