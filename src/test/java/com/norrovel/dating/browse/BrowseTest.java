/*
 * Robolectric tests of the Browse page against the stub server, each signing in as a seeded member
 * and opening the page through BrowsePages. The saved filter lives in the cached FilterBean, which
 * tests change in place before opening the page, so the request the page sends carries those
 * values. Each test then reads back both the screen texts and the last recorded get_browser_list
 * request. The long-list test seeds extra members and drives real touch drags until the last one
 * appears.
 */
package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The Browse page lists the members the server finds for the saved filter. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * The FilterBean comes from the CacheUtils singleton and tests edit it directly, so clearing
     * it after each test stops one test's age or height range from reaching the next.
     */
    @After
    public void forgetFilter() {
        CacheUtils.getInstance().clearFilterBean();
    }

    @Test
    public void browsePageListsSeededMembersButNotTheCaller() throws Exception {
        Backend.signIn("emma", "emma1234");
        // Clearing after sign-in means lastRequest below can only return a request sent by the
        // Browse page.
        Backend.server().store().clearRequests();

        Activity page = BrowsePages.open("Browse");
        // The second lambda describes the state, the visible texts and the recorded requests, for
        // the case where the wait gives up.
        BrowsePages.await(() -> Screens.texts(page).contains("james"),
                () -> Screens.texts(page) + " " + Backend.server().store().requests());

        Store.Request request = Backend.server().store().lastRequest("get_browser_list");
        // The first request asks for page 0 with an offset of 30 and sort order 0.
        assertEquals("0", request.param("page_num"));
        assertEquals("30", request.param("offset"));
        assertEquals("0", request.param("sort_by"));
        List<String> texts = Screens.texts(page);
        assertFalse(texts.toString(), texts.contains("emma"));
        assertTrue(texts.toString(), texts.contains("james"));
    }

    @Test
    public void anAgeRangeNobodyFitsShowsTheNoResultState() throws Exception {
        Backend.signIn("emma", "emma1234");
        // Editing the cached filter before the page opens is how the 60 to 70 age range gets into
        // the page's request.
        FilterBean filter = CacheUtils.getInstance().getFilterBean();
        filter.setMinage("60");
        filter.setMaxage("70");
        Backend.server().store().clearRequests();

        Activity page = BrowsePages.open("Browse");
        // Waiting for the request as well as the text keeps lastRequest below from returning null.
        BrowsePages.await(() -> Screens.texts(page).contains("No members match your filter")
                        && Backend.server().store().lastRequest("get_browser_list") != null,
                () -> Screens.texts(page).toString());

        Store.Request request = Backend.server().store().lastRequest("get_browser_list");
        assertEquals("60", request.param("match_age_min"));
        assertEquals("70", request.param("match_age_max"));
        assertFalse(Screens.texts(page).contains("james"));
    }

    @Test
    public void aHeightRangeKeepsTheMembersInIt() throws Exception {
        Backend.signIn("james", "james1234");
        FilterBean filter = CacheUtils.getInstance().getFilterBean();
        filter.setMatch_height_min_all("24"); // the app's height keys: 5'6" (167 cm) to 5'7" (169 cm)
        filter.setMatch_height_max_all("26");

        Activity page = BrowsePages.open("Browse");
        BrowsePages.await(() -> Screens.texts(page).contains("emma"), () -> Screens.texts(page).toString()); // 168 cm

        // The request carries the height key 24, not a length in centimetres.
        assertEquals("24", Backend.server().store().lastRequest("get_browser_list").param("match_height_min_all"));
    }

    @Test
    public void aStandardMemberScrollsDownToTheLastMemberOfALongList() throws Exception {
        Store store = Backend.server().store();
        // with emma, 116 women in james's state (his filter's place): 58 rows of two, past the second upgrade row
        for (int i = 1; i <= 115; i++) {
            // %03d pads the number to three digits, so the loop makes fan001 to fan115.
            Member m = store.newMember(String.format("fan%03d", i), "fan12345");
            m.gender = Member.FEMALE;
            m.matchGender = Member.MALE;
            m.setAge(30);
            m.countryId = "0";
            m.stateId = "5";
            // The 30 * 86400000L needs the long literal: 30 days is 2,592,000,000 ms, beyond the
            // int maximum of 2,147,483,647. Each fan is a further minute older, so fan115 is 114
            // minutes behind fan001 and sorts last.
            m.lastLogin = m.lastActive = System.currentTimeMillis() - 30 * 86400000L - i * 60000L; // fan115 comes last
        }
        // The members are seeded before signing in, so the first list request already finds them.
        Backend.signIn("james", "james1234");

        Activity page = BrowsePages.open("Browse");
        XRecyclerView list = page.findViewById(R.id.mRecyclerView);
        BrowsePages.await(() -> Screens.texts(page).contains("emma"), () -> Screens.texts(page).toString());
        // At most 300 drags; the loop stops once fan115 shows, or once the list can neither scroll
        // further nor load another page.
        for (int i = 0; i < 300 && !Screens.texts(page).contains("fan115") && (list.canScrollVertically(1)
                || !list.isNoMore()); i++) {
            dragUp(list);
            // The short pause lets the next page's request and binding move on between drags.
            Thread.sleep(30);
        }

        assertTrue(Screens.texts(page).toString(), Screens.texts(page).contains("fan115"));
        // fan114 comes just before fan115 in the order set by lastActive, so both rows must be on
        // screen.
        assertTrue(Screens.texts(page).toString(), Screens.texts(page).contains("fan114"));
    }

    /** A finger drags the list up by three quarters of its height and rests before lifting, so the list stops there. */
    private static void dragUp(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The drag starts at the horizontal centre, seven eighths of the way down the list.
        float x = at[0] + list.getWidth() / 2f, top = at[1] + list.getHeight() * 7 / 8f;
        long down = SystemClock.uptimeMillis();
        // A short first move starts the drag, the long move goes three quarters of the height up,
        // and the last two points match so the finger rests before lifting. For a list 800 px
        // tall: 700, 680, 100, 100.
        float[] ys = {top, top - 20, top - list.getHeight() * 3 / 4f, top - list.getHeight() * 3 / 4f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events are 500 ms apart, so the final rest leaves almost no speed and the list does
            // not fling on after the UP.
            MotionEvent e = MotionEvent.obtain(down, down + i * 500L, actions[i], x, ys[i], 0);
            // Dispatching from the root view lets the window route the touch down to the list as a
            // real finger's would.
            list.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs the work the drag posted, such as scrolling and any load-more request.
        ShadowLooper.idleMainLooper();
    }
}
