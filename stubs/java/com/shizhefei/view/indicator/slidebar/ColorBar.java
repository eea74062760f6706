// Stand-in for com.shizhefei.view.indicator's ColorBar (library not served): a solid-colour tab underline written for this project.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A filled rectangle; width 0 (default) means as wide as the tab. Subclasses may override the sizes. */
public class ColorBar implements ScrollBar {
    protected final Context context;
    protected int color;
    protected int height;
    protected int width;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorBar(Context context, int color, int height) {
        this.context = context;
        this.color = color;
        this.height = height;
        paint.setColor(color);
    }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; paint.setColor(color); }

    public void setHeight(int height) { this.height = height; }

    public void setWidth(int width) { this.width = width; }

    @Override
    public int getHeight(int tabHeight) {
        return height > 0 ? Math.min(height, tabHeight > 0 ? tabHeight : height) : tabHeight;
    }

    @Override
    public int getWidth(int tabWidth) {
        return width > 0 ? width : tabWidth;
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
