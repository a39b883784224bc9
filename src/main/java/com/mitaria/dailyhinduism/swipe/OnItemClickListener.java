/*
 * Callback for a click on an item, given its view and position.
 */
package com.mitaria.dailyhinduism.swipe;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);


}
