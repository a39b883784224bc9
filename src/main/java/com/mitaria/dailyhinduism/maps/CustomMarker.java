package com.mitaria.dailyhinduism.maps;

/**
 * What the temple map shows in a marker's info window: a label, an address, a Places photo
 * reference and whether the directions button is offered.
 */
public class CustomMarker {

	private String mLabel;
	private String mAddress;
	private String mIcon;
	private double mLatitude;
	private double mLongitude;
	private boolean mShowDirections;

	public CustomMarker(String label, String address, String icon, double latitude, double longitude) {
		this(label, address, icon, latitude, longitude, true);
	}

	public CustomMarker(String label, String address, String icon, double latitude, double longitude,
			boolean showDirections) {
		mLabel = label;
		mAddress = address;
		mIcon = icon;
		mLatitude = latitude;
		mLongitude = longitude;
		mShowDirections = showDirections;
	}

	public String getmLabel() {
		return mLabel;
	}

	public String getmAddress() {
		return mAddress;
	}

	public String getmIcon() {
		return mIcon;
	}

	public boolean showDirectionsOption() {
		return mShowDirections;
	}
}
