/*
 * Robolectric tests of the Main screen for a signed-in account. Launching through Screens must
 * land on MainActivityCapricorn with its four tabs and fetch the member's profile. Tapping each
 * tab must select it and show its page. The current page is read by reflection from
 * MainBaseActivity's private currentPageStr field, and a page fragment is checked only when
 * CorePageManager can build that alias.
 */
package com.norrovel.dating.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.activity.capricorn.MainActivityCapricorn;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.CacheUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A signed-in member starts on Main, whose tabs each show their page. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** The stored user (App statics and its DAO) outlives one test's application: remove it. */
    @After
    public void signOut() {
        com.norrovel.dating.lib.app.App.saveUser(null);
    }

    @Test
    public void withStoredUserTheLauncherRestartsTheLoginAndReachesMain() throws Exception {
        Backend.signIn("emma", "emma1234");

        // Screens.launch starts the app as the launcher would, with a user already saved by
        // signIn.
        Activity shown = Screens.launch();

        assertEquals(MainActivityCapricorn.class, shown.getClass());
        // RestClient.login("RESTART") recorded an IM login state for the stored user.
        assertNotNull(CacheUtils.getInstance().isIMLoginState());
        List<String> texts = Screens.texts(shown);
        // Each tab label must be among the visible texts.
        for (String tab : new String[]{"Browse", "Let's Meet", "Moments", "My Profile"}) {
            assertTrue(texts.toString(), texts.contains(tab));
        }
        // Browse is the starting page.
        assertEquals("Browse", currentPage(shown));
        // Main fetched the member's own profile.
        assertEquals(Backend.server().store().user("emma").usrId(),
                Backend.server().store().lastRequest("get_user_profile").param("prof_id"));
    }

    @Test
    public void choosingEachTabShowsThatTabsPage() throws Exception {
        Backend.signIn("olivia", "olivia1234");
        Activity main = Screens.launch();
        // Pairs of tab view id name and page alias; Browse comes last, so every tap, the first
        // included, moves away from the current page.
        String[][] tabs = {{"rlSpark", "LetsMeet"}, {"rlActivity", "Moments"}, {"rlProfile", "MyProfile"}, {"rlMatch", "Browse"}};

        for (String[] tab : tabs) {
            // A user's pace: taps closer than 400 ms apart count as one (ViewUtils.isFastClick).
            Thread.sleep(450);
            // Lets 500 ms of delayed main-thread work run before the next tap.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            android.view.View tabView = main.findViewById(main.getResources().getIdentifier(tab[0], "id", main.getPackageName()));
            assertTrue(tabView.performClick());
            ShadowLooper.idleMainLooper();

            assertTrue(tab[0] + " selected", tabView.isSelected());
            assertEquals(tab[1], currentPage(main));
            // Only aliases that CorePageManager can build are checked as fragments; for the
            // others, the current page name alone is checked.
            if (CorePageManager.getInstance().getPage(tab[1], null, true) != null) {
                // The fragment is tagged with its alias and must be shown, not just added and
                // hidden.
                Fragment page = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag(tab[1]);
                assertNotNull(tab[1], page);
                assertFalse(tab[1], page.isHidden());
            }
        }
    }

    static String currentPage(Activity main) throws Exception {
        // getDeclaredField is called on MainBaseActivity, where the field is declared, so it works
        // for subclasses such as MainActivityCapricorn; it throws NoSuchFieldException if the
        // field is renamed.
        Field f = MainBaseActivity.class.getDeclaredField("currentPageStr");
        f.setAccessible(true);
        return (String) f.get(main);
    }
}
