package com.mitaria.dailyhinduism.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mitaria.dailyhinduism.NoNetworkActivity;
import com.mitaria.dailyhinduism.utils.NetworkUtility;

import java.util.List;

/**
 * Shows NoNetworkActivity on any received broadcast, but only while this app's task is in front and
 * NetworkUtility.isConnectedFast reports no fast connection.
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isAppRunning(context)
				&& !NetworkUtility.isConnectedFast(context)) {
			Intent newActivity = new Intent(context, NoNetworkActivity.class);
			// NEW_TASK is needed because a receiver's Context is not an Activity. CLEAR_TOP reuses
			// a NoNetworkActivity already in the task rather than stacking another.
			newActivity
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(newActivity);
		}
	}

	/**
	 * True only when the top activity of the first listed task belongs to this app's package,
	 * compared ignoring case; false when no task is listed.
	 */
	public static boolean isAppRunning(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
				.getRunningTasks(Integer.MAX_VALUE);

		if (!runningTaskInfo.isEmpty() && runningTaskInfo
				.get(0)
				.topActivity
				.getPackageName()
				.equalsIgnoreCase(context.getPackageName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the label of the front task's app, or "(unknown)" when no task is listed or its
	 * package is not found.
	 */
	public String getTopActivityStackName(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ApplicationInfo applicationInfo;
		PackageManager packageManager = context.getPackageManager();

		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		String packageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity
				.getPackageName();

		try {
			applicationInfo = packageManager.getApplicationInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String label = (String) (applicationInfo != null ? packageManager
				.getApplicationLabel(applicationInfo) : "(unknown)");
		return label;
	}

}
