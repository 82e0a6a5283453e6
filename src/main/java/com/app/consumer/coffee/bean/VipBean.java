package com.app.consumer.coffee.bean;

/**
 * One VIP tier: the amount to spend to reach it and its name.
 */
public class VipBean {

	private String vipName;
	private String amount;

	public String getVipName() {
		return vipName;
	}

	public String getAmount() {
		return amount;
	}
}
