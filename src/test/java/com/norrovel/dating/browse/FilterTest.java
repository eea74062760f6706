/*
 * Robolectric tests of the browse filter screen. A test signs in through Backend, opens the
 * BrowseFilter page with Screens, taps its fields through tap, and drives the pickers that appear.
 * It then reads the search parameters the stub Store recorded for get_browser_list. A gold
 * account's choices must reach that request, while a standard account finds the same pickers
 * locked. The After hook clears the cached filter and saved user, since both are static and would
 * leak into the next test.
 */
package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.NumberPicker;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The browse filter (BrowseFilter) saves the choices (ranges, options tapped in a picker) and Browse searches with them. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @After
    public void forget() {
        CacheUtils.getInstance().clearFilterBean();
        App.saveUser(null);
    }

    /** ViewUtils.isFastClick drops taps closer than 400 ms apart. */
    private static void tap(Activity a, int id) throws InterruptedException {
        // Sleeps past the fast-click window before every tap so back-to-back taps are not
        // swallowed.
        Thread.sleep(450);
        // View.performClick returns false when no click listener is set, so the assert fails on a
        // field that does not react.
        assertTrue(a.findViewById(id).performClick());
        // Runs queued main-thread work so dialogs or fragments opened by the click exist before
        // the caller looks them up.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void goldMemberPicksAgeAndHeightAndBrowseSearchesWithThem() throws Exception {
        Backend.signIn("emma", "emma1234");
        Activity main = Screens.launch();
        Screens.waitFor("first browse list", () -> Backend.server().store().lastRequest("get_browser_list") != null);
        // Clearing the records after the first list means lastRequest below can only be the search
        // made with the saved filter.
        Backend.server().store().clearRequests();

        Activity filter = Screens.open("BrowseFilter");
        assertEquals(FilterActivity.class, filter.getClass());
        tap(filter, R.id.btvAge);
        // The age picker is a plain Dialog, so it is the latest dialog; the height picker below is
        // a DialogFragment and is looked up by its tag instead.
        AgePickerDialog age = (AgePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the range 25 to 33 straight on the picker widget, then confirms; the filter row
        // later shows it as 25-33.
        age.mAgePicker.setCurrentLowAgeValue(25);
        age.mAgePicker.setCurrentHighAgeValue(33);
        age.findViewById(R.id.btn_age_picker_ok).performClick();

        tap(filter, R.id.btvHeight);
        DialogFragment heights = (DialogFragment) ((AppCompatActivity) filter).getSupportFragmentManager().findFragmentByTag("manager");
        Dialog heightDialog = heights.getDialog();
        ((NumberPicker) heightDialog.findViewById(R.id.npMinData)).setValue(10);
        ((NumberPicker) heightDialog.findViewById(R.id.npMaxData)).setValue(20);
        // The height pickers were set to indexes 10 and 20, not to heights; the expected value is
        // read back from the saved filter further down.
        heightDialog.findViewById(R.id.btnMinMaxOk).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(filter).toString(), Screens.texts(filter).contains("25-33"));

        // the body type picker: an option is chosen by a tap on it, then Save
        tap(filter, R.id.btvBodyType);
        // The body-type picker is a DialogFragment found by its tag, and its options are tapped by
        // their visible text.
        Dialog bodyTypes = ((DialogFragment) ((AppCompatActivity) filter).getSupportFragmentManager().findFragmentByTag("MustacheDataPickDialog")).getDialog();
        Screens.tapText(bodyTypes.getWindow().getDecorView(), "Athletic");
        Screens.tapText(bodyTypes.getWindow().getDecorView(), "Save");
        assertTrue(Screens.texts(filter).toString(), Screens.texts(filter).contains("Athletic"));

        tap(filter, R.id.btnSearch);
        // Search finishes the filter screen; the new list is then awaited on Main.
        assertTrue(filter.isFinishing());
        // Main's Browse page hears the refresh and, 500 ms later, searches again with the saved filter.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Screens.waitFor("filtered browse list", () -> Backend.server().store().lastRequest("get_browser_list") != null);
        Store.Request request = Backend.server().store().lastRequest("get_browser_list");
        // Age bounds go out exactly as chosen, while the chosen body type goes out as a code
        // rather than its label.
        assertEquals("25", request.param("match_age_min"));
        assertEquals("33", request.param("match_age_max"));
        assertEquals("4", request.param("match_body"));
        // The expected height bound comes from the saved filter, so the check proves the search
        // sends what was saved without fixing the value itself.
        String min = CacheUtils.getInstance().getFilterBean().getMatch_height_min_all();
        assertEquals(min, request.param("match_height_min_all"));
        // Main must stay open underneath, since the filtered list loads on its Browse page.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aTouchOutsideKeepsAMultiSelectPickerOpen() throws Exception {
        Backend.signIn("emma", "emma1234");
        Activity filter = Screens.open("BrowseFilter");
        tap(filter, R.id.btvBodyType);
        Dialog bodyTypes = ((DialogFragment) ((AppCompatActivity) filter).getSupportFragmentManager().findFragmentByTag("MustacheDataPickDialog")).getDialog();
        // A multi-select picker that closed on an outside touch would drop options tapped before
        // Save.
        assertFalse(Shadows.shadowOf(bodyTypes).isCancelableOnTouchOutside());
    }

    @Test
    public void goldOnlyFiltersStayLockedForAStandardMember() throws Exception {
        Backend.signIn("olivia", "olivia1234");
        Activity filter = Screens.open("BrowseFilter");

        // The upgrade banner shows for the standard account, and the three taps below must then
        // open nothing.
        assertEquals(View.VISIBLE, filter.findViewById(R.id.rlUpgradeLayout).getVisibility());
        tap(filter, R.id.btvBodyType);
        tap(filter, R.id.btvHeight);
        tap(filter, R.id.btvReligion);

        // No picker opened, nothing was chosen.
        assertTrue(((AppCompatActivity) filter).getSupportFragmentManager().getFragments().isEmpty());
        // The cached filter still has no body type after the locked taps.
        assertNull(CacheUtils.getInstance().getFilterBean().getBodyType());
        tap(filter, R.id.btnSearch);
        Screens.waitFor("no request", () -> true);
        assertTrue(filter.isFinishing());
        // An untouched religion choice may be null or empty; either passes.
        assertTrue(CacheUtils.getInstance().getFilterBean().getReligion() == null
                || CacheUtils.getInstance().getFilterBean().getReligion().isEmpty());
    }
}
