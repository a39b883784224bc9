/*
 * Lists the events for one preference in an ObservableListView whose first row is a blank header
 * as tall as the flexible image. setContent must be called before onCreateView, because the
 * context it stores is used to build the DataHandler the list reads from. The adapter is created
 * on the first non-empty load and afterwards refreshed by notifyList or by the adapter's own
 * callback. Scroll changes slide list_background under the header and are passed to the hosting
 * EventDetailsActivity.
 */
package com.mitaria.dailyhinduism;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.mitaria.dailyhinduism.adapter.EventsListAdapter;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class DetailsEventsFragment extends
		FlexibleSpaceWithImageBaseFragment<ObservableScrollView> {

	private Context mContext;
	private DataHandler mDataSource;
	/**
	 * Remains -1 and the name remains null until setContent supplies them.
	 */
	private int mPreferenceId = -1;
	private String mPreferenceName = null;
	private EventsListAdapter mEventsListAdapter = null;
	private ObservableListView mEventsListView = null;

	public void setContent(Context context, int preferenceId, String preferenceName) {
		mContext = context;
		mPreferenceId = preferenceId;
		mPreferenceName = preferenceName;
	}

	/**
	 * Reloads the events; it needs onCreateView to have run, since it uses mDataSource and
	 * mEventsListView. The adapter is created on first use and updated in place after that.
	 */
	public void notifyList() {
		ArrayList<EventsBean> eventLst = mDataSource.getEventsForPreference(mPreferenceId);
		if (mEventsListAdapter == null) {
			mEventsListAdapter = new EventsListAdapter(getActivity(), eventLst, updateEventsList);
			mEventsListView.setAdapter(mEventsListAdapter);
		} else if (mEventsListAdapter != null) {
			mEventsListAdapter.updateEventsList(eventLst);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built from the context that setContent stored, not from getActivity().
		mDataSource = new DataHandler(mContext);
		View view = inflater.inflate(R.layout.fragment_details_events,
				container, false);
		mEventsListView = (ObservableListView) view.findViewById(R.id.scroll);

		// Set padding view for ListView. This is the flexible space.
		View paddingView = new View(getActivity());
		final int flexibleSpaceImageHeight = getResources().getDimensionPixelSize(
				R.dimen.flexible_space_image_height);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				flexibleSpaceImageHeight);
		paddingView.setLayoutParams(lp);

		// This is required to disable header's list selector effect
		paddingView.setClickable(true);

		// The header takes list position 0, so the event rows start at position 1 and the
		// background is offset by the same height.
		mEventsListView.addHeaderView(paddingView);

		TextView textView = (TextView) view.findViewById(android.R.id.empty);
		// The preference name fills both placeholders of the "not followed" message shown when the
		// list has no rows.
		textView.setText(String.format(getString(R.string.preference_not_followed), mPreferenceName, mPreferenceName));
		mEventsListView.setEmptyView(view.findViewById(android.R.id.empty));

		ArrayList<EventsBean> eventLst = mDataSource.getEventsForPreference(mPreferenceId);
		// With no events no adapter is set, and the empty view shows; notifyList or the callback
		// can create the adapter later.
		if (eventLst != null && eventLst.size() > 0) {
			mEventsListAdapter = new EventsListAdapter(getActivity(), eventLst,
					updateEventsList);
			mEventsListView.setAdapter(mEventsListAdapter);
		}

		mEventsListView.setTouchInterceptionViewGroup((ViewGroup) view
				.findViewById(R.id.fragment_root));

		final Bundle args = getArguments();
		if (args != null && args.containsKey("ARG_SCROLL_Y")) {
			final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
			ScrollUtils.addOnGlobalLayoutListener(mEventsListView,
					new Runnable() {
						@Override
						@SuppressLint("NewApi")
						public void run() {
							// Restores the header's offset within its own height. For a height of
							// 300 and scrollY 450, offset is 150, so position 0 is placed 150 px
							// above the top.
							int offset = scrollY % flexibleSpaceImageHeight;
							mEventsListView.setSelectionFromTop(0, -offset);
						}
					});
			updateFlexibleSpace(scrollY, view);
		} else {
			updateFlexibleSpace(0, view);
		}
		mEventsListView.setScrollViewCallbacks(this);
		updateFlexibleSpace(0, view);
		return view;
	}

	/**
	 * The adapter calls this to ask for a reload. The field is initialised when the fragment is
	 * constructed, so it is ready before onCreateView passes it along.
	 */
	EventsListAdapter.IUpdateEventsList updateEventsList = new EventsListAdapter.IUpdateEventsList() {
		@Override
		public void updateEventsList() {
			updateListOnUI();
		}
	};

	private void updateListOnUI() {
		ArrayList<EventsBean> eventLst = mDataSource.getEventsForPreference(mPreferenceId);
		if (mEventsListAdapter == null) {
			mEventsListAdapter = new EventsListAdapter(getActivity(), eventLst, updateEventsList);
			mEventsListView.setAdapter(mEventsListAdapter);
		} else if (mEventsListAdapter != null) {
			mEventsListAdapter.updateEventsList(eventLst);
		}
	}

	/**
	 * Turns a pixel offset into a row and an in-row offset, using the height of the first visible
	 * child. It does nothing until the view, the list and at least one child exist.
	 */
	@Override
	public void setScrollY(int scrollY, int threshold) {
		View view = getView();
		if (view == null) {
			return;
		}
		ObservableListView listView = (ObservableListView) view.findViewById(R.id.scroll);
		if (listView == null) {
			return;
		}

		View topChild = listView.getChildAt(0);
		if (topChild == null) {
			return;
		}

		int position = 0;
		// Only past the threshold: with a row height of 100 and scrollY 250, position is 2 and the
		// row sits 50 px above the top. Otherwise row 0 is shifted by the whole scrollY.
		if (threshold < scrollY) {
			int rowHeight = topChild.getHeight();
			position = scrollY / rowHeight;
			scrollY = scrollY % rowHeight;
		}
		listView.setSelectionFromTop(position, -scrollY);
	}

	@Override
	protected void updateFlexibleSpace(int scrollY, View view) {
		int flexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);

		// The background follows the header but never goes above the top. With a height of 300,
		// scrollY 120 gives 180, and scrollY 400 gives 0.
		ViewHelper.setTranslationY(
			view.findViewById(R.id.list_background),
			Math.max(0, -scrollY + flexibleSpaceImageHeight));

		// The host must be an EventDetailsActivity; a fragment that is not attached skips the
		// notification.
		EventDetailsActivity parentActivity = (EventDetailsActivity) getActivity();
		if (parentActivity != null) {
			parentActivity.onScrollChanged(scrollY, (ObservableListView) view.findViewById(R.id.scroll));
		}
	}

}
