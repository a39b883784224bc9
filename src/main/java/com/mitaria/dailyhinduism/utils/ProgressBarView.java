/*
 * Activity that demonstrates a horizontal progress bar. Pressing the start button runs an
 * AsyncTask that moves the bar from 1 to 100, one step every 100 ms, with toasts shown before and
 * after. The button is unclickable while a run is in progress and is re-enabled in onPostExecute.
 */
package com.mitaria.dailyhinduism.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mitaria.dailyhinduism.R;

public class ProgressBarView extends Activity {
    Button buttonStartProgress;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progressbar);

        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);
        buttonStartProgress = (Button) findViewById(R.id.buttonStartProgress);
        buttonStartProgress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new BackgroundAsyncTask().execute();
                // Runs on the UI thread right after execute, so a second click cannot start
                // another task until onPostExecute re-enables the button.
                buttonStartProgress.setClickable(false);
            }
        });
    }

    /**
     * A non-static inner class, so it can reach the activity's progress bar and button while it
     * runs for about ten seconds.
     */
    public class BackgroundAsyncTask extends AsyncTask<Void, Integer, Void> {
        int myProgress;

        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(ProgressBarView.this,
                    "onPostExecute", Toast.LENGTH_LONG).show();
            buttonStartProgress.setClickable(true);
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(ProgressBarView.this,
                    "onPreExecute", Toast.LENGTH_LONG).show();
            // Reset on the UI thread before doInBackground begins counting.
            myProgress = 0;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // 100 steps at 100 ms each take roughly 10 seconds; each published value arrives in
            // onProgressUpdate on the UI thread.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(100);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first published value is used, since each publishProgress call passes just
            // one.
            progressBar.setProgress(values[0]);
        }
    }
}
