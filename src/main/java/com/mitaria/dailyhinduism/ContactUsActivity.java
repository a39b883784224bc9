/*
 * Shows a feedback form where the user picks a subject from a spinner and types a message. Send
 * wraps both in an ACTION_SEND email intent and opens a chooser when a network is available, then
 * closes the screen. Alongside the form, a banner ad with a close button is shown while the app is
 * not purchased. Closing the ad goes through InAppUtils. A local broadcast reports the purchase
 * outcome, and the screen either refreshes the ads or offers a retry. onActivityResult reports
 * purchase results to analytics. The receiver is registered in onCreate and unregistered in
 * onDestroy only while mIsAppPurchased is false, so that flag must stay in step with registration.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.util.IabHelper;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

public class ContactUsActivity extends Activity {

    AlertDialog.Builder alertDialog;

    EditText usertext;
    EditText textmsg;
    /**
     * Set only from a non-empty message field and read by the send handler, so it stays null until
     * the user has typed something.
     */
    String messageBody = null;
    String supportemail = null;
    int SOME_REQUEST_CODE = 1;
    final String emailId[] = { "", "", "", "", "" };
    String exception = "";
    /**
     * Email subject picked in the spinner handler. It starts empty, not "Select", so a send before
     * any selection callback still passes the subject check.
     */
    String subjectselection = "";
    private DataHandler datasource;
    private Tracker mTracker = null;
    private AdView mAdView;
    private ImageView mCloseAddButton;
    /**
     * Read from preferences once in onCreate and set again by the purchase broadcast. It decides
     * whether onDestroy unregisters the receiver.
     */
    private boolean mIsAppPurchased = false;
    private final String TAG = ContactUsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_contact_screen);
        // permitAll lifts every StrictMode thread check, so blocking calls made on this activity's
        // main thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        TextView support = (TextView) findViewById(R.id.textView1);
        support.setText(getString(R.string.feedback_text));


        final LinearLayout layout = (LinearLayout) findViewById(R.id.commonlayout);
        datasource = new DataHandler(this);
        ImageView search = (ImageView) findViewById(R.id.btn_Search);
        search.setVisibility(View.GONE);
        textmsg = (EditText) findViewById(R.id.textmessage);
        // Keeps the keyboard closed when the form opens, until the user taps the message field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setBackground(getResources().getDrawable(R.drawable.ic_action_back));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });

        final String subjects[] = { "Feedback/Query",
                "Request for New Content, Deity or Community",
                "New Feature Request", "Partnership Interest"

        };
        final Spinner subjectSpinner = (Spinner) findViewById(R.id.feedback_spinner);
        mAdView = (AdView) findViewById(R.id.ad_view);
        mCloseAddButton = (ImageView) findViewById(R.id.closeAdv);

        // The stored purchase state is read before any ad work, so the broadcast receiver is
        // registered only for users who can still buy.
        mIsAppPurchased = SavePreferences.getInAppMode(ContactUsActivity.this);
        if (!mIsAppPurchased) {
            registerReceiver();
        }
        // updateAddsOnUI reads the stored preference itself rather than mIsAppPurchased.
        updateAddsOnUI();

        SpinnerAdapter adapter = new SpinnerAdapter(this,
                android.R.layout.simple_spinner_item, subjects);

        subjectSpinner.setAdapter(adapter);

        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

                // The email subject comes from this switch, not from subjects, so the spinner labels
                // and the subject text are kept separately. Keep the two in step when editing
                // either.
                switch (position) {
                case 0:
                    subjectselection = "Feedback/Query";
                    break;
                case 1:
                    subjectselection = "Request for New Content, Deity or Community";
                    break;
                case 2:
                    subjectselection = "New Feature Request";
                    break;
                case 3:
                    subjectselection = "Partnership Interest";
                    break;
                default:
                    subjectselection = "Select Subject";
                    break;
                }

                // getChildAt(0) is the view that shows the chosen item in the closed spinner, and
                // it is recoloured white after each selection.
                subjectSpinner.setSelection(position);
                View v = parent.getChildAt(0);
                ((TextView) v).setTextColor(Color.WHITE);

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                subjectselection = "Select";
            }
        });

        final Button button = (Button) this.findViewById(R.id.sendButton);
        textmsg.setActivated(true);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only onNothingSelected sets "Select". The default switch case sets "Select
                // Subject", which this check lets through.
                if (subjectselection.equals("Select")) {
                    Toast.makeText(ContactUsActivity.this,
                            "Please select subject", Toast.LENGTH_SHORT).show();
                } else {
                    // With an empty field, messageBody is not overwritten. On a first attempt it
                    // is still null, so the "Please Enter comment" dialog appears instead of the
                    // chooser.
                    if (textmsg.getEditableText().length() > 0) {

                        messageBody = textmsg.getText().toString();
                    }
                    if ((messageBody != null) && (messageBody.length() > 0)) {

                        String recipients[] = { "support@devotion-app.example" };
                        // The feedback click is reported to analytics before the intent is built,
                        // whether or not the network check then succeeds.
                        CommonUtility.sendEvent(mTracker, "Menu",
                                        ApplicationConstants.ACTION_CLICK,
                                        "Menu_Feedback");
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);

                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                subjectselection);

                        try {
                            // Without a network the user only gets a toast, and the form stays
                            // open with its text intact.
                            if (NetworkUtility
                                    .isNetworkAvailable(getApplicationContext())) {
                                startActivity(Intent.createChooser(emailIntent,
                                        "Choose an Email client :"));
                                // finish runs right after the chooser starts, so returning from
                                // the email app does not bring this form back.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "No Internet Connection!",
                                        Toast.LENGTH_SHORT).show();

                            }
                        } catch (android.content.ActivityNotFoundException e) {
                            Toast.makeText(ContactUsActivity.this,
                                    "There is no email client installed.",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    else {

                        showDialog(ContactUsActivity.this, "Support E-Mail",
                                "Please Enter comment");

                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only the text field is emptied. messageBody keeps whatever it last held.
     */
    public void clearData() {
        textmsg.setText("");

    }

    /**
     * The title is optional, and a null title shows a dialog without one. The OK button has an
     * empty listener, so pressing it only dismisses the dialog.
     */
    public void showDialog(Activity activity, String title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        if (title != null)
            builder.setTitle(title);

        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

    @SuppressWarnings("deprecation")
    public void selectDeviceEmail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select e-mail").setItems(emailId,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        usertext.setText(emailId[which]);

                    }
                });

        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry is initialised on every start, before the session opens and the screen event is
        // logged.
        FlurryAgent.init(getApplicationContext(),
                ApplicationConstants.FlurryProjectkey);
        Analytics.startSession(this);
        FlurryAgent.logEvent("ON_CONTACTUS_SCREEN");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopSession(this);
        // The same event name is logged on stop as on start, so both entries look alike in the
        // event log.
        FlurryAgent.logEvent("ON_CONTACTUS_SCREEN");
    }

    public void updateAddsOnUI() {
        // Ads are set up only when the network is up and the stored preference says not purchased.
        // Otherwise both the ad view and its close button are hidden.
        if(NetworkUtility.isNetworkAvailable(this) && !SavePreferences.getInAppMode(this)){
            // The listener is attached before displayAds so that load callbacks are delivered. The
            // ad and its close button become visible only after a successful load.
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                    mCloseAddButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On a failed load both the ad and its close button are hidden, and the error
                    // code is logged.
                    mAdView.setVisibility(View.GONE);
                    mCloseAddButton.setVisibility(View.GONE);
                    Log.d("Daily Hinduism", "Failed to load Add : Error Code " + errorCode);
                }
            });

            CommonUtility.displayAds(mAdView);

            // ON CLOSE AD BUTTON CLICKED
            mCloseAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is not cancelable, so the user has to answer Yes or No. Yes hands
                    // the request to InAppUtils.closeAds, and No just dismisses.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ContactUsActivity.this);
                    // Add the buttons
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.add_dialog_msg))
                            .setCancelable(false)
                            .setPositiveButton(getString( R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    InAppUtils.getInstance(ContactUsActivity.this).closeAds(ContactUsActivity.this);
                                }
                            })
                            .setNegativeButton(getString( R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final android.support.v7.app.AlertDialog alert = builder.create();
                    alert.show();

                }
            });
        }
        else{

            mAdView.setVisibility(View.GONE);
            mCloseAddButton.setVisibility(View.GONE);
        }
    }

    private void registerReceiver(){
        // The action string must match the one used by whatever sends the purchase broadcast, or
        // onReceive never runs.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(mAdvertisementUpdateReceiver,
                        new IntentFilter(
                                "com.mitaria.advertisement"));

    }

    private void unregisterReceiver(){

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdvertisementUpdateReceiver);
    }

    /**
     * The ad view is destroyed to release its resources. The receiver is unregistered only if it
     * is still registered, that is, while no successful purchase has arrived.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        if(!mIsAppPurchased){
            unregisterReceiver();
        }
    }

    /**
     * Reads "purchase_successful" from the extras, defaulting to false. On success it unregisters
     * itself and sets the flag true, so onDestroy does not unregister it a second time. On failure
     * it shows a toast and offers a retry.
     */
    private BroadcastReceiver mAdvertisementUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                Bundle extras = intent.getExtras();
                mIsAppPurchased = extras.getBoolean("purchase_successful",false);

                if(mIsAppPurchased){
                    // Update UI as per purchase is successful or not.
                    unregisterReceiver();
                    // This refresh hides the ad only if the stored preference already says
                    // purchased, because updateAddsOnUI reads the preference rather than
                    // mIsAppPurchased.
                    updateAddsOnUI();
                    Toast.makeText(context, context.getString( R.string.in_app_purchase_successful), Toast.LENGTH_SHORT).show();

                } else{
                    Toast.makeText(context, context.getString( R.string.in_app_purchase_failed), Toast.LENGTH_SHORT).show();
                    retryPopup();
                }

            }

        }
    };

    /**
     * Same dialog shape as the close-ad prompt, with the retry message instead. Yes calls closeAds
     * again and No dismisses.
     */
    private void retryPopup(){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ContactUsActivity.this);
        // Add the buttons
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.retry))
                .setCancelable(false)
                .setPositiveButton(getString( R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        InAppUtils.getInstance(ContactUsActivity.this).closeAds(ContactUsActivity.this);
                    }
                })
                .setNegativeButton(getString( R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        IabHelper helper = InAppUtils.getInstance(this).getHelper();

        if (requestCode == SOME_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String email = returnIntent.getStringExtra("authAccount");
                int count = emailId.length;
                emailId[count + 1] = email;
                Toast.makeText(this, "e-Mail Sent", Toast.LENGTH_SHORT).show();
            }

        }

        // Without an in-app helper, the purchase result is not reported to analytics.
        if (helper == null) {
            return;
        }
        // For the purchase request code, RESULT_OK logs a success event and calls
        // InAppUtils.updateOnServer, and any other result logs a failure event. Other request
        // codes go to the superclass.
        if (ApplicationConstants.ITEM_SKU_RESULT_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                CommonUtility.sendEvent(
                        mTracker,
                        "AD Purchase",
                        ApplicationConstants.ACTION_CLICK,
                        "ADPurchase_Successful");
                InAppUtils.updateOnServer();

            } else {
                CommonUtility.sendEvent(mTracker,
                        "AD Purchase",
                        ApplicationConstants.ACTION_CLICK,
                        "ADPurchase_Failure");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, returnIntent);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a screen view hit under the name "Menu".
        mTracker.setScreenName("Menu");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Draws the same subject labels in two colours: white in the closed spinner (getView) and dark
     * gray in the dropdown list (getDropDownView). Both inflate simple_spinner_item and reuse
     * convertView when one is passed.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {
        String[] items = {};
        Context context;

        public SpinnerAdapter(Context context, int textViewResourceId,
                String[] objects) {
            super(context, textViewResourceId, objects);
            // Keeps its own reference to the labels, so position indexes this array directly. A
            // position past its end would throw.
            items = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        android.R.layout.simple_spinner_item, parent, false);

            }

            TextView view = (TextView) convertView
                    .findViewById(android.R.id.text1);
            view.setText(items[position]);
            // Dark gray text on the dropdown list, while the closed spinner uses white.
            view.setTextColor(getResources().getColor(R.color.dark_gray));

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        android.R.layout.simple_spinner_item, parent, false);

            }

            TextView view = (TextView) convertView
                    .findViewById(android.R.id.text1);
            view.setText(items[position]);
            view.setTextColor(Color.WHITE);

            return convertView;

        }

    }
}
