/*
 * Runs a purchase of the single item ApplicationConstants.ITEM_SKU and reports the outcome as a
 * local broadcast. getInstance stores the calling activity, a fresh IabHelper and the app's
 * analytics tracker in static fields that the other members read, so it must be called first.
 * buyClick or closeAds starts billing setup. On success the chain runs launchPurchase, the
 * purchase listener, an inventory query and consumption, and ends in updateOnServer, whose
 * background task records the paid status from a server reply. Failing steps broadcast false, and
 * the server task broadcasts the flag it parsed.
 */
package com.mitaria.dailyhinduism.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.AnalyticsApplication;
import com.mitaria.dailyhinduism.util.IabHelper;
import com.mitaria.dailyhinduism.util.IabResult;
import com.mitaria.dailyhinduism.util.Inventory;
import com.mitaria.dailyhinduism.util.Purchase;

import java.net.URLEncoder;

import org.json.JSONObject;

public class InAppUtils {
    private static final String TAG = "com.mitaria.dailyhinduism";
    private static InAppUtils mInstance;
    private static Activity mContext;
    private static Tracker mTracker;
    /**
     * Static and replaced on each getInstance call, so the listeners below use whichever helper is
     * current when they run.
     */
    static IabHelper mHelper;
    private static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private InAppUtils() {
    }

    /**
     * The singleton itself holds no state. Each call overwrites the shared activity, helper and
     * tracker, so later purchase steps act for the most recent caller.
     */
    public static InAppUtils getInstance(Activity mContext) {
        if (mInstance == null)
            mInstance = new InAppUtils();
        InAppUtils.mContext = mContext;
        mHelper = null;
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        // Throws ClassCastException unless the activity's Application is an AnalyticsApplication.
        mTracker = ((AnalyticsApplication) mContext.getApplication()).getDefaultTracker();
        return mInstance;
    }

    public IabHelper getHelper() {
        return mHelper;
    }

    public void buyClick() {
        // Setup finishes through this callback, and the purchase is launched only after setup
        // succeeds.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    sendBroadcast(false);
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                } else
                    launchPurchase();
            }
        });
    }

    private void launchPurchase() {
        // Stays empty if encoding throws, and the flow still launches with it.
        String developerPayload = "";
        try {
            developerPayload = URLEncoder.encode("YOUR_DEVELOPER_PAYLOAD", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHelper.launchPurchaseFlow(mContext, ApplicationConstants.ITEM_SKU, ApplicationConstants.ITEM_SKU_RESULT_CODE, mPurchaseFinishedListener, developerPayload);
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Failure");
                sendBroadcast(false);
            } else if (purchase.getSku().equals(ApplicationConstants.ITEM_SKU)) {
                consumeItem();
            }
        }
    };

    /**
     * Looks the purchase up again in a fresh inventory instead of using the one the purchase
     * listener received.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Only whether the inventory holds ITEM_SKU picks the branch; result is used only in
            // the failure log line.
            boolean hasPurchased = inventory.hasPurchase(ApplicationConstants.ITEM_SKU);
            Log.d(TAG, "hasPurchased-" + ApplicationConstants.ITEM_SKU);
            if (!hasPurchased) {
                CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Failure");
                Log.d(TAG, "Purchase Failed." + result);
                sendBroadcast(false);
            } else {
                mHelper.consumeAsync(inventory.getPurchase(ApplicationConstants.ITEM_SKU), mConsumeFinishedListener);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // Success is counted in analytics before the server is told; the final
                    // broadcast for this path comes from the server task.
                    if (result.isSuccess()) {
                        CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Successful");
                        Log.d(TAG, "Purchase successful.");
                        updateOnServer();
                    } else {
                        CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Failure");
                        sendBroadcast(false);
                    }
                }
            };

    /**
     * Receivers must register with LocalBroadcastManager for action com.mitaria.advertisement and
     * read the boolean extra purchase_successful. This uses the static activity, so it needs a
     * prior getInstance.
     */
    public static void sendBroadcast(boolean isSuccessful) {
        Intent intent = new Intent("com.mitaria.advertisement");
        intent.putExtra("purchase_successful", isSuccessful);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static void updateOnServer() {
        try {
            new Thread() {
                @Override
                public void run() {
                    // Gives this new thread a message queue before the AsyncTask is created on it,
                    // and Looper.loop then keeps the thread serving that queue.
                    Looper.prepare();
                    new UpdateCustomerIsPaidForAdsOff().execute();
                    Looper.loop();
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class UpdateCustomerIsPaidForAdsOff extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                // The customer id and "/true" are appended to the base URL, so a base ending in
                // "status/" with id 42 gives "status/42/true".
                String serviceUrl = ApplicationConstants.inApp_update_status_url + SavePreferences.getCustomerId(mContext) + "/true";
                String jsonResult = JsonWebServiceUtility.executeHttpGet(serviceUrl);
                JSONObject json = new JSONObject(jsonResult);
                // Boolean.parseBoolean yields true only for "true" in any letter case. Any
                // exception above, including a missing key, leaves result false and skips the
                // preference update.
                result = Boolean.parseBoolean(json.getString("IsPaidForAdsOff"));
                SavePreferences.updateInAppMode(mContext, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The parsed flag, or false after any error, becomes the purchase_successful extra.
            sendBroadcast(result);
        }
    }

    public void closeAds(Activity context) {
        // Starts the same setup-and-purchase chain as buyClick.
        buyClick();
    }
}
