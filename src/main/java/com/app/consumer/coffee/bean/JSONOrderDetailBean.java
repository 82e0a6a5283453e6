/*
 * Gson model for a single-order reply: a status code, a message read from "msgbox", order and
 * equipment details, and a list of OrderGoodsBean under pJson. Every amount, date and type is kept
 * as a String exactly as sent, so any arithmetic on amounts needs parsing first. Fields missing
 * from the JSON stay null.
 */
package com.app.consumer.coffee.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSONOrderDetailBean {

	private String code;

	@SerializedName("msgbox")
	private String msgBox;

	private String orderId;
	private String equipmentName;
	private String amount;
	private String scoreNum;
	private String transDate;
	/**
	 * The JSON key is "exChangeID" with a capital C, which differs from exchangeID in JSONBean;
	 * each bean matches only its own spelling.
	 */
	private String exChangeID;
	private String payType;
	/**
	 * Filled from the key "pJson". Its accessors are getpJson and setpJson with a lower-case p,
	 * and Gson reads the field directly rather than through them, so renaming the field changes
	 * the key.
	 */
	private ArrayList<OrderGoodsBean> pJson;
	/**
	 * The amount fields below are plain strings, so a missing one is null rather than zero.
	 */
	private  String totalAmt;
	private String eqmtAddress;
	private String exchgAmt;
	private String exchgType;
	private String typeName;
	private String fullAmt;
	private String discount;
	private String disMaxAmt;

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

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getExChangeID() {
		return exChangeID;
	}

	public void setExChangeID(String exChangeID) {
		this.exChangeID = exChangeID;
	}

	public String getScoreNum() {
		return scoreNum;
	}

	public void setScoreNum(String scoreNum) {
		this.scoreNum = scoreNum;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public ArrayList<OrderGoodsBean> getpJson() {
		return pJson;
	}

	public void setpJson(ArrayList<OrderGoodsBean> pJson) {
		this.pJson = pJson;
	}

	public String getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(String totalAmt) {
		this.totalAmt = totalAmt;
	}

	public String getEqmtAddress() {
		return eqmtAddress;
	}

	public void setEqmtAddress(String eqmtAddress) {
		this.eqmtAddress = eqmtAddress;
	}

	public String getExchgAmt() {
		return exchgAmt;
	}

	public void setExchgAmt(String exchgAmt) {
		this.exchgAmt = exchgAmt;
	}

	public String getExchgType() {
		return exchgType;
	}

	public void setExchgType(String exchgType) {
		this.exchgType = exchgType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getFullAmt() {
		return fullAmt;
	}

	public void setFullAmt(String fullAmt) {
		this.fullAmt = fullAmt;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDisMaxAmt() {
		return disMaxAmt;
	}

	public void setDisMaxAmt(String disMaxAmt) {
		this.disMaxAmt = disMaxAmt;
	}
}
