/*
 * Mutable holder whose five String fields each have a plain getter and setter, with no parsing,
 * null checks or validation, so values stay exactly as the text codes the class comment lists.
 */
package com.app.consumer.coffee.bean;

/**
 * Profile handed over by a WeChat or QQ authorization. openIdType "1" WeChat, "2" QQ; sex "1" male,
 * "2" female.
 */
public class UserInfoBean {

	private String openId;
	private String openIdType;
	private String nickName;
	/**
	 * Kept as the code string rather than a label; turning "1" or "2" into words is left to
	 * whoever reads it.
	 */
	private String sex;
	private String headImgUrl;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenIdType() {
		return openIdType;
	}

	public void setOpenIdType(String openIdType) {
		this.openIdType = openIdType;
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
}
