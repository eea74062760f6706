// Stand-in for it.sephiroth's Tooltip (library not served): a PopupWindow text tooltip written for this project.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * make(context, builder) returns a TooltipView; show() places a dark rounded text box (with an
 * optional arrow) beside the anchor point on the given side. It closes per the ClosePolicy and
 * after the close-policy duration (0 = no timeout). The style id is recorded only.
 */
public final class Tooltip {
    private Tooltip() { }

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    public interface TooltipView {
        void show();

        void hide();

        void remove();

        boolean isShown();

        int getTooltipId();

        void setText(CharSequence text);
    }

    public static class ClosePolicy {
        static final int NONE = 0, TOUCH_INSIDE = 1 << 1, CONSUME_INSIDE = 1 << 2, TOUCH_OUTSIDE = 1 << 3, CONSUME_OUTSIDE = 1 << 4;
        public static final ClosePolicy TOUCH_NONE = new ClosePolicy(NONE);
        public static final ClosePolicy TOUCH_INSIDE_CONSUME = new ClosePolicy(TOUCH_INSIDE | CONSUME_INSIDE);
        public static final ClosePolicy TOUCH_INSIDE_NO_CONSUME = new ClosePolicy(TOUCH_INSIDE);
        public static final ClosePolicy TOUCH_OUTSIDE_CONSUME = new ClosePolicy(TOUCH_OUTSIDE | CONSUME_OUTSIDE);
        public static final ClosePolicy TOUCH_OUTSIDE_NO_CONSUME = new ClosePolicy(TOUCH_OUTSIDE);
        public static final ClosePolicy TOUCH_ANYWHERE_CONSUME = new ClosePolicy(TOUCH_INSIDE | CONSUME_INSIDE | TOUCH_OUTSIDE | CONSUME_OUTSIDE);
        public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy(TOUCH_INSIDE | TOUCH_OUTSIDE);

        private final int policy;

        public ClosePolicy() {
            this(NONE);
        }

        ClosePolicy(int policy) {
            this.policy = policy;
        }

        /** Returns a policy with the inside-touch behaviour changed (the shared constants stay as they are). */
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            int p = close ? policy | TOUCH_INSIDE : policy & ~TOUCH_INSIDE;
            return new ClosePolicy(consume ? p | CONSUME_INSIDE : p & ~CONSUME_INSIDE);
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            int p = close ? policy | TOUCH_OUTSIDE : policy & ~TOUCH_OUTSIDE;
            return new ClosePolicy(consume ? p | CONSUME_OUTSIDE : p & ~CONSUME_OUTSIDE);
        }

