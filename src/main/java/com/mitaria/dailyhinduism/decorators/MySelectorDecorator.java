/*
 * Gives every day of the calendar the same selection drawable. It shows an orange circle in the
 * checked state and a transparent fill otherwise.
 */
package com.mitaria.dailyhinduism.decorators;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.mitaria.dailyhinduism.R;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Draws the selected day on an orange circle. Every day gets the drawable; it only shows in the
 * checked state.
 */
public class MySelectorDecorator implements DayViewDecorator {

	private final StateListDrawable drawable;

	@SuppressWarnings("deprecation")
	public MySelectorDecorator(Activity context) {
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(context.getResources().getColor(R.color.orange));
		drawable = new StateListDrawable();
		// The checked state must be added before the empty state set. A StateListDrawable uses the
		// first state that matches, and the empty set matches every state.
		drawable.addState(new int[]{android.R.attr.state_checked}, circle);
		drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public boolean shouldDecorate(com.prolificinteractive.materialcalendarview.CalendarDay day) {
		// Returning true for every day lets the circle appear on whichever day becomes checked.
		return true;
	}

	@Override
	public void decorate(DayViewFacade view) {
		view.setSelectionDrawable(drawable);
	}
}
