/*
 * Gson fills these private fields by name from the token response; code and msg have no getters,
 * so callers can reach only the nested token.
 */
package com.app.consumer.coffee.bean;

/**
 * get_access_token 结果：data.access_token 为配送接口的 token
 */
public class FN_JSONResult {

  private String  code;

  private String  msg;

  private Data  data;

  public Data getData() {
    return data;
  }

  public static class Data {

    private String  access_token;

    public String getAccess_token() {
      return access_token;
    }
  }
}
