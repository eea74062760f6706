package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 10: the Browse page lists the members the server finds for the saved filter. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void browsePageListsSeededMembersButNotTheCaller() throws Exception {
        Backend.signIn("emma", "emma1234");
        Backend.server().store().clearRequests();

        Activity page = BrowsePages.open("Browse");
        BrowsePages.await(() -> Screens.texts(page).contains("james"),
                () -> Screens.texts(page) + " " + Backend.server().store().requests());

        Store.Request request = Backend.server().store().lastRequest("get_browser_list");
        assertEquals("0", request.param("page_num"));
        assertEquals("30", request.param("offset"));
        assertEquals("0", request.param("sort_by"));
        List<String> texts = Screens.texts(page);
        assertFalse(texts.toString(), texts.contains("emma"));
        assertTrue(texts.toString(), texts.contains("james"));
    }
}
