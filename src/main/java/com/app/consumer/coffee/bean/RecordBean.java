package com.app.consumer.coffee.bean;

/**
 * One balance record (a recharge): amount, opType ("1" WeChat, "2" Alipay) and time.
 */
public class RecordBean {

	private String amount;
	private String opType;
	private String createTime;

	public String getAmount() {
		return amount;
	}

	public String getOpType() {
		return opType;
	}

	public String getCreateTime() {
		return createTime;
	}
}
