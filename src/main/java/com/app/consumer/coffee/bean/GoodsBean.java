package com.app.consumer.coffee.bean;

import java.util.ArrayList;

/**
 * One product of a machine as getProductInfoByEqID lists it, with its tastes in table.
 * num, tasteID, tasteNo and tasteName are not sent by the server: the goods screen fills them for
 * the cart line (count and the picked taste).
 */
public class GoodsBean {

	private String id;
	private String proName;
	/**
	 * Unit price as text, e.g. "12.50"; parsed before any arithmetic.
	 */
	private String proPrice;
	private String proPic;
	private String proSign;
	private String remark;
	private ArrayList<TasteBean> table;
	private int num;
	private String tasteID;
	private String tasteNo;
	private String tasteName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProPrice() {
		return proPrice;
	}

	public void setProPrice(String proPrice) {
		this.proPrice = proPrice;
	}

	public String getProPic() {
		return proPic;
	}

	public String getProSign() {
		return proSign;
	}

	public void setProSign(String proSign) {
		this.proSign = proSign;
	}

	public String getRemark() {
		return remark;
	}

	public ArrayList<TasteBean> getTable() {
		return table;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTasteID() {
		return tasteID;
	}

	public void setTasteID(String tasteID) {
		this.tasteID = tasteID;
	}

	public String getTasteNo() {
		return tasteNo;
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
}
