/*
 * Displays the static help layout and closes when dismiss is invoked with the clicked view. Each
 * onStart initialises Flurry, starts an analytics session and logs HELPACTIVITY; onStop ends that
 * session and logs the same event again.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);

	}
	
	
	/****
	 * closes this screen
	 * @param clickView
	 */
	public void dismiss(View clickView){
		finish();
	}


	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.init(getApplicationContext(), ApplicationConstants.FlurryProjectkey);
	
		Analytics.startSession(this);
		FlurryAgent.logEvent("HELPACTIVITY");

	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stopSession(this);
		FlurryAgent.logEvent("HELPACTIVITY");
	}

	


}
