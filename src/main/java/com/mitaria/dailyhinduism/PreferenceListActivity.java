/*
 * Shows a two-tab list of deities and communities read from DataHandler, each split into a
 * followed section and an "other" section with a header row above each. PreferenceAdapter reports
 * follow changes through the two callbacks, which keep the id lists mFollowedDeities and
 * mFollowedCommunities up to date and rebuild the visible list from the database. On back, those
 * id lists go back to the caller as int-array extras with RESULT_OK, or RESULT_CANCELED when both
 * are empty. Users without the in-app purchase see a banner ad with a close button that starts the
 * purchase. A local broadcast receiver, registered in onCreate, reports the purchase outcome and
 * is removed either on success or in onDestroy.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.adapter.PreferenceAdapter;
import com.mitaria.dailyhinduism.beans.CommunityBean;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.util.IabHelper;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.apache.commons.lang.ArrayUtils;

public class PreferenceListActivity extends Activity {

    private final String TAG = PreferenceListActivity.class.getSimpleName();
    /**
     * Follow flags are stored as strings; the list split compares them with equals against this
     * constant, so any other value, null included, puts the item in the "other" section.
     */
    public static final String PREFERENCE_STATUS_FOLLOWED = "true";
    public static final String PREFERENCE_STATUS_UNFOLLOWED = "false";
    /**
     * Result extra keys; each is set only when its id list is non-empty, so the caller must allow
     * for either one being absent.
     */
    public static final String EXTRA_FOLLOWED_DEITY = "followed_deity";
    public static final String EXTRA_FOLLOWED_COMMUNITY = "followed_community";

    private ImageView mBackButton;

    public GregorianCalendar month;

    private DataHandler mDatasource;

    private PreferenceAdapter mPreferenceListAdapter = null;

    private ListView mPreferenceList;

    /**
     * Decides whether the purchase receiver is registered and, in onDestroy, whether it still
     * needs unregistering; the receiver overwrites it with each broadcast's outcome.
     */
    private boolean mIsAppPurchased = false;

    private AdView mAdView;
    private ImageView mCloseAddButton;

    /**
     * Ids followed during this visit, kept free of duplicates by the contains checks; a later
     * unfollow removes the id again, so following then unfollowing id 5 leaves the list empty.
     */
    private ArrayList<Integer> mFollowedDeities = new ArrayList<Integer>();

    private ArrayList<Integer> mFollowedCommunities = new ArrayList<Integer>();

    private Tracker mTracker;

    /**
     * 1 means deities and 2 means communities; it is handed to every new adapter and chooses the
     * header texts, so each tab click must set it before the list is rebuilt.
     */
    private int mListType;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.init(getApplicationContext(),
                ApplicationConstants.FlurryProjectkey);
        Analytics.startSession(this);
        FlurryAgent.logEvent("PREFERENCE_SCREEN");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopSession(this);
        FlurryAgent.logEvent("PREFERENCE_SCREEN");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_list_layout);

        // 1 = deities, 2 = communities
        mListType = getIntent().getIntExtra("type_id", 1);
        // finish() only schedules closing, so the rest of onCreate still runs for a negative type.
        if (mListType < 0) {
            finish();
        }

        mDatasource = new DataHandler(this);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        TextView title = (TextView) findViewById(R.id.textView1);
        title.setText(R.string.deity_communit_title);

        mAdView = (AdView) findViewById(R.id.ad_view);
        mCloseAddButton = (ImageView) findViewById(R.id.closeAdv);
        // Read once for the receiver decision; updateAddsOnUI reads the stored mode again itself
        // rather than using this field.
        mIsAppPurchased = SavePreferences.getInAppMode(PreferenceListActivity.this);

        // Only users who have not purchased listen for purchase results; onDestroy checks the same
        // flag to pair the unregister.
        if (!mIsAppPurchased) {
            registerReceiver();
        }

        updateAddsOnUI();

        mPreferenceList = (ListView) findViewById(R.id.preferenceList);
        // Shown when the adapter has no rows, which happens when the database returns nothing,
        // because a section with no items gets no header row either.
        mPreferenceList.setEmptyView(findViewById(android.R.id.empty));

        mBackButton = (ImageView) findViewById(R.id.backButton);
        mBackButton.setBackground(getResources().getDrawable(R.drawable.ic_action_back));
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Remove Search View
        ImageView searchButton = (ImageView) findViewById(R.id.btn_Search);
        searchButton.setVisibility(View.GONE);

        final TextView deityview = (TextView) findViewById(R.id.tv_deities);
        final TextView communityview = (TextView) findViewById(R.id.tv_communities);

        // Type 2 opens on the community list; any other type on the deity list.
        if (mListType == 2) {
            communityview.setTextColor(getResources().getColor(R.color.orange));
            deityview.setTextColor(getResources().getColor(R.color.black));
            getCommunityList(false);
        } else {
            getDeityList(false);
        }

        deityview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before loading because getPreferenceHeaderTitle and the new adapter both
                // read mListType.
                mListType = 1;
                deityview.setTextColor(getResources().getColor(R.color.orange));
                communityview.setTextColor(getResources().getColor(R.color.black));
                getDeityList(false);
            }
        });
        communityview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListType = 2;
                communityview.setTextColor(getResources().getColor(R.color.orange));
                deityview.setTextColor(getResources().getColor(R.color.black));
                getCommunityList(false);

            }
        });

    }

    @Override
    public void onBackPressed() {
        // The result carries only ids followed during this visit; unfollowing an item that was
        // followed before this visit changes neither list, so it is not reported.
        if ((mFollowedDeities.size() > 0) || (mFollowedCommunities.size() > 0)) {
            Intent intent = new Intent();
            if (mFollowedDeities.size() > 0) {
                intent.putExtra(EXTRA_FOLLOWED_DEITY, convertToIntArray(mFollowedDeities));
            }

            if (mFollowedCommunities.size() > 0) {
                intent.putExtra(EXTRA_FOLLOWED_COMMUNITY, convertToIntArray(mFollowedCommunities));
            }
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    private int[] convertToIntArray(ArrayList<Integer> integerList) {
        // Boxes the list into an Integer[] and unboxes it with ArrayUtils.toPrimitive, e.g. [3, 7]
        // becomes int[]{3, 7}; the ids come from parseInt, so there are no null elements.
        return ArrayUtils.toPrimitive(integerList.toArray(new Integer[0]));
    }

    /**
     * The banner is used only when the network is up and the stored in-app mode is false; in every
     * other case both the ad and its close button are hidden. It is also called after a successful
     * purchase broadcast, where hiding depends on SavePreferences already reporting the purchase.
     */
    public void updateAddsOnUI() {
        if (NetworkUtility.isNetworkAvailable(this)) {
            if (!SavePreferences.getInAppMode(PreferenceListActivity.this)) {
                // Both views stay hidden until onAdLoaded fires and are hidden again on failure,
                // so the close button never appears without an ad.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        mAdView.setVisibility(View.VISIBLE);
                        mCloseAddButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        mAdView.setVisibility(View.GONE);
                        mCloseAddButton.setVisibility(View.GONE);
                        Log.d("Daily Hinduism", "Failed to load Add : Error Code " + errorCode);
                    }
                });
                // The listener is attached before CommonUtility.displayAds so its callbacks are
                // already in place.
                CommonUtility.displayAds(mAdView);
                mCloseAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(PreferenceListActivity.this);
                        alertbox.setTitle(getString(R.string.app_name));
                        alertbox.setMessage(getString(R.string.add_dialog_msg)).setCancelable(false)
                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Yes hands off to InAppUtils.closeAds; nothing on this
                                        // screen changes until a purchase broadcast arrives.
                                        InAppUtils.getInstance(PreferenceListActivity.this).closeAds(PreferenceListActivity.this);
                                    }
                                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // If user click no then dialog box is canceled.
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = alertbox.create();
                        alert.show();
                    }
                });
            } else {
                mAdView.setVisibility(View.GONE);
                mCloseAddButton.setVisibility(View.GONE);
            }

        } else {
            mAdView.setVisibility(View.GONE);
            mCloseAddButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the adapter with the deity's new flag. The id is added or removed to match, then
     * the list is rebuilt from the database so the item moves to its new section.
     */
    PreferenceAdapter.UpdateDeityList mUpdateDeityList = new PreferenceAdapter.UpdateDeityList() {

        @Override
        public void UpdateDeityList(DeityBean deityBean) {
            int deityId = Integer.parseInt(deityBean.getdeityId());
            // parseBoolean accepts "true" in any case and treats null as false, while the section
            // split needs exactly "true", so "TRUE" counts as followed here but would sort into
            // "other".
            if (Boolean.parseBoolean(deityBean.getdeityIsActive())) {
                if (!mFollowedDeities.contains(deityId)) {
                    mFollowedDeities.add(deityId);
                }
            } else {
                if (mFollowedDeities.contains(deityId)) {
                    // Boxing with Integer.valueOf removes by value; remove(int) would treat the id
                    // as a list index.
                    mFollowedDeities.remove(Integer.valueOf(deityId));
                }
            }
            getDeityList(true);
        }
    };

    /**
     * Community version of the deity callback: it updates mFollowedCommunities by the bean's flag
     * and rebuilds the community list.
     */
    PreferenceAdapter.UpdateCommunityList mUpdateCommunityList = new PreferenceAdapter.UpdateCommunityList() {

        @Override
        public void UpdateCommunityList(CommunityBean communityBean) {
            int communityId = Integer.parseInt(communityBean.getcommunityId());
            if (Boolean.parseBoolean(communityBean.getcommunityIsActive())) {
                if (!mFollowedCommunities.contains(communityId)) {
                    mFollowedCommunities.add(communityId);
                }
            } else {
                if (mFollowedCommunities.contains(communityId)) {
                    mFollowedCommunities.remove(Integer.valueOf(communityId));
                }
            }
            getCommunityList(true);
        }
    };

    /**
     * Header rows are ordinary beans with id "-1" and the section title as their name, mixed into
     * the same list as the real entries.
     */
    private DeityBean getHeaderDeityBean(String title) {
        DeityBean headerBean = new DeityBean();
        headerBean.setdeityId("-1");
        headerBean.setdeityName(title);
        return headerBean;
    }

    private CommunityBean getHeaderCommunityBean(String title) {
        CommunityBean headerBean = new CommunityBean();
        headerBean.setcommunityId("-1");
        headerBean.setcommunityName(title);
        return headerBean;
    }

    /**
     * Reads every deity and splits them by follow flag while keeping database order within each
     * section; the onDataChange argument does not change the result.
     */
    private void getDeityList(boolean onDataChange) {

        ArrayList<DeityBean> lsSql = mDatasource.getAllDeities();

        ArrayList<DeityBean> listdeities = new ArrayList<DeityBean>();
        ArrayList<DeityBean> listdeitiesother = new ArrayList<DeityBean>();

        for (int i = 0; i < lsSql.size(); i++) {
            DeityBean lsBean = lsSql.get(i);
            if (PREFERENCE_STATUS_FOLLOWED.equals(lsBean.getdeityIsActive())) {
                listdeities.add(lsBean);
            } else {
                listdeitiesother.add(lsBean);
            }
        }
        updateDeitiesList(listdeities, listdeitiesother);
    }

    private void getCommunityList(boolean onDataChange) {

        ArrayList<CommunityBean> lsSql = mDatasource.getAllCommunity();

        ArrayList<CommunityBean> listcommunity = new ArrayList<CommunityBean>();
        ArrayList<CommunityBean> listcommunityother = new ArrayList<CommunityBean>();

        for (int i = 0; i < lsSql.size(); i++) {
            CommunityBean lsBean = lsSql.get(i);
            if (PREFERENCE_STATUS_FOLLOWED.equals(lsBean.getcommunityIsActive())) {
                listcommunity.add(lsBean);
            } else {
                listcommunityother.add(lsBean);
            }
        }
        updateCommunityList(listcommunity, listcommunityother);
    }

    /**
     * Builds rows as [followed header, followed items, other header, other items], e.g. 2 followed
     * and 3 others give 7 rows. When nothing is followed, the other header uses the type title
     * string instead of "More Deities".
     */
    private void updateDeitiesList(ArrayList<DeityBean> followedDeityList, ArrayList<DeityBean> otherDeityList) {
        ArrayList<DeityBean> combinedDeityList = new ArrayList<DeityBean>();
        if (followedDeityList.size() > 0) {
            combinedDeityList.add(getHeaderDeityBean(getPreferenceHeaderTitle(true, false)));
            combinedDeityList.addAll(followedDeityList);
        }

        if (otherDeityList.size() > 0) {
            combinedDeityList.add(getHeaderDeityBean(getPreferenceHeaderTitle(false, (followedDeityList.size() > 0) ? false : true)));
            combinedDeityList.addAll(otherDeityList);
        }

        // A fresh adapter is created on every rebuild, with the same combined list passed to both
        // the constructor and updateDeityList.
        mPreferenceListAdapter = new PreferenceAdapter(PreferenceListActivity.this, combinedDeityList, mListType, mUpdateDeityList, mTracker);
        mPreferenceListAdapter.updateDeityList(combinedDeityList);
        mPreferenceList.setAdapter(mPreferenceListAdapter);
    }

    private void updateCommunityList(ArrayList<CommunityBean> followedCommunityList, ArrayList<CommunityBean> otherCommunityList) {
        ArrayList<CommunityBean> combinedCommunityList = new ArrayList<CommunityBean>();
        if (followedCommunityList.size() > 0) {
            combinedCommunityList.add(getHeaderCommunityBean(getPreferenceHeaderTitle(true, false)));
            combinedCommunityList.addAll(followedCommunityList);
        }

        if (otherCommunityList.size() > 0) {
            combinedCommunityList.add(getHeaderCommunityBean(getPreferenceHeaderTitle(false, (followedCommunityList.size() > 0) ? false : true)));
            combinedCommunityList.addAll(otherCommunityList);
        }

        // Unlike the deity path, the adapter is attached before its update call; both paths pass
        // the same list to the adapter twice.
        mPreferenceListAdapter = new PreferenceAdapter(PreferenceListActivity.this, combinedCommunityList, mListType, mUpdateCommunityList, mTracker);
        mPreferenceList.setAdapter(mPreferenceListAdapter);
        mPreferenceListAdapter.updateCommunityList(combinedCommunityList);
    }

    /**
     * Picks the followed-section title when follow is true; otherwise isTypeHeader chooses between
     * the type string resource and a "More …" text. A list type other than 1 or 2 yields null,
     * e.g. type_id 3 loads deities but gives both headers null titles.
     */
    private String getPreferenceHeaderTitle(boolean follow, boolean isTypeHeader) {
        String title = null;
        switch (mListType) {
            case 1:
                if (follow) {
                    title = "Deities you are following";
                } else {
                    if (isTypeHeader) {
                        title = getString(R.string.type_deities);
                    } else {
                        title = "More Deities";
                    }
                }
                break;
            case 2:
                if (follow) {
                    title = "Communities you are following";
                } else {
                    if (isTypeHeader) {
                        title = getString(R.string.type_communities);
                    } else {
                        title = "More Communities";
                    }
                }
                break;
            default:
                title = null;
                break;
        }
        return title;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void retryPopup() {
        // Shown after a failed purchase broadcast; Yes runs the same closeAds flow as the ad's
        // close button. It uses the framework AlertDialog rather than the support one.
        android.app.AlertDialog.Builder alertbox = new android.app.AlertDialog.Builder(PreferenceListActivity.this);
        alertbox.setTitle(getString(R.string.app_name));
        alertbox.setMessage(getString(R.string.retry)).setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        InAppUtils.getInstance(PreferenceListActivity.this).closeAds(PreferenceListActivity.this);
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If user click no then dialog box is canceled.
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = alertbox.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        IabHelper mHelper = InAppUtils.getInstance(PreferenceListActivity.this).getHelper();
        // With no helper, the result goes to neither the helper nor super.
        if (mHelper != null) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    private void registerReceiver() {
        // Receives only in-process broadcasts with the action "com.mitaria.advertisement".
        LocalBroadcastManager.getInstance(this).registerReceiver((mAdvertisementUpdateReceiver),
                new IntentFilter("com.mitaria.advertisement"));
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdvertisementUpdateReceiver);
    }

    /**
     * Listens on "com.mitaria.advertisement" for the purchase outcome. A true
     * "purchase_successful" stops listening and hides the ads; anything else offers a retry.
     */
    private BroadcastReceiver mAdvertisementUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                // A missing flag counts as a failed purchase.
                mIsAppPurchased = bundle.getBoolean("purchase_successful", false);
                if (mIsAppPurchased) {
                    // Unregisters at once; because mIsAppPurchased is now true, onDestroy will
                    // skip its own unregister.
                    unregisterReceiver();
                    updateAddsOnUI();
                    Toast.makeText(context, context.getString(R.string.in_app_purchase_successful), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(context, context.getString(R.string.in_app_purchase_failed), Toast.LENGTH_SHORT)
                            .show();
                    retryPopup();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is still registered exactly when the app was not purchased at creation and
        // no success broadcast has arrived, which is what this flag tracks.
        if (mIsAppPurchased == false) {
            unregisterReceiver();
        }
    }

}
