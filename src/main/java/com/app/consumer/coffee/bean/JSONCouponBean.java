/*
 * Gson model for a paged reply: a status code, a message read from the key "msgbox", a list of
 * CouponBean rows under table, and row and page counts kept as strings. Fields missing from the
 * JSON stay null.
 */
package com.app.consumer.coffee.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JSONCouponBean {

    private String code;

    @SerializedName("msgbox")
    private String msgBox;

    /**
     * Gson builds an ArrayList of CouponBean from a JSON array here; if the key is absent, the
     * field stays null rather than becoming empty.
     */
    private ArrayList<CouponBean> table;
    private  String rowCount;
    private    String pageCount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public void setMsgBox(String msgBox) {
        this.msgBox = msgBox;
    }

    public ArrayList<CouponBean> getTable() {
        return table;
    }

    public void setTable(ArrayList<CouponBean>  table) {
        this.table = table;
    }

    public String getRowCount() {
        return rowCount;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }
}
