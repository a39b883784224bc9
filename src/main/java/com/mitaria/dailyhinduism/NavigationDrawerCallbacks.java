package com.mitaria.dailyhinduism;

/**
 * A callback interface that all activities containing this fragment must
 * implement. This mechanism allows activities to be notified of item
 * selections.
 */
public interface NavigationDrawerCallbacks {
	/**
	 * Called when an item in the navigation drawer is selected.
	 */
	void onNavigationDrawerItemSelected(int position);
}
