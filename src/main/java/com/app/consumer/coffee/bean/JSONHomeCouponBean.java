package com.app.consumer.coffee.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Newest usable coupons of the user, for the home screen strip.
 */
public class JSONHomeCouponBean {

	private String code;
	/**
	 * Maps the lowercase "msgbox" key, as in the other response beans.
	 */
	@SerializedName("msgbox")
	private String msgBox;
	private ArrayList<CouponBean> table;

	public String getCode() {
		return code;
	}

	public String getMsgBox() {
		return msgBox;
	}

	public ArrayList<CouponBean> getTable() {
		return table;
	}
}
