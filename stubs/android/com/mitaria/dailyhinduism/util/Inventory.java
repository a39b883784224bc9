// Stand-in for the Play in-app billing helper (Inventory): the Play store's billing service is not here.
package com.mitaria.dailyhinduism.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The items the user owns, by SKU. */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    List<String> skus() {
        return new ArrayList<String>(purchases.keySet());
    }

    void add(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void remove(Purchase purchase) {
        purchases.remove(purchase.getSku());
    }
}
