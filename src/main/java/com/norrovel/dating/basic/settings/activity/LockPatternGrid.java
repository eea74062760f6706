package com.norrovel.dating.basic.settings.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 cells of the lock pattern. Tapping cells draws the pattern (each cell once, in
 * order, as the indexes row * 3 + column that LockPatternUtils stores); clear() starts over.
 */
public class LockPatternGrid extends GridLayout {

    private final List<Integer> mPattern = new ArrayList<>();
    private final Button[] mCells = new Button[9];

    public LockPatternGrid(Context context) {
        this(context, null);
    }

    public LockPatternGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With 3 columns, cell i sits at row i / 3 and column i % 3. Its label is i + 1 (1 to 9),
        // but it is stored as i (0 to 8).
        setColumnCount(3);
        for (int i = 0; i < 9; i++) {
            final int index = i;
            Button cell = new Button(context);
            cell.setText(String.valueOf(i + 1));
            cell.setContentDescription("cell" + i);
            cell.setOnClickListener(v -> add(index));
            mCells[i] = cell;
            addView(cell);
        }
        paint();
    }

    /** Adds a cell to the pattern; a cell already in it is ignored. */
    public void add(int index) {
        // Each cell enters the pattern once, so a pattern has at most 9 cells.
        if (!mPattern.contains(index)) {
            mPattern.add(index);
            paint();
        }
    }

    public List<Integer> getPattern() {
        // Returns a copy, so callers can clear() right after reading without losing the pattern
        // they hold.
        return new ArrayList<>(mPattern);
    }

    public void clear() {
        mPattern.clear();
        paint();
    }

    private void paint() {
        for (int i = 0; i < 9; i++) {
            mCells[i].setBackgroundColor(mPattern.contains(i) ? Color.rgb(0x2e, 0x7d, 0x32) : Color.LTGRAY);
        }
    }
}
