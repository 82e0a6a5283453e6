package com.app.consumer.coffee.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Goods of one machine and tab: table holds the tab's products, tableHot the hot ones.
 */
public class JSONGoodsBean {

	private String code;
	/**
	 * Maps the lowercase "msgbox" key, as in the other response beans.
	 */
	@SerializedName("msgbox")
	private String msgBox;
	private ArrayList<GoodsBean> table;
	private ArrayList<GoodsBean> tableHot;

	public String getCode() {
		return code;
	}

	public String getMsgBox() {
		return msgBox;
	}

	public ArrayList<GoodsBean> getTable() {
		return table;
	}

	public ArrayList<GoodsBean> getTableHot() {
		return tableHot;
	}
}
