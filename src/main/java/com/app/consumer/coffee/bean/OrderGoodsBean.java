package com.app.consumer.coffee.bean;

/**
 * One line of an order: the pay screen builds it from the cart and sends the list as productArray
 * (JSON of these fields); the order detail gets one per cup with its pick-up code and pickState
 * ("1" still to pick up).
 */
public class OrderGoodsBean {

	private String productID;
	private String productName;
	private String productSign;
	private String tasteID;
	private String tasteNo;
	private String tasteName;
	private String number;
	private String price;
	private String pickUp;
	private String pickState;

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductSign(String productSign) {
		this.productSign = productSign;
	}

	public void setTasteID(String tasteID) {
		this.tasteID = tasteID;
	}

	public void setTasteNo(String tasteNo) {
		this.tasteNo = tasteNo;
	}

	public String getTasteName() {
		return tasteName;
	}

	public void setTasteName(String tasteName) {
		this.tasteName = tasteName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPickUp() {
		return pickUp;
	}

	public String getPickState() {
		return pickState;
	}
}
