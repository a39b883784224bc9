package com.mitaria.dailyhinduism.maps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions answer into one list per route. Each list holds the route's points in order,
 * as maps with the keys "lat" and "lng", decoded from the encoded polyline of every step of every
 * leg. No routes give an empty list.
 */
public class DirectionsJSONParser {

	public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		JSONArray jRoutes = jObject.optJSONArray("routes");
		if (jRoutes == null) {
			return routes;
		}

		for (int i = 0; i < jRoutes.length(); i++) {
			List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
			JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
			for (int j = 0; j < jLegs.length(); j++) {
				JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
				for (int k = 0; k < jSteps.length(); k++) {
					String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
					decodePoly(polyline, path);
				}
			}
			routes.add(path);
		}
		return routes;
	}

	/**
	 * Google's encoded polyline: each point is the change in latitude, then in longitude, from the
	 * point before, in units of 1e-5 degrees. A change is stored as its value shifted left by one
	 * (all bits inverted when negative) and written in 5-bit chunks, lowest first. Each chunk has
	 * 0x20 added while more chunks follow, and 63 added to make it a printable character.
	 */
	private void decodePoly(String encoded, List<HashMap<String, String>> path) {
		int index = 0;
		int length = encoded.length();
		int lat = 0;
		int lng = 0;

		while (index < length) {
			int chunk;
			int shift = 0;
			int value = 0;
			do {
				chunk = encoded.charAt(index++) - 63;
				value |= (chunk & 0x1f) << shift;
				shift += 5;
			} while (chunk >= 0x20);
			lat += ((value & 1) != 0) ? ~(value >> 1) : (value >> 1);

			shift = 0;
			value = 0;
			do {
				chunk = encoded.charAt(index++) - 63;
				value |= (chunk & 0x1f) << shift;
				shift += 5;
			} while (chunk >= 0x20);
			lng += ((value & 1) != 0) ? ~(value >> 1) : (value >> 1);

			HashMap<String, String> point = new HashMap<String, String>();
			point.put("lat", Double.toString(lat / 1E5));
			point.put("lng", Double.toString(lng / 1E5));
			path.add(point);
		}
	}
}
