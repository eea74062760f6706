// Stand-in for com.shizhefei.view.indicator's ScrollBar (library not served): the tab-underline contract written for this project.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/** Something drawn under the selected tab; sizes are asked per tab so they can follow the tab. */
public interface ScrollBar {
    int getHeight(int tabHeight);

    int getWidth(int tabWidth);

    void draw(Canvas canvas, int left, int top, int right, int bottom);
}
