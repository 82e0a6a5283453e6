/*
 * Gson model for a reply holding a status code, a message read from "msgbox", a list of VipBean
 * under table, and the user's own values as strings: nickname, transaction count and amount,
 * current VIP id and name, and the next level's amount and name. Fields absent from the JSON stay
 * null.
 */
package com.app.consumer.coffee.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSONVipBean {

	private String code;

	@SerializedName("msgbox")
	private String msgBox;

	/**
	 * Gson builds an ArrayList of VipBean from a JSON array here; if the key is absent, the field
	 * stays null rather than becoming empty.
	 */
	private ArrayList<VipBean> table;
	private String nickName;
	private String transCount;
	private String transAmount;
	private String myVipID;
	private String myVipName;
	/**
	 * Kept as a string, so comparing it with transAmount needs parsing first.
	 */
	private String nextAmt;
	private String nextVipName;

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

	public ArrayList<VipBean> getTable() {
		return table;
	}

	public void setTable(ArrayList<VipBean> table) {
		this.table = table;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTransCount() {
		return transCount;
	}

	public void setTransCount(String transCount) {
		this.transCount = transCount;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public String getMyVipID() {
		return myVipID;
	}

	public void setMyVipID(String myVipID) {
		this.myVipID = myVipID;
	}

	public String getMyVipName() {
		return myVipName;
	}

	public void setMyVipName(String myVipName) {
		this.myVipName = myVipName;
	}

	public String getNextAmt() {
		return nextAmt;
	}

	public void setNextAmt(String nextAmt) {
		this.nextAmt = nextAmt;
	}

	public String getNextVipName() {
		return nextVipName;
	}

	public void setNextVipName(String nextVipName) {
		this.nextVipName = nextVipName;
	}
}
