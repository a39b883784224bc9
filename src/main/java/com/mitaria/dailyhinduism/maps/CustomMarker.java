package com.mitaria.dailyhinduism.maps;

/**
 * What the temple map shows in a marker's info window: a label, an address, a Places photo
 * reference and whether the directions button is offered.
 */
public class CustomMarker {

	private String mLabel;
	private String mAddress;
	private String mPhotoReference;
	private double mLatitude;
	private double mLongitude;
	private boolean mShowDirections;

	public CustomMarker(String label, String address, String photoReference, double latitude, double longitude) {
		this(label, address, photoReference, latitude, longitude, true);
	}

	public CustomMarker(String label, String address, String photoReference, double latitude, double longitude,
			boolean showDirections) {
		mLabel = label;
		mAddress = address;
		mPhotoReference = photoReference;
		mLatitude = latitude;
		mLongitude = longitude;
		mShowDirections = showDirections;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getPhotoReference() {
		return mPhotoReference;
	}

	public boolean showDirectionsOption() {
		return mShowDirections;
	}
}
