/*
 * Plain mutable record of a type label, two day strings, a count and a total price, exposed only
 * through getter and setter pairs with no validation.
 */
package com.ixsalor.fcwb.model;

public class HistoryModel {
	private String type;

	private String day_time;

	private String day_now;

	private int count_num;

	/**
	 * A float keeps about seven significant digits, so large prices or prices with many decimals
	 * are rounded.
	 */
	private float count_price;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDay_time() {
		return day_time;
	}

	public void setDay_time(String day_time) {
		this.day_time = day_time;
	}

	public String getDay_now() {
		return day_now;
	}

	public void setDay_now(String day_now) {
		this.day_now = day_now;
	}

	public int getCount_num() {
		return count_num;
	}

	public void setCount_num(int count_num) {
		this.count_num = count_num;
	}

	public float getCount_price() {
		return count_price;
	}

	public void setCount_price(float count_price) {
		this.count_price = count_price;
	}

}
