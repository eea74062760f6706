package com.norrovel.dating.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.Screens;
import com.norrovel.dating.browse.widget.BrowseItemView;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.corepage.CorePageActivity;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.stubserver.Member;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Opens a member's profile as a user does: the Browse page, then a tap on the member's row (on the name). */
final class ProfilePages {
    private ProfilePages() {
    }

    /** Runs the main looper until the condition holds; 60 s, as the first page of a run loads slowly on a busy machine. */
    static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, while the loop below also advances the main looper.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Runs work posted to the main thread, such as request callbacks, before checking the
            // condition.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // A short pause lets background threads progress between looper runs.
            Thread.sleep(20);
        }
        // The server's request log goes into the failure to show how far the flow got.
        throw new AssertionError("timed out waiting for " + what + "; requests: "
                + com.norrovel.dating.Backend.server().store().requests());
    }

    static Activity fromBrowse(String username) throws Exception {
        // Set before Browse opens, so its first load lists members from every country.
        everyCountry();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorePageActivity.class);
        intent.putExtra(CorePageActivity.EXTRA_PAGE_NAME, "Browse");
        return tapRow(Robolectric.buildActivity(CorePageActivity.class, intent).setup().get(), username);
    }

    /** From the start: the launcher reaches Main, whose Browse tab lists the member; a tap on the row. */
    static Activity fromMain(String username) throws Exception {
        everyCountry();
        return tapRow(Screens.launch(), username);
    }

    /** The member's filter set to every country, as the filter page's "all" leaves it. */
    private static void everyCountry() {
        FilterBean filter = CacheUtils.getInstance().getFilterBean();
        filter.setCountry("-1");
        // Clears any state so it does not narrow the country-wide list.
        filter.setState(null);
        CacheUtils.getInstance().putFilterBean(filter);
    }

    private static Activity tapRow(final Activity browse, String username) throws Exception {
        try {
            waitFor("the browse row of " + username, () -> Screens.texts(browse).contains(username));
        } catch (AssertionError e) {
            // Adds the screen's texts to the timeout message.
            throw new AssertionError(e.getMessage() + " screen: " + Screens.texts(browse));
        }
        // a finger on the member's name: the row around it takes the tap
        Screens.tapText(rowOf(browse.getWindow().getDecorView(), username), username);
        // Advances the looper by 1 s, so delayed click handling can start the profile activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity profile = Screens.follow(next);
        // The profile counts as open only once it shows the member's name.
        waitFor("the profile of " + username, () -> Screens.texts(profile).contains(username));
        return profile;
    }

    /** Opens a member's profile as a chat or list row does (IntentUtils.toUserProfile). */
    static Activity byLink(Member member) throws Exception {
        com.norrovel.dating.lib.bean.profile.UserProfileItemBean item = new com.norrovel.dating.lib.bean.profile.UserProfileItemBean();
        item.setUsr_id(member.usrId());
        item.setUsername(member.username);
        com.norrovel.dating.lib.utils.IntentUtils.toUserProfile(RuntimeEnvironment.getApplication(), item);
        return Screens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps the visible view showing exactly this text, under root. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        v.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static View find(View view, String text) {
        // An invisible view's whole subtree is skipped, including children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact match: "noah" does not match "noah2". The first match is taken in depth-first
        // order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View rowOf(View view, String username) {
        // Checks the view before its children, so the outermost BrowseItemView holding the name is
        // returned. Unlike find, contains ignores visibility.
        if (view instanceof BrowseItemView && contains(view, username)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = rowOf(g.getChildAt(i), username);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (contains(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Signs out after a profile test; the profile page may have started my chat connection, which a later chat test must not find open. */
    static void signOut() {
        // The chat connection is closed before the user is cleared.
        com.norrovel.dating.message.im.IMManager.getInstance().closeConnection(true);
        com.norrovel.dating.lib.app.App.clearUser();
        com.norrovel.dating.lib.app.App.saveUser();
        com.norrovel.dating.lib.app.App.clearUser();
    }

    /** Leaves no profile question for m, so no question pops up over the page. */
    static void noQuestions(Member m) {
        m.aboutMatch = "Kind and curious";
        m.fields.put("perfect_date", "A picnic");
    }
}
