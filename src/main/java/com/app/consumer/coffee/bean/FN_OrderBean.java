/*
 * Declares only two private string fields, msg and code, with no accessors.
 */
package com.app.consumer.coffee.bean;

/**
 * 订单结果
 */
public class FN_OrderBean {

  private String  msg;

  private String  code;

}
