/*
 * Lets the user export the app's calendar events to an .ics file and share it through a send
 * chooser. On platforms below API 22 it also offers a sync that clears this app's events in
 * calendar 1 and writes them again. Both actions run in AsyncTasks that share the progressDialog
 * field. isSync blocks a second sync while one is pending. Flurry and Analytics sessions are
 * opened in onStart and closed in onStop.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.ExportToICSFile;

import java.io.File;

public class ExportICSActivity extends Activity {
    /**
     * Set by each task's onPreExecute and dismissed in its onPostExecute; onDestroy dismisses it
     * and clears it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set on the sync click and cleared in the sync task's onPostExecute, so taps made in between
     * are ignored.
     */
    boolean isSync = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, hence both calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isSync = false;
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);
		setContentView(R.layout.exportics_layout);
		TextView title = ((TextView) findViewById(R.id.textView1));
		title.setText(R.string.export_text);
		ImageView search = ((ImageView) findViewById(R.id.btn_Search));
		search.setVisibility(View.GONE);

		Button exportbtn = ((Button) findViewById(R.id.export_btn));
		Button syncbtn = ((Button) findViewById(R.id.sync_btn));

		exportbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("EVENTS_EXPORTED");
				try {
					new Export().execute("");
				} catch (Exception e) {
                    Log.e("ExportICSActivity", "onClick: ", e);
                }
			}
		});

		syncbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSync) {
					isSync = true;
					FlurryAgent.logEvent("EVENTS_SYNCED");
					new syncCalendarEvent().execute("");
				}
			}
		});

		// Close Button
		ImageView backButton = (ImageView) findViewById(R.id.backButton);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		LinearLayout monthwiseEventslayout = (LinearLayout) findViewById(R.id.monthwiseEventslayout2);
		LinearLayout syncEventslayout = (LinearLayout) findViewById(R.id.syncEventslayout2);
		TextView importGuide = (TextView) findViewById(R.id.google_import_guide);

		// On API 22 and above only export is offered; the sync button, its layouts and the import
		// guide are hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			syncbtn.setVisibility(View.GONE);
			monthwiseEventslayout.setVisibility(View.GONE);
			syncEventslayout.setVisibility(View.GONE);
			importGuide.setVisibility(View.GONE);

		} else {
			syncbtn.setVisibility(View.VISIBLE);
			monthwiseEventslayout.setVisibility(View.VISIBLE);
			syncEventslayout.setVisibility(View.VISIBLE);
			importGuide.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Shows string resources as title and message; "Ok" only closes the dialog.
	 */
	public void dialog(int title, int msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("", null).show();
	}

	@SuppressWarnings("deprecation")
	private void ListAllCalendarDetails() {
		Cursor cursor = this.getCalendarManagedCursor(null, null, "calendars");

		if (cursor != null && cursor.moveToFirst()) {
			do {
				for (int j = 0; j < cursor.getColumnCount(); j++) {
				}
			} while (cursor.moveToNext());
		}
	}

	public void DeleteCalendarEvent() {
		// Always targets calendar id 1.
		Uri uri = Uri.parse("content://com.android.calendar/events");
		deleteEvent(getContentResolver(), uri, 1);
	}

	private Cursor getCalendarManagedCursor(String[] projection,
			String selection, String path) {
		Uri calendars = Uri.parse("content://com.android.calendar/" + path);
		Cursor c = null;
		try {
			c = managedQuery(calendars, projection, selection, null, null);
		} catch (IllegalArgumentException e) {
			c = null;
		}
		if (c == null) {
			try {
				c = managedQuery(calendars, projection, selection, null, null);
			} catch (IllegalArgumentException e2) {
				c = null;
			}
		}
		return c;
	}

	/**
	 * Deletes, one by one, the event rows of the given calendar id that this app synced there.
	 */
	private void deleteEvent(ContentResolver cr, Uri uri, int calendarId) {
		String[] projection = new String[] { "_id" };
		// Matches only rows whose customAppPackage equals this app's package, and deletes each one
		// by its _id appended to the events URI.
		Cursor cursor = cr.query(uri, projection, "calendar_id=? AND customAppPackage=?",
				new String[] { String.valueOf(calendarId), getPackageName() }, null);

		while (cursor.moveToNext()) {
			long eventId = cursor.getLong(cursor.getColumnIndex("_id"));
			Uri deleteUri = ContentUris.withAppendedId(uri, eventId);
			cr.delete(deleteUri, null, null);
		}
		cursor.close();
		return;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A task still running when the screen goes (a turn of the device) finds no dialog to close.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	private class Export extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(ExportICSActivity.this, "", "Exporting Events...");
            } catch (Exception e) {
                Log.e("ExportICSActivity", "onPreExecute: ", e);
            }

        }

		@Override
		protected Object doInBackground(Object... params) {
			// Failures are logged and swallowed, so onPostExecute still runs and opens the
			// chooser.
			try{
			ExportToICSFile exporter = new ExportToICSFile(
					getApplicationContext());
			exporter.GetAllCalendarEvents();
			}catch(Exception e){
				e.printStackTrace();
                Log.e("ExportICSActivity", "doInBackground: ", e);
            }
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("plain/text");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					"DailyHinduism Event File");
			File outputFile = null;
            final File extStore = Environment .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            outputFile= new File(extStore,"DailyHinduism.ics");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" +outputFile));
			startActivity(Intent.createChooser(sendIntent, "Send mail..."));

		}

	}

	private class syncCalendarEvent extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ExportICSActivity.this, "",
					"Syncing Events...");
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Clears this app's events in calendar 1 before syncing. Both steps run off the UI thread.
			DeleteCalendarEvent();
			ExportToICSFile exporter = new ExportToICSFile(getApplicationContext());
			exporter.syncwithCalendar();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The completion dialog appears only while progressDialog is set; after onDestroy has
			// cleared it, none is shown. isSync is reset either way.
			if (progressDialog != null) {
				progressDialog.dismiss();
				dialog(R.string.export_sync, R.string.export_complete);
			}
			isSync = false;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry is initialised with the project key on every start, before the session opens and
		// the screen event is logged.
		FlurryAgent.init(getApplicationContext(),
				ApplicationConstants.FlurryProjectkey);
		Analytics.startSession(ExportICSActivity.this);
		FlurryAgent.logEvent("ON_EXPORT_SCREEN");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stopSession(ExportICSActivity.this);
		FlurryAgent.logEvent("CHANGED_EXPORT_SCREEN");
	}
}
