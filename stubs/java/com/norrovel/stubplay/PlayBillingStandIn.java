// Stand-in for Google Play's in-app billing service (NOT Google Play, nothing of it is rebuilt):
// it answers the IInAppBillingService calls as Google Play would for a member who has paid
// nothing. Products and prices are listed, no purchase is owned, and the purchase screen ends
// unpaid (user cancelled). Only a test's own call (approveNextPurchase, with the test's own key
// pair) makes the next purchase go through; that purchase is then signed with the test's key, and
// its token carries the receipt under the same signature, which the stub back end verifies against
// the public key of its norrovel.play_public_key setting (only a test sets it).
// Tests and runs bind it in place of com.android.vending (the app's IabHelper is unchanged).
package com.norrovel.stubplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayBillingStandIn extends Service {

    /** The app's products as its Play console would list them: SKU, type, price, micros, title. */
    static final String[][] CATALOGUE = {
            {"gold_1_month", "subs", "$14.99", "14990000", "Gold membership, 1 month"},
            {"gold_3_months", "subs", "$29.99", "29990000", "Gold membership, 3 months"},
            {"gold_6_months", "subs", "$44.99", "44990000", "Gold membership, 6 months"},
            {"coins_1", "inapp", "$0.99", "990000", "1 coin"},
            {"coins_10", "inapp", "$8.99", "8990000", "10 coins"},
            {"coins_50", "inapp", "$39.99", "39990000", "50 coins"},
            {"coins_250", "inapp", "$179.99", "179990000", "250 coins"},
    };

    private static final class Owned {
        String type, sku, json, signature;
    }

    private static final List<Owned> sOwned = new ArrayList<>();
    private static PrivateKey sApprovalKey;

    /** A test's call: the next purchase screen ends paid, the purchase signed with this key. */
    public static synchronized void approveNextPurchase(PrivateKey testKey) {
        sApprovalKey = testKey;
    }

    /** Back to a member who has paid nothing. */
    public static synchronized void reset() {
        sOwned.clear();
        sApprovalKey = null;
    }

    private final Billing mBinder = new Billing(this);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    static final class Billing extends IInAppBillingService.Stub {
        private final Context mContext;

        Billing(Context context) {
            mContext = context;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle out = new Bundle();
            ArrayList<String> wanted = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (wanted == null) {
                out.putInt("RESPONSE_CODE", 5);
                return out;
            }
            ArrayList<String> details = new ArrayList<>();
            for (String[] p : CATALOGUE) {
                if (p[1].equals(type) && wanted.contains(p[0])) {
                    try {
                        JSONObject o = new JSONObject();
                        o.put("productId", p[0]);
                        o.put("type", p[1]);
                        o.put("price", p[2]);
                        o.put("price_amount_micros", Long.parseLong(p[3]));
                        o.put("price_currency_code", "USD");
                        o.put("title", p[4]);
                        o.put("description", p[4]);
                        details.add(o.toString());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            out.putInt("RESPONSE_CODE", 0);
            out.putStringArrayList("DETAILS_LIST", details);
            return out;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle out = new Bundle();
            String[] product = null;
            for (String[] p : CATALOGUE) {
                if (p[0].equals(sku) && p[1].equals(type)) product = p;
            }
            if (product == null) {
                out.putInt("RESPONSE_CODE", 4);
                return out;
            }
            synchronized (PlayBillingStandIn.class) {
                for (Owned o : sOwned) {
                    if (o.sku.equals(sku)) {
                        out.putInt("RESPONSE_CODE", 7);
                        return out;
                    }
                }
            }
            Intent screen = new Intent(mContext, PurchaseScreen.class)
                    .putExtra("sku", sku).putExtra("type", type)
                    .putExtra("package", packageName).putExtra("payload", developerPayload);
            out.putInt("RESPONSE_CODE", 0);
            out.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return out;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), sigs = new ArrayList<>();
            synchronized (PlayBillingStandIn.class) {
                for (Owned o : sOwned) {
                    if (o.type.equals(type)) {
                        skus.add(o.sku);
                        data.add(o.json);
                        sigs.add(o.signature);
                    }
                }
            }
            Bundle out = new Bundle();
            out.putInt("RESPONSE_CODE", 0);
            out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
            return out;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (PlayBillingStandIn.class) {
                for (Owned o : sOwned) {
                    if ("inapp".equals(o.type) && o.json.contains("\"" + purchaseToken + "\"")) {
                        sOwned.remove(o);
                        return 0;
                    }
                }
            }
            return 8;
        }
    }

    /**
     * Google Play's purchase screen: ends unpaid (user cancelled, RESULT_CANCELED) unless a test
     * approved the next purchase; then it returns the signed purchase as Play does.
     */
    public static class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PrivateKey key;
            synchronized (PlayBillingStandIn.class) {
                key = sApprovalKey;
                sApprovalKey = null;
            }
            Intent in = getIntent();
            if (key == null) {
                setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
                finish();
                return;
            }
            try {
                String id = UUID.randomUUID().toString();
                JSONObject o = new JSONObject();
                o.put("orderId", "GPA." + id.substring(0, 18));
                o.put("packageName", in.getStringExtra("package"));
                o.put("productId", in.getStringExtra("sku"));
                o.put("purchaseTime", System.currentTimeMillis());
                // The token carries this receipt under the store's signature, for the back end to verify.
                int url = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                byte[] receipt = o.toString().getBytes("UTF-8");
                String token = Base64.encodeToString(receipt, url) + "." + Base64.encodeToString(sign(key, receipt), url);
                o.put("purchaseState", 0);
                o.put("developerPayload", in.getStringExtra("payload"));
                o.put("purchaseToken", token);
                o.put("autoRenewing", "subs".equals(in.getStringExtra("type")));
                Owned owned = new Owned();
                owned.type = in.getStringExtra("type");
                owned.sku = in.getStringExtra("sku");
                owned.json = o.toString();
                owned.signature = Base64.encodeToString(sign(key, owned.json.getBytes("UTF-8")), Base64.NO_WRAP);
                synchronized (PlayBillingStandIn.class) {
                    sOwned.add(owned);
                }
                setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                        .putExtra("INAPP_PURCHASE_DATA", owned.json)
                        .putExtra("INAPP_DATA_SIGNATURE", owned.signature));
            } catch (Exception e) {
                setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
            }
            finish();
        }

        private static byte[] sign(PrivateKey key, byte[] data) throws Exception {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(key);
            s.update(data);
            return s.sign();
        }
    }
}
