/*
 * Keeps two SKU-keyed maps, filled by the package-private add methods: product details and owned
 * purchases. Callers read single entries by SKU, copy out all purchases, or list the owned SKUs of
 * one item type. erasePurchase drops an entry, so later lookups for that SKU miss it.
 */
package com.norrovel.dating.payment.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a queryInventory found: product details and the purchases the account owns, by SKU. */
public class Inventory {
    final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    /** Forgets a purchase (after it was consumed). */
    public void erasePurchase(String sku) {
        mPurchaseMap.remove(sku);
    }

    public List<Purchase> getAllPurchases() {
        // Returns a fresh list, so callers can change it without touching the map.
        return new ArrayList<>(mPurchaseMap.values());
    }

    List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase p : mPurchaseMap.values()) {
            if (p.getItemType().equals(itemType)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        // A second purchase with the same SKU replaces the first.
        mPurchaseMap.put(p.getSku(), p);
    }
}
