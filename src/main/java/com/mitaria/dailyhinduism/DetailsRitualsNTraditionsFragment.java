/*
 * Shows one calendar event's overview, ceremony and customs texts, along with the auspicious
 * timings stored for it, and lets the user open the reminder screen for the chosen timing.
 * setContent must supply the event before onCreateView runs. onCreateView inflates the layout and
 * creates mDataSource, then updateAuspiciousLayout fills the spinner, picks a default timing and
 * wires the reminder button. Each spinner selection replaces mSelectedAuspiciousTime and
 * re-evaluates the button through SetAuspiciousSpinnerLayout, and the button's click listener
 * reads that field at click time. Scroll positions are forwarded to the host EventDetailsActivity,
 * and touches on the justified texts turn off their insertion handles.
 */
package com.mitaria.dailyhinduism;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.beans.AuspiciousTimeBean;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.JustifiedTextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DetailsRitualsNTraditionsFragment extends
		FlexibleSpaceWithImageBaseFragment<ObservableScrollView> implements
		View.OnTouchListener {
	private EventsBean mContent;

	private boolean mIsSearchmode = false;
	private Tracker tracker;

	String[] mAuspiciousTime = new String[10];
	LinearLayout auspicious_Layout = null;
	TextView pooja_title = null;
	TextView pooja_text_title = null;
	Spinner auspicious_time_spinner = null;
	TextView auspicious_btn = null;
	DataHandler mDataSource;
	
	/**
	 * The timing the reminder button acts on: the last timing with an alarm, or the first timing,
	 * after updateAuspiciousLayout runs, and then whichever one the spinner selects.
	 */
	private AuspiciousTimeBean mSelectedAuspiciousTime = null;

	/**
	 * Loaded from mDataSource in updateAuspiciousLayout; the spinner labels are built from it in
	 * the same order.
	 */
	private ArrayList<AuspiciousTimeBean> mAuspiciousTimingsList = null;
	/**
	 * Spinner labels; element 0 becomes pooja_title's text when there is exactly one timing.
	 */
	String stringArray[] = new String[0];

	/**
	 * Call this before the view is created. onCreateView and updateAuspiciousLayout read
	 * mContent, and updateAuspiciousLayout dereferences it without a null check.
	 */
	public void setContent(boolean isSearchmode, EventsBean content,
			Tracker tracker) {
		mIsSearchmode = isSearchmode;
		mContent = content;
		this.tracker = tracker;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_details_rituals_n_traditions, container,
				false);
		TextView not_followed = (TextView) view.findViewById(R.id.not_followed);

		AnalyticsApplication application = (AnalyticsApplication) getActivity()
				.getApplication();
		LinearLayout longlayout = (LinearLayout) view
				.findViewById(R.id.ritual_tradition_layout);
		longlayout.setVisibility(View.VISIBLE);

		auspicious_Layout = (LinearLayout) view
				.findViewById(R.id.auspicious_layout);
		pooja_title = (TextView) view.findViewById(R.id.timing_title);
		pooja_text_title = (TextView) view
				.findViewById(R.id.pooja_timing_title);
		auspicious_time_spinner = (Spinner) view
				.findViewById(R.id.auspicious_time_spinner);
		auspicious_btn = (TextView) view.findViewById(R.id.auspicious_btn);
		// Must exist before updateAuspiciousLayout, which queries it for the timings and the deity
		// record.
		mDataSource = new DataHandler(getContext());
		updateAuspiciousLayout();

		auspicious_time_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View itemView,
							int spinnerPosition, long id) {
						auspicious_time_spinner.setSelection(spinnerPosition);
						// The spinner position indexes mAuspiciousTimingsList directly. This works
						// because updateAuspiciousLayout builds the adapter from that list in the
						// same order.
						mSelectedAuspiciousTime = mAuspiciousTimingsList.get(spinnerPosition) ; 
						SetAuspiciousSpinnerLayout(mSelectedAuspiciousTime) ; 
						
						
						// The analytics event name depends on which id is not the string "null".
						// The deity id is checked first, then the community id, and nothing is
						// sent when both are "null".
						if (!mContent.getEvent_deityid().equals("null")) {
							CommonUtility
									.sendEvent(tracker, "DietyDetail_SetReminder",
											ApplicationConstants.ACTION_CLICK,
											mContent.getDeityName());
						} else if (!mContent.getEvent_communityid().equals(
								"null")) {
							CommonUtility
									.sendEvent(
											tracker,
											"CommunityDetail_SetReminder",
											ApplicationConstants.ACTION_CLICK,
											mContent.getCommunityName());
						}						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		not_followed.setVisibility(View.GONE);

		// Each of the three sections shows only when its text is non-empty; otherwise both its
		// heading and body are hidden. Visible bodies get this fragment as touch listener.
		if (mContent != null) {
			TextView overview_title = (TextView) view
					.findViewById(R.id.overview_title);
			JustifiedTextView overview_text = (JustifiedTextView) view
					.findViewById(R.id.overview_text);
			if (mContent.getEvent_overview().length() > 0) {
				overview_text.setText(mContent.getEvent_overview());
				overview_text.setOnTouchListener(this);
			} else {
				overview_title.setVisibility(View.GONE);
				overview_text.setVisibility(View.GONE);
			}

			TextView ceremony_title = (TextView) view
					.findViewById(R.id.ceremony_title);
			JustifiedTextView ceremony_text = (JustifiedTextView) view
					.findViewById(R.id.ceremony_text);
			if (mContent.getEvent_ceremony().length() > 0) {
				ceremony_text.setText(mContent.getEvent_ceremony());
				ceremony_text.setOnTouchListener(this);
			} else {
				ceremony_title.setVisibility(View.GONE);
				ceremony_text.setVisibility(View.GONE);
			}

			TextView customs_title = (TextView) view
					.findViewById(R.id.custom_title);
			JustifiedTextView custom_text = (JustifiedTextView) view
					.findViewById(R.id.custom_text);
			if (mContent.getEvent_customs().length() > 0) {
				custom_text.setText(mContent.getEvent_customs());
				custom_text.setOnTouchListener(this);
			} else {
				customs_title.setVisibility(View.GONE);
				custom_text.setVisibility(View.GONE);
			}

		}

		final ObservableScrollView scrollView = (ObservableScrollView) view
				.findViewById(R.id.scroll);

		scrollView.setTouchInterceptionViewGroup((ViewGroup) view
				.findViewById(R.id.fragment_root));

		Bundle args = getArguments();
		// A saved scroll offset is applied only after the first global layout, once the content
		// has been measured; the flexible space is updated at once with the same value so the
		// header matches.
		if (args != null && args.containsKey("ARG_SCROLL_Y")) {
			final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
			ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, scrollY);
				}
			});
			updateFlexibleSpace(scrollY, view);
		} else {
			updateFlexibleSpace(0, view);
		}

		// Registered last, after the initial flexible-space update, so scroll callbacks only start
		// once the view is set up.
		scrollView.setScrollViewCallbacks(this);
		return view;
	}

	/**
	 * Reloads the timings for mContent's event id, rebuilds the spinner adapter, and picks the
	 * default selection. It shows or hides the timing views by count, disables the button for a
	 * past, already-alarmed or inactive-deity timing, and installs the click listener. It only
	 * ever disables the button; re-enabling happens in SetAuspiciousSpinnerLayout.
	 */
	public void updateAuspiciousLayout() {

		mAuspiciousTimingsList = mDataSource
				.getAuspiciousTimeForEvent(mContent.getEvent_PKCalEvID());
		
		
		//DEFAULT_POSITION
		int selectedPosition = 0 ; 
		
		
		int numberofPooja = mAuspiciousTimingsList.size();
		ArrayList<String> labels = new ArrayList<String>();
		CalendarHelper calHelper = new CalendarHelper();

		// A label reads "Title start To end", or just "Title start" when the end time is the
		// string "null".
		for (int p = 0; p < mAuspiciousTimingsList.size(); p++) {
			if (!mAuspiciousTimingsList.get(p).getEndTime().equals("null")) {
				labels.add(mAuspiciousTimingsList.get(p).getTitle()
						+ " "
						+ calHelper.timeStampToString(
								mAuspiciousTimingsList.get(p).getStartTime())
						+ " To "
						+ calHelper.timeStampToString(mAuspiciousTimingsList
								.get(p).getEndTime()));
			} else {
				labels.add(mAuspiciousTimingsList.get(p).getTitle()
						+ " "
						+ calHelper.timeStampToString(
								mAuspiciousTimingsList.get(p).getStartTime()));
			}

			// Each timing with an alarm id above zero becomes the selection, so the last one wins;
			// alarms at positions 1 and 3 give selectedPosition 3. The INVISIBLE set here is
			// replaced by the visibility branch below whenever the list is non-empty.
			if (mAuspiciousTimingsList.get(p).getAlarmId() > 0) {
				auspicious_time_spinner.setVisibility(View.INVISIBLE);
				auspicious_time_spinner.setClickable(true);
				selectedPosition = p;

			}

		}

		stringArray = labels.toArray(new String[labels.size()]);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_spinner_item, stringArray);
		adapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		auspicious_time_spinner.setAdapter(adapter);

		// Zero timings hide the section. One timing hides the spinner and shows its label as plain
		// text. Two or more show the spinner preset to selectedPosition.
		if (numberofPooja > 0) {
			
			mSelectedAuspiciousTime = mAuspiciousTimingsList.get(selectedPosition);
			auspicious_Layout.setVisibility(View.VISIBLE);
			pooja_text_title.setVisibility(View.VISIBLE);
			if (numberofPooja > 1) {

				auspicious_time_spinner.setVisibility(View.VISIBLE);
				auspicious_time_spinner.setClickable(true);
				auspicious_time_spinner.setSelection(selectedPosition);

			} else {
				auspicious_Layout.setVisibility(View.VISIBLE);
				auspicious_time_spinner.setVisibility(View.GONE);
				pooja_title.setVisibility(View.VISIBLE);
				pooja_title.setText(stringArray[0]);

			}

			String givenDateString = CalendarHelper.timeStampToDate(
					mAuspiciousTimingsList.get(selectedPosition)
							.getStartTime(), getContext());
			// The past-day and alarm checks use the default selection chosen above, not a later
			// spinner choice.
			if (isBeforeDate(givenDateString)
					|| mAuspiciousTimingsList
							.get(selectedPosition).getAlarmId() > 0) {
				auspicious_btn.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
				auspicious_btn.setEnabled(false);
			}
			

			// An inactive deity also disables the button, whatever the timing. A "null" id is no deity.
			int deityid = mContent.getEvent_deityid().equals("null") ? 0 : Integer.parseInt(mContent.getEvent_deityid());
			String isActive = mDataSource.getDeityDetails(deityid).getdeityIsActive();
			if (isActive != null && isActive.equals("false")) {
				auspicious_btn.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
				auspicious_btn.setEnabled(false);
			}

			// The listener reads mSelectedAuspiciousTime when clicked, so it follows later spinner
			// selections.
			auspicious_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Community and deity ids are carried as ints, and start times as strings
					// formatted by CalendarHelper.
					ReminderBean rBean = new ReminderBean();
					rBean.setEventImageUrl(mContent.getEvent_image());
					rBean.setReminder_name(mSelectedAuspiciousTime.getTitle());
					rBean.setReminder_time(calHelper.timeStampToString(mSelectedAuspiciousTime.getStartTime()));
					rBean.setEvent_name(mContent.getEvent_Name());
					rBean.setReminder_date(CalendarHelper.timeStampToDate(
							mSelectedAuspiciousTime.getStartTime(), getContext()));
					rBean.setReminder_event_date(mContent.getEvent_date());
					rBean.set_event_id(mContent.getEvent_PKCalEvID());

					// An empty or "null" id is stored as -1 in the reminder.
					String str_communityId = mContent.getEvent_communityid();
					int communityid = TextUtils.isEmpty(str_communityId) || str_communityId.equals("null") ? -1
							: Integer.parseInt(str_communityId);
					rBean.setCommunity_id(communityid);

					String str_deityid = mContent.getEvent_deityid();
					int deityid = TextUtils.isEmpty(str_deityid) || str_deityid.equals("null") ? -1
							: Integer.parseInt(str_deityid);
					rBean.setDeity_id(deityid);
					rBean.setAuspiciousId(mSelectedAuspiciousTime.getAid());
					rBean.setAuspicious_start_time(calHelper
							.timeStampToString(mSelectedAuspiciousTime.getStartTime()));

					// DEFINE FOR ADD REMINDER
					Intent intent = new Intent(getActivity(),
							AddReminderActivity.class);
					intent.putExtra(AddReminderActivity.EXTRA_REMINDER_BEAN,
							rBean);
					intent.putExtra(AddReminderActivity.EXTRA_REMINDER_MODE, 2);
					intent.putExtra(
							AddReminderActivity.EXTRA_FROM_REMINDER_LIST, false);
					// REORDER_TO_FRONT brings an existing AddReminderActivity instance forward
					// instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

					// Started through the activity, so the result arrives in the host's
					// onActivityResult under REQUEST_CODE_DETAILS_ACTIVITY, not in this fragment.
					getActivity().startActivityForResult(
							intent,
							EventDetailsActivity.REQUEST_CODE_DETAILS_ACTIVITY);

					CommonUtility.sendEvent(tracker, "DietyDetail_SetReminder",
							ApplicationConstants.ACTION_CLICK,
							mContent.getEvent_Name());
				}
			});
			

		} else {
			auspicious_Layout.setVisibility(View.GONE);
			pooja_text_title.setVisibility(View.GONE);
		}

	}

	@Override
	protected void updateFlexibleSpace(int scrollY) {

		getScrollable().scrollVerticallyTo(scrollY);
		updateFlexibleSpace(scrollY, getView());
	}

	@Override
	protected void updateFlexibleSpace(int scrollY, View view) {
		ObservableScrollView scrollView = (ObservableScrollView) view
				.findViewById(R.id.scroll);
		EventDetailsActivity activity = (EventDetailsActivity) getActivity();
		if (activity != null) {
			activity.onScrollChanged(scrollY, scrollView);
		}
	}

	/**
	 * Recomputes the button for the selected timing, checking in order: past day, alarm already
	 * set, inactive deity. Unlike updateAuspiciousLayout, it re-enables the button (orange) when
	 * none of these apply.
	 */
	private void SetAuspiciousSpinnerLayout(AuspiciousTimeBean auspiciousTime) {

		String givenDateString = CalendarHelper.timeStampToDate(auspiciousTime.getStartTime(),
				getContext());
		if (isBeforeDate(givenDateString)) {
			auspicious_btn.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			auspicious_btn.setEnabled(false);
		} else if (auspiciousTime.getAlarmId() > 0) {
			auspicious_btn.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			auspicious_btn.setEnabled(false);
		} else {
			// A "null" deity id is looked up as deity 0.
			int deityid = mContent.getEvent_deityid().equals("null") ? 0 : Integer.parseInt(mContent.getEvent_deityid());
			String isActive = mDataSource.getDeityDetails(deityid).getdeityIsActive();
			if (isActive != null && isActive.equals("false")) {

				auspicious_btn.setTextColor(getResources().getColor(
						android.R.color.darker_gray));
				auspicious_btn.setEnabled(false);
			} else {

				auspicious_btn.setTextColor(getResources().getColor(
						android.R.color.holo_orange_dark));
				auspicious_btn.setEnabled(true);
				
			}
		}
		
		
		

	}

	/**
	 * Compares by calendar day. The string is parsed as "yyyy-MM-dd" and checked against today's
	 * local midnight, which overwrites the formatted-today value. A timing on yesterday returns
	 * true; any time today returns false, since today's midnight is not before itself.
	 */
	private boolean isBeforeDate(String givenDateString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date givenDate = null;

		Date nowDate = null;
		try {
			givenDate = sdf.parse(givenDateString);
			nowDate = sdf.parse(sdf.format(new Date()));

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			nowDate = cal.getTime();

		} catch (Exception e) {

			e.printStackTrace();
		}

		if (givenDateString != null && givenDate.before(nowDate)) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setInsertionDisabled(v);
		}
		return true;
	}

	/**
	 * Reaches TextView's private mEditor by reflection and sets Editor's
	 * mInsertionControllerEnabled to false, so no insertion cursor handle appears. If a field or
	 * class is absent on the running platform, the exception is swallowed and nothing changes.
	 */
	private void setInsertionDisabled(View textView) {

		try {
			Field editorField = TextView.class.getDeclaredField("mEditor");
			editorField.setAccessible(true);
			Object editorObject = editorField.get(textView);

			// if this view supports insertion handles
			Class editorClass = Class.forName("android.widget.Editor");
			Field mInsertionControllerEnabledField = editorClass
					.getDeclaredField("mInsertionControllerEnabled");
			mInsertionControllerEnabledField.setAccessible(true);
			mInsertionControllerEnabledField.set(editorObject, false);
		} catch (Exception ignored) {

		}
	}

}
