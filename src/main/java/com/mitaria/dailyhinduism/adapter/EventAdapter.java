/*
 * Backs a list of events with one row per EventsBean, showing the event name and its date
 * rewritten from "yyyy-MM-dd" to "dd MMM yyyy". Rows are inflated once, then recycled through a
 * ViewHolder stored as the view's tag. updateEventsList swaps the list and redraws through
 * notifyDataSetChanged. Tapping a row or its select icon opens EventDetailsActivity for the tapped
 * event, so both listeners are rebound on each getView call to follow the row's current position.
 */
package com.mitaria.dailyhinduism.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaria.dailyhinduism.EventDetailsActivity;
import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.EventsBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventAdapter extends BaseAdapter {

	/**
	 * Read by getCount, getView and both click handlers, so after updateEventsList a click looks
	 * up its position in the new list.
	 */
	private ArrayList<EventsBean> eventArrayList;
	private LayoutInflater mInflater;
	Context mContext;

	public EventAdapter( Context mContext  , ArrayList<EventsBean> eventArrayList  ) {

        this.eventArrayList =eventArrayList;
		this.mContext=mContext;
		this.mInflater= LayoutInflater.from(mContext);

    }

	/**
	 * Swaps in the given list and asks attached views to redraw, which calls getCount and getView
	 * again.
	 */
	public void updateEventsList(ArrayList<EventsBean> mEventsList ){
		this.eventArrayList = mEventsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return eventArrayList.size();}

	@Override
	public Object getItem(int position) {
		return eventArrayList.get(position) ;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the holder tag; recycled rows reuse that
		// holder.
		if(convertView == null){

			convertView = mInflater.inflate(R.layout.event_row_view, null);

			//Init the row views
			holder = new ViewHolder();
			holder.txtEventName = (TextView) convertView.findViewById(R.id.name);
			holder.txtEventDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.btn_select = (ImageView) convertView.findViewById(R.id.btn_select);


			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every call, not only on inflate, because a recycled row may now sit at another
		// position; the item is read from the list at click time.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EventDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("event_bean", eventArrayList.get(position));
				intent.putExtras(bundle);
				intent.putExtra("type_id",0);
				intent.putExtra("EventListActivity","EventListActivity");
				// NEW_TASK is needed because mContext is a plain Context and may not be an
				// Activity, and Android starts activities from a non-Activity context only in a
				// new task.
				intent.addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		// Same navigation as the row click, so tapping the icon or elsewhere on the row opens the
		// same screen with the same extras.
		holder.btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EventDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("event_bean", eventArrayList.get(position));
				intent.putExtras(bundle);
				intent.putExtra("type_id",0);
				intent.putExtra("EventListActivity","EventListActivity");
				intent.addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

				//Set data to the views
				holder.txtEventName.setText(eventArrayList.get(position).getEvent_Name());
				// The raw date goes through getconvertdate; text it cannot parse is shown
				// unchanged.
				String edate= eventArrayList.get(position).getEvent_date();
	            holder.txtEventDate.setText(getconvertdate(edate));

			return convertView;

		}


	/**
	 * Reads "yyyy-MM-dd" text as UTC midnight and formats it in UTC as "dd MMM yyyy" with English
	 * month names, so "2017-03-08" becomes "08 Mar 2017" in any zone. Other text is returned as it is.
	 */
	private String getconvertdate(String eventdate){
		DateFormat eventformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		eventformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		DateFormat destFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		destFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date result=null;
		try {
			result=eventformat.parse(eventdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result == null ? eventdate : destFormat.format(result);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the three child views of a row so that recycled rows skip findViewById.
	 */
	static class ViewHolder {

		TextView txtEventName;
		TextView txtEventDate;
		ImageView btn_select;
	}
}
