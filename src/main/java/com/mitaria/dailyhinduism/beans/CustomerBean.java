package com.mitaria.dailyhinduism.beans;

/**
 * Plain holder with no validation. Every field starts null and the setters store whatever they
 * get, so each getter returns null until its setter has run.
 */
public class CustomerBean {
	
	private  String customer_id = null;
	private  String gcm_id = null;
	private  String platform_id = null;
	/**
	 * Kept as a String. Nothing here parses or checks it.
	 */
	private  String isactive = null;
	private String countryId = null;
	
	/**
	 * Get the customer_id
	 * @return
	 */
	public String get_customer_id() {
		return customer_id;
	}
	
	/**
	 * Set the customer_id
	 * @param customerId
	 */
	public void set_customer_id(String customerId) {
		this.customer_id = customerId;
	}
	
	/**
	 * Get GCM_ID
	 * @return
	 */
	public String get_gcmid() {
		return gcm_id;
	}
	
	/**
	 * Set GCM_ID
	 * @param gcmid
	 */
	public void set_gcmid(String gcmid) {
		this.gcm_id = gcmid;
	}
	
	/**
	 * Get PLATFORM_ID
	 * @return
	 */
	public String get_platform_id() {
		return platform_id;
	}
	
	/**
	 * Set PLATFORM_ID
	 * @param platformid
	 */
	public void set_platform_id(String platformid) {
		this.platform_id = platformid;
	}
	
	/**
	 * Get IS ACTIVE
	 * @return
	 */
	public String get_isactive() {
		return isactive;
	}
	
	/**
	 * Set IS ACTIVE
	 * @param isactive
	 */
	public void set_isactive(String isactive) {
		this.isactive = isactive;
	}
	
	/**
	 * Get COUNTRY ID
	 * @return
	 */
	public String get_countryId() {
		return countryId;
	}
	
	/**
	 * Set COUNTRY ID
	 * @param countryId
	 */
	public void set_countryId(String countryId) {
		this.countryId = countryId;
	}
	

}
