package com.mitaria.dailyhinduism;

/**
 * Callback interface invoked when a task completes.
 */
public interface OnTaskCompleted {
	/**
	 * Called on completion of the task.
	 */
	public void onTaskCompleted();
}
