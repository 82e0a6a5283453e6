package com.app.consumer.coffee.bean;

/**
 * Payment parameters of an unpaid order, as JSONMoney carries them: MoneyWXBean under wxTable for
 * WeChat (the fields of a PayReq) and MoneyZFBBean under zfbTable for Alipay (the signed order
 * string for PayTask).
 */
public class MoneyBean {

	public static class MoneyWXBean {

		private String appid;
		private String partnerid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		private String packageStr;
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getPackageStr() {
			return packageStr;
		}

		public String getSign() {
			return sign;
		}
	}

	public static class MoneyZFBBean {

		private String orderString;

		public String getOrderString() {
			return orderString;
		}
	}
}
