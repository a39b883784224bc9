package com.mitaria.dailyhinduism.maps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Places Nearby Search answer into one map per place, with the keys "lat", "lng", "name",
 * "formatted_address" (the place's vicinity, or its formatted_address), "photo_reference" (the
 * first photo, left out when there is none) and "token_reference" (the answer's next_page_token,
 * in every row, left out when there is none).
 */
public class PlaceJSONParser {

	public List<HashMap<String, String>> parse(JSONObject jObject) throws JSONException {
		List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
		JSONArray jPlaces = jObject.optJSONArray("results");
		if (jPlaces == null) {
			return places;
		}
		String token = jObject.optString("next_page_token", null);

		for (int i = 0; i < jPlaces.length(); i++) {
			places.add(getPlace(jPlaces.getJSONObject(i), token));
		}
		return places;
	}

	private HashMap<String, String> getPlace(JSONObject jPlace, String token) throws JSONException {
		HashMap<String, String> place = new HashMap<String, String>();
		JSONObject location = jPlace.getJSONObject("geometry").getJSONObject("location");

		place.put("lat", String.valueOf(location.getDouble("lat")));
		place.put("lng", String.valueOf(location.getDouble("lng")));
		place.put("name", jPlace.optString("name", ""));
		if (jPlace.has("vicinity")) {
			place.put("formatted_address", jPlace.getString("vicinity"));
		} else {
			place.put("formatted_address", jPlace.optString("formatted_address", ""));
		}

		JSONArray photos = jPlace.optJSONArray("photos");
		if (photos != null && photos.length() > 0) {
			String photoReference = photos.getJSONObject(0).optString("photo_reference", null);
			if (photoReference != null) {
				place.put("photo_reference", photoReference);
			}
		}
		if (token != null) {
			place.put("token_reference", token);
		}
		return place;
	}
}
