package com.mitaria.dailyhinduism.beans;

/**
 * Bean for Time Zone
 */
public class TimeZoneBean {

	/**
	 * Every field starts as "" except TimeZoneID, which starts as "0". A bean that was never
	 * filled therefore reports id "0", not an empty id. Setters store values as given, null
	 * included.
	 */
	private String GMT = "";

	/**
	 * @return the GMT
	 */
	public String getGMT() {
		return GMT;
	}

	/**
	 * @param value
	 *            the GMT to set
	 */
	public void setGMT(String value) {
		GMT = value;
	}

	/** The CityName for the timezone **/
	private String CityName = "";

	/** The CountryName for the timezone **/
	private String CountryName = "";

	/** The ShortName for the timezone **/
	private String ShortName = "";

	/** The TimeZoneID for the timezone **/
	private String TimeZoneID = "0";

	/** The TimeZoneName for the timezone **/
	private String TimeZoneName = "";

	/**
	 * @return the cityName
	 */
	public String getCityName() {
		return CityName;
	}

	/**
	 * @param value
	 *            the cityName to set
	 */
	public void setCityName(String value) {
		CityName = value;
	}

	/**
	 * @return the countryName
	 */
	public String getCountryName() {
		return CountryName;
	}

	/**
	 * @param value
	 *            the countryName to set
	 */
	public void setCountryName(String value) {
		CountryName = value;
	}

	/**
	 * @return the shortName
	 */
	public String getShortName() {
		return ShortName;
	}

	/**
	 * @param value
	 *            the shortName to set
	 */
	public void setShortName(String value) {
		ShortName = value;
	}

	/**
	 * @return the timeZoneID
	 */
	public String getTimeZoneID() {
		return TimeZoneID;
	}

	/**
	 * @param value
	 *            the timeZoneID to set
	 */
	public void setTimeZoneID(String value) {
		TimeZoneID = value;
	}

	/**
	 * @return the timeZoneName
	 */
	public String getTimeZoneName() {
		return TimeZoneName;
	}

	/**
	 * @param value
	 *            the timeZoneName to set
	 */
	public void setTimeZoneName(String value) {
		TimeZoneName = value;
	}
}
