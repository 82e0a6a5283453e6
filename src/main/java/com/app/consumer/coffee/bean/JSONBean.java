/*
 * Gson model for server replies, filled by matching JSON keys to field names unless
 * @SerializedName gives another key. Every value, numbers and flags included, arrives as a String,
 * so readers compare or parse text themselves. SplashActivity reads code and msgBox to decide
 * success, then copies the profile fields into preferences. Fields a reply does not include stay
 * null.
 */
package com.app.consumer.coffee.bean;

import com.google.gson.annotations.SerializedName;

public class JSONBean {

	/**
	 * SplashActivity treats only the text "1" as success.
	 */
	private String code;

	/**
	 * Filled from the lower-case key "msgbox"; SplashActivity shows it in a toast when code is not
	 * "1".
	 */
	@SerializedName("msgbox")
	private String msgBox;

	private String consumerID;
	/**
	 * With no annotation, the JSON key must be exactly "uniqueid" in lower case; renaming the
	 * field would stop it from being filled.
	 */
	private String uniqueid;

	private String nickName;
	private String sex;
	private String headImgUrl;

	private String openId;
	private String openIdType;
	private String unionID;

	private String mobile;
	/**
	 * Filled from the key "brithDay" as spelled here, so changing the annotation to match the
	 * field name would leave birthDay null.
	 */
	@SerializedName("brithDay")
	private String birthDay;
	private String vipLv;
	/**
	 * Score and balance are kept as strings and are stored in preferences unparsed.
	 */
	private String myScore;
	private String myBalance;

	/**
	 * SplashActivity treats an empty string as not bound and any other value, null included, as
	 * bound.
	 */
	private String isBindWX;
	private String isBindQQ;

	private String informTitle;
	private String informiConImg;
	private String informUrl;

	/**
	 * Here table is a plain String, unlike the list-typed table in the paged beans, so a JSON
	 * array under this key would not map onto it.
	 */
	private String table;

	private String orderId;
	private String isSuccess;
	private String transState;

	private String exchangeID;
	private String picPath;
	private String exchangeNumber;

	private String inviteCode;
	private String inviteNum;
	private String inviteScore;
	private String myExchangeNum;

	/**
	 * These four keys are read only by the field names shown here.
	 */
	private String ten;
	private String fifty;
	private String onehundred;
	private String twohundred;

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

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getConsumerID() {
		return consumerID;
	}

	public void setConsumerID(String consumerID) {
		this.consumerID = consumerID;
	}

	public String getUniqueid() {
		return uniqueid;
	}

	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}

	public String getOpenIdType() {
		return openIdType;
	}

	public void setOpenIdType(String openIdType) {
		this.openIdType = openIdType;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getVipLv() {
		return vipLv;
	}

	public void setVipLv(String vipLv) {
		this.vipLv = vipLv;
	}

	public String getMyScore() {
		return myScore;
	}

	public void setMyScore(String myScore) {
		this.myScore = myScore;
	}

	public String getMyBalance() {
		return myBalance;
	}

	public void setMyBalance(String myBalance) {
		this.myBalance = myBalance;
	}

	public String getIsBindWX() {
		return isBindWX;
	}

	public void setIsBindWX(String isBindWX) {
		this.isBindWX = isBindWX;
	}

	public String getIsBindQQ() {
		return isBindQQ;
	}

	public void setIsBindQQ(String isBindQQ) {
		this.isBindQQ = isBindQQ;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getInviteNum() {
		return inviteNum;
	}

	public void setInviteNum(String inviteNum) {
		this.inviteNum = inviteNum;
	}

	public String getInviteScore() {
		return inviteScore;
	}

	public void setInviteScore(String inviteScore) {
		this.inviteScore = inviteScore;
	}

	public String getMyExchangeNum() {
		return myExchangeNum;
	}

	public void setMyExchangeNum(String myExchangeNum) {
		this.myExchangeNum = myExchangeNum;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getTransState() {
		return transState;
	}

	public void setTransState(String transState) {
		this.transState = transState;
	}

	public String getInformTitle() {
		return informTitle;
	}

	public void setInformTitle(String informTitle) {
		this.informTitle = informTitle;
	}

	public String getInformiConImg() {
		return informiConImg;
	}

	public void setInformiConImg(String informiConImg) {
		this.informiConImg = informiConImg;
	}

	public String getInformUrl() {
		return informUrl;
	}

	public void setInformUrl(String informUrl) {
		this.informUrl = informUrl;
	}

	public String getExchangeID() {
		return exchangeID;
	}

	public void setExchangeID(String exchangeID) {
		this.exchangeID = exchangeID;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getExchangeNumber() {
		return exchangeNumber;
	}

	public void setExchangeNumber(String exchangeNumber) {
		this.exchangeNumber = exchangeNumber;
	}

	public String getUnionID() {
		return unionID;
	}

	public void setUnionID(String unionID) {
		this.unionID = unionID;
	}

	public String getTen() {
		return ten;
	}

	public void setTen(String ten) {
		this.ten = ten;
	}

	public String getFifty() {
		return fifty;
	}

	public void setFifty(String fifty) {
		this.fifty = fifty;
	}

	public String getOnehundred() {
		return onehundred;
	}

	public void setOnehundred(String onehundred) {
		this.onehundred = onehundred;
	}

	public String getTwohundred() {
		return twohundred;
	}

	public void setTwohundred(String twohundred) {
		this.twohundred = twohundred;
	}
}
