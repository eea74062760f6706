package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Browse page lists the members the server finds for the saved filter. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @After
    public void forgetFilter() {
        // The filter is cached across tests; a leftover range would narrow the next list.
        CacheUtils.getInstance().clearFilterBean();
    }

    @Test
    public void browsePageListsSeededMembersButNotTheCaller() throws Exception {
        Backend.signIn("emma", "emma1234");
        // Cleared after sign-in, so lastRequest below is the page's own request.
        Backend.server().store().clearRequests();

        Activity page = BrowsePages.open("Browse");
        BrowsePages.await(() -> Screens.texts(page).contains("james"),
                () -> Screens.texts(page) + " " + Backend.server().store().requests());

        Store.Request request = Backend.server().store().lastRequest("get_browser_list");
        assertEquals("0", request.param("page_num"));
        assertEquals("30", request.param("offset"));
        assertEquals("0", request.param("sort_by"));
        List<String> texts = Screens.texts(page);
        // The caller is never listed to herself.
        assertFalse(texts.toString(), texts.contains("emma"));
        assertTrue(texts.toString(), texts.contains("james"));
    }

    @Test
    public void anAgeRangeNobodyFitsShowsTheNoResultState() throws Exception {
        Backend.signIn("emma", "emma1234");
        // The bean changed here is the one the page reads: the request below carries these ages.
        FilterBean filter = CacheUtils.getInstance().getFilterBean();
        filter.setMinage("60");
        filter.setMaxage("70");
        Backend.server().store().clearRequests();

        Activity page = BrowsePages.open("Browse");
        // Also waits for the request, so lastRequest below is not null.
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

        // The height key is sent as given, not as centimetres.
        assertEquals("24", Backend.server().store().lastRequest("get_browser_list").param("match_height_min_all"));
    }
}
