/*
 * Binds a list of EventsBean items to rows of a search results list and opens the event details
 * screen when a row is tapped. getCount, getItem and getItemId all index straight into the list
 * given to the constructor, so the rows show whatever that list holds at bind time. getView reuses
 * row views through a ViewHolder kept in the view tag. It fills a header line, the event name and
 * a formatted date, then attaches a click listener that packs the tapped bean into an intent.
 */
package com.mitaria.dailyhinduism.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitaria.dailyhinduism.EventDetailsActivity;
import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.utils.CalendarHelper;

import java.util.ArrayList;

/**
 * Custom Adapter class
 */
public class SearchAdapter extends BaseAdapter {
    Context mContext;
    private ArrayList<EventsBean> eventArrayList;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference and is not copied. The inflater comes from the same context
     * that later starts the details activity.
     */
    public SearchAdapter(Context context, ArrayList<EventsBean> arrayList) {
        eventArrayList = arrayList;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return eventArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return eventArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its three text views looked up; a recycled row gets
        // its holder back from the tag set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_row_view, null);
            holder = new ViewHolder();
            holder.txtParentName = (TextView) convertView.findViewById(R.id.parent_name);
            holder.txtEventName = (TextView) convertView.findViewById(R.id.name);
            holder.txtEventDate = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The header prefers the deity name in a semibold face. Only when that is empty does it
        // fall back to the community name, with a prefix and a regular face, and with neither name
        // it is hidden. Each branch sets visibility itself because a recycled row may still be
        // GONE from an earlier item.
        if (!eventArrayList.get(position).getDeityName().isEmpty()) {
            holder.txtParentName.setVisibility(View.VISIBLE);
            holder.txtParentName.setText(eventArrayList.get(position).getDeityName());
            // The font is loaded from assets each time such a row is bound.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "SourceSansPro-Semibold.otf");
            holder.txtParentName.setTypeface(typeface);
        }
        else if(!eventArrayList.get(position).getCommunityName().isEmpty()){
            holder.txtParentName.setVisibility(View.VISIBLE);
            holder.txtParentName.setText("Community: "+eventArrayList.get(position).getCommunityName());
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "SourceSansPro-Regular.otf");
            holder.txtParentName.setTypeface(typeface);
        }
        else {
            holder.txtParentName.setVisibility(View.GONE);
        }

        holder.txtEventName.setText(eventArrayList.get(position).getEvent_Name());

        // A CalendarHelper is created on every bind to turn the raw event_date string into the
        // displayed date text.
        CalendarHelper calendarHelper = new CalendarHelper();
        holder.txtEventDate.setText(calendarHelper.getGenericDateFormat(eventArrayList.get(position).getEvent_date()));

        // A new listener is set on every bind so that a recycled row opens the item at its current
        // position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EventDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The bean goes under "event_bean" with type_id 0 and an "EventListActivity"
                // marker extra, which the details screen reads.
                bundle.putParcelable("event_bean", eventArrayList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("type_id", 0);
                intent.putExtra("EventListActivity", "EventListActivity");
                // Starting an activity from a context that is not an Activity requires a new task,
                // and mContext may be an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView txtParentName;
        TextView txtEventName;
        TextView txtEventDate;
    }
}
