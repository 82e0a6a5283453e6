/*
 * Carries one int error code, set only through the constructor.
 */
package com.app.consumer.coffee.bean;

public class BusWXBean {

	public BusWXBean(int errCode){
		this.errCode = errCode;

	}

	private int errCode;

	public int getErrCode() {
		return errCode;
	}
	
}
