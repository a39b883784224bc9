/*
 * Supplies the rows for a reminder "before time" spinner from a fixed string array. The closed
 * spinner shows a plain grey label for the chosen item. The open drop-down delegates to
 * getCustomView, which uses a header layout for index 0, a footer layout for the last index, and a
 * regular row for everything in between. The row whose index was last passed to setSelectedOption
 * is drawn red and all other text rows dark gray.
 */
package com.mitaria.dailyhinduism.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitaria.dailyhinduism.R;

public class BeforeTimeAdapter extends ArrayAdapter<String> {

	private String[] mBeforeTimeOptionsList = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	/**
	 * Index of the highlighted drop-down row. It starts at 0, which is the header position, so no
	 * text row is red until setSelectedOption is called with another index.
	 */
	private int mSelectedOption = 0;
	

	public BeforeTimeAdapter(Context context,int resource, String[] items) {
		super(context,resource, items);

		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mBeforeTimeOptionsList = items;
		this.mContext = context;
	}
	
	public void setSelectedOption(int position){
		this.mSelectedOption = position;
		// Makes any visible drop-down rows rebind, so the red highlight moves right away.
		notifyDataSetChanged();
	}

	@Override
	public View getDropDownView(int position, View covertView, ViewGroup parent) {
		
		// Routes open-list rows through getCustomView, so the header, footer and highlight rules
		// apply only to the drop-down and not to the closed spinner.
		return getCustomView(position, covertView, parent);
	}

	@Override
	public View getView(int position, View covertView, ViewGroup parent) {
		
		// Inflates a new view on each call without reusing covertView, and applies no selection
		// colour, so the closed spinner always shows its label in grey.
		View view = mLayoutInflater.inflate(R.layout.reminder_drop_down_selection, parent,
				false);
		TextView txtSelectedOption = (TextView) view.findViewById(R.id.optionName);
		txtSelectedOption.setText(mBeforeTimeOptionsList[position]);
		txtSelectedOption.setTextColor(mContext.getResources().getColor(R.color.theme_color_grey));
		txtSelectedOption.setPadding(10, 0, 0, 0);

		return view;

	}

	public View getCustomView(final int position, View covertView,
			final ViewGroup parent) {

		View rowView = null;

		// Index 0 becomes a header row with no text and no click listener. With a one-item array
		// this check wins over the footer check, so that single item is shown only as a header.
		if (position == 0) {

			rowView = mLayoutInflater.inflate(R.layout.reminder_drop_down_item_header,
					parent, false);
			rowView.setOnClickListener(null);
			return rowView;

		} else if (position == (mBeforeTimeOptionsList.length - 1)) {

			// The last index gets the footer layout but the same highlight rule as middle rows;
			// for example, with 5 options, position 4.
			rowView = mLayoutInflater.inflate(R.layout.reminder_drop_down_item_footer, parent,
					false);
			TextView txtTimeNumber = (TextView) rowView
					.findViewById(R.id.optionName);
			if (position == mSelectedOption) {
				txtTimeNumber.setTextColor(Color.RED);
			}else {
				txtTimeNumber.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
			}
			txtTimeNumber.setText(mBeforeTimeOptionsList[position]);
			return rowView;
		}

		rowView = mLayoutInflater.inflate(R.layout.reminder_drop_down_item, parent,
				false);
		TextView txtTimeNumber = (TextView) rowView
				.findViewById(R.id.optionName);
		if (position == mSelectedOption) {
			txtTimeNumber.setTextColor(Color.RED);
		}else {
			txtTimeNumber.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
		}
		txtTimeNumber.setText(mBeforeTimeOptionsList[position]);
			
		return rowView;

	}
}
