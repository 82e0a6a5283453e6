/*
 * Holds one order record as twenty-one String properties, each with a public getter and setter, so
 * the record is filled and read one field at a time. Nothing is parsed, checked or derived here.
 * Every value, including amount, totalPrice and createTime, stays exactly the text that was set.
 * Fields that were never set remain null.
 */
package com.app.consumer.coffee.bean;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every field null
 * and is built by calling setters. It does not override equals or hashCode, so two beans with
 * identical field values compare unequal and count as separate keys in a HashSet or HashMap.
 */
public class OrderBean {

    private String id;
    private String consumerID;
    private String equipmentID;
    private String equipmentName;
    private String eqmtSign;
    private String pickUp;
    private String pickNumber;
    private String pickType;
    private String pickState;
    /**
     * createTime is kept as a String, so its format is whatever the setter received, and no date
     * parsing or validation happens in this class.
     */
    private String createTime;
    /**
     * id, orderId and orderIdChild are three independent fields; setting one never changes or
     * checks the others.
     */
    private String orderId;
    private String orderIdChild;
    private String productID;
    private String productSign;
    private String tasteID;
    private String tasteNo;
    /**
     * amount and totalPrice are text, so any arithmetic needs parsing first. Comparing them as
     * Strings orders them lexically: "10" sorts before "9".
     */
    private String amount;
    private String totalPrice;
    /**
     * pickNumberNo and pickNumberYes are stored separately from pickNumber, and nothing here keeps
     * the three consistent with each other.
     */
    private String pickNumberNo;
    private String pickNumberYes;
    private String eqmtAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsumerID() {
        return consumerID;
    }

    public void setConsumerID(String consumerID) {
        this.consumerID = consumerID;
    }

    public String getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(String equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getEqmtSign() {
        return eqmtSign;
    }

    public void setEqmtSign(String eqmtSign) {
        this.eqmtSign = eqmtSign;
    }

    public String getPickUp() {
        return pickUp;
    }

    public void setPickUp(String pickUp) {
        this.pickUp = pickUp;
    }

    public String getPickNumber() {
        return pickNumber;
    }

    public void setPickNumber(String pickNumber) {
        this.pickNumber = pickNumber;
    }

    public String getPickType() {
        return pickType;
    }

    public void setPickType(String pickType) {
        this.pickType = pickType;
    }

    public String getPickState() {
        return pickState;
    }

    public void setPickState(String pickState) {
        this.pickState = pickState;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderIdChild() {
        return orderIdChild;
    }

    public void setOrderIdChild(String orderIdChild) {
        this.orderIdChild = orderIdChild;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductSign() {
        return productSign;
    }

    public void setProductSign(String productSign) {
        this.productSign = productSign;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPickNumberNo() {
        return pickNumberNo;
    }

    public void setPickNumberNo(String pickNumberNo) {
        this.pickNumberNo = pickNumberNo;
    }

    public String getPickNumberYes() {
        return pickNumberYes;
    }

    public void setPickNumberYes(String pickNumberYes) {
        this.pickNumberYes = pickNumberYes;
    }

    public String getEqmtAddress() {
        return eqmtAddress;
    }

    public void setEqmtAddress(String eqmtAddress) {
        this.eqmtAddress = eqmtAddress;
    }
}
