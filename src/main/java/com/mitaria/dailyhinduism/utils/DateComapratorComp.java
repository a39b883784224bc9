package com.mitaria.dailyhinduism.utils;

import com.mitaria.dailyhinduism.beans.EventsBean;

import java.util.Comparator;

/**
 * Orders events by date, earliest first. Dates are "yyyy-MM-dd", so comparing the text gives the
 * date order.
 */
public class DateComapratorComp implements Comparator<EventsBean> {

    @Override
    public int compare(EventsBean lhs, EventsBean rhs) {
        return lhs.getEvent_date().compareTo(rhs.getEvent_date());
    }
}