        boolean has(int flag) {
            return (policy & flag) != 0;
        }
    }

    public static class Builder {
        final int id;
        Point point;
        View anchorView;
        Gravity gravity = Gravity.TOP;
        ClosePolicy closePolicy = ClosePolicy.TOUCH_ANYWHERE_CONSUME;
        long duration;
        CharSequence text;
        int maxWidth;
        boolean arrow = true;
        /**
         * Stored but never read, so no overlay is ever drawn; the library shows an overlay at the
         * anchor point when this is set.
         */
        boolean overlay;
        int styleId;
        long showDelay;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(Point point, Gravity gravity) {
            this.point = new Point(point);
            this.anchorView = null;
            this.gravity = gravity;
            return this;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchorView = view;
            this.point = null;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.duration = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) { this.text = text; return this; }

        public Builder maxWidth(int maxWidth) { this.maxWidth = maxWidth; return this; }

        public Builder withArrow(boolean arrow) { this.arrow = arrow; return this; }

        public Builder withOverlay(boolean overlay) { this.overlay = overlay; return this; }

        public Builder withStyleId(int styleId) { this.styleId = styleId; return this; }

        public Builder showDelay(long ms) { this.showDelay = ms; return this; }

        public Builder build() { return this; }
    }

    private static final class ArrowView extends View {
        private final Gravity side; // the side of the tooltip the anchor is on
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Context c, Gravity side, int color) {
            super(c);
            this.side = side;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            path.reset();
            switch (side) {
                case TOP: path.moveTo(0, h); path.lineTo(w / 2, 0); path.lineTo(w, h); break;
                case LEFT: path.moveTo(w, 0); path.lineTo(0, h / 2); path.lineTo(w, h); break;
                case RIGHT: path.moveTo(0, 0); path.lineTo(w, h / 2); path.lineTo(0, h); break;
                default: path.moveTo(0, 0); path.lineTo(w / 2, h); path.lineTo(w, 0); break;
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    private static final class TooltipViewImpl implements TooltipView {
        private static final int BG = 0xE6333333;
        private final Context context;
        private final Builder b;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private PopupWindow popup;
        private TextView textView;
        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        TooltipViewImpl(Context context, Builder builder) {
            this.context = context;
            this.b = builder;
        }

        private static Activity findActivity(Context c) {
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) return (Activity) c;
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }

        @Override
        public void show() {
            if (popup != null && popup.isShowing()) return;
            if (b.showDelay > 0) { handler.postDelayed(new Runnable() { @Override public void run() { doShow(); } }, b.showDelay); }
            else doShow();
        }

        private void doShow() {
            Activity activity = findActivity(context);
            View root = b.anchorView != null ? b.anchorView.getRootView() : activity != null ? activity.getWindow().getDecorView() : null;
            if (root == null || root.getWindowToken() == null) return;
            float dp = context.getResources().getDisplayMetrics().density;
            Gravity g = b.gravity == null ? Gravity.TOP : b.gravity;

            textView = new TextView(context);
            textView.setText(b.text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            int pad = (int) (8 * dp);
            textView.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(BG);
            bg.setCornerRadius(4 * dp);
            textView.setBackground(bg);
            if (b.maxWidth > 0) textView.setMaxWidth(b.maxWidth);

            boolean vertical = g == Gravity.TOP || g == Gravity.BOTTOM || g == Gravity.CENTER;
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            box.setGravity(android.view.Gravity.CENTER);
            int arrowLong = (int) (12 * dp), arrowShort = (int) (7 * dp);
            View arrow = null;
            if (b.arrow && g != Gravity.CENTER) {
                // the arrow points from the box toward the anchor, i.e. away from the chosen side
                Gravity pointing = g == Gravity.TOP ? Gravity.BOTTOM : g == Gravity.BOTTOM ? Gravity.TOP : g == Gravity.LEFT ? Gravity.RIGHT : Gravity.LEFT;
                arrow = new ArrowView(context, pointing, BG);
            }
            boolean arrowFirst = g == Gravity.BOTTOM || g == Gravity.RIGHT;
            ViewGroup.LayoutParams alp = vertical ? new LinearLayout.LayoutParams(arrowLong, arrowShort) : new LinearLayout.LayoutParams(arrowShort, arrowLong);
            if (arrow != null && arrowFirst) box.addView(arrow, alp);
            box.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (arrow != null && !arrowFirst) box.addView(arrow, alp);

            int sw = context.getResources().getDisplayMetrics().widthPixels;
            box.measure(View.MeasureSpec.makeMeasureSpec(b.maxWidth > 0 ? Math.min(b.maxWidth, sw) : sw, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = box.getMeasuredWidth(), h = box.getMeasuredHeight();

            Point p = b.point;
            if (p == null) {
                int[] loc = new int[2];
                b.anchorView.getLocationOnScreen(loc);
                View a = b.anchorView;
                switch (g) {
                    case TOP: p = new Point(loc[0] + a.getWidth() / 2, loc[1]); break;
                    case BOTTOM: p = new Point(loc[0] + a.getWidth() / 2, loc[1] + a.getHeight()); break;
                    case LEFT: p = new Point(loc[0], loc[1] + a.getHeight() / 2); break;
                    case RIGHT: p = new Point(loc[0] + a.getWidth(), loc[1] + a.getHeight() / 2); break;
                    default: p = new Point(loc[0] + a.getWidth() / 2, loc[1] + a.getHeight() / 2); break;
                }
            }
            int x, y;
            switch (g) {
                case TOP: x = p.x - w / 2; y = p.y - h; break;
                case BOTTOM: x = p.x - w / 2; y = p.y; break;
                case LEFT: x = p.x - w; y = p.y - h / 2; break;
                case RIGHT: x = p.x; y = p.y - h / 2; break;
                default: x = p.x - w / 2; y = p.y - h / 2; break;
            }
            x = Math.max(0, Math.min(x, sw - w));

            final boolean insideClose = b.closePolicy != null && b.closePolicy.has(ClosePolicy.TOUCH_INSIDE);
            final boolean insideConsume = b.closePolicy != null && b.closePolicy.has(ClosePolicy.CONSUME_INSIDE);
            boolean outsideClose = b.closePolicy != null && b.closePolicy.has(ClosePolicy.TOUCH_OUTSIDE);
            boolean outsideConsume = b.closePolicy != null && b.closePolicy.has(ClosePolicy.CONSUME_OUTSIDE);

            popup = new PopupWindow(box, w, h, false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setClippingEnabled(false);
            popup.setOutsideTouchable(outsideClose);
            popup.setFocusable(outsideClose && outsideConsume); // a focusable popup eats the outside tap that closes it
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_OUTSIDE) return false; // PopupWindow dismisses itself
                    if (e.getAction() == MotionEvent.ACTION_DOWN && insideClose) {
                        hide();
                        return insideConsume;
                    }
                    return false;
                }
            });
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    handler.removeCallbacks(hideRunnable);
                }
            });
            popup.showAtLocation(root, android.view.Gravity.NO_GRAVITY, x, y);
            if (b.duration > 0) handler.postDelayed(hideRunnable, b.duration);
        }

        @Override
        public void hide() {
            handler.removeCallbacks(hideRunnable);
            if (popup != null && popup.isShowing()) {
                try { popup.dismiss(); } catch (IllegalArgumentException ignored) { } // window already gone
            }
        }

        @Override
        public void remove() {
            hide();
            popup = null;
        }

        @Override
        public boolean isShown() {
            return popup != null && popup.isShowing();
        }

        @Override
        public int getTooltipId() {
            return b.id;
        }

        @Override
        public void setText(CharSequence text) {
            b.text = text;
            if (textView != null) textView.setText(text);
        }
    }
}
