package com.norrovel.dating.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norrovel.dating.Backend;
import com.norrovel.dating.lib.corepage.CorePageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helpers of the browse area: open a page by alias and wait for the stub server's answers. */
final class BrowsePages {
    private BrowsePages() {
    }

    /** Opens the fragment page alias in CorePageActivity, as CorePageManager.openPage does. */
    static Activity open(String alias) {
        // Called so the stub server is up before the page's first request.
        Backend.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorePageActivity.class);
        intent.putExtra(CorePageActivity.EXTRA_PAGE_NAME, alias);
        Activity activity = Robolectric.buildActivity(CorePageActivity.class, intent).setup().get();
        // Runs work posted during setup, such as the first load.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until done holds (HTTP answers arrive on OkHttp's threads). */
    static void await(BooleanSupplier done, java.util.function.Supplier<String> state) throws InterruptedException {
        // Gives up after 40 seconds and checks every 30 ms.
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                // Idles once more, so work posted by the answer that met done runs too.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(30);
        }
        // state is only built on timeout, to show what the page held.
        throw new AssertionError("timed out: " + state.get());
    }
}
