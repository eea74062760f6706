package com.norrovel.dating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.corepage.CorePageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts activities as Android would and follows the pages they open, for tests and runs. */
public final class Screens {

    /** The controllers of this test's activities, for backTo (TestApp empties it as each test starts). */
    static final Map<Activity, ActivityController<? extends Activity>> STARTED = new HashMap<>();

    private Screens() {
    }

    /** Back to a page that follow started, as Android brings it back when the page above it closes. */
    public static void backTo(Activity page) {
        // Only a page started through follow has a controller here, so any other page gives a
        // NullPointerException. The steps run in the order Android uses when the page above
        // closes: pause, stop, restart, start, resume.
        STARTED.get(page).pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the given activity, then each activity it opens in turn; returns the last one still showing. */
    public static Activity follow(Intent first) throws ClassNotFoundException {
        Intent intent = first;
        Activity shown = null;
        // At most 10 pages, so two pages that keep starting each other cannot loop forever. The
        // chain ends as soon as nothing else was started.
        for (int i = 0; intent != null && i < 10; i++) {
            // Only explicit intents work here, because an intent with no component gives a
            // NullPointerException.
            Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent).setup();
            // Runs the work the page posted while it set itself up, such as a splash page starting
            // the next page and finishing.
            ShadowLooper.idleMainLooper();
            Activity activity = controller.get();
            STARTED.put(activity, controller);
            // A page that finished during setup is passed over. If every page finished, the result
            // is null.
            if (!activity.isFinishing()) {
                shown = activity;
            }
            // Takes one started intent off Robolectric's queue, oldest first. Any further intents
            // stay queued for the next pass.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return shown;
    }

    /** Opens the page by alias as the app does (CorePageManager) and returns the activity showing it. */
    public static Activity open(String alias, Bundle bundle) throws ClassNotFoundException {
        // The page manager starts the activity from the application context. The intent it started
        // is read back from that application's queue.
        CorePageManager.getInstance().openPage(RuntimeEnvironment.getApplication(), alias, bundle);
        return follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static Activity open(String alias) throws ClassNotFoundException {
        return open(alias, null);
    }

    /** Runs the main looper until the condition holds or 10 s pass (HTTP replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 s of wall-clock time. The condition is checked after each idle, and the
        // 20 ms sleeps give HTTP threads time to post their replies.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Lists what the stub server received, to show how far the flow got.
        throw new AssertionError("timed out waiting for " + what + "; requests: " + Backend.server().store().requests());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor("the condition", condition);
    }

    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(intent);
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree. Empty texts are left out too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void png(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view has zero size, so 480 x 800 is drawn instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file needs a parent path. Missing directories are created.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The visible view under root whose text is exactly text, or null. */
    public static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly. The first match in depth-first layout order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = viewWithText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Taps the middle of the view as a finger does, after scrolling it into sight: the touch goes down and up
     * through its window to whatever there takes it (the row around a label, say).
     */
    public static void tap(View view) {
        // With immediate set, scrolling parents jump without animating. Idling lets the layout
        // settle before the position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates. The events go to the root view, so the
        // window's own dispatch picks whatever view takes the touch.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Both events share one down time, so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the visible text under root (after the app's fast-click window), as tap does, scrolling a list down to it as a member would. */
    public static void tapText(View root, String text) throws InterruptedException {
        // Waits past the app's fast-click window, or the tap would be dropped as a repeat of the
        // last one.
        Thread.sleep(450);
        View v = viewWithText(root, text);
        // At most 20 half-height scrolls. It stops early once no list can scroll further down.
        for (int i = 0; v == null && i < 20 && scrollDown(root); i++) {
            ShadowLooper.idleMainLooper();
            v = viewWithText(root, text);
        }
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        tap(v);
    }

    /** Scrolls the first visible list under view that can go further down by half its height; false when none can. */
    private static boolean scrollDown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(1)) {
            // At least 1 px, so a zero-height view still moves and the loop cannot stall.
            view.scrollBy(0, Math.max(1, view.getHeight() / 2));
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (scrollDown(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the view with that text in the latest dialog (after the app's fast-click window). */
    public static void tapInDialog(String text) throws InterruptedException {
        Thread.sleep(450);
        // Only the most recently shown dialog is searched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = viewWithText(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        // Clicks the view itself, not whatever a touch at its position would reach.
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
