/*
 * Serializable record of a staff member who can receive order pushes. Status 1 means receiving and
 * 2 means not; the staff list adapter ticks the row's box only when status is 1.
 */
package com.ixsalor.fcwb.model;

import java.io.Serializable;

/**
 * 员工（接收订单推送的人）
 */
public class StaffModel implements Serializable {
	private int id;
	private String name;
	private String mobile;
	/** 1 接收推送，2 不接收 */
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
