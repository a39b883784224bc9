// Stand-in for the Play in-app billing helper and the Play store behind it (IabHelper): the store's
// billing service is not here. This stand-in store answers unpaid: setup succeeds, but no purchase flow
// completes (the listener gets a failure and a null Purchase) and the inventory holds no purchase.
// Listeners are called on the main thread, after the call returns.
package com.mitaria.dailyhinduism.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

    static final int RESULT_OK = 0;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** What the store says this user owns. */
    private final Inventory owned = new Inventory();

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /**
     * Whether the store completes a purchase of the SKU. The store here sells nothing, so it never does;
     * only a test may override this.
     */
    protected boolean storeCompletesPurchase(String sku) {
        return false;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final Purchase purchase;
        final IabResult result;
        if (storeCompletesPurchase(sku)) {
            purchase = new Purchase(sku);
            owned.add(purchase);
            result = new IabResult(RESULT_OK, "Success");
        } else {
            purchase = null;
            result = new IabResult(RESULT_ITEM_UNAVAILABLE, "Item unavailable: no store can sell " + sku + " here");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, purchase);
                }
            }
        });
    }

    /** The purchase flow starts no activity here, so no activity result is ever the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (String sku : owned.skus()) {
            inventory.add(owned.getPurchase(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result;
        if (purchase != null && owned.getPurchase(purchase.getSku()) == purchase) {
            owned.remove(purchase);
            result = new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }
}
