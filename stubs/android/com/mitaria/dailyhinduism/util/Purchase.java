// Stand-in for the Play in-app billing helper (Purchase): the Play store's billing service is not here.
package com.mitaria.dailyhinduism.util;

/** One item the user owns. */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
