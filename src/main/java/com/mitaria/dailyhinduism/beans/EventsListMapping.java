package com.mitaria.dailyhinduism.beans;

import java.util.HashMap;
import java.util.List;

/**
 * Holds an event list with two lookup maps. Setters store the caller's objects without copying,
 * and getters hand the same instances back. Every field is null until set.
 */
public class EventsListMapping {
	
	private List<EventsBean> mEventsList;
	/**
	 * Keyed by Integer position, with a String value for each month.
	 */
	private HashMap<Integer, String> mMonthPositionMap;
	private HashMap<String, HashMap<Integer, Integer>> mMonthDatePositionMap;
	
	/**
	 * Get Events List
	 * @return List of EventsBean objects
	 */
	public List<EventsBean> getEventsList() {
		return mEventsList;
	}
	
	/**
	 * Set Events List
	 * @param eventsList
	 */
	public void setEventsList(List<EventsBean> eventsList) {
		this.mEventsList = eventsList;
	}
	
	/**
	 * Get Month position in List
	 * @return
	 */
	public HashMap<Integer, String> getMonthPositionMap() {
		return mMonthPositionMap;
	}
	
	/**
	 * Set Month position in List
	 * @param monthPositionMap
	 */
	public void setMonthPositionMap(HashMap<Integer, String> monthPositionMap) {
		this.mMonthPositionMap = monthPositionMap;
	}
	
	/**
	 * Get Month Date position in List
	 * @return
	 */
	public HashMap<String, HashMap<Integer, Integer>> getMonthDatePositionMap() {
		return mMonthDatePositionMap;
	}
	
	/**
	 * Set Month Date Position in List
	 * @param monthDatePositionMap
	 */
	public void setMonthDatePositionMap(
			HashMap<String, HashMap<Integer, Integer>> monthDatePositionMap) {
		this.mMonthDatePositionMap = monthDatePositionMap;
	}

	
	
	
}
