package com.norrovel.dating.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.payment.activity.PurchaseListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 15, job P3: the Purchase page lists the server's purchase history. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryTest {

    @After
    public void signOut() {
        App.saveUser(null);
    }

    /** A google_playstore confirmation as the app posts it after a Google Play purchase. */
    private static JSONObject confirm(String session, String sku, String token) throws Exception {
        String body = "subscription=1&orderid=GPA." + token + "&sku=" + sku + "&package=com.norrovel.dating&token=" + token + "&amount=44.99";
        return JSON.parseObject(Backend.post(session + "/5.0/google_playstore", body));
    }

    @Test
    public void thePurchasePageShowsTheConfirmedPurchase() throws Exception {
        String session = Backend.signIn("olivia", "olivia1234").getSession_id();
        assertEquals("0", confirm(session, "gold_6_months", "tok-1").getString("errcode"));
        // The same purchase again is refused (907) and not listed twice.
        assertEquals("907", confirm(session, "gold_6_months", "tok-1").getString("errcode"));

        Activity page = Screens.open("Purchase");

        assertEquals(PurchaseListActivity.class, page.getClass());
        Screens.waitFor("the purchase history", () -> Screens.texts(page).contains("Gold membership, 6 months"));
        List<String> texts = Screens.texts(page);
        assertTrue(texts.toString(), texts.contains("$44.99"));
        assertTrue(texts.toString(), texts.contains("Order: GPA.tok-1"));
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.purchasesListRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aProductTheStoreDoesNotSellIsNotConfirmed() throws Exception {
        String session = Backend.signIn("olivia", "olivia1234").getSession_id();

        assertEquals("903", confirm(session, "gold_forever", "tok-2").getString("errcode"));
        assertTrue(!Backend.server().store().user("olivia").golden);
    }
}
