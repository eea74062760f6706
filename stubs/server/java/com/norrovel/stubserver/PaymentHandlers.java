// Stand-in back end for tests and runs: NOT the real dating server. Payment: Google Play receipts
// and purchase history. A real server would ask Google Play's developer API about the purchase
// token; this one verifies the receipt the token carries (see verifiedReceipt) against the store's
// public key, the setting Store.playPublicKey (norrovel.play_public_key), which only a test sets,
// with its own key pair: with no key every purchase is refused. A verified purchase of one of its
// products for this app that it has not seen before is recorded and makes the member gold for a
// gold product.
package com.norrovel.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class PaymentHandlers {
    static final String PACKAGE = "com.norrovel.dating";

    /** The products the store sells: SKU, name, months of gold (0 for coins), price in USD. */
    static final String[][] PRODUCTS = {
            {"gold_1_month", "Gold membership, 1 month", "1", "14.99"},
            {"gold_3_months", "Gold membership, 3 months", "3", "29.99"},
            {"gold_6_months", "Gold membership, 6 months", "6", "44.99"},
            {"coins_1", "1 coin", "0", "0.99"},
            {"coins_10", "10 coins", "0", "8.99"},
            {"coins_50", "50 coins", "0", "39.99"},
            {"coins_250", "250 coins", "0", "179.99"},
    };

    private PaymentHandlers() {
    }

    static void register(StubServer s) {
        s.on("google_playstore", PaymentHandlers::googlePlaystore);
        s.on("purchase_history", PaymentHandlers::purchaseHistory);
    }

    static String[] product(String sku) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(sku)) return p;
        }
        return null;
    }

    /** Confirms a Google Play purchase: 903 not a valid purchase, 907 already confirmed. */
    static JSONObject googlePlaystore(Req r) {
        String sku = r.str("sku"), token = r.str("token"), orderId = r.str("orderid");
        String[] product = product(sku);
        JSONObject receipt = verifiedReceipt(r.store.playPublicKey, token);
        if (product == null || receipt == null || !PACKAGE.equals(r.str("package"))
                || !PACKAGE.equals(receipt.getString("packageName")) || !sku.equals(receipt.getString("productId"))
                || !orderId.equals(receipt.getString("orderId"))) {
            return Json.err("903", "This purchase could not be verified.");
        }
        for (Member m : r.store.members.values()) {
            for (Member.Purchase p : m.purchases) {
                if (p.token.equals(token) || (!orderId.isEmpty() && p.orderId.equals(orderId))) {
                    return Json.err("907", "This purchase has already been confirmed.");
                }
            }
        }
        Member me = r.user;
        Member.Purchase p = new Member.Purchase();
        p.pid = "P" + (1000 + countPurchases(r.store));
        p.orderId = orderId;
        p.token = token;
        p.sku = sku;
        p.name = product[1];
        p.price = "$" + (r.has("amount") ? r.str("amount") : product[3]);
        p.subscription = "1".equals(r.str("subscription"));
        p.time = r.now;
        int months = Integer.parseInt(product[2]);
        if (months > 0) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            c.setTimeInMillis(Math.max(r.now, me.goldUntil));
            c.add(Calendar.MONTH, months);
            me.goldUntil = c.getTimeInMillis();
            p.expires = me.goldUntil;
            me.golden = true;
        } else {
            int coins = Integer.parseInt(sku.substring(sku.indexOf('_') + 1));
            me.fields.put("coins", String.valueOf(coins + number(me.fields.get("coins"))));
        }
        me.purchases.add(p);
        JSONObject o = Json.ok();
        o.put("pid", p.pid);
        return o;
    }

    /**
     * The receipt a purchase token carries, when the store signed it: the token is
     * base64url(receipt JSON) "." base64url(SHA1withRSA signature of those bytes), as the Play
     * stand-in (stubplay.PlayBillingStandIn) issues it. Null when no store key is set, or the token
     * is not signed under that key.
     */
    static JSONObject verifiedReceipt(String storeKeyBase64, String token) {
        int dot = token.indexOf('.');
        if (storeKeyBase64 == null || storeKeyBase64.isEmpty() || dot < 0) return null;
        try {
            byte[] receipt = Base64.getUrlDecoder().decode(token.substring(0, dot));
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(storeKeyBase64)));
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(key);
            s.update(receipt);
            if (!s.verify(Base64.getUrlDecoder().decode(token.substring(dot + 1)))) return null;
            return com.alibaba.fastjson.JSON.parseObject(new String(receipt, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The member's purchases, newest first (PurchaseInfo.res of PurchaseItem). */
    static JSONObject purchaseHistory(Req r) {
        List<Member.Purchase> list = new ArrayList<>(r.user.purchases);
        JSONArray res = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            Member.Purchase p = list.get(i);
            JSONObject o = Json.obj();
            o.put("order_id", p.orderId);
            o.put("item_name", p.name);
            o.put("sku", p.sku);
            o.put("price", p.price);
            o.put("purchase_date", Json.date(p.time));
            o.put("expire_date", p.expires == 0 ? "" : Json.date(p.expires));
            o.put("payment_method", "Google Play");
            res.add(o);
        }
        JSONObject o = Json.ok();
        o.put("res", res);
        return o;
    }

    private static int countPurchases(Store s) {
        int n = 0;
        for (Member m : s.members.values()) n += m.purchases.size();
        return n;
    }

    static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
