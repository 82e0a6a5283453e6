/*
 * Gson fills this machine list response: a result code, the server message from the msgbox key,
 * and the machine rows in table.
 */
package com.app.consumer.coffee.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Machine list response, nearest first.
 */
public class JSONMachineBean {

	private String code;
	@SerializedName("msgbox")
	private String msgBox;
	private ArrayList<MachineBean> table;

	public String getCode() {
		return code;
	}

	public String getMsgBox() {
		return msgBox;
	}

	public ArrayList<MachineBean> getTable() {
		return table;
	}
}
