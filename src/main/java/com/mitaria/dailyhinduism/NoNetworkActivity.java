/*
 * Shown while there is no usable connection, and closes itself once a fast connection returns.
 * Each onResume registers a new receiver for connectivity changes, and that receiver finishes the
 * activity when NetworkUtility reports a fast connection. onPause unregisters it, so it listens
 * only while the activity is in the foreground. onStart and onStop open and close an analytics
 * session, and each logs NO_INTERNET with Flurry.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.NetworkUtility;

public class NoNetworkActivity extends Activity {
	Context mContext;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.network_activity);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, which creates a new receiver instance on every
		// resume.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (NetworkUtility.isConnectedFast(mContext)) {
					finish();
				}
			}
		};
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.init(getApplicationContext(), ApplicationConstants.FlurryProjectkey);
		
		Analytics.startSession(this);
		FlurryAgent.logEvent("NO_INTERNET");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stopSession(this);
		FlurryAgent.logEvent("NO_INTERNET");

	}
}
