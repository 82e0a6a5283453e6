/*
 * Gson model for a reply holding a code, a message read from "msgbox", an orderId, and two nested
 * objects typed by MoneyBean's inner classes.
 */
package com.app.consumer.coffee.bean;

import com.google.gson.annotations.SerializedName;

public class JSONMoney {

	private String code;

	@SerializedName("msgbox")
	private String msgBox;

	private String orderId;
	/**
	 * Gson fills each nested object only when its key is present, so either one can be null in a
	 * given reply.
	 */
	private MoneyBean.MoneyWXBean wxTable;
	private MoneyBean.MoneyZFBBean zfbTable;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsgBox() {
		return msgBox;
	}

	public void setMsgBox(String msgBox) {
		this.msgBox = msgBox;
	}

	public MoneyBean.MoneyWXBean getWxTable() {
		return wxTable;
	}

	public void setWxTable(MoneyBean.MoneyWXBean wxTable) {
		this.wxTable = wxTable;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public MoneyBean.MoneyZFBBean getZfbTable() {
		return zfbTable;
	}

	public void setZfbTable(MoneyBean.MoneyZFBBean zfbTable) {
		this.zfbTable = zfbTable;
	}
}
