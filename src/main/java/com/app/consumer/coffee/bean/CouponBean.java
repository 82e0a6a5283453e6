package com.app.consumer.coffee.bean;

/**
 * One coupon of the user. exchgType: "1" settlement, "2" free cup, "3" cash off, "4" discount
 * (discount, at most disMaxAmt; "0" = no cap), "5" full amount off (fullAmt minus exchgAmt).
 * state "1" not expired, "0" expired; isUse "0" unused, "1" used. selected is the list's own check
 * mark and is not sent by the server.
 */
public class CouponBean {

	private String id;
	private String exchgType;
	private String exchgAmt;
	private String discount;
	private String disMaxAmt;
	private String fullAmt;
	private String sDate;
	private String eDate;
	private String isUse;
	private String state;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getExchgType() {
		return exchgType;
	}

	public String getExchgAmt() {
		return exchgAmt;
	}

	public String getDiscount() {
		return discount;
	}

	public String getDisMaxAmt() {
		return disMaxAmt;
	}

	public String getFullAmt() {
		return fullAmt;
	}

	public String getsDate() {
		return sDate;
	}

	public String geteDate() {
		return eDate;
	}

	public String getIsUse() {
		return isUse;
	}

	public String getState() {
		return state;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
