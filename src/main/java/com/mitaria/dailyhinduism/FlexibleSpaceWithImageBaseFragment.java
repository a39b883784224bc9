package com.mitaria.dailyhinduism;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;

/**
 * Base of the tabs of EventDetailsActivity that scroll under its flexible image header. The
 * scrolling view of each tab has the id R.id.scroll, and each scroll of it is passed to
 * updateFlexibleSpace(int, View), which moves the header through the activity.
 */
public abstract class FlexibleSpaceWithImageBaseFragment<S extends Scrollable> extends Fragment
		implements ObservableScrollViewCallbacks {

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		View view = getView();
		if (view != null) {
			updateFlexibleSpace(scrollY, view);
		}
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	/**
	 * Stores the scroll position to start from under "ARG_SCROLL_Y", read in onCreateView.
	 */
	public void setArguments(int scrollY) {
		Bundle args = getArguments();
		if (args == null) {
			args = new Bundle();
			setArguments(args);
		}
		args.putInt("ARG_SCROLL_Y", scrollY);
	}

	/**
	 * Scrolls the R.id.scroll view to scrollY. threshold is not used here.
	 */
	public void setScrollY(int scrollY, int threshold) {
		View view = getView();
		if (view == null) {
			return;
		}
		Scrollable scrollView = (Scrollable) view.findViewById(R.id.scroll);
		if (scrollView == null) {
			return;
		}
		scrollView.scrollVerticallyTo(scrollY);
	}

	protected void updateFlexibleSpace(int scrollY) {
		updateFlexibleSpace(scrollY, getView());
	}

	protected abstract void updateFlexibleSpace(int scrollY, View view);

	/**
	 * The R.id.scroll view, or null while the fragment has no view.
	 */
	@SuppressWarnings("unchecked")
	protected S getScrollable() {
		View view = getView();
		if (view == null) {
			return null;
		}
		return (S) view.findViewById(R.id.scroll);
	}
}
