package com.app.consumer.coffee.bean;

/**
 * One coffee machine of the list the home screen draws.
 */
public class MachineBean {

	private String id;
	private String equipmentName;

	public String getId() {
		return id;
	}

	public String getEquipmentName() {
		return equipmentName;
	}
}
