/*
 * Opens the Purchase page for a member seeded with one Gold purchase and checks that its product,
 * price and order line appear in a list of exactly one item.
 */
package com.norrovel.dating.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.payment.activity.PurchaseListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Purchase page lists the server's purchase history (noah's seeded Gold purchase). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryTest {

    /**
     * Clears the signed-in user after the test.
     */
    @After
    public void signOut() {
        App.saveUser(null);
    }

    @Test
    public void thePurchasePageShowsTheMembersPurchases() throws Exception {
        Backend.signIn("noah", "noah1234");

        // Screens.open resolves the page by name; the next assert confirms it is
        // PurchaseListActivity.
        Activity page = Screens.open("Purchase");

        assertEquals(PurchaseListActivity.class, page.getClass());
        // The wait ends once the history has loaded, so the assertions after it read a filled
        // list.
        Screens.waitFor("the purchase history", () -> Screens.texts(page).contains("Gold membership, 6 months"));
        List<String> texts = Screens.texts(page);
        assertTrue(texts.toString(), texts.contains("$44.99"));
        assertTrue(texts.toString(), texts.contains("Order: GPA.3391-2204-7781-50467"));
        // Exactly one adapter item means the seeded purchase is listed once and nothing else is.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.purchasesListRecyclerView)).getAdapter().getItemCount());
    }
}
