package com.app.consumer.coffee.bean;

/**
 * One taste of a product (e.g. hot / iced). tasteNo is the machine's code for it.
 */
public class TasteBean {

	private String id;
	private String tasteName;
	private String tasteNo;

	public String getId() {
		return id;
	}

	public String getTasteName() {
		return tasteName;
	}

	public String getTasteNo() {
		return tasteNo;
	}
}
