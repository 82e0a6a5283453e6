package com.app.consumer.coffee.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Paged order list response; the table holds OrderBean rows.
 */
public class JSONOrderBean {

	private String code;
	/**
	 * Maps the lowercase "msgbox" key, as in the other response beans.
	 */
	@SerializedName("msgbox")
	private String msgBox;
	private ArrayList<OrderBean> table;

	public String getCode() {
		return code;
	}

	public String getMsgBox() {
		return msgBox;
	}

	public ArrayList<OrderBean> getTable() {
		return table;
	}
}
