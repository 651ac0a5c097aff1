/*
 * Serializable bean holding a store's address, phone, opening hours, service list, bank details
 * and coordinates. It has one getter and one setter per field and performs no checks.
 */
package com.ixsalor.fcwb.model;

import java.io.Serializable;

/**
 * 店铺详情
 */
public class StoreModel implements Serializable {
	private String address;
	private String tel;
	/**
	 * Start and end times are kept as unparsed strings. Nothing here checks their format or that
	 * the start comes before the end.
	 */
	private String time_start;
	private String time_end;
	/** 服务项目，如 "1,2,3,4" */
	private String service;
	private String bank_account;
	private String bank_type;
	private String bank_name;
	/**
	 * Latitude and longitude default to 0.0 when never set, and 0.0 is a real map position rather
	 * than a marker for a missing one.
	 */
	private double lat;
	private double lng;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTime_start() {
		return time_start;
	}

	public void setTime_start(String time_start) {
		this.time_start = time_start;
	}

	public String getTime_end() {
		return time_end;
	}

	public void setTime_end(String time_end) {
		this.time_end = time_end;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getBank_account() {
		return bank_account;
	}

	public void setBank_account(String bank_account) {
		this.bank_account = bank_account;
	}

	public String getBank_type() {
		return bank_type;
	}

	public void setBank_type(String bank_type) {
		this.bank_type = bank_type;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
